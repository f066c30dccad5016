package com.selvedex.app.eyeprotecter;

import static org.junit.Assert.assertEquals;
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
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(40, ((SeekBar) activity.findViewById(R.id.value)).getProgress());
		ImageView night = activity.findViewById(R.id.night);
		assertEquals(R.drawable.sun, shadowOf(night.getDrawable()).getCreatedFromResId());

		services.deliverStarted();
		assertTrue(ServiceRunner.overlayShown());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(TopWindowService.NOTIFICATIN_ID);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}
}
