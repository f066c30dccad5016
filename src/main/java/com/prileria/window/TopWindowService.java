/*
 * A service that keeps a full-screen, non-touchable GreenView tint above other apps, plus an
 * ongoing notification with a toggle. Commands arrive either as Intent extras in onStart or as the
 * notification's broadcast. Both only post messages to mHandler, which attaches or removes the
 * overlay, redraws it and refreshes the notification. createView runs in onCreate before any
 * message, because the handler depends on the view, window manager and shared layout params it
 * prepares. onDestroy unregisters the receiver, removes the overlay and cancels the notification.
 */
package com.prileria.window;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.selvedex.app.eyeprotecter.FullscreenActivity;
import com.selvedex.app.eyeprotecter.R;

import java.util.ArrayList;
import java.util.List;

public class TopWindowService extends Service implements  View.OnClickListener, FloatView.Ownerduty{
	public static final String OPERATION = "operation";
	public static final String VALUE = "value";
	public static final int OPERATION_SHOW = 100;
	public static final int OPERATION_HIDE = OPERATION_SHOW + 1;
	public static final int OPERATION_VALUE = OPERATION_SHOW + 2;
	public static final int OPERATION_BRIGHT = OPERATION_SHOW + 3;
	/**
	 * Private code. When it reaches onStart it becomes a toggle: hide if the overlay is live, show
	 * otherwise.
	 */
	private static final int HANDLE_CHECK_ACTIVITY = OPERATION_SHOW + 4;
	private GreenView floatView;
	private WindowManager windowManager = null;
	/**
	 * True while floatView is attached to windowManager; addView and removeView are guarded by it
	 * so neither runs twice.
	 */
	private boolean isAdded = false;
	private ActivityManager mActivityManager;
	/**
	 * Every post uses this one id, so each notify replaces the previous notification and the
	 * cancel in onDestroy removes it.
	 */
	public static final int NOTIFICATIN_ID = 100;
	private Notification mNotification;
	
	/**
	 * Package names of activities that answer the home intent, gathered once in onCreate and read
	 * by isHome.
	 */
	private List<String> homeList;
	
	private  String mTurnOn;
	private  String mTurnOff;
	

	/**
	 * The notification's PendingIntent and the receiver's IntentFilter both use this string, so
	 * the toggle broadcast reaches the receiver.
	 */
	private final String updata_action = "update action";
	NotificationInforReceiver mNotificationInforReceiver; 

	/**
	 * Both point at the instances held by FloatApplication and are filled in by createView.
	 */
	private WindowManager.LayoutParams windowManagerParams = null;
	private WindowManager.LayoutParams beggingParams = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		homeList = getHomes();
		createView();
	}
	
	/**
	 * Builds the notification only on the first call. After SDK 10 it gets the custom layout with
	 * a tap target that opens FullscreenActivity and a toggle target that broadcasts
	 * updata_action. At SDK 10 and below it gets only the layout and the open intent. Every call
	 * then refreshes the label and reposts.
	 */
	private void createNotification() {
		int sdkVersion = Build.VERSION.SDK_INT;
		Log.i("ouTest:", "  VERSION.SDK_INT " + Build.VERSION.SDK_INT);
		int minSDK = 10;
		if (mNotification == null) {
			mNotification = new Notification();
			
			mNotification.icon = R.drawable.ic_launcher;// 设置顶部栏的图标

			// Ongoing, so the user cannot swipe it away while the service runs.
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			
			
			if (sdkVersion > minSDK) {
				RemoteViews contentView = new RemoteViews(getPackageName(),
						R.layout.notification_layout);
				contentView.setImageViewResource(R.id.back, R.drawable.ic_launcher);
				mNotification.contentView = contentView;
				
				mTurnOff = getString(R.string.turnoff);
				mTurnOn = getString(R.string.turnon);
				if(GreenView.live){
					mNotification.contentView.setTextViewText(R.id.text2, mTurnOff);
				}else{
					mNotification.contentView.setTextViewText(R.id.text2, mTurnOn);
				}
				
				// 点击跳转
				Intent intent = new Intent(this, FullscreenActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
						intent, 0);
				mNotification.contentView.setOnClickPendingIntent(R.id.qimao,
						pendingIntent);
				mNotification.contentIntent = pendingIntent;
				
				// 切换开关的广播
				PendingIntent pendingIntentLast = PendingIntent.getBroadcast(this, 0,
						new Intent(updata_action), PendingIntent.FLAG_UPDATE_CURRENT);
				
				mNotification.contentView.setOnClickPendingIntent(R.id.textTotal,
						pendingIntentLast);
				IntentFilter mNotificationIntentFilter = new IntentFilter();
				mNotificationIntentFilter.addAction(updata_action);
				// Registered inside the one-time build, so at most one receiver exists for
				// onDestroy to unregister.
				mNotificationInforReceiver = new NotificationInforReceiver();
				registerReceiver(mNotificationInforReceiver,
						mNotificationIntentFilter);
			} else {
				// 兼容到android2.3，点击跳转
				Intent intent = new Intent(this, FullscreenActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
						intent, 0);

				mNotification.contentIntent = pendingIntent;
				RemoteViews contentView = new RemoteViews(getPackageName(),
						R.layout.notification_layout);
				mNotification.contentView = contentView;
			}
		}

		// Runs on every call, including the first, so the label follows GreenView.live after each
		// show or hide.
		if (sdkVersion > minSDK) {
			if (GreenView.live) {
				mNotification.contentView.setTextViewText(R.id.text2,
						mTurnOff);
			} else {
				mNotification.contentView.setTextViewText(R.id.text2,
						mTurnOn);
			}

		}
		
		//从系统服务中获得通知管理器  
        NotificationManager mager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
        //把Notification传递给NotificationManager  
        mager.notify(NOTIFICATIN_ID, mNotification);
	}
	
	private class NotificationInforReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Removing the pending opposite message before posting means the newest request wins
			// if several arrive quickly.
			int operation = GreenView.live ? OPERATION_HIDE
					: OPERATION_SHOW;
			switch (operation) {
			case OPERATION_SHOW:
				mHandler.removeMessages(OPERATION_HIDE);
				mHandler.sendEmptyMessage(OPERATION_SHOW);
				break;
			case OPERATION_HIDE:
				mHandler.removeMessages(OPERATION_SHOW);
				mHandler.sendEmptyMessage(OPERATION_HIDE);
				break;
			}

		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		if (mNotificationInforReceiver != null) {
			unregisterReceiver(mNotificationInforReceiver);
		}
		if (isAdded) {
			windowManager.removeView(floatView);
			isAdded = false;
			// GreenView.live is static and outlives the service, so it is reset here to match the
			// removed overlay.
			GreenView.live = false;
		}
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATIN_ID);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// With no intent there is no operation to read, so the service stops itself.
		if (intent == null) {
			stopSelf();
		} else {
			super.onStart(intent, startId);
			try {
				// -1 stands for a missing extra; it falls to the default case and does nothing.
				int operation = intent.getIntExtra(OPERATION, -1);
				if(operation == HANDLE_CHECK_ACTIVITY){
					operation = GreenView.live ? OPERATION_HIDE : OPERATION_SHOW;
				}
				switch (operation) {
				case OPERATION_SHOW:
					mHandler.removeMessages(OPERATION_HIDE);
					mHandler.sendEmptyMessage(OPERATION_SHOW);
					break;
				case OPERATION_HIDE:
					mHandler.removeMessages(OPERATION_SHOW);
					mHandler.sendEmptyMessage(OPERATION_HIDE);
					break;
				case OPERATION_VALUE:
					mHandler.sendEmptyMessage(OPERATION_VALUE);
					mValue = intent.getIntExtra(VALUE, 0);
					break;
				case OPERATION_BRIGHT:
					
					// With night mode off, SHOW is queued first so the overlay is attached before
					// BRIGHT turns night on and redraws; both messages run in that order.
					if(!GreenView.mIsNight){
						mHandler.sendEmptyMessage(OPERATION_SHOW);
					}
					mHandler.sendEmptyMessage(OPERATION_BRIGHT);
					break;
				default :
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
	private int mValue ;
	private int night = 28;
	/**
	 * vaule 100 gives 0x55FFFFFF, which is white at alpha 0x55; vaule 0 gives 0x00FFFFFF.
	 */
	private int getColor_2(int vaule){
		int target = 0x55000000;
		target = (int) (target*(vaule/100.0));
		
		return target+0xFFFFFF;
	}
	/**
	 * All adding and removing of the overlay happens here and in onDestroy, on the thread that
	 * created the service, so isAdded and GreenView.live change together.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPERATION_SHOW:
				// Adds the overlay only when it is not already attached; the notification is
				// refreshed either way.
				if (!isAdded&&(windowManager != null||windowManagerParams != null)) {
					windowManager.addView(floatView, windowManagerParams);
					isAdded = true;
					GreenView.live = true;
					// Forces onDraw so the tint reflects the current GreenView.value and mIsNight.
					floatView.invalidate();
				}
				createNotification();
				break;
			case OPERATION_HIDE:
				// Unlike SHOW, the notification is refreshed only when an overlay was attached at
				// the time.
				if(isAdded){
					if (windowManager != null) {
						windowManager.removeView(floatView);
						isAdded = false;
						GreenView.live = false;
					}
					createNotification();
				}
				break;
			case OPERATION_VALUE:
				floatView.invalidate();
				break;
			case OPERATION_BRIGHT:
				// Each BRIGHT message flips night mode, so two in a row cancel out.
				GreenView.mIsNight = !GreenView.mIsNight;
				floatView.invalidate();
				break;
			default:
				break;
			}
		};
	};
	

	@Override
	public void onClick(View v) {
	}

	/**
	 * The tint window fills the screen from the top-left at the system-error layer, and its flags
	 * let touches pass through to the apps below. beggingParams describes a wrap-content
	 * phone-level window. Both objects belong to FloatApplication, so views created later see
	 * these settings.
	 */
	private void createView() {

		floatView = new GreenView(getApplicationContext());
		//获取WindowManager
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		windowManagerParams = ((FloatApplication) getApplication())
				.getWindowParams();
		beggingParams = ((FloatApplication) getApplication()).getBegParams();
		// 设置LayoutParams(全局变量）相关参数
		
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		windowManagerParams.flags = 0|WindowManager.LayoutParams.FLAG_FULLSCREEN
									|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
									|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  
		                                |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  

		beggingParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		beggingParams.format = PixelFormat.RGBA_8888;
		beggingParams.flags = 0|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  
		
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;
		// 设置悬浮窗口长宽数据
		windowManagerParams.width = WindowManager.LayoutParams.FILL_PARENT;
		windowManagerParams.height = WindowManager.LayoutParams.FILL_PARENT;

		beggingParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
		// With the tint at (0, 0), this places the second window at (96, -128).
		beggingParams.x = windowManagerParams.x + 96;
		beggingParams.y = windowManagerParams.y - 128;
		// 设置悬浮窗口长宽数据
		beggingParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		beggingParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Each matching activity adds its package name; duplicates stay if one package has several
	 * home activities.
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	/**
	 * getRunningTasks(1) returns the most recent task, and its top activity's package is checked
	 * against homeList; index 0 assumes at least one task is returned.
	 */
	public boolean isHome() {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		}
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		return homeList.contains(rti.get(0).topActivity.getPackageName());
	}

	@Override
	public void hideTalk() {
		
	}
}
