package com.mivorio.dev349673.app401066;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService results. Both the success and error actions are accepted and
 * ignored.
 */
public class Radio75485$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio75485 activity;

	public Radio75485$SetRingtoneReceiver(Radio75485 activity) {
		super();
		this.activity = activity;
	}
			
	@Override
    public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev349673.app401066.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// Nothing is shown once the sound has been set
		} else if ("com.mivorio.dev349673.app401066.SetRingtoneService.ERROR".equals(action)) {
			// Errors are not reported here
		}			
	}
}
