package sumy.sneg.alarm;

import android.content.Context;
import android.os.PowerManager;

import sumy.sneg.utils.LogManager;

/**
 * One static wake lock shared by the alarm classes. Whichever acquire ran last owns it, and
 * release() drops it.
 */
public class AlarmAlertWakeLock {
	private static PowerManager.WakeLock sWakeLock;

	/**
	 * Full lock that wakes the screen. It replaces any lock already held, a CPU-only one included.
	 */
	static void acquire(Context context) {
		// Any previous lock is released first, so there is at most one held lock at a time.
		if (sWakeLock != null) {
			sWakeLock.release();
		}

		PowerManager pm =
				(PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on. ON_AFTER_RELEASE keeps it lit briefly after
		// release.
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WorkOrg");
		sWakeLock.acquire();
	}

	/**
	 * CPU only; the alert window turns the screen on by itself.
	 */
	static PowerManager.WakeLock createPartialWakeLock(Context context) {
		PowerManager pm =
				(PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WorkOrg");
	}

	/**
	 * Keeps the CPU awake while the alarm rings; release() ends it when the klaxon stops. A lock
	 * already held is kept.
	 */
	static void acquireCpuWakeLock(Context context) {
		if (sWakeLock != null) {
			return;
		}
		sWakeLock = createPartialWakeLock(context);
		sWakeLock.acquire();
	}

	static void release() {
		LogManager.v("AlarmAlertWakeLock release");
		// Calling this with no lock held does nothing.
		if (sWakeLock != null) {
			sWakeLock.release();
			// Cleared so that acquireCpuWakeLock takes a fresh lock next time.
			sWakeLock = null;
		}
	}

}
