/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, the same change
 * DismissOnClickListener makes on a click.
 */
package com.mivorio.dev349673.app401066;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio75485 radio;

    DismissOnCancelListener(Radio75485 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }
}
