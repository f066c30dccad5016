/*
 * Main control screen that drives TopWindowService through intents carrying an OPERATION extra:
 * opening the screen sends SHOW, every slider change sends VALUE, and the night button sends
 * BRIGHT. The level travels through the static GreenView.value rather than the intent, so it is
 * set before each VALUE request. The slider position is loaded from the "date" preferences under
 * "value" in onCreate and written back in onDestroy. The setting button swaps this screen for
 * MenuActivity, and the remove button closes it.
 */
package com.selvedex.app.eyeprotecter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.selvedex.app.eyeprotecter.util.BrightnessHandler;
import com.selvedex.app.eyeprotecter.util.SystemUiHider;
import com.prileria.window.GreenView;
import com.prileria.window.TopWindowService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class FullscreenActivity extends Activity implements OnSeekBarChangeListener {
	
	private BrightnessHandler mBrightnessHandler;

	/**
	 * Slider whose progress mirrors GreenView.value.
	 */
	SeekBar mValue;
	
	private static final boolean AUTO_HIDE = true;

	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private static final boolean TOGGLE_ON_CLICK = true;

	private static final int HIDER_FLAGS = 6;

	private SystemUiHider mSystemUiHider;
	
    private ImageView mNight;
	
    private final String FileName = "date";
    private final String key = "value";
    
    private SharedPreferences mPreferences;
    
    /**
     * Last progress reported by the slider, kept only so onDestroy can persist it.
     */
    private int mCurValue = 0;
    
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    protected void onStart() {
    	super.onStart();
    	
	}
    
	protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control);
		
		mValue = findViewById(R.id.value);
		mValue.setOnSeekBarChangeListener(this);
		
		View setting = findViewById(R.id.setting);
		setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentMen = new Intent(FullscreenActivity.this, MenuActivity.class);
				startActivity(intentMen);
				// Closed after starting the menu; the menu's back button starts a fresh instance,
				// so the two screens replace each other instead of stacking.
				FullscreenActivity.this.finish();
			}
		});
		
		mPreferences = getSharedPreferences(FileName, MODE_PRIVATE);
		// Restores the saved level, default 0, into the shared static before the slider is moved
		// to it.
		GreenView.value = mPreferences.getInt(key, 0);
		// When this differs from the current progress the listener fires during onCreate, updating
		// mCurValue and sending a VALUE request before the SHOW below.
		mValue.setProgress(GreenView.value);
		
		mNight = findViewById(R.id.night);
		mNight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon follows mIsNight as it is before the BRIGHT request is sent and is the
				// reverse of the onCreate mapping, so a click shows the icon for the opposite
				// state.
				if (GreenView.mIsNight) {
					mNight.setImageResource(R.drawable.sun);
				}
				else {
					mNight.setImageResource(R.drawable.moon);
				}
		        Intent intenyt = new Intent(FullscreenActivity.this, TopWindowService.class);
		        intenyt.putExtra(TopWindowService.OPERATION, TopWindowService.OPERATION_BRIGHT);
		        startService(intenyt);
			}
		});
		
		// Initial icon: moon while night is on, sun otherwise.
		if (GreenView.mIsNight) {
			mNight.setImageResource(R.drawable.moon);
		}
		else {
			mNight.setImageResource(R.drawable.sun);
		}
	    UmengUpdateAgent.update(this);
	    MobclickAgent.updateOnlineConfig(this);
	    
		View remove = findViewById(R.id.remove);
		remove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FullscreenActivity.this.finish();
			}
		});
		
        // Sent on every create so the service is asked to show its window even when the slider
        // never moves.
        Intent intent = new Intent(this, TopWindowService.class);
        intent.putExtra(TopWindowService.OPERATION, TopWindowService.OPERATION_SHOW);
        startService(intent);
		
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		GreenView.value = progress;
		// When live is false, SHOW is sent first so the service receives it before VALUE.
		if (GreenView.live == false) {
	        Intent intenyt = new Intent(this, TopWindowService.class);
	        intenyt.putExtra(TopWindowService.OPERATION, TopWindowService.OPERATION_SHOW);
	        startService(intenyt);
		};
	        
	        Intent intent = new Intent(this, TopWindowService.class);
	        intent.putExtra(TopWindowService.OPERATION, TopWindowService.OPERATION_VALUE);
	        startService(intent);
	        
	        // Updated for programmatic as well as user changes, since fromUser is ignored.
	        mCurValue = progress;
		
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	protected void onDestroy() {
        // commit writes synchronously, so the value is stored before the activity is torn down and
        // the next onCreate restores it.
        mPreferences.edit().putInt(key, mCurValue).commit();
		
		super.onDestroy();
	}
	
}
