/*
 * Runnable that asks the audio service to release the track at the captured url.
 */
package com.mivorio.dev349673.app401066;

final class ReleaseTrackTask implements Runnable {
  final AudioService service;
  final String url;

  ReleaseTrackTask(AudioService audioService, String trackUrl) {
    service = audioService;
    url = trackUrl;
  }

  @Override
  public final void run() {
    service.releaseTrack(url);
  }
}
