/*
 * Shows a full-screen alert over the lock screen for a shift that is loaded from the database
 * using the id in the launching intent. It has two modes: a ringing alarm with snooze and dismiss
 * buttons, or a notice of when a snoozed alarm will return. onCreate and onNewIntent both load the
 * shift and then call buildActivityFromIntent to fill the views. Button presses go to doAction,
 * which passes the choice to InitializeAlarmReceiver before the screen closes. A handler refreshes
 * the clock each minute while the screen is resumed, and a registered broadcast can close the
 * screen from outside.
 */
package sumy.sneg.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import sumy.sneg.BaseActivity;
import sumy.sneg.R;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Shift;
import sumy.sneg.utils.LogManager;

public class AlarmAlertFullScreen extends BaseActivity {

	TextView mCurrentTimeView;
	TextView mShiftNameView;
	TextView mStartTimeView;
	
	Button mSnoozeButton;
	Button mDismissButton;
	
	LinearLayout mGeneralLayout;
	
	// Parameters of calling intent
	public static final String KEY_MODE_SHOW = "activity_mode_show";
	public static final int MODE_SHOW_ALARM = 0;
	public static final int MODE_SHOW_SNOOZE_BACK_TIME = 1;
	private static final int MODE_UNKNOWN_MODE = -1;
	
		public static final int ALARM_DO_ACTION_TIMEOUT = 2;
		public static final int ALARM_SHOW_TIMEOUT = 55;
	
	Calendar mNowTime;
	
	private Shift mShift;
	
	protected Alarm mAlarm;
	
	/**
	 * Message code for the clock refresh loop in mHandler, which reschedules itself until onPause
	 * removes it.
	 */
	private static final int UDATA_TIME_HANDLER = 100;
	
	private static final int USER_ACTION_DISMISS = 0;
	private static final int USER_ACTION_SNOOZE = 1;
	
	/**
	 * Stays -1 until buildActivityFromIntent reads the intent; doAction checks it so that the same
	 * button press acts differently in each mode.
	 */
	int mModeShow = MODE_UNKNOWN_MODE;
	
	/**
	 * Set only after registerReceiver in the shift-found branch. A missing shift finishes before
	 * registering, and unregisterReceiver throws for a receiver that was never registered, so
	 * onDestroy checks this flag first.
	 */
	private boolean mReceiverRegistered = false;
	
    @Override
    protected void onCreate(Bundle icicle)    
    {
      super.onCreate(icicle);  
      
      // A missing id extra is passed as -1; any null result takes the finish branch below, which
      // skips all window and view setup.
      mShift = PatternDatabase.getShift(this, this.getIntent().getLongExtra("alarm_shift_id_v17", -1));     
      LogManager.f("AlarmAlertFullScreen - onCreate");
 
      if(mShift == null)
	      {
	    	  LogManager.f("AlarmActivity.onCreate Alarm shift not found!!!");
	    	  finish();
	      }
	      else 
	      {  	
		      final Window win = getWindow();
		      // These flags let the window appear over the keyguard, wake the display and keep it
		      // on for as long as the alert is shown.
		      win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // Set flags for full screen window
		      win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
		    		  | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		    		  | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		      
		      IntentFilter filter = new IntentFilter("sumy.sneg.workorg.initalarm.ACTION_SET_NEXT_AS_SNOOZE_BY_TYME"); // Register  receiver for processing events
		      registerReceiver(mReceiver, filter);
		      mReceiverRegistered = true;
		      
		      getActionBar().hide();
		      
		      setContentView(R.layout.alarmalertwindow_activity);
		      mGeneralLayout = (LinearLayout)findViewById(R.id.alarmwind_gener_layout);
		      mCurrentTimeView = (TextView)findViewById(R.id.alarmwind_curr_time);
		      mShiftNameView = (TextView)findViewById(R.id.alarmwind_shift_name);
		      mStartTimeView = (TextView)findViewById(R.id.alarmwind_shift_start_time);
		      
		      mSnoozeButton = (Button)findViewById(R.id.snooze_butt);
		      mDismissButton = (Button)findViewById(R.id.off_alarm_butt);
		      
		      // This call must follow the findViewById lines above, because it writes text and
		      // colours into those views.
		      buildActivityFromIntent();
		      
		      mSnoozeButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						LogManager.f("AlarmActivity.onCreate Snooze button pressed");
						doAction(USER_ACTION_SNOOZE);
						// Each button hands its choice on through doAction first and then closes
						// the screen.
						finish();
					}
				});
		      
		      mDismissButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						LogManager.f("AlarmActivity.onCreate Dismiss button pressed");
						doAction(USER_ACTION_DISMISS);
						finish();
					}
				});
	      }
    }

	@Override
	protected void onResume() 
	    {
	       super.onResume();
	       
	       // Sends the first refresh at once; handleMessage then schedules every later one.
	       mHandler.sendEmptyMessage(UDATA_TIME_HANDLER);
	       
	       LogManager.f("AlarmAlertFullScreen - onResume");
	    }

	@Override 
     protected void onPause()
	    {	  
		  // Removing the pending message stops the refresh loop while the screen is paused;
		  // onResume starts it again.
		  mHandler.removeMessages(UDATA_TIME_HANDLER);
		      
	      super.onPause();
	    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		LogManager.f("AlarmAlertFullScreen - onConfigChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	String action = intent.getAction();
        	
        	LogManager.f("AlarmAlertFullScreen - onReceive " + action);
        	
        	// When this action arrives from elsewhere, the alert closes without calling doAction.
        	if(action.equals("sumy.sneg.workorg.initalarm.ACTION_SET_NEXT_AS_SNOOZE_BY_TYME"))
        		finish();	
        	
        }

	};
	
	private void buildActivityFromIntent()
	{
		mModeShow = this.getIntent().getIntExtra(KEY_MODE_SHOW, MODE_UNKNOWN_MODE);
		switch(mModeShow)
		{
			case MODE_SHOW_ALARM:
			{		
				// Snooze is offered only when the stored snooze time is above zero; see
				// isSnoozeEnabled.
				if(isSnoozeEnabled()) // Depending on settings enable or disable snooze
		     		 mSnoozeButton.setEnabled(true);
		     	else
		     		 mSnoozeButton.setEnabled(false);
				
				mSnoozeButton.setText("" + getString(R.string.alertact_snooze_butt_string));
			}
				 break;
			case MODE_SHOW_SNOOZE_BACK_TIME:
			{
				mSnoozeButton.setEnabled(false);
				// The return time is read in milliseconds from the alarm_alert_time_v17 extra; if
				// the extra is missing, it shows as 0.
				mSnoozeButton.setText(getString(R.string.snooze_activated_to) + "\n" + SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).
					format(this.getIntent().getLongExtra("alarm_alert_time_v17", 0))); 
					// Show snooze back time
			}
				 break;
			default:
				LogManager.f("AlarmActivity.onCreate Unknown mode!!!");
				finish();
				// Returning here skips the styling below for an intent whose mode is unknown.
				return;
		}
		
		mGeneralLayout.setBackgroundColor(mShift.getColor());
		// Only the green byte of the shift colour is tested. For 0xFF33CC66 the masked value is
		// 0xCC00, which is above 0x9900, so the text is black; for 0xFF338066 it is 0x8000, so the
		// text is white.
		final int text_color = (0xff00 & mShift.getColor()) > 0x9900 ? Color.BLACK : Color.WHITE;
		mCurrentTimeView.setTextColor(text_color);
		mShiftNameView.setTextColor(text_color);
		mStartTimeView.setTextColor(text_color);
		mSnoozeButton.setTextColor(Color.WHITE);
		
		mShiftNameView.setText(mShift.getName());
		mStartTimeView.setText(
				getString(R.string.alertact_starts_on_string) + " " + 
				SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).
				 format(mShift.getStartTime().getTime()));
		
		mSnoozeButton.requestFocus();
	}
	
    /**
     * In alarm mode, the press becomes an InitializeAlarmReceiver flag, the original extras are
     * forwarded, and the ringing service is stopped. In snooze-notice mode only dismiss does
     * anything, clearing the snooze without extras.
     */
    private void doAction(final int action)
    {    	
    	if(mModeShow == MODE_SHOW_ALARM)
    	{	
		    	int inact_action;
		    	
		    	switch(action)
		    	{
		    	case USER_ACTION_DISMISS:
		    		inact_action = InitializeAlarmReceiver.FLAG_CLEAR_SNOOZE;
		    		break;
		    	case USER_ACTION_SNOOZE:
		    		inact_action = InitializeAlarmReceiver.FLAG_SET_NEXT_AS_SNOOZE_BY_USER_ACTION;
		    		break;
		    	default:
		    		inact_action = InitializeAlarmReceiver.FLAG_CLEAR_SNOOZE; // In worst case dismiss
		    	}
		    	
		    	InitializeAlarmReceiver.startAction(this, inact_action, getIntent().getExtras());
		    	
		    	// Stops the service that AlarmReceiver started with the same action and package.
		    	stopService(new Intent(AlarmReceiver.ACTION_ALARM_ALERT).setPackage(getPackageName()));  
    	}
    	else if(action == USER_ACTION_DISMISS) // Outside alarm mode only dismiss triggers an action
    	{
    		InitializeAlarmReceiver.startAction(this, InitializeAlarmReceiver.FLAG_CLEAR_SNOOZE); 
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent)
	{    	
	    super.onNewIntent(intent);
	    LogManager.f("AlarmActivity.onNewIntent()");	    
	    // setIntent must come first so that getIntent here and in buildActivityFromIntent read the
	    // new extras instead of the old ones.
	    setIntent(intent); 	    
	    mShift = PatternDatabase.getShift(this, this.getIntent().getLongExtra("alarm_shift_id_v17", -1));	    
	    if(mShift == null)
	    {
	    	LogManager.f("AlarmActivity.onNewIntent Alarm shift not found!!!");
	    	finish();
	    }
	    else
	    	buildActivityFromIntent();
	}
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        LogManager.f("AlarmAlertFullScreen.onDestroy()");
        if(mReceiverRegistered)
        {
        	unregisterReceiver(mReceiver);
        	mReceiverRegistered = false;
        }
    }
    
    /**
     * Because super is not called, the back key leaves the alert open; only the buttons or the
     * broadcast close it.
     */
    @Override
    public void onBackPressed() 
    {
    	LogManager.f("AlarmAlertFullScreen - onBackPressed");
    }
	
    private boolean isSnoozeEnabled()
    {      
        String snoozeTimeKey = getString(R.string.key_snooze_time);
        // When the setting was never stored, the default of 9 counts as enabled.
        return getSettings().getInt(snoozeTimeKey, 9) > 0;
    }
    
	/**
	 * Each refresh is scheduled for the start of the next minute. At 12:00:45.300 the remainder is
	 * 45300 ms, so the delay is 14700 ms and the next update runs at 12:01:00.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message m)
		{
			switch(m.what)
			{
			case UDATA_TIME_HANDLER:
				mCurrentTimeView.setText(DateUtils.formatDateTime(AlarmAlertFullScreen.this, System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME));
				// Refresh at the start of the next minute
				mHandler.sendEmptyMessageDelayed(UDATA_TIME_HANDLER, 
						DateUtils.MINUTE_IN_MILLIS - System.currentTimeMillis() % DateUtils.MINUTE_IN_MILLIS);
				break;
			}
		}
	};

}
