/*
 * Activity that edits one picture by stacking layers on a shared canvas and saving the result to a
 * Gallery folder. The picture comes in as a Uri extra and is shown in an ImageView. A full-size
 * copy goes into originalBitmap, and filters chosen in a FilterListFragment are applied to fresh
 * copies of baseBitmap. Text, rendered to a bitmap, and stickers are added as StickerView children
 * of canvasLayout, and delete removes the newest one. Saving captures the whole canvas as a PNG
 * and then registers it with the media scanner. Several static fields carry this state, so it
 * outlives a single instance and can be read by other classes.
 */
package com.ralviria.gallery1;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.gallery1.activity.DefaultStyleDynamicActivity;
import com.ralviria.gallery1.activity.NetworkUtil;
import com.ralviria.gallery1.ads.InterstitialAdHelper;
import com.ralviria.gallery1.ads.NativeAdHelper;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the chosen filter from FilterListFragment through onFilterSelected.
 */
public class Edit extends AppCompatActivity implements FilterListFragment.FilterSelectListener {
    ViewPager filterPager;
    Dialog opacityDialog;
    View textView;
    Uri imageUri;
    ImageView rotateButton, saveButton, imageView, backButton;
    /**
     * Static bitmaps and drawables keep the last text layer, the saved image and the original, so
     * they can be read after this activity has finished.
     */
    public static Drawable textDrawable;
    static Drawable stickerDrawable;
    Bitmap editBitmap;
    FilterListFragment filterFragment;
    private ArrayList<Integer> colors;
    public static Bitmap originalBitmap, textBitmap, savedBitmap;
    public static File savedFile;
    /**
     * Set by saveToGallery and read by scanFile, so a scan needs a save first.
     */
    public static Context appContext;
    /**
     * The canvas whose children are the picture and every added layer. The static field lets
     * addStickerLayer reach it without an instance.
     */
    static RelativeLayout canvasLayout;
    /**
     * -1 means no colour has been picked yet. The colour picker and showTextEditor overwrite it.
     */
    private int textColor = -1;
    LinearLayout filterButton, opacityButton, deleteButton, textButton, stickerButton, adGoneLayout;
    /**
     * View alpha on a 0–255 scale, where 255 is fully opaque. setOpacity and getOpacity convert it
     * to and from 0–100.
     */
    public int alpha = 255;
    /**
     * baseBitmap is the image that filters start from. It can alias originalBitmap, so it must not
     * be recycled in that case.
     */
    Bitmap baseBitmap, undoBitmap;

    // Adds a drawable to the canvas as a new layer
    public static void addStickerLayer(Context ctx, Drawable drawable) {
        // The drawable is wrapped in a StickerView and appended last, so it draws above earlier
        // layers and is the first to be removed by delete.
        RelativeLayout l = new StickerView(ctx, drawable);
        canvasLayout.addView(l);
        // Each layer gets the next id from the static counter, so ids keep increasing across
        // instances within the process.
        l.setId(nextViewId++);
    }

    private void setupFilterPager(ViewPager pager) {
        FilterPagerAdapter adapter = new FilterPagerAdapter(getSupportFragmentManager());
        // The pager attaches again the fragment that it added on an earlier open, found by its
        // tag, so that same fragment is kept here for the results that reload its thumbnails.
        if (filterFragment == null) {
            filterFragment = new FilterListFragment();
        }
        filterFragment.setFilterListener(this);
        // The pager has a single page, titled from a string resource.
        adapter.addFragment(filterFragment, getString(R.string.tab_filters));
        pager.setAdapter(adapter);
    }

    private void scanFile(File file) {
        // Makes the new file visible to media queries such as the gallery's. The empty callback
        // means nothing waits for the scan.
        MediaScannerConnection.scanFile(Edit.appContext,
                new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    // Id given to the next layer added to the canvas
    static int nextViewId = 1000;
    /**
     * Opens a full-screen, focusable popup with a text field and a colour strip, and forces the
     * soft keyboard open. Done renders the typed text into a bitmap layer. Any exception while
     * building the popup is swallowed, and no editor appears.
     */
    private void showTextEditor(String initialText, int initialColor) {
        try {
            textColor = initialColor;
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View floatingView = inflater.inflate(R.layout.add_text_popup_window, null);
            final EditText editText = floatingView.findViewById(R.id.add_text_edit_text);
            TextView done = floatingView.findViewById(R.id.add_text_done_tv);

            RecyclerView colorRecView = floatingView.findViewById(R.id.add_text_color_picker_recycler_view);
            colorRecView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            colorRecView.setHasFixedSize(true);

            ColorPickerAdapter colorAdapter = new ColorPickerAdapter(this, colors);
            colorAdapter.setListener(new ColorPickerAdapter.ColorPickListener() {
                @Override
                public void onColorPicked(int color) {
                    editText.setTextColor(color);
                    textColor = color;
                }
            });
            colorRecView.setAdapter(colorAdapter);

            // The text button passes an empty string, so this prefill only runs for a caller that
            // supplies text. A colour of -1 then falls back to the white resource.
            if (hasText(initialText)) {
                editText.setText(initialText);
                editText.setTextColor(initialColor == -1 ? getResources().getColor(R.color.white) : initialColor);
            }

            final PopupWindow popupWindow = new PopupWindow(this);
            popupWindow.setContentView(floatingView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.showAtLocation(floatingView, Gravity.TOP, 0, 0);

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restores the bar that the text button hid.
                    adGoneLayout.setVisibility(View.VISIBLE);
                    editText.setTextColor(textColor);
                    // Hiding the cursor keeps it out of the captured pixels.
                    editText.setCursorVisible(false);
                    textView = editText;

                    // Dropping the old cache before enabling it makes getDrawingCache rebuild it
                    // from the current text and colour.
                    textView.destroyDrawingCache();
                    textView.setDrawingCacheEnabled(true);
                    textBitmap = Bitmap.createBitmap(textView.getDrawingCache());
                    textDrawable = new BitmapDrawable(getResources(), textBitmap);
                    addStickerLayer(Edit.this, textDrawable);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the popup is dismissed, using the Done
                    // button's window token.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    popupWindow.dismiss();
                }
            });
        } catch (Exception ignored) {
        }
    }
    /**
     * Treats null, the literal string "null", and blank or whitespace-only text as no text.
     */
    private boolean hasText(String str) {
        return str != null && !str.equals("null") && !str.trim().equals("");
    }

    private void resetToOriginal() {
        // This assigns the reference only and makes no copy. onFilterSelected copies before
        // filtering, so originalBitmap's pixels are not handed to a filter.
        baseBitmap = originalBitmap;
    }

    /**
     * Shows the sticker grid in a full-screen popup. A tap adds the matching drawable as a layer
     * and closes the popup.
     */
    private void showStickerPicker() {
        LayoutInflater stickerInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View stickerView = stickerInflater.inflate(R.layout.quest_act, null);
        GridView gridView = stickerView.findViewById(R.id.gridView1);

        StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext());
        gridView.setAdapter(stickerAdapter);

        final PopupWindow stickerPopupWindow = new PopupWindow(this);
        stickerPopupWindow.setContentView(stickerView);
        stickerPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        stickerPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        stickerPopupWindow.setFocusable(true);
        stickerPopupWindow.setBackgroundDrawable(null);
        stickerPopupWindow.showAtLocation(stickerView, Gravity.TOP, 0, 0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes StickerAdapter.stickerResIds directly, so the
                // adapter's items must follow the same order as that array.
                stickerDrawable = getResources().getDrawable(StickerAdapter.stickerResIds[position]);
                addStickerLayer(Edit.this, stickerDrawable);
                stickerPopupWindow.dismiss();
            }
        });
    }

    private ProgressDialog showLoadingAd() {
        // Non-cancelable dialog shown for at most 2000 ms, then dismissed before the interstitial
        // is requested. The save closes it sooner through the returned dialog.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ad...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Uses the application context, which stays valid if the save has already finished
                // this activity.
                InterstitialAdHelper.showInterstitialAd(getApplicationContext());
            }
        }, 2000);
        return progressDialog;
    }

    public boolean saveToGallery(final Context context, final Bitmap bmp) {

        // Kept in the static field for scanFile, which runs after the write.
        appContext = context;
        File root = Environment.getExternalStorageDirectory();
        File galleryFolder = new File(root.getAbsolutePath() + "/Gallery/");
        // Creates Gallery and any missing parents; a folder that already exists is left as it is.
        galleryFolder.mkdirs();
        final Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // Zero-padded date and time down to the second, e.g. Photo_20261217090507.png, so saves
        // at other times never share a name. FileOutputStream truncates an existing file of that
        // name.
        savedFile = new File(galleryFolder, "Photo_" + now.format("%Y%m%d%H%M%S") + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(savedFile);
            try {
                // Quality 100 is passed, but PNG compression is lossless regardless.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // The toast appears only after compress, flush and close succeed. On failure the user
            // is told, nothing is scanned and false keeps the editor open.
            Toast.makeText(getApplicationContext(), "Successfully Save To Gallery Folder", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Could Not Save To Gallery Folder", Toast.LENGTH_SHORT).show();
            return false;
        }
        scanFile(savedFile);
        return true;

    }

    @Override
    public void onFilterSelected(Filter filter) {
        // Each selection starts from a new mutable ARGB_8888 copy of baseBitmap, so filters
        // replace each other instead of stacking.
        editBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap image = filter.processFilter(editBitmap);
        imageView.setImageBitmap(image);
        // undoBitmap is a further copy of editBitmap, taken after the filter has run.
        undoBitmap = editBitmap.copy(Bitmap.Config.ARGB_8888, true);

    }

    public void setOpacity(int opacity) {
        // Maps 0–100 onto 0–255, e.g. 40 gives 0.4 × 255 = 102 and 50 gives 127.5, rounded to 128.
        float op = opacity / 100.0f;
        alpha = Math.round(op * 255);
        imageView.setAlpha(alpha);
    }

    public int getOpacity() {
        // Inverse of setOpacity: 128 gives 50.2, rounded to 50, so the seek bar returns to the
        // value the user left.
        return Math.round((alpha / 255.0f) * 100.0f);
    }

    /**
     * Returns the drawing cache of the whole canvas, which includes the rotated and faded picture
     * and every layer.
     */
    public Bitmap captureCanvas() {
        // Destroying the cache first forces a fresh render, so layers added since the last save
        // are included.
        canvasLayout.destroyDrawingCache();
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(canvasLayout.getDrawingCache());
        return canvasLayout.getDrawingCache();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 101 is handled. The picture is sampled against
        // an 800×800 target.
        if (resultCode == RESULT_OK && requestCode == 101) {
            Uri selectedImageUri = data.getData();
            Bitmap bitmap = BitmapSampler.decodeSampledBitmap(this, selectedImageUri, 800, 800);
            // A Uri without a readable picture leaves the editor as it was.
            if (bitmap == null) {
                return;
            }
            // Both are null until the filters are first opened, and baseBitmap may then be the
            // shared originalBitmap, which stays intact.
            if (baseBitmap != null && baseBitmap != originalBitmap) {
                baseBitmap.recycle();
            }
            if (undoBitmap != null) {
                undoBitmap.recycle();
            }

            // All three working copies are made from baseBitmap before the sampled decode is
            // recycled below. The picked picture becomes the original that filters start from.
            baseBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            editBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            undoBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            originalBitmap = baseBitmap;
            imageView.setImageBitmap(baseBitmap);
            bitmap.recycle();
            // Filter previews are rebuilt from the new base image, once the filters were opened.
            if (filterFragment != null) {
                filterFragment.loadFilters(baseBitmap);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        try {

            // Online, a native banner ad fills the container. Offline, the container is hidden and
            // firstLinearLayout gets weight 5 to take the freed space. Ad errors are ignored.
            FrameLayout adContainer = findViewById(R.id.ba1); // Native ad container
            LinearLayout firstLinearLayout = findViewById(R.id.firstlinear);

            canvasLayout = findViewById(R.id.aaa);
            if (adContainer != null) {
                try {
                    if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                        NativeAdHelper.loadNativeBannerAd(Edit.this, adContainer);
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
            FrameLayout stickerFrame = findViewById(R.id.stickerLayout1);
            imageView = findViewById(R.id.display);
            deleteButton = findViewById(R.id.delete);
            saveButton = findViewById(R.id.save);
            textButton = findViewById(R.id.text);
            backButton = findViewById(R.id.back);
            stickerButton = findViewById(R.id.sticker);
            opacityButton = findViewById(R.id.ivopa);
            filterButton = findViewById(R.id.filter);
            rotateButton = findViewById(R.id.rotate);
            adGoneLayout = findViewById(R.id.adgone);
            filterPager = findViewById(R.id.viewpager);

            // The Uri extra "path" is shown directly. It is also decoded at full size into
            // originalBitmap for filtering; an IOException leaves that static field as it was.
            imageUri = getIntent().getParcelableExtra("path");
            imageView.setImageURI(imageUri);
            try {
                originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The twelve picker colours, in the order the text editor's colour strip shows them.
            colors = new ArrayList<>();
            colors.add(getResources().getColor(R.color.black));
            colors.add(getResources().getColor(R.color.blue_color_picker));
            colors.add(getResources().getColor(R.color.brown_color_picker));
            colors.add(getResources().getColor(R.color.green_color_picker));
            colors.add(getResources().getColor(R.color.orange_color_picker));
            colors.add(getResources().getColor(R.color.red_color_picker));
            colors.add(getResources().getColor(R.color.red_orange_color_picker));
            colors.add(getResources().getColor(R.color.sky_blue_color_picker));
            colors.add(getResources().getColor(R.color.violet_color_picker));
            colors.add(getResources().getColor(R.color.white));
            colors.add(getResources().getColor(R.color.yellow_color_picker));
            colors.add(getResources().getColor(R.color.yellow_green_color_picker));

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ProgressDialog loading = showLoadingAd();

                    // This 50 ms save runs long before the 2000 ms callback in showLoadingAd. The
                    // canvas is captured and saved; after a save the loading dialog is closed
                    // before the activity finishes, so no window outlives it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            savedBitmap = captureCanvas();
                            // After a failed save the activity stays open, and the loading dialog
                            // stays up until the 2000 ms callback dismisses it.
                            if (saveToGallery(getApplicationContext(), savedBitmap)) {
                                loading.dismiss();
                                finish();
                            }
                        }
                    }, 50);
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns to DefaultStyleDynamicActivity and ends this editor, so back does
                    // not return here.
                    startActivity(new Intent(Edit.this, DefaultStyleDynamicActivity.class));
                    finish();
                }
            });

            rotateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only the view turns, adding 90 degrees each press (90, 180, 270, 360, …).
                    // The bitmaps are untouched, but captureCanvas records the turned view.
                    imageView.setRotation(imageView.getRotation() + 90);
                }
            });
            filterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    filterPager.setVisibility(View.VISIBLE);
                    // Each open rebases filtering on originalBitmap, which an image picked
                    // through onActivityResult replaces. A new adapter is built every time, over
                    // the same filter fragment.
                    resetToOriginal();
                    setupFilterPager(filterPager);
                }
            });

            opacityButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    filterPager.setVisibility(View.GONE);
                    // A new dialog is built on every press. Its seek bar runs 0–100 and starts at
                    // the current opacity.
                    opacityDialog = new Dialog(Edit.this);
                    opacityDialog.setTitle("Opacity Level");
                    opacityDialog.setContentView(R.layout.opacity_chooser);
                    WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
                    layoutparams.copyFrom(opacityDialog.getWindow().getAttributes());
                    layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutparams.gravity = Gravity.CENTER;
                    opacityDialog.getWindow().setAttributes(layoutparams);
                    SeekBar seekBar = opacityDialog.findViewById(R.id.opacity_seek);
                    seekBar.setMax(100);
                    seekBar.setProgress(getOpacity());
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Every change, whether from the user or not, is applied live to the
                            // image.
                            setOpacity(seekBar.getProgress());
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                            // Lifting the finger from the bar closes the dialog.
                            opacityDialog.dismiss();

                        }
                    });
                    opacityDialog.show();
                }
            });
            stickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterPager.setVisibility(View.GONE);
                    showStickerPicker();
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterPager.setVisibility(View.GONE);
                    // The first child is never removed, so only added layers are deleted, newest
                    // first; with no layers the press does nothing.
                    if (canvasLayout.getChildCount() > 1) {
                        canvasLayout.removeViewAt(canvasLayout.getChildCount() - 1);
                    }
                }
            });

            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bar is hidden while typing, and the editor's Done handler shows it
                    // again.
                    adGoneLayout.setVisibility(View.INVISIBLE);
                    filterPager.setVisibility(View.GONE);
                    try {
                        showTextEditor("", -1);

                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception e) {
            // An exception during setup is printed, and every step after it in this method is
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * Single-use pager adapter holding fragments and their titles in two parallel lists.
     * addFragment appends to both, so an index means the same page in each.
     */
    class FilterPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FilterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
