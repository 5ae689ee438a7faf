/*
 * Draws the strip of small thumbnails marking which picture is on show, one row per PictureItem in
 * the list it was given. Each bind reads the item's selected flag to tint the row; a tap flags the
 * item, redraws every row and reports the position to the ColorSelectionListener.
 */
package com.ralviria.gallery1;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorViewHolder> {

    Context context;
    ArrayList<PictureItem> items;
    private final ColorSelectionListener listener;

    public IndicatorAdapter(ArrayList<PictureItem> items, Context context, ColorSelectionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.indicator_holder, parent, false);
        return new IndicatorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IndicatorViewHolder holder, final int position) {

        final PictureItem item = items.get(position);

        // The selected item gets a fully transparent background and every other item a dark
        // translucent one; selected must not be null here, as the ternary unboxes it.
        holder.activeImage.setBackgroundColor(Color.parseColor(item.getSelected()?"#00000000":"#8c000000"));

        Glide.with(context)
                .load(item.getPath())
                .apply(new RequestOptions()
                                .centerCrop())
                .into(holder.indicatorImage);

        holder.indicatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(true);

                // This rebinds all rows, not just the tapped one, so the formerly selected row
                // loses its highlight once its flag has been cleared.
                IndicatorAdapter.this.notifyDataSetChanged();
                listener.onColorSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
