package com.mivorio.dev349673.app401066;

import android.content.Context;

public abstract interface ClassNameProvider {
  /**
   * Returns class names for the given context.
   */
  public abstract String[] getClassNamesArray(Context arg0);
}
