/*
 * Stands in for the system's service starting in Robolectric, so tests can run the real
 * TopWindowService. One ServiceController is created on the first delivery and reused, so every
 * intent reaches the same service instance with rising start IDs. Idling the main looper after
 * each start runs whatever the service posted. overlayShown reads the window manager's shadow to
 * tell whether a GreenView is attached.
 */
package com.selvedex.app.eyeprotecter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.prileria.window.GreenView;
import com.prileria.window.TopWindowService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plays the host's part for startService: each recorded intent goes to one TopWindowService, and
 * the main looper runs the service's Handler.
 */
public class ServiceRunner {
	private ServiceController<TopWindowService> controller;
	/**
	 * Start ID passed to onStartCommand; it rises by one for each delivery, starting at 1.
	 */
	private int startId;

	public TopWindowService deliverStarted() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Reads the queue again after each delivery, so starts recorded while one intent is
		// handled are also delivered, in order.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			deliver(intent);
		}
		// Null when nothing has been delivered yet, because no service exists until then.
		return controller == null ? null : controller.get();
	}

	public TopWindowService deliver(Intent intent) {
		if (controller == null) {
			controller = Robolectric.buildService(TopWindowService.class).create();
		}
		// startCommand calls onStartCommand; idling afterwards lets the service's Handler finish
		// adding or removing views before callers check them.
		controller.withIntent(intent).startCommand(0, ++startId);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** True while a GreenView is in the application's window manager. */
	public static boolean overlayShown() {
		WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// Only GreenView counts; other views in the window manager do not mean the overlay is
		// showing.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			if (view instanceof GreenView) {
				return true;
			}
		}
		return false;
	}

	public void destroy() {
		// Needs an earlier deliver, since the controller is created there.
		controller.destroy();
	}
}
