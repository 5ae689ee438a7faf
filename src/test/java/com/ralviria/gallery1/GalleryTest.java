/*
 * Robolectric tests that walk the gallery from its folder launcher to one folder's picture grid,
 * then on to the back and settings screens. Each test writes picture files under external storage
 * with Start.picture before it launches, so the launcher finds them. A click only records an
 * intent on the shadow of the current activity. next takes that intent, checks its target class
 * and builds the started activity, so screens are reached one at a time. Thumbnails load off the
 * main thread, and await pumps the main looper until they arrive.
 */
package com.ralviria.gallery1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralviria.gallery1.activity.DefaultStyleDynamicActivity;
import com.ralviria.gallery1.activity.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Builds the activity that the given one started last, from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each start can be
        // built here only once, and a later call sees the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start, resume and visible, so its views
        // exist and are attached when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper while background work lands, until the condition holds or 4 s pass. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // This allows at most 200 rounds of 20 ms, about 4 s. If the condition never holds, the
        // loop just ends and the caller's assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last pass runs any work posted after the final check.
        ShadowLooper.idleMainLooper();
    }

    /** Launches the app over the media provider and taps the thumbnail of its first folder. */
    static ImageDisplay openFirstFolder() throws Exception {
        Start.registerMediaProvider();
        Activity launcher = Start.launch();
        RecyclerView folders = launcher.findViewById(R.id.folderRecycler);
        folders.getChildAt(0).findViewById(R.id.folderPic).performClick();
        return next(launcher, ImageDisplay.class);
    }

    @Test
    public void launcherListsEachFolderAndOpensItsPictures() throws Exception {
        // b.png is older than a.png, so the Camera thumbnail is expected to show a.png's red, the
        // folder's newest picture.
        Start.picture("DCIM/Camera", "b.png", 0xFF0000FF).setLastModified(1_000_000_000L);
        File camera = Start.picture("DCIM/Camera", "a.png", 0xFFFF0000);
        camera.setLastModified(2_000_000_000L);
        Start.picture("Pictures", "c.png", 0xFF00FF00);
        Start.registerMediaProvider();
        Activity launcher = Start.launch();
        // Each label is the folder's picture count in parentheses, then its name: two files in
        // Camera, one in Pictures.
        assertEquals(Arrays.asList("(2) Camera", "(1) Pictures"), Start.labels(launcher));
        ImageView thumbnail = ((RecyclerView) launcher.findViewById(R.id.folderRecycler)).getChildAt(0)
                .findViewById(R.id.folderPic);
        // The drawable from before loading is kept so that await can tell when the loaded bitmap
        // has replaced it.
        Drawable placeholder = thumbnail.getDrawable();
        await(() -> thumbnail.getDrawable() != placeholder);
        assertEquals(0xFFFF0000, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(1, 1));

        thumbnail.performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ImageDisplay.class.getName(), intent.getComponent().getClassName());
        assertEquals("Camera", intent.getStringExtra("folderName"));
        // The path extra is the folder's directory with a trailing slash.
        assertEquals(camera.getParent() + "/", intent.getStringExtra("folderPath"));
    }

    @Test
    public void gridShowsOnlyThatFolderNewestFirstAndLeadsBackOrToSettings() throws Exception {
        File older = Start.picture("DCIM/Camera", "old.png", 0xFFFF0000);
        older.setLastModified(1_000_000_000L);
        File newer = Start.picture("DCIM/Camera", "new.png", 0xFF0000FF);
        newer.setLastModified(2_000_000_000L);
        // other.png sits in DCIM/Camera2, a folder whose name begins with Camera, and it must not
        // appear in the Camera grid.
        Start.picture("DCIM/Camera2", "other.png", 0xFF00FF00);
        ImageDisplay grid = openFirstFolder();

        assertEquals("Camera", ImageDisplay.folderNameView.getText().toString());
        ArrayList<String> paths = new ArrayList<>();
        for (PictureItem item : ImageDisplay.images) {
            paths.add(item.getPath());
        }
        // Newest comes first: new.png (modified at 2,000,000,000 ms) comes before old.png
        // (1,000,000,000 ms).
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), paths);
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Columns are at least 100 dp wide. A 480 px list at density 1.5 gives 480 / 150 = 3
        // spans, and a list narrower than one column still gets 1.
        int columnWidth = Math.round(100 * grid.getResources().getDisplayMetrics().density);
        assertEquals(Math.max(1, recycler.getMeasuredWidth() / columnWidth),
                ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // A zero width would make the span check pass trivially with 1.
        assertTrue(recycler.getMeasuredWidth() > 0);

        grid.findViewById(R.id.back).performClick();
        // next consumes the back intent, so the intent read after the settings click is the
        // settings one.
        next(grid, DefaultStyleDynamicActivity.class);
        assertTrue(grid.isFinishing());
        grid.findViewById(R.id.setting).performClick();
        Setting setting = next(grid, Setting.class);
        assertEquals("Settings", setting.getTitle().toString());
    }

    @Test
    public void adContainerShowsWithNetworkAndGivesWayWithout() throws Exception {
        Start.picture("DCIM/Camera", "a.png", 0xFFFF0000);
        assertEquals(View.VISIBLE, openFirstFolder().findViewById(R.id.ba1).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        ImageDisplay offline = openFirstFolder();
        assertEquals(View.GONE, offline.findViewById(R.id.ba1).getVisibility());
        // With the ad container gone, firstlinear is expected to carry a layout weight of 5.
        assertEquals(5f, ((LinearLayout.LayoutParams) offline.findViewById(R.id.firstlinear).getLayoutParams()).weight, 0f);
    }
}
