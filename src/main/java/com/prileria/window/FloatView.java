/*
 * A draggable image view in an overlay window that slides to the nearer side edge when released.
 * ACTION_DOWN records where the finger sits inside the view. Moves of more than 5 px start a drag
 * that follows the finger and tell the owner to hide its talk. ACTION_UP picks a target edge and
 * starts a handler loop that moves the window 30 px per message until it arrives. Position lives
 * in layout params shared through FloatApplication.
 */
package com.prileria.window;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class FloatView extends ImageView {
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	private float mTouchX, mTouchY, x, y;
	private float mStartX, mStartY;
	/**
	 * When false, slide steps still change the params but are not pushed to the window.
	 */
	private boolean mIsLive = false;
	private boolean begineMove = false;
	public static final int INVALIDATE = 100;
	/**
	 * Target x for the current edge slide, set by backToSide: either 0 or the visible frame's
	 * right edge.
	 */
	private int mToX;
	private int mToY;
	private boolean toLeft = true;//left ,right

	public FloatView(Context context) {
		super(context);
		windowManager = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		windowManagerParams = ((FloatApplication) getContext()
				.getApplicationContext()).getWindowParams();
	}

	public void setLive(boolean live) {
		mIsLive = live;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		Rect frame = new Rect();
		this.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		System.out.println("statusBarHeight:" + statusBarHeight);
		x = event.getRawX();
		// Raw coordinates are relative to the screen, so subtracting the visible frame's top
		// measures y below the status bar.
		y = event.getRawY() - statusBarHeight;

		Log.i("tag", "currX" + x + "====currY" + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;
			Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);

			// Cancels any slide still running, so a new touch takes the window over at once.
			mHandler.removeMessages(INVALIDATE);
			begineMove = false;
			break;

		case MotionEvent.ACTION_UP:
			mTouchY = 0;
			mTouchX = 0;
			backToSide();
			break;

		case MotionEvent.ACTION_MOVE:
			// Once either axis moves past 5 px from the down point, begineMove stays true until
			// the next ACTION_DOWN, so smaller jitter never moves the window.
			if (Math.abs(x - mStartX) > 5 || Math.abs(y - mStartY) > 5) {
				begineMove = true;
				if (owner != null) {
					owner.hideTalk();
				}
			}
			if (begineMove) {
				updateViewPosition();
				mHandler.removeMessages(INVALIDATE);
			}
			break;
		}

		return super.onTouchEvent(event);
	}
	
	/**
	 * Each INVALIDATE message runs one movingSide step, which posts the next message itself; this
	 * produces the slide on the thread that built the view.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INVALIDATE:
				movingSide();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Moves x 30 px toward mToX and clamps so it never overshoots. Example: x=100 and mToX=0 give
	 * 70, 40, 10, then 0, and at 0 no further message is posted.
	 */
	private void movingSide(){
		if(toLeft){
			windowManagerParams.x -= 30;
			if(windowManagerParams.x < mToX){
				windowManagerParams.x = mToX;
			}
		}else{
			windowManagerParams.x += 30;
			if(windowManagerParams.x > mToX){
				windowManagerParams.x = mToX;
			}
		}
		
		if(mIsLive){
			windowManager.updateViewLayout(this, windowManagerParams);  
		}
		
		if(windowManagerParams.x != mToX){
			mHandler.sendEmptyMessage(INVALIDATE);
		}
		
	}
	
	private void backToSide(){
		Rect frame = new Rect();
		this.getWindowVisibleDisplayFrame(frame);
		int w = frame.right;
		// With right=1080, x=600 slides to 1080 and x=540 slides to 0; exactly half counts as
		// left.
		if(windowManagerParams.x > w/2){
			toLeft = false;
		}else{
			toLeft = true;
		}
		if(toLeft){
			mToX = 0;
		}else{
			mToX = w;
		}
		
		if(windowManagerParams.x != mToX){
			mHandler.sendEmptyMessage(INVALIDATE);
		}
	}
	
	private void updateViewPosition(){
		// Subtracting the down-time offset keeps the grabbed point under the finger instead of
		// snapping the view's corner to it.
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, windowManagerParams);  
	}
	
	/**
	 * At the left edge (x==0) the anchor x is half the view's width; otherwise it is one view
	 * width left of the window's x. The anchor y is the window's top. Arrays that are null or not
	 * exactly two long are left untouched.
	 */
	void getBeggingPoint(int[] point){
		if(point != null && point.length==2){
			if(windowManagerParams.x == 0){
				point[0] = getWidth()/2;
			}else{
				point[0] = windowManagerParams.x-getWidth();
			}
			point[1] = windowManagerParams.y;
		}
	}
	private Ownerduty owner;
	public void setOwner(Ownerduty own){
		owner = own;
	}
	/**
	 * hideTalk is called on every move event that is past the drag threshold, not just the first
	 * one.
	 */
	interface Ownerduty{
		void hideTalk();
	}
	
}
