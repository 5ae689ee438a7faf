package com.ralviria.gallery1.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial ad, which is not rebuilt here: it shows no ad.
 */
public class InterstitialAdHelper {
    public static void showInterstitialAd(Context context) {
    }
}
