/*
 * Launches the main control screen once the device finishes booting, unless the "turn on" flag
 * that MenuActivity stores in the "date" preferences is false; an unset flag counts as on.
 */
package com.selvedex.app.eyeprotecter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class BootReceive extends BroadcastReceiver{
	
    private final String FileName = "date";
    private final String key = "turn on";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ouTest", "onRECEIVE");
		SharedPreferences pre = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		boolean mTurnBuf = pre.getBoolean(key, true);
		if (mTurnBuf && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
        	Intent intentBoot = new Intent(context, FullscreenActivity.class);
        	// Required because a receiver's context has no activity task to start into.
        	intentBoot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(intentBoot);
		}
	}

}
