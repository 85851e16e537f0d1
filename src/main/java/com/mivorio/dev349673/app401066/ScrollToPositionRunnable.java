/*
 * Scrolls the given view back to the vertical offset saved in trackInfoScrollY, always at
 * horizontal position zero.
 */
package com.mivorio.dev349673.app401066;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    final Radio75485 radio;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Radio75485 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
