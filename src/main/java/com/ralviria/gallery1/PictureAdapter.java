/*
 * Fills the picture grid: each row, inflated from pic_holder_item, gets its PictureItem's file
 * loaded center-cropped by Glide and a transition name unique to its position. A tap on the image
 * hands the holder, position and the whole photo list to ItemCallback.onPictureClicked; when
 * AdHelper.shouldShowAd approves, a progress dialog and a delayed interstitial ad run alongside
 * that call.
 */
package com.ralviria.gallery1;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralviria.gallery1.activity.AdHelper;
import com.ralviria.gallery1.ads.InterstitialAdHelper;

import java.util.ArrayList;

public class PictureAdapter extends RecyclerView.Adapter<ImageViewHolder>{

    private Context context;
    private final ItemCallback listener;
    private ArrayList<PictureItem> photos;

    public PictureAdapter(ArrayList<PictureItem> photos, Context context, ItemCallback listener) {
        this.photos=photos;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pic_holder_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        final PictureItem photo=photos.get(position);
        Glide.with(context)
                .load(photo.getPath())
                .apply(new RequestOptions()
                                .centerCrop())
                .into(holder.image);


        // Set unique name using position
        String name = String.valueOf(position) + "_image";
        // Position 4 yields "4_image", so a shared-element transition can find this view by that
        // name.
        ViewCompat.setTransitionName(holder.image, name);


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdHelper.shouldShowAd(context)) {
                    showLoadingAd(); // Ad show karne ke liye
                }
                // The listener runs straight away, not after the ad's two-second wait, so the next
                // screen opens while the dialog and ad are still pending.
                listener.onPictureClicked(holder,position,photos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
    private void showLoadingAd() {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading ad...");
        progressDialog.setCancelable(false);
        // Not cancelable, so back presses and outside taps leave it up until the posted runnable
        // dismisses it.
        progressDialog.show();

        // 2 sec delay ke baad ad dikhayein
        new Handler().postDelayed(new Runnable() {
            // Runs 2000 ms after posting on the main thread, whose looper new Handler() bound to
            // when called from onClick.
            @Override
            public void run() {
                // Progress band karein
                progressDialog.dismiss();

                // Interstitial ad dikhayein
                InterstitialAdHelper.showInterstitialAd(context);
            }
        }, 2000);
    }
}
