package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Stand-in for the photo filter library's thumbnail item. Its filter starts as one that leaves a
 * picture as it is.
 */
public class ThumbnailItem {
    public String filterName;
    public Bitmap image;
    public Filter filter = new Filter();
}
