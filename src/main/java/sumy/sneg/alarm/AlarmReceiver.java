/*
 * Receives the scheduled alarm broadcast and, unless it is more than 30 minutes late, closes
 * system dialogs, calls InitializeAlarmReceiver with FLAG_SET_NEXT_WHILE_ALERT, starts the alarm
 * service and opens AlarmAlertFullScreen in alarm mode, copying the incoming extras to both. The
 * work is posted to AsyncHandler, while goAsync and a partial wake lock keep the broadcast alive
 * until it finishes.
 */
package sumy.sneg.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import sumy.sneg.AsyncHandler;
import sumy.sneg.utils.LogManager;

/**
 * Glue class: connects AlarmAlert IntentReceiver to AlarmAlert activity.
 * Passes through Alarm ID.
 */
public class AlarmReceiver extends BroadcastReceiver 
{

    /**
     * Alarms delivered later than STALE_WINDOW * 1000 ms after their set time
     * are ignored.
     */
	
	private static final int STALE_WINDOW = 30 * 60;

    @Override
    public void onReceive(final Context context, final Intent intent) 
    {
    
    	// goAsync lets onReceive return while the posted work is still running; result.finish must
    	// be called when that work ends, and the wake lock keeps the CPU awake until then.
    	final PendingResult result = goAsync();
        final PowerManager.WakeLock wl =  AlarmAlertWakeLock.createPartialWakeLock(context);
        wl.acquire();
        
    	AsyncHandler.post(new Runnable() {
    		@Override public void run() {
    		  	handleIntent(context, intent);
        		result.finish();
        		wl.release();
    		}
    	});
    }
    
	/**
	 * This one action string both matches the incoming broadcast and addresses the alarm service,
	 * and AlarmAlertFullScreen uses it again to stop that service.
	 */
	public static final String ACTION_ALARM_ALERT = "sumy.sneg.workorg.ALARM_ALERT";
	    
    // ALARM_ALERT_ACTION
    private void handleIntent(Context context, Intent intent)
	{
    	if (intent.getAction().equals(ACTION_ALARM_ALERT)) 
    	{
    		long now = System.currentTimeMillis();
    		
    	  	// A missing id reads as 0 and is passed on unchanged inside the copied extras.
    	  	long id = intent.getLongExtra("alarm_shift_id_v17", 0);
    		long setFor = intent.getLongExtra("alarm_alert_time_v17", 0);
    		
    		LogManager.f("AlarmShowReceiver.onReceive() id " + id + " setFor " + setFor + " now " + now);
    		
    		// The window is in seconds: 1800 * 1000 ms is 30 minutes.
    		if (now > setFor + STALE_WINDOW * 1000) 
    		{
    			LogManager.f("AlarmAlertReceiver ignoring stale alarm intent id" + id
    					+ " setFor " + setFor + " now " + now);
    			// For setFor 1,000,000 and now 2,800,001 the limit is 2,800,000, so the alarm is
    			// dropped here and nothing is started.
    			return;
    		}
    		
    		AlarmAlertWakeLock.acquireCpuWakeLock(context);
    		       		
    		// Close dialogs and window shade 
    		Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    		context.sendBroadcast(closeDialogs);
    		    		
    		InitializeAlarmReceiver.startAction(context, InitializeAlarmReceiver.FLAG_SET_NEXT_WHILE_ALERT);
    		
    		// Start the alarm service
    		Intent i = new Intent(ACTION_ALARM_ALERT);
    		// Setting the package makes the service intent explicit to this app, which newer
    		// Android versions require before startService accepts it.
    		i.setPackage(context.getPackageName());
    		i.putExtras(intent.getExtras());

    		context.startService(i);
    		
    		// Start the alert activity
    		Intent alarm = new Intent(context, AlarmAlertFullScreen.class);
    		alarm.putExtras(intent.getExtras());
    		// Alarm mode makes the activity show snooze and dismiss rather than the snooze-return
    		// notice.
    		alarm.putExtra(AlarmAlertFullScreen.KEY_MODE_SHOW, AlarmAlertFullScreen.MODE_SHOW_ALARM);
    		// A new-task flag is required to start an activity from a receiver context, which has
    		// no task of its own.
    		alarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    context.startActivity(alarm);
    	   
    	}
    	else 
    	{
    		LogManager.f("AlarmShowReceiver.onReceive() ignoring unknown intent.");
    	}
	}
}
