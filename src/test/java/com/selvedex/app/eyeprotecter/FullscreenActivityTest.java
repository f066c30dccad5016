/*
 * Tests FullscreenActivity against the real TopWindowService. ServiceRunner delivers the service
 * starts the activity records, and the test reads the outcome from GreenView statics, the window
 * manager, the notification, the saved preferences and the log. Each test resets the GreenView
 * statics first, because the activity and the service share them.
 */
package com.selvedex.app.eyeprotecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.prileria.window.GreenView;
import com.prileria.window.TopWindowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ServiceRunner services = new ServiceRunner();

	@Before
	public void reset() {
		GreenView.value = 0;
		GreenView.live = true;
		GreenView.mIsNight = false;
	}

	@Test
	public void launcherRestoresLevelAndShowsOverlay() throws Exception {
		context.getSharedPreferences("date", Context.MODE_PRIVATE).edit().putInt("value", 40).commit();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Launches whatever activity the manifest marks as the launcher, so this test also checks
		// that entry point rather than naming the class.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		// The level 40 saved under "value" in the "date" preferences must come back as the
		// SeekBar's progress; the night icon shows the sun while night is off.
		assertEquals(40, ((SeekBar) activity.findViewById(R.id.value)).getProgress());
		ImageView night = activity.findViewById(R.id.night);
		assertEquals(R.drawable.sun, shadowOf(night.getDrawable()).getCreatedFromResId());

		// Runs the service starts the activity recorded while starting up; the overlay must be up
		// and its notification marked ongoing.
		services.deliverStarted();
		assertTrue(ServiceRunner.overlayShown());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(TopWindowService.NOTIFICATIN_ID);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}

	/**
	 * Takes the next recorded service start, delivers it, and returns its operation code, or -1 if
	 * the extra is missing.
	 */
	private int deliverNext() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		services.deliver(intent);
		return intent.getIntExtra("operation", -1);
	}

	@Test
	public void levelShowsHiddenOverlayThenRedraws() {
		SeekBar seekBar = Robolectric.buildActivity(FullscreenActivity.class).setup().get().findViewById(R.id.value);
		services.deliverStarted();
		// Hides the overlay first, so the level change below must bring it back.
		services.deliver(new Intent(context, TopWindowService.class).putExtra("operation", 101));

		// With the overlay hidden, a level change sends 100 and then 102.
		seekBar.setProgress(70);
		assertEquals(70, GreenView.value);
		assertEquals(100, deliverNext());
		assertEquals(102, deliverNext());
		assertTrue(ServiceRunner.overlayShown());
		// With the overlay now up, the next request is 102, with no 100 before it.
		seekBar.setProgress(60);
		assertEquals(102, deliverNext());
	}

	@Test
	public void nightTapSwapsIconAndFlipsNight() {
		Activity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		services.deliverStarted();
		services.deliver(new Intent(context, TopWindowService.class).putExtra("operation", 101));
		ImageView night = activity.findViewById(R.id.night);

		// Each tap swaps the icon at once; the night flag changes only after the recorded service
		// start is delivered, and turning night on also shows the hidden overlay.
		night.performClick();
		assertEquals(R.drawable.moon, shadowOf(night.getDrawable()).getCreatedFromResId());
		services.deliverStarted();
		assertTrue(GreenView.mIsNight);
		assertTrue(ServiceRunner.overlayShown());

		night.performClick();
		assertEquals(R.drawable.sun, shadowOf(night.getDrawable()).getCreatedFromResId());
		services.deliverStarted();
		assertFalse(GreenView.mIsNight);
	}

	@Test
	public void removeClosesScreenAndSavesLevel() {
		// The level 30 must be stored in the preferences by the time the destroyed activity is
		// checked, after remove has finished it.
		ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
		((SeekBar) controller.get().findViewById(R.id.value)).setProgress(30);
		controller.get().findViewById(R.id.remove).performClick();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		assertEquals(30, context.getSharedPreferences("date", Context.MODE_PRIVATE).getInt("value", -1));
	}

	@Test
	public void analyticsAndUpdateCallsReachStandIns() {
		// Setup and pause together must log three times under the analytics tag and once under the
		// update agent's tag.
		Robolectric.buildActivity(FullscreenActivity.class).setup().pause();
		assertEquals(3, ShadowLog.getLogsForTag("MobclickAgent").size());
		assertEquals(1, ShadowLog.getLogsForTag("UmengUpdateAgent").size());
	}
}
