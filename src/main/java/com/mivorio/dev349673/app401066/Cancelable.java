/*
 * Single-method contract for cancelling work, with a flag about interrupting running work.
 */
package com.mivorio.dev349673.app401066;

public interface Cancelable {
  public boolean cancel(boolean mayInterruptIfRunning);
}
