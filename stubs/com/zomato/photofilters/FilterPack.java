/*
 * Returns a new list of four named colour-matrix filters, in the same fixed order on every call.
 */
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo filter library's filter pack: a few named colour filters.
 */
public class FilterPack {
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Mono", new float[]{
                0.30f, 0.59f, 0.11f, 0, 0.30f, 0.59f, 0.11f, 0, 0.30f, 0.59f, 0.11f, 0}));
        filters.add(new Filter("Sepia", new float[]{
                0.39f, 0.77f, 0.19f, 0, 0.35f, 0.69f, 0.17f, 0, 0.27f, 0.53f, 0.13f, 0}));
        filters.add(new Filter("Invert", new float[]{
                -1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255}));
        filters.add(new Filter("Bright", new float[]{
                1, 0, 0, 40, 0, 1, 0, 40, 0, 0, 1, 40}));
        return filters;
    }
}
