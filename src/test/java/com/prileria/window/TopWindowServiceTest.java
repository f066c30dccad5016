/*
 * Drives TopWindowService with start intents that carry an operation code and checks the results
 * through ServiceRunner. It checks whether a GreenView is in the window manager, the GreenView
 * static flags, the ongoing notification and the service's own stopSelf. Codes used: 100 shows the
 * overlay, 101 hides it and clears live, 102 refreshes without showing it, 103 flips night mode,
 * and 104 toggles live. The statics are reset before each test because they carry over between
 * tests.
 */
package com.prileria.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvedex.app.eyeprotecter.FullscreenActivity;
import com.selvedex.app.eyeprotecter.R;
import com.selvedex.app.eyeprotecter.ServiceRunner;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopWindowServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ServiceRunner services = new ServiceRunner();

	@Before
	public void reset() {
		// Both flags are static on GreenView, so values from an earlier test would otherwise
		// change which way 103 and 104 go.
		GreenView.live = true;
		GreenView.mIsNight = false;
	}

	private TopWindowService send(int operation) {
		return services.deliver(new Intent(app, TopWindowService.class).putExtra(TopWindowService.OPERATION, operation));
	}

	@Test
	public void operationsShowHideToggleAndNight() {
		send(100);
		assertTrue(ServiceRunner.overlayShown());
		send(101);
		assertFalse(ServiceRunner.overlayShown());
		assertFalse(GreenView.live);
		// A 102 while hidden must leave the overlay hidden.
		send(102);
		assertFalse(ServiceRunner.overlayShown());
		// The first 104 turns live back on; the second 104 leaves no overlay showing.
		send(104);
		assertTrue(GreenView.live);
		send(104);
		assertFalse(ServiceRunner.overlayShown());
		// Night on also brings the overlay up; after a 101, turning night off leaves the overlay
		// down.
		send(103);
		assertTrue(GreenView.mIsNight);
		assertTrue(ServiceRunner.overlayShown());
		send(101);
		send(103);
		assertFalse(GreenView.mIsNight);
		assertFalse(ServiceRunner.overlayShown());
		// An intent with no operation extra changes nothing and, unlike a null intent, does not
		// make the service stop itself.
		TopWindowService service = services.deliver(new Intent(app, TopWindowService.class));
		assertFalse(ServiceRunner.overlayShown());
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void nullIntentStopsService() {
		TopWindowService service = Robolectric.buildService(TopWindowService.class).create().get();
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/**
	 * Looks up the posted notification by the service's ID constant; after the service is
	 * destroyed this returns null.
	 */
	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(TopWindowService.NOTIFICATIN_ID);
	}

	/**
	 * Inflates the notification's RemoteViews into real views, so their text can be read and their
	 * clicks fire the attached intents.
	 */
	private View notificationView() {
		return notification().contentView.apply(app, new FrameLayout(app));
	}

	@Test
	public void notificationTogglesOverlayAndOpensMainScreen() {
		send(100);
		View view = notificationView();
		assertEquals(app.getString(R.string.turnoff), ((TextView) view.findViewById(R.id.text2)).getText().toString());

		// The click's effect is posted, so the looper must idle first; a freshly inflated
		// notification then reads turnon, which shows that the service posted it again.
		view.findViewById(R.id.textTotal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ServiceRunner.overlayShown());
		assertEquals(app.getString(R.string.turnon), ((TextView) notificationView().findViewById(R.id.text2)).getText().toString());

		// This reuses the view inflated before the toggle; its qimao click must still open the
		// main screen.
		view.findViewById(R.id.qimao).performClick();
		assertEquals(FullscreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		send(100);
		services.destroy();
		assertFalse(ServiceRunner.overlayShown());
		assertNull(notification());
		// The broadcast is sent after destruction, and live must read false once it has been
		// handled.
		app.sendBroadcast(new Intent("update action"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GreenView.live);
	}

	@Test
	public void isHomeWhenTopTaskIsLauncher() {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		// Registers the launcher package as the answer to the HOME intent; send(102) is only a way
		// to get a created service without showing the overlay.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(homeIntent, home);
		TopWindowService service = send(102);

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(Collections.singletonList(task));
		assertTrue(service.isHome());
		// The test changes the same task object after setTasks and expects isHome to see the new
		// top activity, which belongs to this app.
		task.topActivity = new ComponentName(app.getPackageName(), FullscreenActivity.class.getName());
		assertFalse(service.isHome());
	}
}
