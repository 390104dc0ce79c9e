/*
 * Receives an alarm broadcast carrying a shift id and its set time. If it arrives within thirty
 * minutes (1,800,000 ms) of that time, it holds a wake lock, starts the klaxon for the shift and
 * opens the alert window in a new task. For example, an alarm set for 07:00 plays if delivered at
 * 07:29 and is dropped at 07:31.
 */
package sumy.sneg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmAlertReceiver extends BroadcastReceiver {

	// 30 minutes, in seconds
	private static final int STALE_WINDOW = 30 * 60;

	@Override
	public void onReceive(Context context, Intent intent) {
		long now = System.currentTimeMillis();
		int id = intent.getIntExtra("alarm_shift_id", 0);
		long setFor = intent.getLongExtra("alarm_alert_time", 0);
		LogManager.v("AlarmReceiver.onReceive() id " + id + " setFor " + setFor + " now " + now);
		// Play the alarm alert and vibrate the device.
		if (now <= setFor + STALE_WINDOW * 1000) {
			// The wake lock taken here is released by the alert window's releaseLocks when the
			// alarm is dismissed.
			AlarmAlertWakeLock.acquire(context);
			AlarmAlertKlaxon alarmKlaxon = AlarmAlertKlaxon.getInstance(context);
			alarmKlaxon.play(context, id);
			Intent callAlert = new Intent(context, AlarmAlertWindow.class);
			callAlert.putExtra("alarm_shift_id", id);
			callAlert.putExtra("alarm_action", true);
			callAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(callAlert);
		}
	}
}
