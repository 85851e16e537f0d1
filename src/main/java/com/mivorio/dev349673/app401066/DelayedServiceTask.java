/*
 * Runnable that calls the audio service's runDelayedTask when run.
 */
package com.mivorio.dev349673.app401066;

final class DelayedServiceTask implements Runnable {
  final AudioService service;

  DelayedServiceTask(AudioService audioService) {
    service = audioService;
  }

  @Override
  public final void run() {
    service.runDelayedTask();
  }
}
