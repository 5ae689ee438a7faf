package com.ralviria.gallery1;

/**
 * Receives the position of the tapped thumbnail in the browser's strip.
 */
public interface ColorSelectionListener {
    public void onColorSelected(int position);
}
