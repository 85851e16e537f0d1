/*
 * Runs the owner's task, then reposts itself after intervalMs on the owner's handler, forming a
 * loop.
 */
package com.mivorio.dev349673.app401066;

final class RepeatTick implements Runnable {
  final RepeatingTask owner;

  RepeatTick(RepeatingTask owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // When the owner's task is null, nothing runs and nothing is reposted, which ends the loop.
    if (this.owner.task != null) {
      this.owner.task.run();
      this.owner.handler.postDelayed(this.owner.repeatTask, this.owner.intervalMs);
    }
  }
}
