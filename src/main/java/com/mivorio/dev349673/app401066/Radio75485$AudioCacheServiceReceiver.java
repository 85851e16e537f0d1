/*
 * Broadcast receiver that keeps a reference to the activity; its onReceive ignores every intent it
 * gets.
 */
package com.mivorio.dev349673.app401066;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio75485$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio75485 activity;

	@Override
    public void onReceive(Context context, Intent intent) {
	}
}
