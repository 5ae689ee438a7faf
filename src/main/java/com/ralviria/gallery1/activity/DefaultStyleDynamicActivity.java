/*
 * Builds the folder list once, in onCreate, by reading every image row of the external MediaStore
 * and grouping the rows by parent directory. The list goes to FolderAdapter with this activity as
 * both context and item callback. A folder tap comes back through onFolderSelected, which passes
 * the path and name on to ImageDisplay as the extras folderPath and folderName; picture clicks do
 * nothing here.
 */
package com.ralviria.gallery1.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.ralviria.gallery1.FolderAdapter;
import com.ralviria.gallery1.GalleryItem;
import com.ralviria.gallery1.ImageDisplay;
import com.ralviria.gallery1.ImageViewHolder;
import com.ralviria.gallery1.ItemCallback;
import com.ralviria.gallery1.PictureItem;
import com.ralviria.gallery1.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Launcher. Lists the picture folders that the MediaStore knows, one GalleryItem a folder, and
 * opens a folder's pictures in ImageDisplay when its thumbnail is tapped.
 */
public class DefaultStyleDynamicActivity extends AppCompatActivity implements ItemCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.folderRecycler);
        // The query runs on the main thread during creation, and this class never refreshes the
        // adapter afterwards, so later changes show only in a newly created launcher.
        recyclerView.setAdapter(new FolderAdapter(queryFolders(), this, this));
    }

    /**
     * The folder's path ends with the separator that keeps ImageDisplay's query to this folder.
     * Rows come oldest first, so the last one read is the thumbnail.
     */
    private ArrayList<GalleryItem> queryFolders() {
        // Keyed by the folder path without its trailing separator. Insertion order is kept, so
        // folders are listed in the order their first picture row is read.
        LinkedHashMap<String, GalleryItem> byFolder = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor gives an empty folder list instead of a crash.
        if (cursor == null) {
            return new ArrayList<>();
        }
        while (cursor.moveToNext()) {
            String picture = cursor.getString(0);
            File folder = new File(picture).getParentFile();
            GalleryItem item = byFolder.get(folder.getPath());
            if (item == null) {
                item = new GalleryItem();
                item.setFolderName(folder.getName());
                item.setFolderPath(folder.getPath() + File.separator);
                byFolder.put(folder.getPath(), item);
            }
            // Every row overwrites the thumbnail, and increment counts one picture; three rows in
            // DCIM/Camera leave a count of 3 and the third row's path.
            item.setThumbnailPath(picture);
            item.increment();
        }
        // The cursor is closed before returning, and the map's values are copied into a new list
        // for the adapter.
        cursor.close();
        return new ArrayList<>(byFolder.values());
    }

    @Override
    public void onFolderSelected(String folderPath, String folderName) {
        Intent intent = new Intent(this, ImageDisplay.class);
        intent.putExtra("folderPath", folderPath);
        intent.putExtra("folderName", folderName);
        startActivity(intent);
    }

    @Override
    public void onPictureClicked(ImageViewHolder imageViewHolder, int position, ArrayList<PictureItem> pictures) {
    }
}
