/*
 * Settings screen for the boot-launch flag that BootReceive reads, plus exit, share and back
 * actions. The checkbox starts from the stored "turn on" value, default true, the turnon row
 * toggles it, and the overridden finish writes it back only when it differs from the loaded value.
 * The back button and the system back key both go through finish and so save the choice, while the
 * exit button ends the process without calling finish.
 */
package com.selvedex.app.eyeprotecter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

public class MenuActivity extends Activity {
	
    private final String FileName = "date";
    private final String key = "turn on";
	
    private SharedPreferences mPreferences;
    private CheckBox mCheck;
    /**
     * Flag as loaded in onCreate; finish compares the checkbox against it to decide whether to
     * write.
     */
    private boolean mTurnBuf = false;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		
		mPreferences = getSharedPreferences(FileName, Context.MODE_PRIVATE);
		mTurnBuf = mPreferences.getBoolean(key, true);

		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears every notification posted by this app before the service is stopped.
				NotificationManager magager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				if (magager != null) {
					magager.cancelAll();
				}

				// setPackage makes the intent explicit, which stopService requires on recent
				// Android versions when the service is named by action.
				Intent i = new Intent("com.prileria.window.TopWindowService").setPackage(getPackageName());
				stopService(i);
				
				// Ends the whole process here, so finish is not called and a changed checkbox is
				// not written on this path.
				System.exit(0);
			}
		});

		mCheck = findViewById(R.id.check);
		mCheck.setChecked(mTurnBuf);
		
		findViewById(R.id.turnon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only flips the box; nothing is saved until finish runs.
				if (mCheck.isChecked()) {
					mCheck.setChecked(false);
				}
				else {
					mCheck.setChecked(true);
				}
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intentBack = new Intent(MenuActivity.this, FullscreenActivity.class);
				startActivity(intentBack);	
				// Runs the override below, so the checkbox state is saved before leaving.
				finish();
			}
		});
		
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "share");
				intent.putExtra(Intent.EXTRA_TEXT, "Try this application, and you will love it! http://market.android.com/details?id=com.selvedex.app.eyeprotecter");
				// The chooser uses this activity's title as its heading.
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});
	    
	}
	
	public void finish() {
		// persist the boot setting only when it changed
		boolean check = mCheck.isChecked();
		if (check != mTurnBuf) {
			mPreferences.edit().putBoolean(key, check).commit();
		}
		super.finish();
	}
}
