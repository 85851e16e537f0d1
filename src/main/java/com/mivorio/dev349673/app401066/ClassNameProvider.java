/*
 * Contract for supplying an array of class names for a given Context.
 */
package com.mivorio.dev349673.app401066;

import android.content.Context;

public interface ClassNameProvider {
  public String[] getClassNamesArray(Context context);
}
