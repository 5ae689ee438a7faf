package com.ralviria.gallery1.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network's native banner, which is not rebuilt here: the container stays
 * empty.
 */
public class NativeBannerAdHelper {
    public static void loadNativeBannerAd(Context context, FrameLayout container) {
    }
}
