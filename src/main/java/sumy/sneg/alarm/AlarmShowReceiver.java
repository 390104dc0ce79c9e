/*
 * Handles the alarm broadcast. A fresh alarm wakes the device, schedules the next alarm and opens
 * AlarmActivity in alarm mode with the broadcast's extras; a stale or foreign intent is only
 * logged.
 */
package sumy.sneg.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sumy.sneg.utils.LogManager;

/**
 * Receiver for show alarm intent.
 */

public class AlarmShowReceiver extends BroadcastReceiver {
	public static final String ACTION_ALARM_ALERT = "sumy.sneg.workorg.ALARM_ALERT";
	private static final int STALE_WINDOW = 30 * 60; // 30 minutes

	/**
	 * If the alarm is older than STALE_WINDOW, ignore.
	 */
	@Override
	public void onReceive(Context context, Intent inputIntent) {
		if (inputIntent.getAction().equals(ACTION_ALARM_ALERT)) {

			long time = System.currentTimeMillis();
			long id = inputIntent.getLongExtra("alarm_shift_id_v17", 0);
			long setFor = inputIntent.getLongExtra("alarm_alert_time_v17", 0);

			LogManager.f("AlarmShowReceiver.onReceive() id " + id + " setFor " + setFor + " now " + time );

			// The window is 30 × 60 × 1000 = 1,800,000 ms, so an alert set for time T is dropped
			// once now passes T + 1,800,000. A missing alert time reads as 0, so that alert is
			// always stale.
			if (time > setFor + STALE_WINDOW * 1000) {
				LogManager.f("AlarmAlertReceiver ignoring stale alarm intent id" + id +
						" setFor " + setFor + " now " + time);
			} else {
				AlarmWakeLock.acquire(context);
				InitializeAlarmReceiver.setNextAlarm(context, 4);
				Intent display_show_alert = new Intent(context, AlarmActivity.class);
				// Copying the extras passes on the shift id and alert time that AlarmActivity
				// reads.
				display_show_alert.putExtras(inputIntent.getExtras());
				display_show_alert.putExtra(AlarmActivity.KEY_MODE_SHOW, AlarmActivity.MODE_SHOW_ALARM);
				// A receiver is not an activity context, so starting an activity from it needs a
				// new task.
				display_show_alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//Show the alarm activity in a new task
				context.startActivity(display_show_alert);
			}
		} else {
			LogManager.f("AlarmShowReceiver.onReceive() ignoring unknown intent.");
		}
	}

}
