/*
 * Holds one layout-parameter object for each overlay window, so the service that configures them
 * and the views that move them share the same instances.
 */
package com.prileria.window;

import android.app.Application;
import android.view.WindowManager;

public class FloatApplication extends Application {
	private  WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams() ;
	private  WindowManager.LayoutParams beggingParams = new WindowManager.LayoutParams() ;
	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}
	public WindowManager.LayoutParams getBegParams() {
		return beggingParams;
	}
}
