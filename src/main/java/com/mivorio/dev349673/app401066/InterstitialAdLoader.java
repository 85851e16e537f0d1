// Stand-in for the interstitial ad loader: holds no ad, so nothing is shown.
package com.mivorio.dev349673.app401066;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Owner of an interstitial ad that InterstitialAdListener reports to.
 */
final class InterstitialAdLoader {
    InterstitialAd interstitialAd;

    /** Called when loading has finished, either way; nothing is pending here. */
    void adFailed() {}
}
