package com.ralviria.gallery1;

import java.util.ArrayList;

/**
 * onItemBound fires per bound image. onPairSelected passes an output string and title.
 */
public interface ItemCallback {
    void onItemBound(ImageViewHolder imageViewHolder, int position, ArrayList<PictureItem> indicatorInfos);
    void onPairSelected(String out, String title);
}
