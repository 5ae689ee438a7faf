/*
 * Caches the ImageView with id image from an item view, so binding code can reach it without
 * searching the view tree again.
 */
package com.ralviria.gallery1;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    ImageViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
    }
}
