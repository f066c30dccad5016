/*
 * Checks the boot receiver: a BOOT_COMPLETED broadcast opens the main screen unless the "turn on"
 * preference in the "date" file is false. A missing preference counts the same as true.
 */
package com.selvedex.app.eyeprotecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiveTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Idles the main looper so the receiver runs, then takes the next started activity. Taking it
	 * removes it from the queue, so each call sees only its own boot's start, or null.
	 */
	private Intent boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void bootStartsMainScreenUnlessTurnedOff() {
		Intent unset = boot();
		assertEquals(FullscreenActivity.class.getName(), unset.getComponent().getClassName());
		// A start from a receiver has no activity task, so Android requires
		// FLAG_ACTIVITY_NEW_TASK; the test checks only that bit.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, unset.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		SharedPreferences preferences = app.getSharedPreferences("date", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("turn on", true).commit();
		assertEquals(FullscreenActivity.class.getName(), boot().getComponent().getClassName());
		preferences.edit().putBoolean("turn on", false).commit();
		assertNull(boot());
	}
}
