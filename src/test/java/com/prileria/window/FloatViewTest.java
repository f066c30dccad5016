/*
 * Robolectric tests for the floating views: FloatView's drag and release, and where BeggingView
 * appears. Each view is added to the application's WindowManager with layout params from
 * FloatApplication and placed by add. Touches go straight to onTouchEvent. The main looper is
 * idled after adding and after each release, so posted work such as the slide to an edge has
 * finished before the asserts run. The hidden counter records calls to the owner callback given to
 * FloatView.
 */
package com.prileria.window;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
	private final FloatApplication app = (FloatApplication) RuntimeEnvironment.getApplication();
	private final WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
	/**
	 * Counts calls of FloatView's owner callback; the drag test expects none during a tiny move
	 * and one once a real drag has begun.
	 */
	private int hidden;

	/**
	 * Fixes every view at the top-left gravity and a 100 by 40 size, so params.x and params.y are
	 * plain window offsets and edge positions can be worked out from width 100.
	 */
	private void add(View view, WindowManager.LayoutParams params, int x, int y) {
		params.gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;
		params.width = 100;
		params.height = 40;
		params.x = x;
		params.y = y;
		windowManager.addView(view, params);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * obtain sets both raw and local coordinates to the raw values, then setLocation moves only
	 * the local ones, so the event carries a screen point and a point inside the view as a real
	 * touch does.
	 */
	private static MotionEvent touch(int action, float rawX, float rawY, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		event.setLocation(x, y);
		return event;
	}

	@Test
	public void dragMovesAndReleaseSlidesToNearerEdge() {
		FloatView view = new FloatView(app);
		view.setOwner(() -> hidden++);
		view.setLive(true);
		WindowManager.LayoutParams params = app.getWindowParams();
		add(view, params, 200, 300);
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// Raw Y values below add this top inset, so the expected params.y does not depend on where
		// the visible frame starts.
		int top = frame.top;

		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 220, 330 + top, 20, 30));
		// A 3 by 4 pixel move must not count as a drag: params.x stays 200 and the callback is not
		// called.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 223, 334 + top, 23, 34));
		assertEquals(200, params.x);
		assertEquals(0, hidden);
		// Screen point minus the touch's offset inside the view gives the new window position: x =
		// (frame.right - 30) - 20 = frame.right - 50, and y = (400 + top) - top - 30 = 370.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, frame.right - 30, 400 + top, 20, 30));
		assertEquals(frame.right - 50, params.x);
		assertEquals(370, params.y);
		assertEquals(1, hidden);

		// On release the view slides to the right edge, because it ends next to that edge; the
		// begging point is then frame.right - 100 across and keeps y 370.
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, frame.right - 30, 400 + top, 20, 30));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(frame.right, params.x);
		int[] point = new int[2];
		view.getBeggingPoint(point);
		assertArrayEquals(new int[] {frame.right - 100, 370}, point);

		// Second drag from the right edge to raw x 90 puts the view near the left, so release
		// sends it to x 0 and the begging point becomes {50, 370}.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, frame.right + 20, 400 + top, 20, 30));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 400 + top, 20, 30));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 90, 400 + top, 20, 30));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, params.x);
		view.getBeggingPoint(point);
		assertArrayEquals(new int[] {50, 370}, point);
	}

	@Test
	public void beggingViewShowsAbovePointAndHides() {
		BeggingView view = new BeggingView(app);
		WindowManager.LayoutParams params = app.getBegParams();
		add(view, params, 0, 0);
		view.hide();
		assertEquals(View.INVISIBLE, view.getVisibility());

		// The shown view keeps the given x and sits 40 above the given y: 200 - 40 = 160.
		view.show(new int[] {120, 200});
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(120, params.x);
		assertEquals(160, params.y);
	}
}
