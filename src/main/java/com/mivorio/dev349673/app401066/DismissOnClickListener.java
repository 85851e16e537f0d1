/*
 * Clears showingTrackInfo on any button press in the dialog, whatever the which index is.
 */
package com.mivorio.dev349673.app401066;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    final Radio75485 radio;

    DismissOnClickListener(Radio75485 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.radio.showingTrackInfo = false;
    }
}
