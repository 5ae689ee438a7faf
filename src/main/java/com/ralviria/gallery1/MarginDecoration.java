/*
 * Puts the same margin on all four sides of every RecyclerView item, so neighbors end up two
 * margins apart. The margin is read once in pixels from the item_margin dimension.
 */
package com.ralviria.gallery1;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MarginDecoration extends RecyclerView.ItemDecoration{
    private int margin;


    public MarginDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
