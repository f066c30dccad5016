/*
 * Tests MenuActivity: it is reached from the main screen's setting button, its row toggles the
 * boot preference "turn on" in the "date" file, it shares through a chooser, and its exit button
 * cancels notifications, stops TopWindowService by its action name and ends the process with
 * status 0. The exit is caught by a SecurityManager that turns System.exit into an exception.
 */
package com.selvedex.app.eyeprotecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.prileria.window.TopWindowService;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = context.getSharedPreferences("date", Context.MODE_PRIVATE);

	@Test
	public void settingOpensMenuWhoseRowFlipsBootPreference() {
		Activity main = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		main.findViewById(R.id.setting).performClick();
		assertTrue(main.isFinishing());
		Intent menuIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());

		Activity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
		CheckBox check = menu.findViewById(R.id.check);
		// With no preference stored, the box starts checked; the row click unchecks it, and
		// leaving through back saves false.
		assertTrue(check.isChecked());
		menu.findViewById(R.id.turnon).performClick();
		assertFalse(check.isChecked());
		menu.findViewById(R.id.back).performClick();
		assertEquals(FullscreenActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertFalse(preferences.getBoolean("turn on", true));
	}

	@Test
	public void boxIsSavedOnlyWhenChanged() {
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.finish();
		assertFalse(preferences.contains("turn on"));

		preferences.edit().putBoolean("turn on", false).commit();
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertFalse(((CheckBox) menu.findViewById(R.id.check)).isChecked());
		menu.findViewById(R.id.turnon).performClick();
		menu.findViewById(R.id.turnon).performClick();
		menu.finish();
		assertFalse(preferences.getBoolean("turn on", true));
	}

	@Test
	public void shareSendsTextThroughChooserTitledWithScreenTitle() {
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser's title must equal the menu's title, and the wrapped intent is a plain-text
		// send.
		assertEquals(menu.getTitle(), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
	}

	@Test
	@SuppressWarnings("removal")
	public void exitCancelsNotificationsAndStopsServiceByAction() {
		// Showing the overlay posts the one notification that exit must cancel.
		new ServiceRunner().deliver(new Intent(context, TopWindowService.class).putExtra("operation", 100));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

		// checkExit throws with the status in its message, so System.exit(0) returns to the test
		// instead of ending the JVM. checkPermission allows everything, so other checks, including
		// removing this manager in finally, still pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			menu.findViewById(R.id.exit).performClick();
			// Reached only if the click returned without calling System.exit.
			fail("exit did not end the process");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(null);
		}

		assertEquals(0, shadowOf(manager).size());
		// The stop request names the service by action string only, so the manifest must resolve
		// that action to TopWindowService.
		Intent stop = shadowOf(menu).getNextStoppedService();
		assertEquals("com.prileria.window.TopWindowService", stop.getAction());
		assertEquals(TopWindowService.class.getName(), context.getPackageManager().resolveService(stop, 0).serviceInfo.name);
	}
}
