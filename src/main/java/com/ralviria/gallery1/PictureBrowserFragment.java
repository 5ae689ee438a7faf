/*
 * Full-screen browser for a list of pictures: a ViewPager shows one picture per page, and an
 * IndicatorAdapter strip shows the same list, both reading one ArrayList whose selected flags mark
 * the current picture. currentIndex is the single index every toolbar action reads, so
 * onViewCreated, the pager's onPageSelected and onColorSelected each move it together with the
 * flags. The toolbar opens a details dialog, an attach-data chooser for setting the picture, a
 * share chooser or the Edit screen, or deletes the file through MediaStore and restarts
 * DefaultStyleDynamicActivity. Several views and values sit in public static fields, which hold
 * those of the most recent instance.
 */
package com.ralviria.gallery1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralviria.gallery1.activity.AdHelper;
import com.ralviria.gallery1.activity.DefaultStyleDynamicActivity;
import com.ralviria.gallery1.ads.NativeBannerAdHelper;
import com.ralviria.gallery1.videogallery.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({"ValidFragment"})
public class PictureBrowserFragment extends Fragment implements ColorSelectionListener {
    // Page shown and flagged first; it must be a valid index into items, since onViewCreated calls
    // items.get(startIndex) directly.
    private int startIndex;

    // Each public static view field is overwritten whenever an instance runs onViewCreated, builds
    // a pager page or opens the detail dialog, so it refers to the most recent one.
    public static TextView folderNameView;
    public static FrameLayout adContainer;
    private Context context;
    public static ImageView delete;
    public static ImageView editButton;
    LinearLayout controlsBar;
    public static ImageView share;
    public static ImageView info;
    public static LinearLayout firstLinear;
    public static ImageView pagerImage;

    private ViewPager viewPager;
    private PicturePagerAdapter pagerAdapter;
    // The same list object goes to IndicatorAdapter and is read by the pager, so a flag set here
    // shows in both.
    private ArrayList<PictureItem> items = new ArrayList<>(); // Initialize as empty list
    // -1 means no page has been chosen yet; onViewCreated sets it to startIndex before any
    // listener can fire.
    private int currentIndex = -1;
    // Shared by every page, so tapping any page flips the same bar.
    boolean controlsVisible = false;
    // Set once in onViewCreated from the starting picture; page changes do not update it.
    public static String currentPath;
    public static TextView txtNameDetail_video, txtPathDetail_video, txtSizeDetail_video;
    // Last item whose page instantiateItem built; with neighbours built ahead, it can differ from
    // the page on screen.
    public static PictureItem currentItem;
    // Holds the Uri built by the latest share or edit tap.
    public static Uri currentUri;

    // The given context serves Glide and deleteFromMediaStore; a non-null one also tells
    // onViewCreated that the list came from the caller.
    public PictureBrowserFragment(ArrayList<PictureItem> items, int startIndex, Context context) {
        this.items = items; // Set the list of items
        this.startIndex = startIndex; // Set the starting index
        this.context = context; // Set the context
    }

    // The system rebuilds the fragment through this one after a rotation or a restore; its list,
    // context and page are then taken in onViewCreated and from the pager's saved state.
    public PictureBrowserFragment() {
    }

    public static PictureBrowserFragment newInstance(ArrayList<PictureItem> items, int startIndex, Context context) {
        return new PictureBrowserFragment(items, startIndex, context); // Pass parameters to constructor
    }

    // The toast and the jump to DefaultStyleDynamicActivity run only once deleteFromMediaStore
    // reports the file gone. Finishing the host activity closes this browser.
    private void deleteCurrentImage() {
        // Takes the picture under currentIndex, which follows the visible page after any swipe or
        // strip tap.
        File file = new File(items.get(currentIndex).getPath()); // path is a file path
        boolean deleted = deleteFromMediaStore(context, file);
        if (!deleted) {
            Toast.makeText(getActivity(), "Delete Failed...", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getActivity(), "Delete Succesfully...", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(context, DefaultStyleDynamicActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.picture_browser, container, false);
    }

    @Override
    public void onColorSelected(int position) {
        // Clearing the old flag first keeps one item selected. IndicatorAdapter has already
        // flagged the new position, which is flagged again in case it was the old one.
        if (currentIndex != -1) {
            items.get(currentIndex).setSelected(false);
        }
        items.get(position).setSelected(true);

        // currentIndex moves before setCurrentItem, so if the pager then reports onPageSelected
        // for this position, it clears and resets the same item and the flags end unchanged.
        currentIndex = position;
        viewPager.setCurrentItem(position);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null context marks an instance made by the no-argument constructor, whose list and
        // start index were never passed in; startIndex then keeps its default of 0.
        if (context == null) {
            // Rebuilt by the system: the host's grid has just queried the folder again.
            context = getActivity();
            items = ImageDisplay.images;
        }

        // Initialize UI components
        adContainer = view.findViewById(R.id.ba1);
        controlsBar = view.findViewById(R.id.l1);
        folderNameView = view.findViewById(R.id.a1);
        folderNameView.setText(ImageDisplay.folderName);
        firstLinear = view.findViewById(R.id.firstlinear);

        // Any exception from the ad setup is swallowed, so the pager and toolbar below are still
        // set up.
        try {
            if (adContainer != null) {
                // When AdHelper.isNetworkConnected reports true the native banner loads into
                // adContainer; otherwise the container is hidden and firstLinear's params become
                // match-parent width, wrap-content height and weight 5.
                if (AdHelper.isNetworkConnected(getActivity())) {
                    NativeBannerAdHelper.loadNativeBannerAd(context,adContainer);
                }
                else {
                    adContainer.setVisibility(View.GONE);

                    // Layout parameters instance set karein
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, // Width
                            LinearLayout.LayoutParams.WRAP_CONTENT // Height
                    );

                    // Weight set karein
                    params.weight = 5.0f;

                    // LinearLayout ka layout parameters update karein
                    firstLinear.setLayoutParams(params);
                }
            }
        }
        catch (Exception ignored){

        }

        viewPager = view.findViewById(R.id.imagePager);
        editButton = view.findViewById(R.id.imgnext);
        delete = view.findViewById(R.id.delete);
        share = view.findViewById(R.id.share);
        info = view.findViewById(R.id.info);

        // Initialize the pager adapter
        pagerAdapter = new PicturePagerAdapter(); // Initialize pagerAdapter
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so instantiateItem runs
        // ahead for neighbours and overwrites pagerImage and currentItem.
        viewPager.setOffscreenPageLimit(3);
        // The pager opens on startIndex, so 5 shows the sixth picture.
        viewPager.setCurrentItem(startIndex);

        // Set up indicator adapter
        RecyclerView.Adapter<IndicatorViewHolder> indicatorAdapter =
                new IndicatorAdapter(items, getContext(), this);
        ((RecyclerView) view.findViewById(R.id.indicatorRecycler)).setAdapter(indicatorAdapter);

        // The flag is set before notifyDataSetChanged so the strip first draws with startIndex
        // highlighted.
        items.get(startIndex).setSelected(true);
        currentIndex = startIndex;
        indicatorAdapter.notifyDataSetChanged();

        currentPath = items.get(currentIndex).getPath();

        // Options menu: details and set as
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // The menu is rebuilt on each tap of info, anchored to that button.
                    final PopupMenu popupMenu = new PopupMenu(getActivity(), info);
                    popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());
                    popupMenu.show();

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            int itemId = item.getItemId();
                            if (itemId == R.id.detail) {
                                showDetail();
                                return true;
                            } else if (itemId != R.id.setwp) {
                                // Items other than detail and setwp are consumed without action.
                                return true;
                            } else {
                                String path = items.get(currentIndex).getPath();
                                Uri uri;
                                Intent in;
                                // The authority is the package name plus ".provider" and must
                                // match a FileProvider the app declares, or getUriForFile throws;
                                // below Android 7 a file Uri of the absolute path is sent instead,
                                // with the same ACTION_ATTACH_DATA intent.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(path));
                                    in =new Intent(Intent.ACTION_ATTACH_DATA);
                                } else {
                                    uri = Uri.parse("file://" + new File(path).getAbsolutePath());
                                    in= new Intent(Intent.ACTION_ATTACH_DATA);
                                }
                                in.setDataAndType(uri, "image/*");
                                in.putExtra("mimeType", "image/*");
                                // Lets the chosen app read the content URI.
                                in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(in, "Set as: "));
                                return true;
                            }
                        }

                        // Fills the detail_video dialog with the current picture's path, name and
                        // size; getSize parses the stored size string, so "2048" reaches
                        // formatSize as 2048.
                        private void showDetail() {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            View view = getLayoutInflater().inflate(R.layout.detail_video, null);
                            builder.setView(view);

                            txtNameDetail_video=view.findViewById(R.id.txtNameDetail_video);
                            txtPathDetail_video=view.findViewById(R.id.txtPathDetail_video);
                            txtSizeDetail_video=view.findViewById(R.id.txtSizeDetail_video);


                            txtPathDetail_video.setText(""+items.get(currentIndex).getPath());
                            txtNameDetail_video.setText(""+items.get(currentIndex).getName());
                            txtSizeDetail_video.setText(FileSizeFormatter.formatSize(items.get(currentIndex).getSize()));

                            builder.create().show();


                        }
                    });
                }catch (Exception e){
                    // Only failures while building and showing the menu land here; the item-click
                    // callback runs later, outside this try.
                    e.printStackTrace();
                }

            }


        });
           share.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                   String path = items.get(currentIndex).getPath();
                   // A content Uri from the file provider, as for "Set as": a file Uri sent to
                   // another app throws on Android 7 and later.
                   currentUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(path));
                   Intent intent = new Intent(Intent.ACTION_SEND);
                   intent.setType("image/*");
                   intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                   intent.putExtra(Intent.EXTRA_STREAM, currentUri);
                   startActivity(Intent.createChooser(intent, "Share Image"));
               }
           });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCurrentImage();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = items.get(currentIndex).getPath();
                // Edit receives a file Uri of the current picture under the "path" key through an
                // explicit intent to this app's own activity.
                currentUri =  Uri.fromFile(new File(path));
                Intent intent = new Intent(getContext(), Edit.class);
                intent.putExtra("path", currentUri);
                startActivity(intent);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Swiping from page 2 to 3 clears items[2], sets currentIndex to 3 and flags items[3],
            // keeping one flagged item.
            @Override
            public void onPageSelected(int position) {
                if (currentIndex != -1) {
                    items.get(currentIndex).setSelected(false);
                }
                currentIndex = position;
                items.get(position).setSelected(true);
            }
        });
    }

    // Builds pages on demand from items; each page is a fresh picture_browser_pager view, so
    // nothing is reused between positions.
    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) container.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent and added to the container by hand before returning; the
            // view itself is the page key that isViewFromObject compares.
            View view = inflater.inflate(R.layout.picture_browser_pager, null);

            pagerImage = view.findViewById(R.id.image);
            // Returning false leaves the touch unconsumed, so the click listener below still
            // fires.
            pagerImage.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            });

            // Position 3 gets the transition name "3picture".
            String name = String.valueOf(position) + "picture";
            ViewCompat.setTransitionName(pagerImage, name);
            currentItem = items.get(position);

            // fitCenter shows the whole picture scaled into the page, unlike the center crop used
            // for thumbnails.
            Glide.with(context)
                    .load(currentItem.getPath())
                    .apply(new RequestOptions().fitCenter())
                    .into(pagerImage);

            // controlsVisible starts false, so the first tap shows controlsBar. INVISIBLE keeps the
            // bar's space in the layout.
            pagerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (controlsVisible) {
                        controlsBar.setVisibility(View.INVISIBLE);
                        controlsVisible=false;

                    } else {
                        controlsBar.setVisibility(View.VISIBLE);
                        controlsVisible=true;
                    }
                }
            });

            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view instantiateItem added; pages beyond the offscreen limit are dropped
            // this way.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    // Deletes external MediaStore Files rows whose DATA column equals the absolute path, ignoring
    // how many rows were removed, and retries once if the file is still there. The result rests
    // only on file.exists afterwards, so a file that was already absent also yields true.
    public boolean deleteFromMediaStore(Context context, File file) {
        String filePath = file.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");

        // Delete the media from the MediaStore
        contentResolver.delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});

        // Check if the file is still present
        if (file.exists()) {
            // File still exists, attempt deletion again
            contentResolver.delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
        }

        // Return true if the file is deleted, false otherwise
        return !file.exists();
    }



}
