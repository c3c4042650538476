// Stand-in for the house-ad service, whose ads and app list come from a server that can't be had here:
// no ad and no app list is ever ready, so nothing is shown.
package com.quareto.adslibrary;

import android.content.Context;

public class HouseAd {

    public HouseAd(Context context, String packageName, String devName) {
    }

    public static boolean isAdReady() {
        return false;
    }

    public static boolean isAppListReady() {
        return false;
    }

    /** Shows the ready ad; there is none without the server. */
    public static void showAd(Context context, String packageName, String devName) {
    }

    /** Shows this ad once it has loaded; without the server it never does. */
    public void show() {
    }
}
