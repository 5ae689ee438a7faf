/*
 * Caches two children of an item view, the indicatorImage ImageView (public) and the activeImage
 * view (package-visible), so binding code need not look them up each time.
 */
package com.ralviria.gallery1;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class IndicatorViewHolder extends RecyclerView.ViewHolder {
    public ImageView indicatorImage;
    View activeImage;

    IndicatorViewHolder(View itemView) {
        super(itemView);
        indicatorImage = itemView.findViewById(R.id.imageIndicator);
        activeImage=itemView.findViewById(R.id.activeImage);

    }
}
