/*
 * Gives each RecyclerView item a fixed horizontal gap in pixels, with the side chosen by comparing
 * the item's adapter position with the item count.
 */
package com.ralviria.gallery1;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public HorizontalSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // the last item gets its spacing on the left, all others on the right
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.left = spacing;
            outRect.right = 0;
        } else {
            outRect.right = spacing;
            outRect.left = 0;
        }
    }
}
