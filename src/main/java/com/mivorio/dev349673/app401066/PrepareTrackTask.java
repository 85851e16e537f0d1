/*
 * Runnable that asks the audio service to prepare the track at the captured url.
 */
package com.mivorio.dev349673.app401066;

final class PrepareTrackTask implements Runnable {
  final AudioService service;
  final String url;

  PrepareTrackTask(AudioService audioService, String trackUrl) {
    service = audioService;
    url = trackUrl;
  }

  @Override
  public final void run() {
    service.prepareTrack(url);
  }
}
