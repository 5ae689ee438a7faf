/*
 * Feeds a grid one ImageView per drawable in the shared static stickerResIds array. Each item is
 * that drawable's resource id, and its id is its position, so count, items and views all follow
 * the array's current contents and order.
 */
package com.ralviria.gallery1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Sticker grid. Edit indexes stickerResIds by grid position, so the items keep that order.
 */
public class StickerAdapter extends BaseAdapter {
    public static int[] stickerResIds = {
            R.drawable.sticker_circle, R.drawable.sticker_square, R.drawable.sticker_triangle};

    private Context context;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return stickerResIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The int resource id is returned boxed as an Integer, which is what a caller comparing
        // getItem against stickerResIds receives.
        return stickerResIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view handed back by the grid is reused. This adapter only ever creates ImageViews, so
        // the cast holds for views it made; only the drawable is swapped.
        ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
        image.setImageResource(stickerResIds[position]);
        return image;
    }
}
