package com.mivorio.dev349673.app401066;

public abstract interface Cancelable {
  /**
   * Implementers define the meaning of the flag and of the result.
   */
  public abstract boolean cancel(boolean z);
}
