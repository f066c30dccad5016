/*
 * An image view that lives in its own overlay window and positions itself by writing into the
 * layout parameters it gets from FloatApplication, then pushing them to the window manager. show
 * makes it visible and moves the window so the view sits just above a given screen point. hide
 * only changes visibility and leaves the window attached.
 */
package com.prileria.window;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class BeggingView extends ImageView{
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    private float mTouchX, mTouchY, x, y;
    private boolean mIsLive = false;

    public static final int INVALIDATE = 100;
    public BeggingView(Context context) {
        super(context);
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManagerParams = ((FloatApplication) getContext().getApplicationContext()).getBegParams();
    }
    
    public void setLive(boolean live){
    	mIsLive = live;
    }
    
    public void show(int[] point){
    	setVisibility(View.VISIBLE);
    	windowManagerParams.x = point[0];
		// Subtracting the height puts the view's bottom edge at point[1]; before the first layout
		// getHeight() is 0, so the top edge lands there instead.
		windowManagerParams.y = point[1]-getHeight();
		windowManager.updateViewLayout(this, windowManagerParams);  
    }
    
    public void hide(){
    	setVisibility(View.INVISIBLE);
    	
    }
    
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			default:
				break;
			}
		};
	};
    
}
