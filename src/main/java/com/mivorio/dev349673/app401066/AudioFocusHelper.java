/*
 * Wraps the system AudioManager to request and abandon audio focus for the music stream. It turns
 * the platform's focus-change codes into the two AudioFocusListener calls.
 */
package com.mivorio.dev349673.app401066;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
  AudioFocusListener listener;
  AudioManager audioManager;

  public AudioFocusHelper(Context context, AudioFocusListener listener) {
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    this.listener = listener;
  }

  public final boolean abandonFocus() {
    // Both calls return true only when the platform answers AUDIOFOCUS_REQUEST_GRANTED.
    return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
  }

  /**
   * durationHint is passed straight through as the focus gain type.
   */
  public final boolean requestFocus(int durationHint) {
    return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint);
  }

  @Override
  public final void onAudioFocusChange(int focusChange) {
    // A null listener means every focus change is dropped.
    if (this.listener != null) {
      switch (focusChange) {
        // Codes other than the four listed, such as transient gains, are ignored.
        default:
          return;
        case AudioManager.AUDIOFOCUS_GAIN:
          this.listener.onFocusGained();
          return;
        // Only a duckable transient loss reports true; full and plain transient losses report
        // false.
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
          this.listener.onFocusLost(true);
          return;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        case AudioManager.AUDIOFOCUS_LOSS:
          this.listener.onFocusLost(false);
          return;
      }
    }
  }
}
