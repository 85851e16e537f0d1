/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message on the
 * activity.
 */
package com.mivorio.dev349673.app401066;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    final Radio75485 radio;

    TrackInfoErrorRunnable(Radio75485 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Toast.makeText(this.radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
