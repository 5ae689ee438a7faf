package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * Stand-in for the photo filter library's filter, which no registry here serves. It maps each
 * pixel's red, green and blue through a 3 by 4 matrix (three weights and an offset a row) and keeps
 * alpha. A filter made without a matrix leaves a picture as it is.
 */
public class Filter {
    private final String name;
    private final float[] matrix;

    public Filter() {
        this(null, new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0});
    }

    public Filter(String name, float[] matrix) {
        this.name = name;
        this.matrix = matrix;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes the pixels of the given mutable bitmap and returns it.
     */
    public Bitmap processFilter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            pixels[i] = (p & 0xFF000000) | channel(0, r, g, b) << 16 | channel(4, r, g, b) << 8 | channel(8, r, g, b);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private int channel(int row, int r, int g, int b) {
        float value = matrix[row] * r + matrix[row + 1] * g + matrix[row + 2] * b + matrix[row + 3];
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
