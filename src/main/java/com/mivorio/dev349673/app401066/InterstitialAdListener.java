/*
 * Google Mobile Ads listener that reports back to its InterstitialAdLoader. Both load outcomes
 * call the loader's adFailed. After a successful load, the loader's interstitial is also shown,
 * but only if it is non-null and reports itself loaded.
 */
package com.mivorio.dev349673.app401066;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
    final InterstitialAdLoader owner;

    InterstitialAdListener(InterstitialAdLoader loader) {
        this.owner = loader;
    }

    @Override
    // only called when loading has finished
    public final void onAdLoaded() {
        this.owner.adFailed();
        if ((this.owner.interstitialAd != null) && this.owner.interstitialAd.isLoaded()) {
            this.owner.interstitialAd.show();
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        this.owner.adFailed();
    }
}
