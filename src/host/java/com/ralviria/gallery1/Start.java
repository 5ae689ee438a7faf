package com.ralviria.gallery1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, standing in for a device: it makes pictures in external storage, registers the
 * media provider stand-in under MediaStore's authority and launches the activity that the
 * manifest's MAIN/LAUNCHER intent names. Run alone (see the README), it prints the launcher's
 * folder labels.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Writes a solid 40 by 30 PNG of the given colour under external storage, in the given folder.
     */
    public static File picture(String folder, String name, int color) throws IOException {
        return picture(folder, name, color, 40, 30);
    }

    public static File picture(String folder, String name, int color, int width, int height) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    public static void registerMediaProvider() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The labels of the folder list on the given launcher, top to bottom.
     */
    public static List<String> labels(Activity launcher) {
        RecyclerView folders = launcher.findViewById(R.id.folderRecycler);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < folders.getChildCount(); i++) {
            labels.add(((TextView) folders.getChildAt(i).findViewById(R.id.folderName)).getText().toString());
        }
        return labels;
    }

    @Test
    public void start() throws Exception {
        picture("DCIM/Camera", "beach.png", 0xFF1E88E5);
        picture("DCIM/Camera", "forest.png", 0xFF43A047);
        picture("Pictures/Screenshots", "screen.png", 0xFFE53935);
        registerMediaProvider();
        for (String label : labels(launch())) {
            System.out.println(label);
        }
    }
}
