/*
 * Draws GreenView into a one-pixel bitmap and compares that pixel with plain color layers drawn
 * one after another, so the test checks the blended result rather than single draw calls. It also
 * checks that GreenView takes touches. GreenView's level and night state are static fields, and
 * drawn sets both before each draw.
 */
package com.prileria.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreenViewTest {

	private static int drawn(int value, boolean night) {
		GreenView.value = value;
		GreenView.mIsNight = night;
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		new GreenView(RuntimeEnvironment.getApplication()).draw(new Canvas(bitmap));
		return bitmap.getPixel(0, 0);
	}

	/**
	 * Paints each color over the last with drawColor's default source-over blending, which builds
	 * the expected pixel for GreenView's stacked layers.
	 */
	private static int filled(int... colors) {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int color : colors) {
			canvas.drawColor(color);
		}
		return bitmap.getPixel(0, 0);
	}

	@Test
	public void drawsTintAndDarkLayerScaledByLevelAndNightLayer() {
		// value 50: tint alpha 0x55 * 0.5 = 0x2A, dark alpha 0x88 * 0.5 = 0x44
		assertEquals(filled(0x2AB8B59B, 0x44000000), drawn(50, false));
		// Night mode lays one more half-black 0x88 layer over the same two layers.
		assertEquals(filled(0x2AB8B59B, 0x44000000, 0x88000000), drawn(50, true));
	}

	@Test
	public void takesEveryTouch() {
		// onTouchEvent must return true even for a plain ACTION_DOWN at an arbitrary point.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		assertTrue(new GreenView(RuntimeEnvironment.getApplication()).onTouchEvent(down));
	}
}
