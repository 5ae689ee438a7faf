/*
 * Drives the editor on one solid-colour picture. Setup writes the picture, opens the first folder,
 * taps its only cell, presses the browser's edit button, and keeps the editor, its display
 * ImageView and the aaa layout that stacks the picture under any added layers. Helpers check
 * pixels, send single- and multi-pointer touches, wait for the filter list, tap a filter, and feed
 * picker replies straight into onActivityResult. The tests cover rotation, layer deletion,
 * filters, opacity, stickers and their gestures, text, saving to a Gallery folder with media
 * scanning, and replacing the picture through a pick, including one Uri that cannot be read and
 * one large picture that is scaled down.
 */
package com.ralviria.gallery1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zomato.photofilters.utils.ThumbnailItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor, opened from the browser's edit button on a picture. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * p.png is this one colour throughout, so finding it in output shows the original picture made
     * it through.
     */
    private static final int COLOUR = 0xFF2040C0;
    private Edit edit;
    private ImageView display;
    private RelativeLayout canvas;

    @Before
    public void openEditor() throws Exception {
        Start.picture("DCIM/Camera", "p.png", COLOUR);
        ImageDisplay grid = GalleryTest.openFirstFolder();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // Lets the browser fragment attach before its edit button is looked up.
        ShadowLooper.idleMainLooper();
        // The button is found through the grid activity, whose container holds the browser
        // fragment's views.
        grid.findViewById(R.id.imgnext).performClick();
        edit = GalleryTest.next(grid, Edit.class);
        display = edit.findViewById(R.id.display);
        canvas = edit.findViewById(R.id.aaa);
    }

    /**
     * Scans every pixel for an exact ARGB match and returns at the first hit; a bitmap without
     * that colour gives false.
     */
    private static boolean holds(Bitmap bitmap, int colour) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            if (pixel == colour) {
                return true;
            }
        }
        return false;
    }

    private int shownPixel() {
        // Pixel (1, 1) stands for the whole image, because every test picture is a single colour.
        return ((BitmapDrawable) display.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void rotateTurnsNinetyDegreesATap() {
        edit.findViewById(R.id.rotate).performClick();
        // Two taps of 90 degrees each give 180. The rotation is set on the view, not on the
        // bitmap.
        edit.findViewById(R.id.rotate).performClick();
        assertEquals(180f, display.getRotation(), 0f);
    }

    @Test
    public void deleteRemovesTheNewestLayerButNeverThePicture() {
        // With only the picture on the canvas, delete leaves it as the single child.
        edit.findViewById(R.id.delete).performClick();
        assertEquals(1, canvas.getChildCount());
        // Adds one layer on top of the picture, so the next delete has a layer to remove and the
        // picture is last again.
        Edit.addStickerLayer(edit, edit.getResources().getDrawable(R.drawable.bg));
        edit.findViewById(R.id.delete).performClick();
        assertEquals(display, canvas.getChildAt(canvas.getChildCount() - 1));
    }

    @Test
    public void backOpensTheLauncher() {
        edit.findViewById(R.id.back).performClick();
        GalleryTest.next(edit, com.ralviria.gallery1.activity.DefaultStyleDynamicActivity.class);
        assertEquals(true, edit.isFinishing());
    }
    private FilterListFragment filterList() throws InterruptedException {
        // The filter list fills in later, so this polls until the fragment, its list and at least
        // five entries exist.
        GalleryTest.await(() -> edit.filterFragment != null && edit.filterFragment.filters != null
                && edit.filterFragment.filters.size() >= 5);
        return edit.filterFragment;
    }

    private void tapFilter(int position) {
        RecyclerView list = edit.filterFragment.recyclerView;
        // Scrolling and idling first makes sure a view holder exists for that position before it
        // is fetched.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail).performClick();
    }

    @Test
    public void filtersListThePackAndEachStartsFromTheSameBase() throws Exception {
        edit.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.viewpager).getVisibility());
        List<String> names = new ArrayList<>();
        for (ThumbnailItem item : filterList().filters) {
            names.add(item.filterName);
        }
        assertEquals(Arrays.asList("Normal", "Mono", "Sepia", "Invert", "Bright"), names);

        // A 1×1 bitmap in the picture's colour gives the expected Invert result without going
        // through the editor.
        Bitmap own = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        own.eraseColor(COLOUR);
        // Index 3 is Invert, in the order checked above.
        int inverted = edit.filterFragment.filters.get(3).filter.processFilter(own).getPixel(0, 0);
        tapFilter(3);
        assertEquals(inverted, shownPixel());
        // A second Invert tap still shows a single inversion, so each filter starts from the
        // unfiltered base, not from the last result.
        tapFilter(3);
        assertEquals(inverted, shownPixel());
        tapFilter(0);
        // Normal shows the original colour again.
        assertEquals(COLOUR, shownPixel());
    }

    @Test
    public void opacityDialogSetsAlphaAndReopensAtIt() {
        edit.findViewById(R.id.ivopa).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.opacity_seek)).setProgress(50);
        // Progress 50 gives an image alpha of 128, about half of 255.
        assertEquals(128, display.getImageAlpha());
        ShadowDialog.getLatestDialog().dismiss();
        edit.findViewById(R.id.ivopa).performClick();
        // Reopening the dialog shows the progress set before, not a default.
        assertEquals(50, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.opacity_seek)).getProgress());
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds one x, y pair per pointer, and each pointer's id is its index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, meta and button states 0, x and y precision 1, and device,
        // edge flags, source and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void stickerGridAddsALayerThatDragsScalesAndTurns() {
        edit.findViewById(R.id.sticker).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.gridView1);
        assertEquals(StickerAdapter.stickerResIds.length, grid.getAdapter().getCount());
        for (int i = 0; i < StickerAdapter.stickerResIds.length; i++) {
            assertEquals(StickerAdapter.stickerResIds[i], grid.getAdapter().getItem(i));
        }
        // Position 1 is sticker_square. Clicking it adds a StickerView above the picture, making
        // two children.
        grid.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(2, canvas.getChildCount());
        StickerView sticker = (StickerView) canvas.getChildAt(1);
        ImageView image = sticker.getImageView();
        assertNotNull(image.getDrawable());
        // A second layer on top lets the final check show that gestures on the first sticker leave
        // the other layer's matrix as identity.
        Edit.addStickerLayer(edit, edit.getResources().getDrawable(R.drawable.bg));

        float[] m = new float[9];
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        // A drag from (10, 10) to (30, 40) moves the image by (20, 30).
        touch(sticker, MotionEvent.ACTION_MOVE, 30, 40);
        image.getImageMatrix().getValues(m);
        assertEquals(20f, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, m[Matrix.MTRANS_Y], 0.01f);
        // A second pointer comes down at (100, 0) while the first stays at the origin, so the pair
        // starts 100 apart.
        touch(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        // Moving the second pointer to (200, 0) doubles the distance, giving a scale of 2.
        touch(sticker, MotionEvent.ACTION_MOVE, 0, 0, 200, 0);
        image.getImageMatrix().getValues(m);
        assertEquals(2f, m[Matrix.MSCALE_X], 0.01f);
        // At (0, 100) the distance is back to 100, a scale of 1 measured from pointer down, and
        // the pair has turned 90 degrees. That leaves cos 0 on the diagonal and sin 1 in the skew.
        touch(sticker, MotionEvent.ACTION_MOVE, 0, 0, 0, 100);
        image.getImageMatrix().getValues(m);
        assertEquals(0f, m[Matrix.MSCALE_X], 0.01f);
        assertEquals(1f, Math.abs(m[Matrix.MSKEW_X]), 0.01f);
        // clipart is the image inside the top layer, whose matrix must still be identity.
        assertTrue(((ImageView) canvas.getChildAt(2).findViewById(R.id.clipart)).getImageMatrix().isIdentity());
    }

    @Test
    public void textPopupAddsTheTextInThePickedColour() {
        edit.findViewById(R.id.text).performClick();
        // adgone is hidden while the text popup is open and is visible again after Done.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.adgone).getVisibility());
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView swatches = popup.findViewById(R.id.add_text_color_picker_recycler_view);
        ShadowLooper.idleMainLooper();
        // The swatches bind after idling. There are twelve, and index 1 gives blue_color_picker.
        assertEquals(12, swatches.getAdapter().getItemCount());
        swatches.getChildAt(1).performClick();
        EditText text = popup.findViewById(R.id.add_text_edit_text);
        int blue = edit.getResources().getColor(R.color.blue_color_picker);
        assertEquals(blue, text.getCurrentTextColor());
        text.setText("Hi");
        // Lets the text change reach the popup's listeners before Done is pressed.
        ShadowLooper.idleMainLooper();
        popup.findViewById(R.id.add_text_done_tv).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.adgone).getVisibility());
        assertEquals(2, canvas.getChildCount());
        // textDrawable and textBitmap are static on Edit. The new layer shows that drawable, and
        // its bitmap must contain the picked colour exactly.
        assertEquals(Edit.textDrawable, ((StickerView) canvas.getChildAt(1)).getImageView().getDrawable());
        assertTrue(holds(Edit.textBitmap, blue));
    }

    @Test
    public void saveWritesThePngIndexesItAndTheLauncherListsIt() throws Exception {
        edit.findViewById(R.id.save).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Idling 50 ms lets the save's posted work finish. The loading dialog was captured
        // beforehand so it can be checked as closed afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Gallery").listFiles();
        assertEquals(1, saved.length);
        // The name is Photo_ followed by fourteen digits and .png.
        assertTrue(saved[0].getName().matches("Photo_\\d{14}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG has the canvas's exact size, and COLOUR in it shows the picture layer was drawn.
        assertEquals(canvas.getWidth(), png.getWidth());
        assertEquals(canvas.getHeight(), png.getHeight());
        assertTrue(holds(png, COLOUR));
        // The media scanner was given the new file's path. A fresh launcher's query then counts it
        // as Gallery with one picture.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals("Successfully Save To Gallery Folder", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertFalse(loading.isShowing());
        assertTrue(Start.labels(Start.launch()).contains("(1) Gallery"));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndKeepsTheEditorOpen() throws Exception {
        // A plain file named Gallery takes the folder's place, so the save cannot write and the
        // failure path runs.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Gallery").createNewFile());
        edit.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Could Not Save To Gallery Folder", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Nothing is passed to the scanner when the write fails.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void filterThumbnailsStillLoadWhenTheEditorClosesFirst() throws Exception {
        // A large picture opened in an editor built directly from a file Uri.
        File big = Start.picture("DCIM/Camera", "big.png", COLOUR, 1500, 1500);
        ActivityController<Edit> controller =
                Robolectric.buildActivity(Edit.class, new Intent().putExtra("path", Uri.fromFile(big))).setup();
        edit = controller.get();
        edit.findViewById(R.id.filter).performClick();
        ShadowLooper.idleMainLooper();
        // The editor is destroyed before the list fills, and the thumbnails must still reach all
        // five entries.
        controller.pause().stop().destroy();
        assertEquals(5, filterList().filters.size());
    }

    private Uri mediaUri(File picture) {
        // Finds the picture's MediaStore row by file path and builds its content Uri from the row
        // id.
        Cursor cursor = edit.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{picture.getPath()}, null);
        cursor.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        cursor.close();
        return uri;
    }

    private void pick(Uri picture) {
        // Request code 101 with RESULT_OK is fed straight into onActivityResult as a picker reply.
        edit.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void unreadablePickKeepsThePictureAndAPickBeforeFiltersIsWhatTheyFilter() throws Exception {
        Object shown = display.getDrawable();
        // Id 9999 has no row, so the pick cannot be read and the display keeps its drawable.
        pick(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9999));
        assertEquals(shown, display.getDrawable());
        pick(mediaUri(Start.picture("DCIM/Camera", "q.png", 0xFF000000)));
        assertEquals(0xFF000000, shownPixel());
        edit.findViewById(R.id.filter).performClick();
        filterList();
        tapFilter(3);
        // Invert of the black pick is white, so filters start from the picked picture, not from
        // p.png.
        assertEquals(0xFFFFFFFF, shownPixel());
    }

    @Test
    public void pickedPictureBecomesTheSampledBaseOfTheFilters() throws Exception {
        edit.findViewById(R.id.filter).performClick();
        List<ThumbnailItem> before = new ArrayList<>(filterList().filters);
        tapFilter(3);

        // A 1700-pixel pick is shown 850 pixels wide, half its size.
        pick(mediaUri(Start.picture("DCIM/Camera", "big.png", 0xFF000000, 1700, 1700)));
        assertEquals(850, ((BitmapDrawable) display.getDrawable()).getBitmap().getWidth());
        // Half a second after the pick the list is still the same; it is replaced only later.
        Thread.sleep(500);
        assertEquals(before, edit.filterFragment.filters);
        // Waits until the Normal entry is a new object, meaning the thumbnails were rebuilt from
        // the pick.
        GalleryTest.await(() -> edit.filterFragment.filters.get(0) != before.get(0));
        // The rebuilt thumbnails are 100 pixels wide.
        assertEquals(100, edit.filterFragment.filters.get(0).image.getWidth());

        edit.findViewById(R.id.filter).performClick();
        filterList();
        tapFilter(3);
        // Invert again turns the black pick white.
        assertEquals(0xFFFFFFFF, shownPixel());
    }
}
