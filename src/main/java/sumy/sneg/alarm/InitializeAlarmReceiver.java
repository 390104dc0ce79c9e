/*
 * Keeps one pending wake-up alarm for the selected schedule in step with the alarm and snooze
 * state stored in shared preferences, and keeps the status bar, lock-screen text and widgets
 * matching it. startAction turns a flag into one of this receiver's own broadcasts. onReceive
 * either clears everything at once or hands the intent to a background runnable under goAsync and
 * a partial wake lock. processingIntent first updates the alarm and snooze flags for the action.
 * It then either re-arms a snooze at now plus the snooze minutes, or scans the coming days for the
 * first shift whose alarm is still ahead. Edits go through mEditor and reach disk only in
 * saveAlarmAlertState's commit, so setSnoozeActionCount has to be followed by that call.
 */
package sumy.sneg.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import sumy.sneg.AsyncHandler;
import sumy.sneg.R;
import sumy.sneg.WorkOrgDateAndSearchingProvider;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.main.MainScreen;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;
import sumy.sneg.utils.LogManager;
import sumy.sneg.widgets.WidgetMonthProvider;
import sumy.sneg.widgets.WidgetOneWeekProvider;
import sumy.sneg.widgets.WidgetThreeDaysProvider;
import sumy.sneg.widgets.WidgetTwoWeeksProvider;

public class InitializeAlarmReceiver extends BroadcastReceiver {
    
    /**
     * getActionId matches incoming actions by these string values, so senders must use the
     * constants rather than retyping the text.
     */
    public static final String ACTION_CLEAR_SNOOZE 					= "sumy.sneg.workorg.initalarm.ACTION_CLEAR_SNOOZE";
    public static final String ACTION_DEFAULT 							= "sumy.sneg.workorg.initalarm.ACTION_DEFAULT";
    public static final String ACTION_SET_NEXT_AS_SNOOZE_BY_TYME 		= "sumy.sneg.workorg.initalarm.ACTION_SET_NEXT_AS_SNOOZE_BY_TYME";
    public static final String ACTION_SET_NEXT_AS_SNOOZE_BY_USER_ACTION = "sumy.sneg.workorg.initalarm.ACTION_SET_NEXT_AS_SNOOZE_BY_USER_ACTION";
    public static final String ACTION_SET_NEXT_WHILE_ALERT       		= "sumy.sneg.workorg.initalarm.ACTION_SET_NEXT_AS_SNOOZE_BYPASS";
    public static final String ACTION_SET_NEXT_AS_SNOOZE_REBUILD 		= "sumy.sneg.workorg.initalarm.ACTION_SET_NEXT_AS_SNOOZE_REBUILD";
    
    public static final String  ALARM_POSITION_TAG            			= "alarm_position";
    
	public static final String KEY_ALARM_TURN_ON = "alarm_turn_on";
	/**
	 * The shift-id and alert-time keys name both saved preferences and intent extras, so an extra
	 * with the same key overrides the saved value in processingIntent.
	 */
	public static final String KEY_ALARM_SHIFT_ID = "alarm_shift_id_v17";
	public static final String KEY_ALARM_ALERT_TIME = "alarm_alert_time_v17";
	public static final String KEY_ALARM_GRAFF_ID = "alarm_graff_id_v17";
	public static final String KEY_SNOOZE_TURN_ON = "snooze_turn_on";
	public static final String KEY_SNOOZE_TIMES_ACTIVATED = "snooze_times_activated";
	
	/**
	 * Flags accepted by startAction; they must stay distinct from FLAG_SYSTEM_ACTION (-1) and from
	 * the -2 that getActionId returns for unknown actions.
	 */
	public static final int FLAG_DEFAULT	= 0;
	public static final int FLAG_CLEAR_SNOOZE = 1;
	public static final int FLAG_SET_NEXT_AS_SNOOZE_BY_TYME = 2;
	public static final int FLAG_SET_NEXT_AS_SNOOZE_BY_USER_ACTION = 3;
	public static final int FLAG_SET_NEXT_AS_SNOOZE_REBUILD = 5;
	public static final int FLAG_SET_NEXT_WHILE_ALERT = 4;
	
	/**
	 * Returned by getActionId for boot, package-replaced, time and time-zone broadcasts;
	 * processingIntent handles it the same way as FLAG_CLEAR_SNOOZE.
	 */
	private static final int FLAG_SYSTEM_ACTION = -1;
	
    /**
     * The message id is the single notification slot, so each notify replaces the previous alarm,
     * snooze or ringing notification, and one cancel removes whichever is shown.
     */
    public static final int NOTIFY_STATUSBAR_INTENT_ID = -10;
    public static final int NOTIFY_STATUSBAR_MASSAGE_ID = -100;
    
    /**
     * The check is "count > max", so with 5 six timed snoozes raise the count from 0 to 6, and the
     * seventh timed request finds 6 and stops snoozing.
     */
    private final int SNOOZE_TIMES_ACTIVATED_MAX = 5;
    /**
     * getNextAlarm checks today plus the following 19 days and reads that many entries from the
     * list findShiftsOfPeriod returns.
     */
    public static final int DAYS_TO_SCAN_FOR_ALARM = 20; 
    
    /**
     * Set again on every onReceive. The two saved values hold the shift and time from the intent
     * or preferences before this run changes them.
     */
    Context mContext;
    Graff mAlarmGraff = null;
    long mSavedAlarmShiftId = -1;
    long mSavedAlarmTime = -1;
    
    SharedPreferences.Editor mEditor;
    SharedPreferences mSettings;
    
	public static void startAction(Context context, int flag)
	{
		startAction(context, flag, null);
	}    
	
	/**
	 * An unknown flag returns without sending anything. The intent carries only an action, so it
	 * reaches whatever receivers are registered for that action string.
	 */
	public static void startAction(Context context, int flag, Bundle extravalues){
		Intent i;
		switch (flag)
		{
		case FLAG_DEFAULT:
			i = new Intent(ACTION_DEFAULT);
			break;
		case FLAG_CLEAR_SNOOZE:
			i = new Intent(ACTION_CLEAR_SNOOZE);
			break;
		case FLAG_SET_NEXT_AS_SNOOZE_BY_TYME:
			i = new Intent(ACTION_SET_NEXT_AS_SNOOZE_BY_TYME);
			break;
		case FLAG_SET_NEXT_AS_SNOOZE_BY_USER_ACTION:
			i = new Intent(ACTION_SET_NEXT_AS_SNOOZE_BY_USER_ACTION);
			break;
		case FLAG_SET_NEXT_WHILE_ALERT:
			i = new Intent(ACTION_SET_NEXT_WHILE_ALERT);
			break;
		case FLAG_SET_NEXT_AS_SNOOZE_REBUILD:
			i = new Intent(ACTION_SET_NEXT_AS_SNOOZE_REBUILD);
			break;
		default:
			return;
		}

		// Extras such as KEY_ALARM_SHIFT_ID override the saved shift id and time when
		// processingIntent reads them.
		if (extravalues != null) 
			i.putExtras(extravalues);
			
		context.sendBroadcast(i);	
	}
        
    @Override
    public void onReceive(final Context context, final Intent inputIntent) {            	
    	LogManager.f("InitializeAlarmReceiver.onReceive() Action " + inputIntent.getAction());
    	mContext = context;
  		// The preferences file is the one other code reaches through the resource keys used below,
  		// such as the alarm schedule and snooze minutes.
  		mSettings = context.getSharedPreferences("workorg_pref", Context.MODE_PRIVATE);
  		mEditor = mSettings.edit();

  		if (context.getContentResolver() == null) {
  			LogManager.f("InitializeAlarmReceiver: FAILURE unable to get content resolver.  Alarms inactive." );
  			return;
  		}
  		//Check if all notifications disabled. Unset all alarms.
  		if (mSettings.getBoolean(mContext.getString(R.string.key_off_all_notification),false))
  		{
  			LogManager.f("InitializeAlarmReceiver: Notification disabled.  Alarms inactive." );
  			// Runs synchronously on the receiving thread, without goAsync, and leaves no alarm
  			// armed.
  			unsetAlarmOnDevice();
  		}
  		else
  		{
  	        // goAsync keeps the broadcast alive after onReceive returns, and the wake lock keeps
  	        // the CPU running until the runnable finishes the result and releases the lock.
  	        final PendingResult result = goAsync();
  	        final PowerManager.WakeLock wl = AlarmAlertWakeLock.createPartialWakeLock(context);
  	        wl.acquire();
  	        AsyncHandler.post(new Runnable() {
  	            @Override public void run() { 
  	            	processingIntent(inputIntent);
  	                result.finish();
  	                wl.release();
  	            }
  	        });
  		}
    }  
    
    
    private void processingIntent(Intent inputIntent)
    {
		// The schedule id comes from the key_alarm_graff preference with -1 as default; the null
		// branch below covers the case where no schedule is found.
		mAlarmGraff = PatternDatabase.getGraff(mContext, mSettings.getLong(mContext.getResources().getString(R.string.key_alarm_graff), -1));
		
		if (mAlarmGraff == null){
			LogManager.f("InitializeAlarmReceiver: Schedule not found.  Alarms inactive." );
			unsetAlarmOnDevice();
		}
		else
		{
			/**
			 * -1 for get default value (if there is no inpyt data).
			 */
			mSavedAlarmShiftId = inputIntent.getLongExtra(KEY_ALARM_SHIFT_ID, mSettings.getLong(KEY_ALARM_SHIFT_ID, -1));
			// -1 when neither the intent nor the preferences hold a value.
			mSavedAlarmTime = inputIntent.getLongExtra(KEY_ALARM_ALERT_TIME, mSettings.getLong(KEY_ALARM_ALERT_TIME, -1));
			
			// This switch only rewrites the stored flags; arming the alarm happens after it, based
			// on what was committed.
			switch(getActionId(inputIntent.getAction()))
			{
				// Stored flags stay as they are, so an active snooze is re-armed below, counted
				// from the current time.
				case FLAG_DEFAULT:
				case FLAG_SET_NEXT_AS_SNOOZE_REBUILD:
					break;
				case FLAG_SET_NEXT_AS_SNOOZE_BY_TYME:
					// Reads the committed count; the increment below is only staged and is written
					// by saveAlarmAlertState's commit.
					if (getSnoozeActionCount() > SNOOZE_TIMES_ACTIVATED_MAX){
						setSnoozeActionCount(0);
						
						// Giving up on snoozing clears both flags, so control falls through to
						// scheduling the next regular alarm.
						saveAlarmAlertState(false, false, -1, -1);
					}
					else{
						setSnoozeActionCount(getSnoozeActionCount() + 1);
						
						// Saves the shift id from the intent only, with no preference fallback.
						// The snooze branch below uses mSavedAlarmShiftId, which was read before
						// this save.
						saveAlarmAlertState(true, true, inputIntent.getLongExtra(KEY_ALARM_SHIFT_ID, -1), -1);
					}
					break;
				case FLAG_SET_NEXT_AS_SNOOZE_BY_USER_ACTION: 
					// A snooze by the user resets the timed-snooze counter, so the full allowance
					// starts again.
					setSnoozeActionCount(0);
					
					saveAlarmAlertState(true, true, inputIntent.getLongExtra(KEY_ALARM_SHIFT_ID, -1), -1);
					break;
				case FLAG_SET_NEXT_WHILE_ALERT:
					// Alarm on, snooze off: the snooze branch is skipped, the next alarm is
					// scheduled, and the status bar points back to the shift that is ringing.
					saveAlarmAlertState(true, false, -1, -1);
					break;
				case FLAG_SYSTEM_ACTION:
				case FLAG_CLEAR_SNOOZE:
					// Boot, time changes and clear-snooze drop any snooze, so the scan below arms
					// an alarm from fresh data; alarms set with AlarmManager do not survive a
					// reboot.
					saveAlarmAlertState(false, false, -1, -1);
					break;
				default:
					// Returns before any preference or alarm change, so the device state stays as
					// it was.
					LogManager.f("InitializeAlarmReceiver.onReceive() Unknown action!!!");
					return;
			}
			
			// Both reads see the values just committed by the switch, or the old ones for DEFAULT
			// and REBUILD.
			if (getAlarmState() && getSnoozeState()){    
				if (mSavedAlarmShiftId >= 0)
				{		
					// Snooze minutes from preferences, default 9: 9 * 60 * 1000 = 540000 ms after
					// now.
					long alarm_time = System.currentTimeMillis() + mSettings.getInt(mContext.getString(R.string.key_snooze_time), 9)*60*1000;
					// Uses the same alert intent as regular alarms, so it replaces any pending
					// regular alarm.
					setAlarmAlertInSystem(mSavedAlarmShiftId, alarm_time);  
					setStatusBarSnoozeNotification(alarm_time, mSavedAlarmShiftId);
					setLSNotification(alarm_time);  
					
					/**
					 * Update all widgets, that appear with alarm graffic.
					 */
					UpdateWidgetsOfGraff(mContext, mAlarmGraff.getId());
					LogManager.f("InitializeAlarmReceiver.onReceive() Set snoozing action. Count=" 
							+ getSnoozeActionCount() + " Shift id=" + mSavedAlarmShiftId + " alarmtime= " + alarm_time);
					// The regular alarm is not rescheduled while snoozing; a later broadcast that
					// clears the snooze brings it back.
					return; // We need no more to do with Alarms.
				}
				else {
					// Falls through to regular scheduling, which saves snooze as off if a next
					// alarm is found.
					LogManager.f("InitializeAlarmReceiver.onReceive() Set snoozing action. Shift not found!!!");
				}
			}
			
			/**
			 * The end of Snooze part of Alarm.
			 * Begins new Alarm setting.
			 */
			Bundle b = getNextAlarm();
			// Both stay -1 when getNextAlarm returns an empty bundle.
			long alarm_time = b.getLong(KEY_ALARM_ALERT_TIME,-1);
			long shift_id = b.getLong(KEY_ALARM_SHIFT_ID,-1);
			
			if((alarm_time >= 0) && (shift_id >= 0))
			{   
				LogManager.f("InitializeAlarmReceiver.onReceive() Set alarm action. Shift id=" 
						+ shift_id + " alarmtime= " + alarm_time);
				// Saving the time lets later broadcasts without extras read it back as
				// mSavedAlarmTime.
				saveAlarmAlertState(true, false, shift_id, alarm_time);
				
				setAlarmAlertInSystem(shift_id, alarm_time);
				
				// While ringing, the notification opens the full-screen alert for the shift read
				// before this run, not for the newly scheduled shift.
				if (getActionId(inputIntent.getAction()) == FLAG_SET_NEXT_WHILE_ALERT)
					setStatusBarWhileAlarmNotification(mSavedAlarmShiftId);  
				else
					setStatusBarAlarmNotification(alarm_time, shift_id);  
				setLSNotification(alarm_time);  
				
				// Refreshes every widget, whereas the snooze branch refreshes only the widgets of
				// the alarm schedule.
				UpdateWidgets(mContext);
			}
			else
			{
				LogManager.f("InitializeAlarmReceiver.onReceive() No alarms on nearest days!!!");
				// No alarm-bearing shift in the scan window, so everything is cleared.
				unsetAlarmOnDevice();
			}				
		}

    }
    
    /**
     * Set on device. Does nothing.
     * @param alarm_time
     * @param shift_id
     */
    private void setAlarmOnDevice(long alarm_time, long shift_id)
    {
    	
    }
    /**
     * Unset all on device.
     */
    private void unsetAlarmOnDevice()
    {
		// Only staged; the commit inside saveAlarmAlertState on the next line writes it together
		// with the cleared flags.
		setSnoozeActionCount(0);
		
		saveAlarmAlertState(false, false, -1, -1);
		// Cancels the pending alert, then removes the status-bar and lock-screen texts, so no
		// trace of an alarm stays visible.
		unsetAlarmAlertInSystem();
		removeSBNotification();
		removeLockScreenNotification();

		UpdateWidgets(mContext);
    }
    
    /**
     * 
     * @return Bundle with alarm time in milliseconds and shift id (empty if nothing found)
     */
    private Bundle getNextAlarm()
    {
    	// Stays empty when no day qualifies, and the caller reads that as "no alarm".
    	Bundle ret = new Bundle();
        /**
         * Get the current time 
         */
    	Calendar now_time = Calendar.getInstance();
    	
    	/**
    	 *  Scan for shifts on scanning period.
    	 */
    	ArrayList<int[]> shifts_of_days = WorkOrgDateAndSearchingProvider.findShiftsOfPeriod(mAlarmGraff, now_time, DAYS_TO_SCAN_FOR_ALARM);
    	/**
    	 * Scan day from nearest to most far.
    	 */
    	for (int i=0; i < DAYS_TO_SCAN_FOR_ALARM; i++)
    	{
			// Element 0 of each day's array is used as an index into getGraffShifts, with a
			// negative value meaning no shift. The loop expects at least DAYS_TO_SCAN_FOR_ALARM
			// entries.
			if(	(shifts_of_days.get(i)[0] >= 0)	&&	/** If shift exist any */
				/** Shifts of type 1 get no alarm */
				(mAlarmGraff.getGraffShifts().get(shifts_of_days.get(i)[0]).getType() != Shift.TYPE_REST))
    		{
				/**
				 * Prepare alarm notification time.
				 */
	        	Calendar notif_perem = new GregorianCalendar(
	        			now_time.get(Calendar.YEAR), 
	        			now_time.get(Calendar.MONTH), 
	        			now_time.get(Calendar.DAY_OF_MONTH), 
	        			mAlarmGraff.getGraffShifts().get(shifts_of_days.get(i)[0]).getStartTime().get(Calendar.HOUR_OF_DAY),
	        			mAlarmGraff.getGraffShifts().get(shifts_of_days.get(i)[0]).getStartTime().get(Calendar.MINUTE));
	        	// Starts from today's date at the shift's start time and adds i days; Calendar
	        	// handles month ends, so today plus 3 days on 30 January gives 2 February.
	        	notif_perem.add(Calendar.DAY_OF_MONTH, i);
	        	/**
	        	 * Alarm must be earlier than shift's begin.
	        	 */
	        	notif_perem.add(Calendar.HOUR_OF_DAY, -mAlarmGraff.getGraffShifts().get(shifts_of_days.get(i)[0]).getAlarms().get(0).getAlarmTime().get(Calendar.HOUR_OF_DAY));
	        	// Only the first alarm's hours and minutes are used, as an offset before the
	        	// start: a start of 08:00 with offset 01:30 gives 06:30, and a start of 00:30 with
	        	// offset 01:00 rolls back to 23:30 of the previous day.
	        	notif_perem.add(Calendar.MINUTE, -mAlarmGraff.getGraffShifts().get(shifts_of_days.get(i)[0]).getAlarms().get(0).getAlarmTime().get(Calendar.MINUTE));
				/**
	        	 * Take only alarms more than 5 seconds in the future.
	        	 */	        	
	        	if ((notif_perem.getTimeInMillis()-now_time.getTimeInMillis()) > 5000) {
	        		// The first day whose computed time is more than 5 s ahead wins. A shift today
	        		// whose alarm moment has already passed is skipped, and the scan moves on to
	        		// later days.
	        		ret.putLong(KEY_ALARM_SHIFT_ID, mAlarmGraff.getGraffShifts().get(shifts_of_days.get(i)[0]).getId());
	        		ret.putLong(KEY_ALARM_ALERT_TIME, notif_perem.getTimeInMillis());
	        		break;
	        	}
	        }
    	}
    	return ret;
    }
    
    /**
     * Get snooze count from settings.
     */         
    private int getSnoozeActionCount()
    {
    	// 0 when no count has been committed yet.
    	return mSettings.getInt(KEY_SNOOZE_TIMES_ACTIVATED,0);
    }
    /**
     * Set snooze count in settings (committed with the next saveAlarmAlertState).
     * @param count
     */     	
    private void setSnoozeActionCount(int count)
    {
		// Not visible to getSnoozeActionCount until committed, because editor changes apply only
		// on commit.
		mEditor.putInt(KEY_SNOOZE_TIMES_ACTIVATED, count);
    }
    /**
     * Save alarm and snooze state, shift id and alarm time into settings.
     * @param alarmEmable
     * @param snoozeEnable
     * @param alarm_shift_id
     * @param alarmTimeSet
     */
    private void saveAlarmAlertState(boolean alarmEmable, boolean snoozeEnable, long alarm_shift_id, long alarmTimeSet)
    {
    	// All four values, plus any staged snooze count, are written in one commit.
    	mEditor.putBoolean(KEY_ALARM_TURN_ON, alarmEmable);
    	mEditor.putBoolean(KEY_SNOOZE_TURN_ON, snoozeEnable);
    	
    	mEditor.putLong(KEY_ALARM_SHIFT_ID, alarm_shift_id);
    	mEditor.putLong(KEY_ALARM_ALERT_TIME, alarmTimeSet);
    	/**
    	 * Commit to disk
    	 */
    	mEditor.commit();
    }
    
    private boolean getAlarmState()
    {
    	// false until a state has been saved.
    	return mSettings.getBoolean(KEY_ALARM_TURN_ON, false);
    }
    
    private boolean getSnoozeState()
    {
    	return mSettings.getBoolean(KEY_SNOOZE_TURN_ON, false);
    }
    
    /**
     * Set alarm in system to wake up phone anda wake it up even in deep sleep.
     * @param shift_id
     * @param atTimeInMillis
     */
    private void setAlarmAlertInSystem(long shift_id, long atTimeInMillis)
    {
    	/**
    	 * Put next alarm to system.
    	 */
       	AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE); 
       	/**
    	 * Make alert intent and put shift id and alarm time into it. 
    	 */    	
    	Intent intent = new Intent("sumy.sneg.workorg.ALARM_ALERT");
		// The extras carry the shift and time to whatever receives the alert broadcast.
		intent.putExtra(KEY_ALARM_SHIFT_ID, shift_id);
		intent.putExtra(KEY_ALARM_ALERT_TIME, atTimeInMillis);
    	// Request code 0 with the same action yields the same PendingIntent, and
    	// FLAG_UPDATE_CURRENT replaces its extras, so each set replaces the earlier alarm and only
    	// one stays pending.
    	PendingIntent sender = PendingIntent.getBroadcast( 
				mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
		
    }
    /**
     * Remove alarm from system
     */
    private void unsetAlarmAlertInSystem()
    {
    	/**
    	 * Remove next alarm from system.
    	 */
       	AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
    	// PendingIntent matching ignores extras, so this intent matches the one armed in
    	// setAlarmAlertInSystem and cancels that alarm.
    	Intent intent = new Intent("sumy.sneg.workorg.ALARM_ALERT");
    	PendingIntent sender = PendingIntent.getBroadcast( 
				mContext, 0, intent, 0);
    	am.cancel(sender);
		
    }
    /**
     * In status baar.
     */         
    private void setStatusBarSnoozeNotification(long alarm_time, long alrarm_shift_id) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
        mContext.getSharedPreferences("workorg_pref", Context.MODE_PRIVATE);
        
    	String notif_title = mContext.getString(R.string.snooze_statusbar_title);
    	int icon = R.drawable.alarm_on_statusbar_icon;
    	String notif_text = mContext.getString(R.string.click_to_dismiss_text);
    	CharSequence tickerText = notif_title;
    	
    	 // BEGIN create notification
    	Intent notificationIntent = new Intent(mContext, AlarmAlertFullScreen.class);
    	// These extras and the mode tell AlarmAlertFullScreen to show the time the snooze ends.
    	notificationIntent.putExtra(KEY_ALARM_ALERT_TIME, alarm_time);
    	notificationIntent.putExtra(KEY_ALARM_SHIFT_ID, alrarm_shift_id);
    	notificationIntent.putExtra("activity_mode_show", AlarmAlertFullScreen.MODE_SHOW_SNOOZE_BACK_TIME);
    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
    	// FLAG_UPDATE_CURRENT refreshes the extras on each snooze so the activity shows the latest
    	// end time.
    	PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	 
    	Notification notification = new Notification.Builder(mContext).setSmallIcon(icon).setTicker(tickerText)
    			.setContentTitle(notif_title).setContentText(notif_text).setContentIntent(contentIntent).getNotification();
    	// The snooze notification cannot be swiped away while a snooze is pending.
    	notification.flags |= Notification.FLAG_NO_CLEAR;
    	notification.flags |= Notification.FLAG_ONGOING_EVENT;
    	// END create notification
    
        mNotificationManager.notify(NOTIFY_STATUSBAR_MASSAGE_ID, notification);
    }
    /**
     * Makes a statusbar notification of IDLE alarm
     * @param alarm_time
     * @param alrarm_shift_id
     */
    private void setStatusBarAlarmNotification(long alarm_time, long alrarm_shift_id) {
    	
    	/**
    	 * Remove old notification if alarm changed
    	 */
    	if ((mSavedAlarmShiftId != alrarm_shift_id) || ( mSavedAlarmTime != alarm_time ))
    	{
    		// Compares with the values read before this run's save, so a changed shift or time
    		// first removes the old notification.
    		removeSBNotification();
    	}

        NotificationManager mNotificationManager = getNotificationManager(mContext);
        SharedPreferences settings = mContext.getSharedPreferences("workorg_pref", Context.MODE_PRIVATE);
        
        int icon;
        String notif_title, notif_text;
        CharSequence tickerText;

        notif_title = mContext.getString(R.string.notification_seted);
        
        Shift shift = PatternDatabase.getShift(mContext, alrarm_shift_id);
        
        // The shift's own indicator icon is used only when the indicator is non-negative, its type
        // is neither none nor symbols, and the icon preference is not 1. The indicator then
        // indexes the icon arrays, and a colour preference above 0 picks the black set.
        if ((shift.getIndicatorInteger() >= 0) &&
        		(shift.getIndicatorType() != Shift.SHIFT_INDICATOR_TYPE_NONE) &&
        		(shift.getIndicatorType() != Shift.SHIFT_INDICATOR_TYPE_SYMBOLS) &&
        		(settings.getInt(mContext.getString(R.string.key_statusbar_icon), 0) != 1)){
        	if (settings.getInt(mContext.getString(R.string.key_statusbar_color), 0) > 0)
        		icon = Shift.icons_black[shift.getIndicatorInteger()];
        	else
        		icon = Shift.icons_white[shift.getIndicatorInteger()];
        }
        else
        	icon = R.drawable.alarm_on_statusbar_icon;
        // The date pattern is day.month.two-digit year followed by hour:minute, formatted in the
        // default locale and time zone.
        notif_text = shift.getName() + ": " + new SimpleDateFormat("dd.MM.yy  / HH:mm /").format(alarm_time);

        tickerText = notif_title;
        
        Intent notificationIntent = new Intent(mContext, MainScreen.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Shares its request code with the ringing notification's PendingIntent; the two target
        // different activities, so they stay separate PendingIntents.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, NOTIFY_STATUSBAR_INTENT_ID, notificationIntent, 0);

        Notification notification = new Notification.Builder(mContext).setSmallIcon(icon).setTicker(tickerText)
        		.setContentTitle(notif_title).setContentText(notif_text).setContentIntent(contentIntent).getNotification();
        
        // Defaults to true, so the notification is locked in place unless the user turns that off.
        if (settings.getBoolean(mContext.getString(R.string.key_lock_sb_notification), true))
        {
        	notification.flags |= Notification.FLAG_NO_CLEAR;
        	notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        mNotificationManager.notify(NOTIFY_STATUSBAR_MASSAGE_ID, notification);
    }

    
    /**
     * Makes a statuss bar notification from dialog window (while alarm)
     * that launches FullScreen Activity.
     */
    private void setStatusBarWhileAlarmNotification(long alrarm_shift_id) {
    	
    	// Looks up the ringing shift by the id passed in, for the ticker and title.
    	Shift shift = PatternDatabase.getShift(mContext, alrarm_shift_id);
    	
        Intent fireAlarm = new Intent(mContext, AlarmAlertFullScreen.class);
        
        fireAlarm.putExtra(KEY_ALARM_SHIFT_ID, alrarm_shift_id);
        fireAlarm.putExtra("activity_mode_show", AlarmAlertFullScreen.MODE_SHOW_ALARM);
        
        fireAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Notification n = new Notification.Builder(mContext).setSmallIcon(R.drawable.alarm_on_statusbar_icon)
                .setTicker(shift.getName())
                .setContentTitle(shift.getName())
                .setContentText(mContext.getString(R.string.click_to_dismiss_text))
                .setContentIntent(PendingIntent.getActivity(mContext, InitializeAlarmReceiver.NOTIFY_STATUSBAR_INTENT_ID, fireAlarm, 0))
                .getNotification();
        // Cannot be swiped away while the alarm is ringing.
        n.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        // Same id, so it replaces the idle alarm notification.
        getNotificationManager(mContext).notify(NOTIFY_STATUSBAR_MASSAGE_ID, n);
    }

    
    /**
     * Removes from status bar.
     */
    public void removeSBNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
        // Cancels whichever of the three notification kinds is currently shown.
        mNotificationManager.cancel(NOTIFY_STATUSBAR_MASSAGE_ID);
    }
    /**
     * Gets the notification manager
     * @param context
     * @return
     */
    private NotificationManager getNotificationManager(Context context){
    	return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    /**
     * Shows next alarm time in LockScreen
     */
    public void setLSNotification(long alarm_time) {
		// Short weekday name plus hour:minute, stored as text in the system's next-alarm setting
		// that lock screens can display.
		String nextAlarm = new SimpleDateFormat("EE HH:mm").format(alarm_time);
		Settings.System.putString(mContext.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, nextAlarm);
    }
    /**
     * Uses to remove text from LockScreen
     */
    public void removeLockScreenNotification(){
   
    	// Writing an empty string clears the next-alarm text.
    	String nextAlarm = "";
		Settings.System.putString(mContext.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, nextAlarm);
    }
    
    protected void setPreferedLocale(Context context){
    	/**
    	 * Getting favorite locale
    	 */
    	int pref_locale = mSettings.getInt(context.getString(R.string.key_choose_locale_v16), -1);
    	if (pref_locale >= 0)
    	{
    		String[] av_languages = context.getResources().getStringArray(R.array.av_languages);
    		Locale locale = new Locale(av_languages[pref_locale]);
        	Locale.setDefault(locale);
        	Configuration config = new Configuration();
        	config.locale = locale;
        	context.getResources().updateConfiguration(config, context.getResources()
        			.getDisplayMetrics());
    	}
    }
    /**
	 * Maps actions, which can be handled in the receiver, to flags.
	 */
    private int getActionId(String action){
    	// System broadcasts are checked first; any action not listed returns -2, which lands in
    	// the default case of processingIntent's switch.
    	if (action.equals(Intent.ACTION_BOOT_COMPLETED)
				|| action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)
				|| action.equals(Intent.ACTION_TIME_CHANGED)
				|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)
				|| action.equals(Intent.ACTION_BOOT_COMPLETED)) 
			return FLAG_SYSTEM_ACTION;
    	else if (action.equals(ACTION_SET_NEXT_WHILE_ALERT))
    		return FLAG_SET_NEXT_WHILE_ALERT;
    	else if (action.equals(ACTION_SET_NEXT_AS_SNOOZE_REBUILD))
    		return FLAG_SET_NEXT_AS_SNOOZE_REBUILD;
    	else if (action.equals(ACTION_SET_NEXT_AS_SNOOZE_BY_USER_ACTION))
    		return FLAG_SET_NEXT_AS_SNOOZE_BY_USER_ACTION;
    	else if (action.equals(ACTION_CLEAR_SNOOZE))
    		return FLAG_CLEAR_SNOOZE;
    	else if (action.equals(ACTION_DEFAULT))
    		return FLAG_DEFAULT;
    	else if (action.equals(ACTION_SET_NEXT_AS_SNOOZE_BY_TYME))
    		return FLAG_SET_NEXT_AS_SNOOZE_BY_TYME;
    	else return -2;
    }
    
    /**
     * Refreshes all four widget sizes, because the alarm shown may have changed.
     */
    public static void UpdateWidgets(Context context)
    {
    	// Static, so it can be called without a receiver instance.
    	WidgetThreeDaysProvider.updateWidgets(context);
    	WidgetOneWeekProvider.updateWidgets(context);
    	WidgetTwoWeeksProvider.updateWidgets(context);
    	WidgetMonthProvider.updateWidgets(context); 
    }
    
    /**
     * Updates the three-days, one-week, two-weeks and month widgets that show the given graff.
     * @param context
     * @param graff_id
     */
    public static void UpdateWidgetsOfGraff(Context context, long graff_id)
    {
    	// Passes the schedule id so each widget provider can refresh only the widgets that show
    	// that schedule.
    	WidgetThreeDaysProvider.updateWidgetsOfGraff(context, graff_id);
    	WidgetOneWeekProvider.updateWidgetsOfGraff(context, graff_id);
    	WidgetTwoWeeksProvider.updateWidgetsOfGraff(context, graff_id);
    	WidgetMonthProvider.updateWidgetsOfGraff(context, graff_id);
    }
    
}
