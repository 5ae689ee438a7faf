package com.ralviria.gallery1;

/**
 * Receives the picked color as a color int.
 */
public interface ColorSelectionListener {
    public void onColorSelected(int color);
}
