/*
 * Lists filter thumbnails in a RecyclerView, each showing its preview bitmap and filter name, and
 * passes a tapped item's filter to the listener. The adapter tracks one selected index and colors
 * that item's label differently from the rest. A tap first reports the filter, then records the
 * tapped index and rebinds every item, which moves the highlight from the old label to the new
 * one.
 */
package com.ralviria.gallery1;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private Context context;
    private List<ThumbnailItem> filters;
    private OnFilterClickListener listener;

    /**
     * Index whose label gets the selected color; 0 highlights the first item before any tap.
     */
    private int selectedPosition = 0;

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameLabel;

        public FilterViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            nameLabel = view.findViewById(R.id.filter_name);
        }
    }

    public FilterAdapter(Context context, List<ThumbnailItem> filters, OnFilterClickListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_list_item, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position) {
        final ThumbnailItem f = filters.get(position);
        holder.thumbnail.setImageBitmap(f.image);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item may carry no filter, as with the unfiltered entry FilterListFragment
                // puts first, so the listener can receive null.
                listener.onFilterClick(f.filter);
                // This is the position captured when the holder was bound; rebinding all items
                // captures it again.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        holder.nameLabel.setText(f.filterName);
        holder.nameLabel.setTextColor(selectedPosition == position ? ContextCompat.getColor(context, R.color.filter_label_selected) : ContextCompat.getColor(context, R.color.filter_label_normal));
    }

    public interface OnFilterClickListener {
       void onFilterClick(Filter filter);
    }
}
