/*
 * Holds a task, a Handler and a RepeatTick that reruns the task every intervalMs, which defaults
 * to 500.
 */
package com.mivorio.dev349673.app401066;

import android.os.Handler;

public final class RepeatingTask {
  Handler handler;
  Runnable repeatTask;
  Runnable task;
  int intervalMs;
  boolean running;

  public RepeatingTask(Runnable runnable) {
    intervalMs = 500;
    // A null runnable leaves both task and repeatTask null.
    if (runnable != null) {
      task = runnable;
      repeatTask = new RepeatTick(this);
    }
    // new Handler() binds to the constructing thread's Looper, so construct this on a thread that
    // has one.
    handler = new Handler();
  }
}
