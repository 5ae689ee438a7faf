package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo filter library's thumbnail manager: collects items, then gives them back
 * with each item's filter applied to a copy of its image.
 */
public class ThumbnailsManager {
    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void clearThumbs() {
        thumbs.clear();
    }

    public static void addThumb(ThumbnailItem item) {
        thumbs.add(item);
    }

    public static List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> processed = new ArrayList<>();
        for (ThumbnailItem item : thumbs) {
            item.image = item.filter.processFilter(item.image.copy(Bitmap.Config.ARGB_8888, true));
            processed.add(item);
        }
        thumbs.clear();
        return processed;
    }
}
