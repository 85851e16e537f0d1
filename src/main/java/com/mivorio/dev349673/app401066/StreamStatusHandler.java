/*
 * Acts on a stream status check. A null or empty result, or cancelled playback, reports an access
 * error. An offline stream reports the offline message. Otherwise it posts the pending task,
 * resets the helper and marks playback stopped.
 */
package com.mivorio.dev349673.app401066;

final class StreamStatusHandler implements MetadataCallback {
  final AudioService service;

  StreamStatusHandler(AudioService audioService) {
    service = audioService;
  }

  @Override
  public final void onMetadata(StreamItem result) {
    if (result != null && result != StreamItem.emptyItem()) {
      // The offline check comes before the cancellation check, so an offline stream always gets
      // the offline message.
      if (!result.isOnline()) {
        service.handlePlaybackError(service.getString(R.string.shoutcast_stream_offline));
        return;
      }
      if (!service.playbackCancelled) {
        // The pending task is posted 100 ms ahead of the reset, state change and
        // onStreamAvailable.
        service.handler.postDelayed(service.pendingTask, 100L);
        service.playbackHelper.reset();
        service.playbackState = PlaybackState.Stopped;
        service.onStreamAvailable();
        return;
      }
      service.handlePlaybackError(service.getString(R.string.error_accessing_audio_file));
      return;
    }
    service.handlePlaybackError(service.getString(R.string.error_accessing_audio_file));
  }
}
