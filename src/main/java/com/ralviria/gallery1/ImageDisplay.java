/*
 * Activity that lists the pictures of one folder and opens a full-screen browser when one is
 * tapped. onCreate reads the folder name and path from intent extras and queries MediaStore on the
 * main thread. It stores the result in the static images list and binds it to a PictureAdapter
 * that reports taps back through ItemCallback. onPictureClicked then adds a PictureBrowserFragment
 * over the list, with a shared-element transition from the tapped thumbnail. The folder name, path
 * and list are static, so they can be read from other classes after this activity has set them.
 */
package com.ralviria.gallery1;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.transition.Fade;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralviria.gallery1.activity.DefaultStyleDynamicActivity;
import com.ralviria.gallery1.activity.NetworkUtil;
import com.ralviria.gallery1.activity.Setting;
import com.ralviria.gallery1.ads.NativeAdHelper;

import java.util.ArrayList;

public class ImageDisplay extends AppCompatActivity implements ItemCallback {
    ImageView backButton, settingButton;
    public static TextView folderNameView;
    public static String folderName;
    RecyclerView recyclerView;
    public static ArrayList<PictureItem> images;
    ProgressBar loader;
    public static String folderPath;

    /**
     * Returns path, display name and size for every external image whose path contains folderPath,
     * in reverse provider order. An empty result or a null cursor makes the loop throw before
     * adding anything. That exception is caught, so the method returns an empty list.
     */
    public ArrayList<PictureItem> queryImages(String folderPath) {
        ArrayList<PictureItem> images = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,};
        // The LIKE pattern "%path%" matches the folder text anywhere in the path, so pictures in
        // subfolders, or in other folders whose path contains it, are listed too.
        Cursor cursor = getContentResolver().query(uri, projection,
                MediaStore.Images.Media.DATA + " like ? ",
                new String[]{"%" + folderPath + "%"}, null);
        try {
            cursor.moveToFirst();
            do {
                PictureItem item = new PictureItem();
                // The Video column constants are inherited from MediaColumns, so they name the
                // same columns as the Images projection.
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow
                        (MediaStore.Video.Media.DISPLAY_NAME)));
                item.setPath(cursor.getString(cursor.getColumnIndexOrThrow
                        (MediaStore.Video.Media.DATA)));
                item.setSize(cursor.getString(cursor.getColumnIndexOrThrow
                        (MediaStore.Video.Media.SIZE)));
                images.add(item);
            } while (cursor.moveToNext());
            // Newest entries first
            ArrayList<PictureItem> reSelection = new ArrayList<>();
            // Walks from the last index to the first into a new list, e.g. [a, b, c] becomes [c,
            // b, a].
            for (int i = images.size() - 1; i > -1; i--) {
                reSelection.add(images.get(i));
            }
            images = reSelection;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        FrameLayout adContainer = findViewById(R.id.ba1); // Native ad container
        LinearLayout firstLinearLayout = findViewById(R.id.firstlinear);

        // Same ad handling as the editor: a banner when online, otherwise the container is hidden
        // and firstLinearLayout gets weight 5.
        if (adContainer != null) {
            try {
                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    NativeAdHelper.loadNativeBannerAd(ImageDisplay.this, adContainer);
                } else {
                    adContainer.setVisibility(View.GONE);
                    LinearLayout.LayoutParams weightLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    weightLayoutParams.weight = 5;
                    firstLinearLayout.setLayoutParams(weightLayoutParams);
                }
            } catch (Exception ignored) {
            }
        }
        folderNameView = findViewById(R.id.foldername);
        backButton = findViewById(R.id.back);
        settingButton = findViewById(R.id.setting);
        // folderName is stored statically and also shown as the title. folderPath drives the query
        // below.
        folderName = getIntent().getStringExtra("folderName");
        folderNameView.setText(getIntent().getStringExtra("folderName"));
        folderPath = getIntent().getStringExtra("folderPath");
        images = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        MarginDecoration decoration = new MarginDecoration(this);
        recyclerView.addItemDecoration(decoration);
        recyclerView.hasFixedSize();
        loader = findViewById(R.id.loader);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons finish this activity after starting the next screen, so back does
                // not return to this list.
                startActivity(new Intent(getApplicationContext(), DefaultStyleDynamicActivity.class));
                finish();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Setting.class));
                finish();
            }
        });
        // images was reset to an empty list just above, so the query runs on every creation. The
        // load is synchronous, so the loader is shown and hidden within the same pass.
        if (images.isEmpty()) {
            loader.setVisibility(View.VISIBLE);
            images = queryImages(folderPath);
            PictureAdapter adapterPics
                    = new PictureAdapter(images, ImageDisplay.this, this);
            recyclerView.setAdapter(adapterPics);
            loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPictureClicked(ImageViewHolder holder, int position, ArrayList<PictureItem> items) {
        // The browser gets the whole list and the tapped position, so it can open at that picture.
        Fragment sliderFragment = PictureBrowserFragment.newInstance(items, position, this);
        // Fade transitions need API 21; older devices add the fragment without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sliderFragment.setExitTransition(new Fade());
            sliderFragment.setEnterTransition(new Fade());
        }
        FragmentTransaction qTransaction = getSupportFragmentManager().beginTransaction();
        // The thumbnail is paired under the name position + "picture", e.g. "3picture", which the
        // browser's matching view must also use.
        qTransaction.addSharedElement(holder.image, position + "picture");
        qTransaction.add(R.id.displayContainer, sliderFragment);
        // Adding to the back stack lets back remove the browser and return to the list.
        qTransaction.addToBackStack(null);
        qTransaction.commit();
    }

    /**
     * Required by ItemCallback; a folder choice is not handled here.
     */
    @Override
    public void onFolderSelected(final String folderPath, final String folderName) {
    }
}
