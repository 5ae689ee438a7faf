/*
 * Feeds a RecyclerView with one row per GalleryItem from the caller's list, inflating
 * picture_folder_item for each row and caching its two views in FolderViewHolder. Binding has
 * Glide load the item's thumbnail path center-cropped, with R.drawable.bg shown until it arrives,
 * and builds the label from count and folder name. The list is kept by reference, so later changes
 * to it appear once the adapter is notified.
 */
package com.ralviria.gallery1;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Lists folders, one row per GalleryItem, with a thumbnail and label. A tap passes the folder's
 * path and name to the listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder>{

    private Context context;
    private ItemCallback listener;
    private ArrayList<GalleryItem> folders;

    public FolderAdapter(ArrayList<GalleryItem> folders, Context context, ItemCallback listener) {
        this.folders=folders;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.picture_folder_item, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        final GalleryItem item =folders.get(position);
        Glide.with(context)
                .load(item.getThumbnailPath())
                .apply(new RequestOptions()
                                .centerCrop())
                .placeholder(R.drawable.bg)
                .into(holder.thumbnail);

        // A folder holding 12 pictures named Camera reads "(12) Camera".
        String folder = "(" + item.getCount() + ") " + item.getFolderName();
        holder.nameText.setText(folder);

        // Only the thumbnail takes taps, not the whole row; the handler captures this row's item,
        // so each bind replaces the listener left on a recycled holder.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFolderSelected(item.getFolderPath(), item.getFolderName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.folderPic);
            nameText = itemView.findViewById(R.id.folderName);
        }
    }
}
