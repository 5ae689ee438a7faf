/*
 * Declares a callback for a long press on a list item, which receives the item's position, its
 * holder and a view id.
 */
package app.list.listener;

import app.list.holder.ItemViewHolder;

public interface ItemLongClickListener {
    boolean onItemLongClick(int position, ItemViewHolder viewHolder, int viewId);
}
