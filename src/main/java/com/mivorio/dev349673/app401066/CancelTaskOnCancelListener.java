package com.mivorio.dev349673.app401066;

import android.content.DialogInterface;

/**
 * Cancels the running track info request when its dialog is cancelled.
 */
final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio75485 radio;

    CancelTaskOnCancelListener(Radio75485 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task nothing happens, and dialog 3 is not removed here.
        if (this.radio.trackInfoTask != null) {
            this.radio.trackInfoTask.cancel(true);
            Radio75485.access$5000(this.radio);
            Radio75485.access$4200(this.radio);
            this.radio.removeDialog(3);
        }
    }
}
