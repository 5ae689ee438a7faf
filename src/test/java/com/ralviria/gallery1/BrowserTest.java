/*
 * Exercises the full-screen picture browser opened from a folder grid. Setup writes three pictures
 * with staggered modification times, opens the first launcher folder, taps the grid's second cell
 * and keeps the fragment's root view and its pager. Each test drives one browser control and
 * checks the result through shadows: started intents, dialogs, toasts, popup menus, the file
 * system, and the static fields that the fragment and ImageDisplay expose. chosen and
 * assertProvided share the checks for a chooser-wrapped intent carrying a file provider Uri.
 */
package com.ralviria.gallery1;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import com.ralviria.gallery1.activity.DefaultStyleDynamicActivity;
import com.ralviria.gallery1.videogallery.FileSizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid's picture at position 1 (the middle of three, newest first) opened in the browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private File[] pictures = new File[3];
    private ImageDisplay grid;
    private View browser;
    private ViewPager pager;

    @Before
    public void openMiddlePicture() throws Exception {
        // The file provider keeps its roots in a static cache, and each test has its own storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        for (int i = 0; i < 3; i++) {
            // Colour i puts 0x50 in byte i. That gives p0 0xFF000050, p1 0xFF005000 and p2
            // 0xFF500000, so each picture has its own colour.
            pictures[i] = Start.picture("DCIM/Camera", "p" + i + ".png", 0xFF000000 | (0x50 << (8 * i)));
            // The times are 3, 2 and 1 billion ms, which makes p0 the newest. In newest-first
            // order p1 is at grid position 1, the cell tapped below.
            pictures[i].setLastModified((3 - i) * 1_000_000_000L);
        }
        grid = GalleryTest.openFirstFolder();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // Runs the posted work, so the browser fragment is attached to displayContainer before it
        // is looked up.
        ShadowLooper.idleMainLooper();
        browser = grid.getSupportFragmentManager().findFragmentById(R.id.displayContainer).getView();
        pager = browser.findViewById(R.id.imagePager);
    }

    private Intent chosen() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // activity started.
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The intent that matters is the chooser's EXTRA_INTENT, and callers check that wrapped
        // intent further.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A content Uri of the file provider for the given picture, readable by the app that gets it. */
    private static void assertProvided(Intent intent, Uri uri, File picture) {
        assertEquals("content", uri.getScheme());
        assertEquals("com.ralviria.gallery1.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/DCIM/Camera/" + picture.getName()));
        // The read-grant flag is checked on the intent passed in, which callers pass as the
        // wrapped one, not the chooser.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private void clickInfoMenu(int itemId) {
        browser.findViewById(R.id.info).performClick();
        // The info button must have shown a PopupMenu by now. Its listener is called directly with
        // the menu's own item, as a tap on that item would.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    @Test
    public void tapOpensBrowserAtThatPictureAfterTheLoadingDialog() {
        // Grid position 1 opens on page 1, so the pager starts at p1.
        assertEquals(1, pager.getCurrentItem());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is still showing at this point; the test does not wait for it to
        // close.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // Back from the grid while the browser is on top removes the fragment from
        // displayContainer.
        grid.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(grid.getSupportFragmentManager().findFragmentById(R.id.displayContainer));
    }

    @Test
    public void swipeTapAndThumbnailStripFollowThePage() {
        pager.setCurrentItem(2);
        // Only the current page's picture is flagged selected. The flags come from ImageDisplay's
        // static images list.
        assertEquals(Arrays.asList(false, false, true), selectedFlags());
        View bar = browser.findViewById(R.id.l1);
        // pagerImage is a static field on the fragment. Two taps show and then hide the bar l1, so
        // each tap toggles it.
        PictureBrowserFragment.pagerImage.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        PictureBrowserFragment.pagerImage.performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());

        RecyclerView strip = browser.findViewById(R.id.indicatorRecycler);
        // Tapping thumbnail 0 in the strip moves the pager to page 0 and moves the selected flag
        // with it.
        strip.getChildAt(0).findViewById(R.id.imageIndicator).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Arrays.asList(true, false, false), selectedFlags());
    }

    private java.util.List<Boolean> selectedFlags() {
        // Reads the three flags in grid order, p0 to p2.
        return Arrays.asList(ImageDisplay.images.get(0).getSelected(), ImageDisplay.images.get(1).getSelected(),
                ImageDisplay.images.get(2).getSelected());
    }

    @Test
    public void deleteRemovesTheFileAndTheLauncherNoLongerCountsIt() throws Exception {
        // The browser is on page 1, so delete must remove p1's file.
        browser.findViewById(R.id.delete).performClick();
        assertFalse(pictures[1].exists());
        assertEquals("Delete Succesfully...", ShadowToast.getTextOfLatestToast());
        DefaultStyleDynamicActivity launcher = GalleryTest.next(grid, DefaultStyleDynamicActivity.class);
        // After idling, the new launcher's query finds the two pictures left in Camera.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("(2) Camera"), Start.labels(launcher));
    }

    @Test
    public void shareSendsTheCurrentPicture() {
        // Moving to page 2 before sharing shows that share uses the current page, not the tapped
        // one.
        pager.setCurrentItem(2);
        browser.findViewById(R.id.share).performClick();
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertProvided(send, send.getParcelableExtra(Intent.EXTRA_STREAM), pictures[2]);
    }

    @Test
    public void detailsShowNamePathAndSize() {
        clickInfoMenu(R.id.detail);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The detail fields are static views on the fragment, read once the dialog is showing.
        assertEquals("p1.png", PictureBrowserFragment.txtNameDetail_video.getText().toString());
        assertEquals(pictures[1].getPath(), PictureBrowserFragment.txtPathDetail_video.getText().toString());
        assertEquals(FileSizeFormatter.formatSize(pictures[1].length()),
                PictureBrowserFragment.txtSizeDetail_video.getText().toString());
    }

    @Test
    public void sizesStepThroughTheUnits() {
        // 1023 is below 1024, so the value stays in whole bytes with no decimals.
        assertEquals("1023 B", FileSizeFormatter.formatSize(1023));
        assertEquals("2.00 KB", FileSizeFormatter.formatSize(2048));
        // 1536 × 1024 bytes is 1536 KB. That is at least 1024, so one more division gives 1.50 MB.
        assertEquals("1.50 MB", FileSizeFormatter.formatSize(1536 * 1024));
        // 2048 << 30 bytes is 2048 GB. GB is the last unit, so the loop stops there instead of
        // moving to a larger unit.
        assertEquals("2048.00 GB", FileSizeFormatter.formatSize(2048L << 30));
    }

    @Test
    public void setAsOffersTheCurrentPictureThroughTheFileProvider() {
        // The pager was not moved, so set-as acts on p1.
        clickInfoMenu(R.id.setwp);
        Intent attach = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertProvided(attach, attach.getData(), pictures[1]);
        assertEquals("image/*", attach.getType());
    }

    @Test
    public void browserComesBackAtItsPictureWhenTheScreenIsRebuilt() {
        // A second ImageDisplay is built from the grid's own intent, so that it has a controller
        // whose recreate can be called.
        ActivityController<ImageDisplay> controller =
                Robolectric.buildActivity(ImageDisplay.class, grid.getIntent()).setup();
        ((RecyclerView) controller.get().findViewById(R.id.recycler)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // After recreate, the rebuilt browser must come back on page 1 with only p1 flagged
        // selected.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        View rebuilt = controller.get().getSupportFragmentManager().findFragmentById(R.id.displayContainer).getView();
        assertEquals(1, ((ViewPager) rebuilt.findViewById(R.id.imagePager)).getCurrentItem());
        assertEquals(Arrays.asList(false, true, false), selectedFlags());
    }

    @Test
    public void editButtonOpensTheEditorOnTheCurrentPicture() {
        // imgnext is the browser's edit button.
        browser.findViewById(R.id.imgnext).performClick();
        Intent edit = shadowOf(grid).getNextStartedActivity();
        assertEquals(Edit.class.getName(), edit.getComponent().getClassName());
        // The editor gets a plain file Uri under the extra "path", not a provider Uri.
        assertEquals(Uri.fromFile(pictures[1]), edit.getParcelableExtra("path"));
    }
}
