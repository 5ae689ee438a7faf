package com.ralviria.gallery1;

import java.util.ArrayList;

/**
 * onPictureClicked fires when a picture of the grid is tapped. onFolderSelected passes a folder's
 * path and name.
 */
public interface ItemCallback {
    void onPictureClicked(ImageViewHolder imageViewHolder, int position, ArrayList<PictureItem> pictures);
    void onFolderSelected(String folderPath, String folderName);
}
