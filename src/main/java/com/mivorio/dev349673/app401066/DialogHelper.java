package com.mivorio.dev349673.app401066;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds the screens' helper dialog (dialog 0): the app's title with an OK button.
 */
final class DialogHelper {
  private DialogHelper() {}

  static Dialog createDialog(Activity activity) {
    return new AlertDialog.Builder(activity)
        .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
        .setPositiveButton(android.R.string.ok, null)
        .create();
  }
}
