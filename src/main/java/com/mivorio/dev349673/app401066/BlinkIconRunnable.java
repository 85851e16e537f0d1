package com.mivorio.dev349673.app401066;

/**
 * Each run flips the time view between visible and invisible. It never reposts itself.
 */
final class BlinkIconRunnable implements Runnable {
    final Radio75485 radio;

    BlinkIconRunnable(Radio75485 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (this.radio.timeCurrentView != null) {
            if (this.radio.modeChanged) {
                this.radio.timeCurrentView.setVisibility(0);
            } else {
                // 4 is View.INVISIBLE, which keeps the layout space. 0 is VISIBLE.
                this.radio.timeCurrentView.setVisibility(4);
            }
            Radio75485 radio75485 = this.radio;
            boolean toggled;
            if (!this.radio.modeChanged) {
                toggled = true;
            } else {
                toggled = false;
            }
            radio75485.modeChanged = toggled;
        }
    }
}
