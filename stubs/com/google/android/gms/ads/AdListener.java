// Stand-in for the ad SDK's ad listener: the SDK never calls it here.
package com.google.android.gms.ads;

/**
 * Told when an ad has loaded or failed to load.
 */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}
}
