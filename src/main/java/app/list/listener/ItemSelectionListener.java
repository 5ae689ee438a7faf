/*
 * Declares a callback that reports a list item's view, its position and its new checked state.
 */
package app.list.listener;

import android.view.View;

public interface ItemSelectionListener {
    void onItemSelected(View view, int pos, boolean isChecked);
}
