/*
 * Wraps one RecyclerView row's view, adding nothing beyond the base holder.
 */
package app.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
