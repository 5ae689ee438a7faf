/*
 * Shows a list of colors as round swatches in a RecyclerView and reports the color of a tapped
 * swatch to a listener. Each holder inflates one item layout. Binding paints the holder's swatch
 * view with a layered drawable built for that position's color. The click handler is set once per
 * holder and reads the color from the same list at the holder's current adapter position. The
 * listener is optional and can be set at any time; taps before it is set do nothing.
 */
package com.ralviria.gallery1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so the item count and tapped colors both follow later changes
     * to the caller's list.
     */
    private List<Integer> colors;
    private ColorPickListener listener;

    public ColorPickerAdapter(Context context, List<Integer> colors) {
        inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    /**
     * Stacks a white oval under a 20-pixel oval of the given color in a LayerDrawable. The white
     * layer's 10-pixel padding on each side insets the colored layer above it, so the white shows
     * around it as a ring.
     */
    private void setCircleBackground(View view, int color) {
        view.setVisibility(View.VISIBLE);
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.setIntrinsicHeight(20);
        oval.setIntrinsicWidth(20);
        oval.setBounds(new Rect(0, 0, 20, 20));
        oval.getPaint().setColor(color);

        ShapeDrawable ovalOutline = new ShapeDrawable(new OvalShape());
        ovalOutline.setIntrinsicHeight(5);
        ovalOutline.setIntrinsicWidth(5);
        ovalOutline.setBounds(new Rect(0, 0, 5, 5));
        ovalOutline.getPaint().setColor(Color.WHITE);
        ovalOutline.setPadding(10, 10, 10, 10);
        Drawable[] drawables = {ovalOutline, oval};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);

        view.setBackgroundDrawable(layerDrawable);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setListener(ColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        setCircleBackground(holder.colorView, colors.get(position));
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.color_picker_item_list, parent, false);
        return new ColorViewHolder(view);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorViewHolder(final View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_picker_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition gives the holder's position at tap time, which can
                        // differ from the position it was last bound at.
                        listener.onColorPicked(colors.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface ColorPickListener {
        void onColorPicked(int color);
    }
}
