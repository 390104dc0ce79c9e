package sumy.sneg.alarm;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import sumy.sneg.BaseActivity;
import sumy.sneg.R;
import sumy.sneg.Shift;
import sumy.sneg.ShiftAlarm;
import sumy.sneg.WorkOrgShiftAndGraffProvider;
import sumy.sneg.utils.LogManager;

/**
 * Alarm alert window with snooze and dismiss buttons
 */
public class AlarmActivity extends BaseActivity {

	public static final String KEY_MODE_SHOW = "activity_mode_show";
	public static final int MODE_SHOW_ALARM = 0;
	public static final int MODE_SHOW_SNOOZE_BACK_TIME = 1;
	//Max seconds the alarm rings before it is snoozed by timeout
	public static final int ALARM_SHOW_TIMEOUT = 55;

	public static final int ALARM_DO_ACTION_TIMEOUT = 2;
	private static final int MODE_UNKNOWN_MODE = -1;
	private static final int USER_ACTION_DISMISS = 0;
	private static final int USER_ACTION_SNOOZE = 1;
	private static final int USER_ACTION_TIMEOUT = 2;
	/**
	 * Lock keeping the keyguard disabled while the alarm is shown
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	private KeyguardManager mKeyguardManager;
	LinearLayout mGeneralLayout;
	TextView mCurrentTimeView;
	TextView mShiftNameView, mStartTimeView;
	Button mSnoozeButton, mDismissButton;
	Runnable mTimeOutAction = new Runnable() {
		@Override
		public void run() {
			LogManager.f("AlarmActivity.mTimeOutAction Set snooze by time");
			// The timeout sets ALARM_DO_ACTION_TIMEOUT (2), which has the same value as
			// USER_ACTION_TIMEOUT, so mDoAction treats it as a timeout.
			mUserAction = ALARM_DO_ACTION_TIMEOUT;
			finish();
		}
	};

	/**
	 * Do real actions: set next alarm, release locks
	 */
	Runnable mDoAction = new Runnable() {
		@Override
		public void run() {
			// The action runs at most once, whether it comes from onStop after its delay or from
			// onDestroy.
			if (!mActionTriggered) {
				if (mModeShow == MODE_SHOW_ALARM) {
					mKlaxon.stop();
					mWatchDog.removeCallbacks(mTimeOutAction);
					int action_type;
					// Codes passed to setNextAlarm: dismiss gives 1, timeout gives 2, snooze gives
					// 3. Any unknown value is handled as a timeout.
					switch (mUserAction) {
						case USER_ACTION_DISMISS:
							action_type = 1;
							break;
						case USER_ACTION_SNOOZE:
							action_type = 3;
							break;
						case USER_ACTION_TIMEOUT:
							action_type = 2;
							break;
						default:
							action_type = 2;
							break;
					}
					// The original alarm extras are passed on, so the next alarm is set from the
					// alarm that just rang.
					InitializeAlarmReceiver.setNextAlarm(AlarmActivity.this, action_type, getIntent().getExtras());
					releaseLocks();
					mActionTriggered = true;
					if (!isFinishing()) {
						finish();
					}
				} else {
					// The keyguard lifted in onResume goes back on; onResume lifts it again on return.
					enableKeyguard();
					// In the snooze-back-time mode, only a dismiss sets the next alarm. Back and
					// snooze leave the pending snooze in place.
					if (mUserAction == USER_ACTION_DISMISS) {
						InitializeAlarmReceiver.setNextAlarm(AlarmActivity.this, 1);
						if (!isFinishing()) {
							finish();
						}
					}
				}
			}
		}
	};
	//Timer to watch maximum alarm ring time
	Handler mWatchDog;
	//Delays the final action after the activity stops
	Handler mStopDelay;
	Shift mShift;
	//Alarm loader and controller
	private AlarmKlaxon mKlaxon;
	Calendar mNowTime;
	/**
	 * The default is a timeout, so closing the window without pressing a button counts as an
	 * auto-snooze.
	 */
	int mUserAction = ALARM_DO_ACTION_TIMEOUT;
	int mModeShow = MODE_UNKNOWN_MODE;
	boolean mActionTriggered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		setContentView(R.layout.alarmalertwindow_activity);
		//Find the views
		mGeneralLayout = (LinearLayout) findViewById(R.id.alarmwind_gener_layout);
		mCurrentTimeView = (TextView) findViewById(R.id.alarmwind_curr_time);
		mShiftNameView = (TextView) findViewById(R.id.alarmwind_shift_name);

		mStartTimeView = (TextView) findViewById(R.id.alarmwind_shift_start_time);
		mSnoozeButton = (Button) findViewById(R.id.snooze_butt);
		mDismissButton = (Button) findViewById(R.id.off_alarm_butt);

		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		//Obtain timers
		mWatchDog = new Handler();
		mStopDelay = new Handler();

		// The shift id -1 means the extra is absent, and the lookup is expected to return null in
		// that case.
		mShift = WorkOrgShiftAndGraffProvider.getShift(this, getIntent().getLongExtra("alarm_shift_id_v17", -1), 0);
		if (mShift == null) {
			LogManager.f("AlarmActivity.onCreate Alarm shift not found!!!");
			// The action is marked as dismiss so a later mDoAction does not try to snooze a shift
			// that does not exist.
			mUserAction = USER_ACTION_DISMISS;
			finish();
		} else {
			// Only the first alarm of the shift is used. This assumes the shift has at least one
			// alarm.
			ShiftAlarm firstAlarm = mShift.getShiftAlarms().get(0);
			mKlaxon = new AlarmKlaxon(this, firstAlarm);

			buildActivityFromIntent();

			mSnoozeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogManager.f("AlarmActivity.onCreate Snooze button pressed");
					mUserAction = USER_ACTION_SNOOZE;
					finish();
				}
			});
			mDismissButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogManager.f("AlarmActivity.onCreate Dismiss button pressed");
					mUserAction = USER_ACTION_DISMISS;
					finish();
				}
			});
		}
	}

	/**
	 * Build text and theme for the activity
	 */
	private void buildActivityFromIntent() {
		// Any pending ring timeout is cleared before it is rearmed, so it cannot fire twice when
		// the activity is rebuilt from a new intent.
		mWatchDog.removeCallbacks(mTimeOutAction);
		//Mode show init
		mModeShow = getIntent().getIntExtra(KEY_MODE_SHOW, MODE_UNKNOWN_MODE);

		switch (mModeShow) {
			case MODE_SHOW_ALARM:
				if (isSnoozeEnabled()) {
					mSnoozeButton.setEnabled(true);
				} else {
					mSnoozeButton.setEnabled(false);
				}
				mSnoozeButton.setText(getString(R.string.alertact_snooze_butt_string) + "");
				//Start playing the alarm
				mKlaxon.play();
				// The timeout is 55 s, which is 55000 ms. After it, the alarm finishes as an
				// auto-snooze.
				mWatchDog.postDelayed(mTimeOutAction, ALARM_SHOW_TIMEOUT * 1000);
				break;
			case MODE_SHOW_SNOOZE_BACK_TIME:
				//Snooze activated - only show the time the alarm comes back
				mSnoozeButton.setEnabled(false);
				mSnoozeButton.setText(getString(R.string.snooze_activated_to) +
						"\n" +
						SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(getIntent().getLongExtra("alarm_alert_time_v17", 0)));
				break;
			default:
				LogManager.f("AlarmActivity.onCreate Unknown mode!!!");
				// The return skips the theming code, because in this case mShift may be used by a
				// window that is already finishing.
				finish();
				return;
		}

		//All modes - the same view, only buttons differ
		//Set global background & color accents
		mGeneralLayout.setBackgroundColor(mShift.getShiftColor());
		//Select darker or lighter text color according to background
		int text_color;
		// This tests the green byte of the shift colour. If it is above 0x99, the background
		// counts as light and black text is used.
		if ((mShift.getShiftColor() & 0xff00) > 0x9900) {
			text_color = Color.BLACK;
		} else {
			text_color = Color.WHITE;
		}

		//Texts on the activity
		mCurrentTimeView.setTextColor(text_color);
		mShiftNameView.setTextColor(text_color);
		mStartTimeView.setTextColor(text_color);
		mSnoozeButton.setTextColor(Color.WHITE);

		mShiftNameView.setText(mShift.getName());
		mStartTimeView.setText(getString(R.string.alertact_starts_on_string) + " " +
				SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(mShift.getStartTime().getTime()));
		mSnoozeButton.requestFocus();
	}

	private boolean isSnoozeEnabled() {
		// The snooze time defaults to 9 minutes. A value of 0 or less disables the snooze button.
		int snooze_time_minutes = getSettings().getInt(getString(R.string.key_snooze_time), 9);
		return (snooze_time_minutes > 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogManager.f("AlarmActivity.onResume()");
		disableKeyguard();
		mNowTime = Calendar.getInstance();
		mCurrentTimeView.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(mNowTime.getTime()));
		// Returning to the foreground within the 2 s delay cancels the action that onStop
		// scheduled, for example after a brief screen-off.
		mStopDelay.removeCallbacks(mDoAction);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogManager.f("AlarmActivity.onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogManager.f("AlarmActivity.onStop()");
		// The action is delayed 2000 ms so a quick onStop followed by onResume does not end the
		// alarm.
		mStopDelay.postDelayed(mDoAction, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogManager.f("AlarmActivity.onDestroy()");
		mStopDelay.removeCallbacks(mDoAction);
		// The action runs now instead of waiting, because the handler callback cannot be relied on
		// after destruction. mActionTriggered prevents it from running twice.
		mDoAction.run();
	}

	/**
	 * New intent for this activity. Reload the shift and init the activity again
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogManager.f("AlarmActivity.onNewIntent()");
		disableKeyguard();
		// The current sound is stopped before the klaxon is replaced, otherwise the old one would
		// keep playing.
		mKlaxon.stop();
		//Cancel the ring timeout
		mWatchDog.removeCallbacks(mTimeOutAction);

		setIntent(intent);

		mShift = WorkOrgShiftAndGraffProvider.getShift(this, getIntent().getLongExtra("alarm_shift_id_v17", -1), 0);
		if (mShift == null) {
			LogManager.f("AlarmActivity.onNewIntent Alarm shift not found!!!");
			mUserAction = USER_ACTION_DISMISS;
			finish();
		} else {
			ShiftAlarm firstAlarm = mShift.getShiftAlarms().get(0);
			mKlaxon = new AlarmKlaxon(this, firstAlarm);
			buildActivityFromIntent();
		}
	}

	/**
	 * Key "Back" push handling
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LogManager.f("AlarmActivity.onBackPressed()");
		// Back counts as a snooze. The value is read later by mDoAction, after finish.
		mUserAction = USER_ACTION_SNOOZE;
	}

	/**
	 * Re-enable the keyguard.
	 */
	private synchronized void enableKeyguard() {
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
	}

	/**
	 * Disable the keyguard so the alarm can be handled without unlocking the phone.
	 */
	private synchronized void disableKeyguard() {
		if (mKeyguardLock == null) {
			// The lock is created only once, so repeated onResume and onNewIntent calls do not
			// stack keyguard locks.
			mKeyguardLock = mKeyguardManager.newKeyguardLock("WorkOrg");
			mKeyguardLock.disableKeyguard();
		}
	}

	/**
	 * Release the wake lock and re-enable the keyguard.
	 */
	private synchronized void releaseLocks() {
		// This releases the wake lock taken in AlarmShowReceiver before the alarm activity was
		// started.
		AlarmWakeLock.release();
		enableKeyguard();
	}

}
