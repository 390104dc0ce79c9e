/*
 * Keeps one system alarm and one matching ongoing status-bar notification in step with the chosen
 * schedule and any pending snooze. setNextAlarm is the entry point: getNextAlarmTime finds the
 * first shift reminder still ahead, and a stored snooze may take its place. The winner goes to
 * AlarmManager through setAlarmAlertInSystem and is remembered through setAlarmAlertState. When
 * nothing qualifies, or all notifications are off, the stored alarm is cancelled and both the
 * alarm and snooze records are reset to -1. The same key strings serve as preference keys and as
 * intent extra names.
 */
package sumy.sneg;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WorkOrgNotificationManager {

	/**
	 * Every notification posted here uses this one id, so each notify replaces the previous one
	 * and a single cancel removes it.
	 */
	public static final int NOTIFY_STATUSBAR_MASSAGE_ID = 1;

	/**
	 * Extra in the alarm intent to the receivers.  Tells the application being invoked
	 * the action that invoked it.
	 */
	public static final String ALARM_ACTION = "alarm_action";
	/**
	 * Intent action that app widget uses to invoke the 
	 * Alarm Receiver or the Alarm Service.  
	 */
	public static final String ALARM_ALERT_ACTION =
		"sumy.sneg.workorg.ALARM_ALERT";
	/**
	 * These keys hold the last alarm set, both as intent extras and as preference keys.
	 * setNextAlarm compares the stored pair against the new one.
	 */
	public static final String ALARM_SHIFT_ID = "alarm_shift_id"; 
	public static final String ALARM_ALERT_TIME = "alarm_alert_time";

	public static final String SNOOZED_ALARM_TIME = "snoozed_alarm_time";
	public static final String SNOOZED_SHIFT_ID = "snoozed_shift_id";
	/**
	 * This key says whether the two snooze keys above hold a live snooze.
	 */
	public static final String SNOOZE_TURN_ON = "snooze_turn_on";



	/**
	 * If no shift with reminders enabled falls within this many days from today, no regular alarm
	 * is set.
	 */
	public final static int DAYS_TO_SCAN_FOR_ALARM = 20;

	public static void setNextAlarm(final Context context) {		
		// -1 stands for no alarm found, and the checks below depend on alarm_time staying negative
		// in that case.
		long alarm_time = -1;
		int alarm_shift_id = -1;
		boolean it_snoozing = false;
		final SharedPreferences settings = context.getSharedPreferences(WorkOrgApplicationClass.PREFERENCE_NAME, Context.MODE_PRIVATE); 

		if (!settings.getBoolean("off_all_notification", false)){	// PREF KEY	
			Intent i = getNextAlarmTime(context);

			if (i != null) {
				alarm_shift_id = i.getIntExtra(WorkOrgNotificationManager.ALARM_SHIFT_ID, 0);
				alarm_time = i.getLongExtra(WorkOrgNotificationManager.ALARM_ALERT_TIME, 0);
			} 
			if(settings.getBoolean(SNOOZE_TURN_ON, false)){
				long snooze_time = settings.getLong(SNOOZED_ALARM_TIME, 0);
				// When no regular alarm was found, a snooze still ahead takes its place; else a
				// snooze still ahead wins only when it comes before the regular alarm.
				if(alarm_time < 0 && snooze_time > System.currentTimeMillis()){
					alarm_time = settings.getLong(SNOOZED_ALARM_TIME, 0);
					alarm_shift_id = settings.getInt(SNOOZED_SHIFT_ID, 0);
					it_snoozing = true;
				} else {				
					if(snooze_time < alarm_time && snooze_time > System.currentTimeMillis()){
						alarm_time = settings.getLong(SNOOZED_ALARM_TIME, 0);
						alarm_shift_id = settings.getInt(SNOOZED_SHIFT_ID, 0);
						it_snoozing = true;
					}
				}
			} 

			if (alarm_time >=0) {				
				// This must be computed before setAlarmAlertState overwrites the stored pair. It
				// is false when the same shift and time were already set, and then the old
				// notification is reposted without being cancelled first.
				final boolean newalarm = !(alarm_shift_id == settings.getInt(ALARM_SHIFT_ID, 0) && alarm_time == settings.getLong(ALARM_ALERT_TIME, 0));				

				setAlarmAlertInSystem(context, alarm_shift_id, alarm_time, newalarm, it_snoozing);
				setAlarmAlertState(context, alarm_shift_id, alarm_time, true);
			} else {
				final int seted = settings.getInt(ALARM_SHIFT_ID, -1);
				if (seted >= 0) {
					unsetAlarmAlertInSystem(context, seted);
				}
				setAlarmAlertState(context, -1, -1, false);				
				// This branch is reached only when neither a regular alarm nor a future snooze
				// exists, so the snooze record is cleared too.
				setSnoozeAlertState(context, -1, -1, false);
			}
		} else {
			final int seted = settings.getInt(ALARM_SHIFT_ID, -1);
			if (seted >= 0) {
				unsetAlarmAlertInSystem(context, seted);
			}
			setAlarmAlertState(context, -1, -1, false);
			setSnoozeAlertState(context, -1, -1, false);
		}
	}

	/**
	 * Returns extras for the first day, counting from today, whose shift has reminders on and
	 * whose reminder is more than one second ahead. Returns null if no such day falls within the
	 * window.
	 */
	private static Intent getNextAlarmTime(Context context) {
		final Intent ret = new Intent();
		final Calendar now_time = Calendar.getInstance();
		
		SharedPreferences settings = context.getSharedPreferences(WorkOrgApplicationClass.PREFERENCE_NAME, Context.MODE_PRIVATE);

		ShiftsAndGraffsManager.Graff cur_graff = ShiftsAndGraffsManager.getFullGraff(
				settings.getInt(context.getResources().getString(R.string.key_choose_graff), 0),  
				context	
				);

		final ArrayList<int[]> shifts_of_days = DateAndSearchingManager.FindMonthDisplayHelper(cur_graff, now_time, DAYS_TO_SCAN_FOR_ALARM);			

		// Find next notification
		for(int i = 0; i<DAYS_TO_SCAN_FOR_ALARM; i++){			
			if(shifts_of_days.get(i)[0] >= 0){
				if(cur_graff.graff_shifts.get(shifts_of_days.get(i)[0]).notif_disabled == false) {
					// The reminder is today's date at the shift's start hour and minute, moved i
					// days ahead, minus notif_before. For example, start 08:00, notif_before 01:30
					// and i = 1 give tomorrow at 06:30.
					Calendar notif_perem = new GregorianCalendar(now_time.get(Calendar.YEAR), now_time.get(Calendar.MONTH), now_time.get(Calendar.DATE),
							cur_graff.graff_shifts.get(shifts_of_days.get(i)[0]).start_time.get(Calendar.HOUR_OF_DAY), cur_graff.graff_shifts.get(shifts_of_days.get(i)[0]).start_time.get(Calendar.MINUTE));

					notif_perem.add(Calendar.DATE, i);
					notif_perem.add(Calendar.HOUR_OF_DAY, - cur_graff.graff_shifts.get(shifts_of_days.get(i)[0]).notif_before.get(Calendar.HOUR_OF_DAY));
					notif_perem.add(Calendar.MINUTE, - cur_graff.graff_shifts.get(shifts_of_days.get(i)[0]).notif_before.get(Calendar.MINUTE));

					// A reminder for today that has already passed is skipped, and the scan moves
					// on to later days.
					if(notif_perem.getTimeInMillis()- now_time.getTimeInMillis() > 1000) {

						// The id packs the graff id and the shift index, so graff 2 with index 3
						// gives 203. getShift later receives this packed value.
						ret.putExtra(ALARM_SHIFT_ID, shifts_of_days.get(i)[0] + cur_graff.graff_id*100);
						ret.putExtra(ALARM_ALERT_TIME, notif_perem.getTimeInMillis());	

						return ret;
					};
				}
			}
		}		

		return null;

	}

	/**
	 * Stores the alarm id and time that setNextAlarm reads back to spot an unchanged alarm and to
	 * find the one to cancel. commit writes synchronously.
	 */
	public static void setAlarmAlertState(Context context, final int alarm_shift_id, final long alarmTimeSet, final boolean enable) {

		SharedPreferences settings = context.getSharedPreferences(WorkOrgApplicationClass.PREFERENCE_NAME, Context.MODE_PRIVATE); 

		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt(ALARM_SHIFT_ID, alarm_shift_id);
		editor.putLong(ALARM_ALERT_TIME, alarmTimeSet);		
		editor.commit();

	}	

	/**
	 * Calling this with false and -1 values, as setNextAlarm does, marks that no snooze is
	 * pending.
	 */
	public static void setSnoozeAlertState(final Context context, final int alarm_shift_id, final long snoozeTimeSet, final boolean enable) {
		final SharedPreferences settings = context.getSharedPreferences(WorkOrgApplicationClass.PREFERENCE_NAME, Context.MODE_PRIVATE); 

		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SNOOZE_TURN_ON, enable);
		editor.putInt(SNOOZED_SHIFT_ID, alarm_shift_id);
		editor.putLong(SNOOZED_ALARM_TIME, snoozeTimeSet);		
		editor.commit();
	}

	/**
	 * RTC_WAKEUP fires at wall-clock time even while the device sleeps. PendingIntent matching
	 * ignores extras, so with request code 0 every set and unset here uses the same entry, and at
	 * most one alarm exists.
	 */
	static void setAlarmAlertInSystem(Context context, final int id, final long atTimeInMillis, final boolean newalarm, final boolean it_snoozing) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.putExtra(ALARM_SHIFT_ID, id);
		intent.putExtra(ALARM_ALERT_TIME, atTimeInMillis);

		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);

		Calendar c = Calendar.getInstance();
		c.setTime(new Date(atTimeInMillis));		

		setStatusBarNotification(context, c, id, newalarm, it_snoozing, true);
	}


	/**
	 * Cancels the pending alarm broadcast and clears the notification and the system next-alarm
	 * text. Because of how matching works, id does not change which alarm is cancelled.
	 */
	static void unsetAlarmAlertInSystem(Context context, int id) {
		// Intent to a receiver that gets invoked when the alarm goes off.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.putExtra(ALARM_SHIFT_ID, id);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
		setStatusBarNotification(context, null, 0, true, false, false);
	}

	/**
	 * When enabled is false, this only cancels the notification and clears the next-alarm text,
	 * with c null. When enabled is true, c must be non-null because it is formatted.
	 */
	private static void setStatusBarNotification(final Context context, final Calendar c, final int alarm_shift_id, final boolean create, final boolean it_snoozing, final boolean enabled) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		SimpleDateFormat sdf_time = new SimpleDateFormat("EE HH:mm");

		if(create || !enabled) 
			mNotificationManager.cancel(NOTIFY_STATUSBAR_MASSAGE_ID);

		if(enabled){
			SharedPreferences settings = context.getSharedPreferences(WorkOrgApplicationClass.PREFERENCE_NAME, Context.MODE_PRIVATE);
			SimpleDateFormat sdf_datetime = new SimpleDateFormat("dd.MM.yy  / HH:mm /");
			Intent notificationIntent;
			ShiftsAndGraffsManager.Shift shift = ShiftsAndGraffsManager.getShift(alarm_shift_id, context);

			int notif_icon;
			String notif_title;
			String notif_text;

			if(it_snoozing){
				notif_title = context.getString(R.string.snooze_statusbar_title);
				notif_icon = R.drawable.notif_statusbar_icon;
				notif_text = context.getString(R.string.click_to_dismiss_text);				

				notificationIntent = new Intent(context, AlarmAlertWindow.class);
				notificationIntent.putExtra(ALARM_SHIFT_ID, alarm_shift_id);
				notificationIntent.putExtra(ALARM_ACTION, false);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {			

				// The shift's own icon goes in the status bar only if the shift has one,
				// notifications are not all off and the key_statusbar_icon preference is not 1.
				if(	shift.shift_icon_id>=0 && 
						!settings.getBoolean("off_all_notification", false) &&
						settings.getInt(context.getString(R.string.key_statusbar_icon), 0) != 1){					
					notif_icon = ShiftsAndGraffsManager.icons_white[shift.shift_icon_id];	
				} else {
					notif_icon = R.drawable.notif_statusbar_icon;		
				}
				notif_title = context.getString(R.string.notification_seted);	
				notif_text = shift.shift_name + ": " + sdf_datetime.format(c.getTime());

				notificationIntent = new Intent(context, CalendView.class);
			}

			Notification notification =
				new Notification(
						notif_icon,
						notif_title,
						0 );

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context,
					notif_title,
					notif_text,
					contentIntent);

			// The notification is ongoing and cannot be swiped away, so it goes only when this
			// class cancels it.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			mNotificationManager.notify(NOTIFY_STATUSBAR_MASSAGE_ID, notification);			
		}

		// Publishes the reminder to the system next-alarm setting as weekday and time, such as Mon
		// 06:30, or as empty text when c is null.
		Settings.System.putString(
				context.getContentResolver(),
				Settings.System.NEXT_ALARM_FORMATTED,
				c == null ? "" : sdf_time.format(c.getTime()));
	}

	/**
	 * Redraws both widget sizes so they show the changed schedule data.
	 */
	public static void UpdateWidgets(Context context){
    	Widget2x1_Provider.UpdateWidget(context);    	
		Widget1x1_Provider.UpdateWidget(context);
    }

}
