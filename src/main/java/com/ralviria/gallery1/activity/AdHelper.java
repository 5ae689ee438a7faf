package com.ralviria.gallery1.activity;

import android.content.Context;

public class AdHelper {
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    /**
     * An ad needs the network, so one is shown while it is up.
     */
    public static boolean shouldShowAd(Context context) {
        return isNetworkConnected(context);
    }
}
