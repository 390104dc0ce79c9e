package sumy.sneg;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs on every broadcast it is registered for; only boot also clears stored alert state before
 * the next alarm is rescheduled.
 */
public class AlarmAlertInitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		final ContentResolver cr = context.getContentResolver();
		if (cr == null) {
			LogManager.e("AlarmAlertInitReceiver: FAILURE unable to get content resolver.  Alarms inactive.");
			return;
		}
		
		// When the user boots the device, clear out any alarms that 
		// may have been triggered while the device was powered down.  
		// After that, re-enable the active alarms.
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			// -1 ids and times with false mark no pending snooze or alert, since any saved one
			// predates the power-down.
			WorkOrgNotificationManager.setSnoozeAlertState(context, -1, -1, false);
			WorkOrgNotificationManager.setAlarmAlertState(context, -1, -1, false);
		}
		// Called for every action, not just boot, so any other registered broadcast also
		// reschedules.
		WorkOrgNotificationManager.setNextAlarm(context);
	}
}
