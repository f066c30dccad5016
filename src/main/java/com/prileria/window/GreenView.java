/*
 * Paints a full-screen tint in up to three passes: a warm base colour whose alpha follows the
 * static value, a black layer scaled the same way, and an extra dark layer while mIsNight is set.
 * It consumes every touch it receives.
 */
package com.prileria.window;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 窗口
 * 
 */

public class GreenView extends ImageView {
	public static int value = 0;
	public static boolean live = true;
	public static boolean mIsNight = false;
	private int color = 0xFFFFFF,darColor = 0x55000000, nightColor = 0x88000000 ;
	
	public GreenView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas) {
		setColor();
		canvas.drawColor(color);
		canvas.drawColor(darColor);
		if(mIsNight){
			canvas.drawColor(nightColor);
		}
	}
	
	private void setColor(){
		int target = 0x55;//85
		// value 100 gives alpha 0x55 on 0xB8B59B and 0x88 for the black layer. value 50 gives 42
		// and 68.
		target = (int) (target*(value/100.0));
		color = 0xB8B59B;
		color += target * 0x1000000;
		target = 0x88;//136
		target = (int) (target*(value/100.0));
		darColor = target * 0x1000000;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
