/*
 * Updates the shown playback time, and the seek bar when there is one, from the audio service,
 * then reposts the activity's progressRunnable one second later while playing.
 */
package com.mivorio.dev349673.app401066;

final class ProgressUpdateRunnable implements Runnable {
    final Radio75485 radio;

    ProgressUpdateRunnable(Radio75485 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (this.radio.audioService != null) {
            int time;
            if (this.radio.seekBar != null) {
                time = this.radio.audioService.getCurrentPosition();
                // A position of -1 shows "0:00"; the seek bar still gets -1 as its progress.
                if (time != -1) {
                    this.radio.seekBar.setProgress(time);
                    this.radio.setTimeText(TimeFormat.format(time));
                } else {
                    this.radio.seekBar.setProgress(time);
                    this.radio.setTimeText("0:00");
                }
                // Once playback stops nothing is posted, so updates end until something posts the
                // runnable again.
                if (this.radio.audioService.isPlaying()) {
                    this.radio.seekBar.postDelayed(this.radio.progressRunnable, 1000);
                    return;
                }
                return;
            }
            // Without a seek bar the repost goes through the time view instead.
            time = this.radio.audioService.getCurrentPosition();
            if (time != -1) {
                this.radio.setTimeText(TimeFormat.format(time));
            } else {
                this.radio.setTimeText("0:00");
            }
            if (this.radio.audioService.isPlaying()) {
                this.radio.timeCurrentView.postDelayed(this.radio.progressRunnable, 1000);
            }
        }
    }
}
