/*
 * When the dialog is cancelled, stops any pending track info task and clears the activity's
 * related state.
 */
package com.mivorio.dev349673.app401066;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio75485 radio;

    CancelTaskOnCancelListener(Radio75485 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Without a task there is nothing to undo, so dialog 3 is left as it is.
        if (this.radio.trackInfoTask != null) {
            this.radio.trackInfoTask.cancel(true);
            this.radio.gettingTrackInfoItem = null;
            this.radio.trackInfoTask = null;
            this.radio.removeDialog(3);
        }
    }
}
