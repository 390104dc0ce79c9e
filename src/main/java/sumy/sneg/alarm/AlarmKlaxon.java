package sumy.sneg.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import sumy.sneg.R;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Shift;
import sumy.sneg.utils.LogManager;

/**
 * Sound of a ringing alarm, started by AlarmReceiver and stopped by AlarmAlertFullScreen. It loops
 * the chosen ringtone at the volume of the shift's alarm and vibrates if that is on. When nobody
 * answers within ALARM_SHOW_TIMEOUT seconds it snoozes the alarm by time and stops.
 */
public class AlarmKlaxon extends Service {

	/**
	 * Off 500 ms, then on 500 ms. With repeat index 0 this loops until cancel().
	 */
	private static final long[] VIBRATE_PATTERN = new long[] { 500, 500 };

	private MediaPlayer mMediaPlayer;
	private Bundle mAlarmExtras;

	/**
	 * Created on the service's main thread, so the timeout runs there too.
	 */
	private final Handler mHandler = new Handler();

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			LogManager.f("AlarmKlaxon - timeout, snooze by time");
			// The extras carry the ringing shift, so the snooze rings that shift again.
			InitializeAlarmReceiver.startAction(AlarmKlaxon.this,
					InitializeAlarmReceiver.FLAG_SET_NEXT_AS_SNOOZE_BY_TYME, mAlarmExtras);
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new alarm replaces the one still ringing.
		stop();
		// Kept for the timeout, which passes them on to the snooze.
		mAlarmExtras = intent.getExtras();
		Shift shift = PatternDatabase.getShift(this,
				intent.getLongExtra(InitializeAlarmReceiver.KEY_ALARM_SHIFT_ID, -1));
		if (shift == null) {
			LogManager.f("AlarmKlaxon Alarm shift not found!!!");
			stopSelf();
		} else {
			play(shift);
			// The same limit as the alert screen, in milliseconds.
			mHandler.postDelayed(mTimeout, AlarmAlertFullScreen.ALARM_SHOW_TIMEOUT * 1000);
		}
		// Not restarted after being killed. A restart would bring no intent to read the shift
		// from.
		return START_NOT_STICKY;
	}

	private void play(Shift shift) {
		String tone = getSharedPreferences("workorg_pref", MODE_PRIVATE).getString(getString(R.string.key_notif_ringtone), "");
		// No ringtone chosen: the default alarm sound.
		Uri uri = tone.length() > 0 ? Uri.parse(tone) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// The alarm's volume runs from 0 to 100.
		float volume = shift.getAlarms().get(0).getVolume() / 100f;

		mMediaPlayer = new MediaPlayer();
		// A ringtone that fails to play is only logged; vibration and the timeout still go ahead.
		try {
			mMediaPlayer.setDataSource(this, uri);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mMediaPlayer.setLooping(true);
			mMediaPlayer.setVolume(volume, volume);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception ex) {
			LogManager.f("AlarmKlaxon unable to play " + uri, ex);
		}

		if (getSharedPreferences("workorg_pref", MODE_PRIVATE).getBoolean(getString(R.string.key_vibra_enabled), true))
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VIBRATE_PATTERN, 0);
	}

	/**
	 * Does nothing when nothing plays.
	 */
	private void stop() {
		// Removing the pending timeout keeps a replaced alarm from snoozing itself.
		mHandler.removeCallbacks(mTimeout);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).cancel();
	}

	@Override
	public void onDestroy() {
		stop();
		// Drops the alarm wake lock once the sound has stopped.
		AlarmAlertWakeLock.release();
		super.onDestroy();
	}
}
