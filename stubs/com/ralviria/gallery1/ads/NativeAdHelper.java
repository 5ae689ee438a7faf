package com.ralviria.gallery1.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network's native ad, which is not rebuilt here: the container stays empty.
 */
public class NativeAdHelper {
    public static void loadNativeBannerAd(Activity activity, FrameLayout container) {
    }
}
