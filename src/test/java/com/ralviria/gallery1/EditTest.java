package com.ralviria.gallery1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The editor, opened from the browser's edit button on a picture. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {
    private File picture;
    private Edit edit;
    private ImageView display;
    private RelativeLayout canvas;

    @Before
    public void openEditor() throws Exception {
        picture = Start.picture("DCIM/Camera", "p.png", 0xFF2040C0);
        ImageDisplay grid = GalleryTest.openFirstFolder();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        grid.findViewById(R.id.imgnext).performClick();
        edit = GalleryTest.next(grid, Edit.class);
        display = edit.findViewById(R.id.display);
        canvas = edit.findViewById(R.id.aaa);
    }

    private int shownPixel() {
        return ((BitmapDrawable) display.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void rotateTurnsNinetyDegreesATap() {
        edit.findViewById(R.id.rotate).performClick();
        edit.findViewById(R.id.rotate).performClick();
        assertEquals(180f, display.getRotation(), 0f);
    }

    @Test
    public void deleteRemovesTheNewestLayerButNeverThePicture() {
        edit.findViewById(R.id.delete).performClick();
        assertEquals(1, canvas.getChildCount());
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
}
