// Stand-in for the ad SDK's AdRequest (an ad service, not rebuilt here): a request that no network answers.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * Has no options, unlike the SDK's Builder, which adds keywords.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
