// Stand-in for the ad SDK's AdListener (an ad service, not rebuilt here): no ad ever loads, so nothing calls it.
package com.google.android.gms.ads;

/**
 * Has only onAdClosed, unlike the SDK's, which also has onAdLoaded.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
