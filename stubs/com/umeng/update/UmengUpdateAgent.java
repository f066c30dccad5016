package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the update service's agent, which can't be had here: the check is only logged under
 * the tag "UmengUpdateAgent" and finds no update.
 */
public class UmengUpdateAgent {
	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update " + context.getPackageName() + ": no update");
	}
}
