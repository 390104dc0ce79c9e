/*
 * Full-screen alert for a shift alarm: it shows the shift's name and start time on a gradient made
 * from the shift colour, and lifts the keyguard while visible. With alarm_action false it only
 * shows an already-snoozed alarm. The snooze and off buttons, back, the klaxon time-out and an
 * unhandled stop each stop the klaxon, release the wake lock and keyguard, and set
 * next_alarm_seted, so that the other paths skip snoozing. Automatic snoozes are counted in
 * preferences, and once the counter reaches SNOOZE_TIMES_ACTIVATED_MAX it resets to 0 and no
 * further snooze is set.
 */
package sumy.sneg;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import sumy.sneg.AlarmAlertKlaxon.KillerCallback;

public class AlarmAlertWindow extends Activity {
	int shiftId;
	ShiftsAndGraffsManager.Shift alarm_shift;
	Calendar time;
	SharedPreferences settings;
	/**
	 * is_alarming_action is true when the alarm itself fired, and also when the extra is missing.
	 * next_alarm_seted marks the alarm as handled.
	 */
	boolean is_alarming_action, next_alarm_seted;
	/**
	 * Count of consecutive automatic snoozes, loaded from preferences in setAlarmAlertParametrs.
	 */
	int snooze_times;

	TextView curr_time_view, shft_name_view, start_time_view;
	Button snooze_butt, off_alarm_butt;
	LinearLayout cell_gen_layout;
	
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	
	private KeyguardManager mKeyguardManager;
	private KeyguardLock   mKeyguardLock = null;
	
	private AlarmAlertKlaxon mKlaxon;
	
    /**
     * Snooze length in minutes, default 9. A value of 0 or less disables snoozing and the snooze
     * button.
     */
    private int snooze_time;
    
    public final String SNOOZE_TIMES_ACTIVATED = "snooze_times_activated";
    public final int SNOOZE_TIMES_ACTIVATED_MAX = 5;
    SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.alarmalertwindow_activity);
        
		settings = getSharedPreferences("workorg_pref", MODE_PRIVATE);
        
		mKlaxon = AlarmAlertKlaxon.getInstance(this);
		mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		
		cell_gen_layout = (LinearLayout) findViewById(R.id.alarmwind_gener_layout);
		curr_time_view = (TextView) findViewById(R.id.alarmwind_curr_time);
		shft_name_view = (TextView) findViewById(R.id.alarmwind_shift_name);
		start_time_view = (TextView) findViewById(R.id.alarmwind_shift_start_time);
		
		snooze_butt = (Button) findViewById(R.id.snooze_butt);
		off_alarm_butt = (Button) findViewById(R.id.off_alarm_butt);

		// This has to run before the rest of onCreate, because setAlarmAlertParametrs loads
		// is_alarming_action, snooze_times and snooze_time, which the listeners and the check
		// below read.
		makeInterface();
		
		snooze_butt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// A manual snooze leaves the automatic snooze counter unchanged.
				next_alarm_seted = true;
				setSnoozing();
				mKlaxon.stop(AlarmAlertWindow.this);
				releaseLocks();
				finish();
			}

		});

		off_alarm_butt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				mKlaxon.stop(AlarmAlertWindow.this);
	            next_alarm_seted = true;
				// Clears any pending snooze before rescheduling, then resets the counter so the
				// next alarm gets the full quota of automatic snoozes.
				WorkOrgNotificationManager.setSnoozeAlertState(AlarmAlertWindow.this, -1, -1, false);
				WorkOrgNotificationManager.setNextAlarm(AlarmAlertWindow.this);
                editor = settings.edit();
                editor.putInt(SNOOZE_TIMES_ACTIVATED, 0);
                editor.commit();

                releaseLocks();
				finish();
			}

		});
				
		// Runs when the klaxon stops on its own. If no button handled the alarm, it snoozes
		// automatically: with a stored count of 4 this becomes snooze 5 and is saved; with a count
		// of 5 it shows a toast, resets the count to 0, clears the snooze and schedules the next
		// regular alarm.
		mKlaxon.setKillerCallback(new KillerCallback() {
			public void onKilled() { 
				if(!next_alarm_seted) { //если нет, то с выходом-бэкграундом
	                editor = settings.edit();
					if(snooze_times < SNOOZE_TIMES_ACTIVATED_MAX) {
		                snooze_times++;
		                editor.putInt(SNOOZE_TIMES_ACTIVATED, snooze_times);
		                setSnoozing();
					}
	                else {
						Toast.makeText(AlarmAlertWindow.this,
            				AlarmAlertWindow.this.getResources().getString(R.string.snooze_deactivated),
            				Toast.LENGTH_LONG).show();						
						editor.putInt(SNOOZE_TIMES_ACTIVATED, 0);
						WorkOrgNotificationManager.setSnoozeAlertState(AlarmAlertWindow.this, -1, -1, false);					
						WorkOrgNotificationManager.setNextAlarm(AlarmAlertWindow.this);
	                }
					editor.commit();
                }
            	next_alarm_seted = true;
	            mKlaxon.stop(AlarmAlertWindow.this);
	            releaseLocks();
				finish();
			}
		});
		
		// For a real alarm, the pending snooze is cleared and the next alarm is scheduled as soon
		// as the window opens, whether or not the user answers.
		if(is_alarming_action) {
			WorkOrgNotificationManager.setSnoozeAlertState(this, -1, -1, false);
			WorkOrgNotificationManager.setNextAlarm(this);
		}
	}
	
	private void setAlarmAlertParametrs() {
		time = Calendar.getInstance();
		shiftId = getIntent().getIntExtra("alarm_shift_id", -1);
		// A missing id yields -1, a deleted shift null; finish() is deferred, so makeInterface()
		// returns on its own when alarm_shift is null.
		alarm_shift = (shiftId < 0) ? null : ShiftsAndGraffsManager.getShift(shiftId, getApplicationContext());
		if (alarm_shift == null) {
			next_alarm_seted = true;
			finish();
		}

		// A missing extra counts as a real alarm.
		is_alarming_action = getIntent().getBooleanExtra("alarm_action", true);

		snooze_times = settings.getInt(SNOOZE_TIMES_ACTIVATED, 0);
		snooze_time = settings.getInt(getString(R.string.key_snooze_time), 9);
	}

	/**
	 * A new alarm that arrives while the window is open reuses this activity. Shift and settings
	 * are reloaded, and the klaxon callback and buttons stay in place.
	 */
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		
		disableKeyguard();

		// This must come before makeInterface, since setAlarmAlertParametrs reads getIntent().
		setIntent(newIntent);
		makeInterface(); //вдруг смена поменялась
		if(is_alarming_action){
			WorkOrgNotificationManager.setSnoozeAlertState(this, -1, -1, false);
			WorkOrgNotificationManager.setNextAlarm(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		disableKeyguard();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// If we are stopping while the alarm is still unhandled,
		// snooze it (or give up after too many snoozes).
		if(!next_alarm_seted && is_alarming_action) {
			editor = settings.edit();
			// Follows the same counter rule as the klaxon time-out, but the give-up branch here
			// only shows a toast and resets the count.
			if(snooze_times < SNOOZE_TIMES_ACTIVATED_MAX) {
                snooze_times++;
                editor.putInt(SNOOZE_TIMES_ACTIVATED, snooze_times);
                setSnoozing();
                editor.commit();
			}
            else {
    			Toast.makeText(AlarmAlertWindow.this,
    				getResources().getString(R.string.snooze_deactivated),
    				Toast.LENGTH_LONG).show();
            	editor.putInt(SNOOZE_TIMES_ACTIVATED, 0);
            	editor.commit();
            }
			// Marked handled and closed, as the klaxon time-out does, so a return and a second stop
			// do not snooze it again.
			next_alarm_seted = true;
			mKlaxon.stop(AlarmAlertWindow.this);
			releaseLocks();
			finish();
		}
		// The keyguard that onResume lifted goes back on whenever the window leaves the screen.
		enableKeyguard();
	}
	
	@Override
	public void onBackPressed() {
		// Back snoozes only a real alarm and leaves the counter unchanged.
		if(is_alarming_action) setSnoozing();
		next_alarm_seted = true;
		mKlaxon.stop(this);
		releaseLocks();
		super.onBackPressed();
	}
	
	/**
	 * enableKeyguard and disableKeyguard hold at most one lock, so repeated onResume calls never
	 * stack locks and a later re-enable restores the keyguard once.
	 */
	private synchronized void enableKeyguard() {
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
    }
	private synchronized void disableKeyguard() {
		if (mKeyguardLock == null) {
			mKeyguardLock = mKeyguardManager.newKeyguardLock("WorkOrg");
			mKeyguardLock.disableKeyguard();
        }
	}
	private synchronized void releaseLocks() {
		AlarmAlertWakeLock.release();
		enableKeyguard();
	}
	
    private void setSnoozing() {
		if(snooze_time > 0) {
			// For example, with snooze_time 9 the snooze falls 540,000 ms after now.
			long next_alarm = System.currentTimeMillis() + snooze_time*60000;
			Toast.makeText(AlarmAlertWindow.this,
				getResources().getString(R.string.Snooze_activated) + " " + 
				snooze_time + getResources().getString(R.string.min),
				Toast.LENGTH_LONG).show();
			// Stores the shift and the snooze time as active. The setNextAlarm call that follows
			// does the actual scheduling.
			WorkOrgNotificationManager.setSnoozeAlertState(AlarmAlertWindow.this, shiftId, next_alarm, true);
		} else {
			Toast.makeText(AlarmAlertWindow.this,
	            getString(R.string.snooze_deactivated),
	            Toast.LENGTH_LONG).show();            
		}
		// Runs in both branches, so the next regular alarm is still scheduled when snoozing is
		// off.
		WorkOrgNotificationManager.setNextAlarm(AlarmAlertWindow.this);		
	}
	
	private void makeInterface() {
		setAlarmAlertParametrs();
		if (alarm_shift == null) return;
		curr_time_view.setText(sdf.format(time.getTime()));
		
		int color = alarm_shift.shift_color;
		// The mask keeps RGB and cuts an opaque alpha to 0x55. For 0xFF3366CC the gradient runs
		// 0x553366CC, 0xFF3366CC, 0x553366CC: faint at top and bottom, solid in the middle.
		int array[] = {(color & 0x55FFFFFF), color, (color & 0x55FFFFFF)};
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, array);
		
		cell_gen_layout.setBackgroundDrawable(grad);
		
		int txt_color;
		// Only the green channel picks the text colour: green 0xCC (204) exceeds 153 and gives
		// black, green 0x66 (102) gives white.
		if((color & 0x0000FF00) > (153<<8)) txt_color = Color.BLACK;
		else txt_color = Color.WHITE;
		curr_time_view.setTextColor(txt_color);
		shft_name_view.setTextColor(txt_color);
		start_time_view.setTextColor(txt_color);
		
		shft_name_view.setText(alarm_shift.shift_name);
		start_time_view.setText(getString(R.string.alertact_starts_on_string) + " " + sdf.format(alarm_shift.start_time.getTime()));
		
		if(is_alarming_action) {
			if (snooze_time <= 0) snooze_butt.setEnabled(false);
			else snooze_butt.setEnabled(true);
			snooze_butt.setText(""+ getString(R.string.alertact_snooze_butt_string));
		}
		else{
			// When showing an existing snooze, the button is disabled and shows the stored
			// snoozed_alarm_time instead.
			snooze_butt.setEnabled(false);
			Calendar snz_tim = new GregorianCalendar();
			snz_tim.setTimeInMillis(settings.getLong("snoozed_alarm_time", 0));
			snooze_butt.setText(getString(R.string.snooze_activated_to) + "\n" + sdf.format(snz_tim.getTime()));
		}
		snooze_butt.requestFocus();

	}
}
