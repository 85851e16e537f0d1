// Stand-in for the ad SDK's interstitial ad: never loaded, never shows an ad.
package com.google.android.gms.ads;

/**
 * A full-screen ad.
 */
public final class InterstitialAd {
    public boolean isLoaded() {
        return false;
    }

    public void show() {}
}
