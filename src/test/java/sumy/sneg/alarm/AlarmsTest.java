/*
 * Robolectric tests that drive the alarm flow from a saved schedule to the ringing screen and
 * back. Each test saves schedule 5 and selects it for alarms. It then sends an
 * InitializeAlarmReceiver action, a boot broadcast or a ringing broadcast, and checks the
 * resulting AlarmManager entries, status-bar notification, klaxon service, full-screen alert and
 * preferences. All helpers share the application context, its "workorg_pref" preferences and a
 * calendar read once per test instance. After sending work, each test must settle() so the main
 * looper and the receivers' background looper both run.
 */
package sumy.sneg.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import sumy.sneg.R;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	/** Ids that saving gives the two shifts of schedule 5. */
	private static final long DAY = 5000, NIGHT = 5001;

	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * The receivers and screens write to these same preferences, so tests read their results back
	 * from here, such as snooze_turn_on.
	 */
	private final SharedPreferences prefs = context.getSharedPreferences("workorg_pref", 0);
	/**
	 * JUnit makes a new instance for each test, so every date a test builds is relative to the
	 * moment that test began.
	 */
	private final Calendar today = new GregorianCalendar();

	/**
	 * The CPU lock and the AsyncHandler thread are static: work an earlier test left on that thread
	 * is run, and the lock it left held is let go, first.
	 */
	@Before
	public void releaseCpuLock() {
		// Order matters: pending handler work could take the lock again, so that work runs first
		// and the lock is released only afterwards.
		settle();
		AlarmAlertWakeLock.release();
	}

	/**
	 * Alarm schedule 5 from tomorrow: "Day" 08:00 with its alarm 1:30 before (volume 70), then
	 * "Night" 20:00 with its alarm 1:00 before (volume 40).
	 */
	private void saveAlarmSchedule() {
		ArrayList<Alarm> dayAlarm = new ArrayList<Alarm>();
		dayAlarm.add(new Alarm(DAY * 100, DAY, true, Alarm.TIME_POSITION_TYPE_BEFORE, 1, 30, 70, ""));
		ArrayList<Alarm> nightAlarm = new ArrayList<Alarm>();
		nightAlarm.add(new Alarm(NIGHT * 100, NIGHT, true, Alarm.TIME_POSITION_TYPE_BEFORE, 1, 0, 40, ""));
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		// Each shift lasts one day, so the pattern alternates Day and Night over a two-day cycle.
		// Day runs 08:00 to 20:00 and Night runs 20:00 to the next 08:00.
		shifts.add(new Shift(DAY, 5, "Day", 1, 0xff33cc66, Shift.SHIFT_INDICATOR_TYPE_NONE, 0, "",
				Shift.TYPE_WORKDAY, 8, 0, 20, 0, 12, dayAlarm));
		shifts.add(new Shift(NIGHT, 5, "Night", 1, 0xff303f9f, Shift.SHIFT_INDICATOR_TYPE_NONE, 0, "",
				Shift.TYPE_WORKDAY, 20, 0, 8, 0, 12, nightAlarm));
		// Starting the schedule tomorrow makes its first alarm, tomorrow 06:30, lie in the future
		// whatever time the test runs.
		Calendar tomorrow = tomorrowAt(0, 0);
		PatternDatabase.saveGraff(context, new Graff(5, "Shifts", -1, Graff.NONE, tomorrow.get(Calendar.DATE),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.YEAR), shifts));
		// commit() writes synchronously, so the receiver started next already sees schedule 5 as
		// the alarm schedule.
		prefs.edit().putLong(context.getString(R.string.key_alarm_graff), 5).commit();
	}

	private Calendar tomorrowAt(int hour, int minute) {
		// Building from date fields leaves seconds and milliseconds at zero, which the exact
		// trigger-time comparisons need. add() rolls over month and year, so 31 December becomes 1
		// January of the next year.
		Calendar c = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), hour, minute);
		c.add(Calendar.DATE, 1);
		return c;
	}

	/** Day's alarm: tomorrow 08:00 less 1:30. */
	private long dayAlarmTime() {
		return tomorrowAt(6, 30).getTimeInMillis();
	}

	/** State as armed for Night's alarm at the given time. */
	private long nightArmedFor(long time) {
		// Writes the keys an armed alarm leaves behind. Returning the time lets a caller store and
		// broadcast the same value.
		prefs.edit().putBoolean("alarm_turn_on", true).putLong("alarm_shift_id_v17", NIGHT)
				.putLong("alarm_alert_time_v17", time).commit();
		return time;
	}

	private static Intent ringing(long shiftId, long time) {
		// These are the same action and extras that assertDayAlarmArmed finds in the armed
		// PendingIntent.
		return new Intent(AlarmReceiver.ACTION_ALARM_ALERT).putExtra("alarm_shift_id_v17", shiftId)
				.putExtra("alarm_alert_time_v17", time);
	}

	/** Runs the main thread, then the receivers' AsyncHandler thread, until both are idle. */
	public static void settle() {
		// Several rounds are needed because work on one looper can post to the other: a receiver
		// on the main thread hands work to the background thread, which may post back. The final
		// main-looper pass runs whatever the last background pass posted.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper();
			// getAllLoopers includes the main looper, which is skipped here because it was just
			// idled.
			for (Looper looper : ShadowLooper.getAllLoopers())
				if (looper != Looper.getMainLooper())
					shadowOf(looper).idle();
		}
		ShadowLooper.idleMainLooper();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private Notification statusBar() {
		ShadowNotificationManager n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		// Returns null when no notification has that id; allNotificationsOffLeavesNothingArmed
		// relies on this.
		return n.getNotification(InitializeAlarmReceiver.NOTIFY_STATUSBAR_MASSAGE_ID);
	}

	private static String title(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	private void assertDayAlarmArmed() {
		// Exactly one pending alarm, so arming the next alarm leaves no second entry behind.
		assertEquals(1, alarms().getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// RTC_WAKEUP means the trigger time is wall-clock time and the alarm wakes the device.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(dayAlarmTime(), alarm.getTriggerAtMs());
		// getSavedIntent reads the intent wrapped in the PendingIntent. The -1 defaults below make
		// a missing extra fail the comparison.
		Intent ring = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.ACTION_ALARM_ALERT, ring.getAction());
		assertEquals(DAY, ring.getLongExtra("alarm_shift_id_v17", -1));
		assertEquals(dayAlarmTime(), ring.getLongExtra("alarm_alert_time_v17", -1));
	}

	/** A snooze of the default 9 minutes from a moment between before and now, for Night. */
	private void assertNightSnoozed(long before) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The snooze is set somewhere between before and now, so the trigger lies in [before +
		// 540000, now + 540000] ms. For example, if before is T and the snooze is set 20 ms later,
		// the trigger is T + 540020.
		assertTrue(alarm.getTriggerAtMs() >= before + 9 * 60 * 1000);
		assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 9 * 60 * 1000);
		assertEquals(NIGHT, shadowOf(alarm.operation).getSavedIntent().getLongExtra("alarm_shift_id_v17", -1));
		assertTrue(prefs.getBoolean("snooze_turn_on", false));
		// While a snooze is pending, the status bar shows the snooze title instead of the
		// set-alarm one.
		assertEquals(context.getString(R.string.snooze_statusbar_title), title(statusBar()));
	}

	@Test
	public void defaultActionArmsTheNextShiftAlarmWithOngoingNotification() {
		saveAlarmSchedule();
		InitializeAlarmReceiver.startAction(context, InitializeAlarmReceiver.FLAG_DEFAULT);
		settle();

		assertDayAlarmArmed();
		Notification n = statusBar();
		// Ongoing plus no-clear keeps the armed-alarm notice from being swiped or cleared away.
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(context.getString(R.string.notification_seted), title(n));
		// Two spaces follow the date. For example, an alarm at 06:30 on 5 March 2025 reads "Day:
		// 05.03.25  / 06:30 /".
		assertEquals("Day: " + new SimpleDateFormat("dd.MM.yy  / HH:mm /").format(dayAlarmTime()),
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("sumy.sneg.main.MainScreen", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The system's next-alarm text uses a short weekday and the time, such as "Wed 06:30" in
		// an English locale.
		assertEquals(new SimpleDateFormat("EE HH:mm").format(dayAlarmTime()),
				Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));
	}

	@Test
	public void allNotificationsOffLeavesNothingArmed() {
		saveAlarmSchedule();
		InitializeAlarmReceiver.startAction(context, InitializeAlarmReceiver.FLAG_DEFAULT);
		settle();
		prefs.edit().putBoolean(context.getString(R.string.key_off_all_notification), true).commit();
		// A second default run with the off-all preference set must undo what the first run armed.
		InitializeAlarmReceiver.startAction(context, InitializeAlarmReceiver.FLAG_DEFAULT);
		settle();

		assertEquals(0, alarms().getScheduledAlarms().size());
		assertNull(statusBar());
		// The setting is blanked to an empty string rather than left holding the old text.
		assertEquals("", Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));
	}

	@Test
	public void bootDropsTheSnoozeAndArmsTheNextAlarmAgain() {
		saveAlarmSchedule();
		// Fakes a snooze that was pending when the device shut down.
		prefs.edit().putBoolean("alarm_turn_on", true).putBoolean("snooze_turn_on", true)
				.putLong("alarm_shift_id_v17", NIGHT).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle();

		// The default true makes a missing key fail, so the key must have been written as false.
		assertFalse(prefs.getBoolean("snooze_turn_on", true));
		assertDayAlarmArmed();
	}

	@Test
	public void alarmRingsWithSoundAndFullScreenAndSnoozes() {
		saveAlarmSchedule();
		// The alarm arrives exactly at its own time, so it is on time and rings.
		long now = nightArmedFor(System.currentTimeMillis());
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// Registers the default alarm sound with the shadow player, 60 s long with no prepare
		// delay, so the klaxon can open and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, alarmSound), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects each MediaPlayer as it is created, so the klaxon's player can be inspected
		// later.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		context.sendBroadcast(ringing(NIGHT, now));
		// A single pass of each looper instead of settle(), so the lock is checked before the
		// remaining main-thread work runs.
		ShadowLooper.idleMainLooper();
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				shadowOf(looper).idle();
		// The CPU stays awake until the klaxon stops.
		// Read from the class, as the receivers on the main thread may have made newer locks meanwhile.
		PowerManager.WakeLock cpuLock = (PowerManager.WakeLock) ReflectionHelpers.getStaticField(AlarmAlertWakeLock.class, "sWakeLock");
		assertTrue(cpuLock.isHeld());
		settle();

		// The ringing path broadcasts CLOSE_SYSTEM_DIALOGS, which closes open system dialogs and
		// panels.
		assertTrue(shadowOf(context).getBroadcastIntents().stream()
				.anyMatch(i -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(i.getAction())));
		// The following alarm is armed, and the status bar leads back to the ringing shift.
		assertDayAlarmArmed();
		Notification whileRinging = statusBar();
		assertEquals("Night", title(whileRinging));
		assertEquals(NIGHT, shadowOf(whileRinging.contentIntent).getSavedIntent().getLongExtra("alarm_shift_id_v17", -1));

		// The klaxon is started with an explicit package; the test starts the service itself from
		// that intent.
		Intent service = shadowOf(context).getNextStartedService();
		assertEquals(AlarmReceiver.ACTION_ALARM_ALERT, service.getAction());
		assertEquals(context.getPackageName(), service.getPackage());
		// startCommand(0, 1) delivers the intent with no flags as start id 1.
		ServiceController<AlarmKlaxon> klaxon = Robolectric.buildService(AlarmKlaxon.class, service).create().startCommand(0, 1);
		ShadowMediaPlayer sound = shadowOf(players.get(0));
		assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
		assertEquals(DataSource.toDataSource(context, alarmSound), sound.getDataSource());
		assertTrue(players.get(0).isLooping());
		assertEquals(AudioManager.STREAM_ALARM, sound.getTheAudioStreamType());
		// Night's alarm volume of 40 becomes a player volume of 0.4.
		assertEquals(0.4f, sound.getLeftVolume(), 0.001f);
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		Intent alert = shadowOf(context).getNextStartedActivity();
		assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());
		assertEquals(AlarmAlertFullScreen.MODE_SHOW_ALARM, alert.getIntExtra(AlarmAlertFullScreen.KEY_MODE_SHOW, -1));
		Activity screen = Robolectric.buildActivity(AlarmAlertFullScreen.class, alert).setup().get();
		assertEquals("Night", ((TextView) screen.findViewById(R.id.alarmwind_shift_name)).getText().toString());
		// The start time is formatted from a fixed date at 20:00, so only the time of day and the
		// locale's short format matter.
		assertEquals(context.getString(R.string.alertact_starts_on_string) + " "
				+ DateFormat.getTimeInstance(DateFormat.SHORT).format(new GregorianCalendar(2000, 0, 1, 20, 0).getTime()),
				((TextView) screen.findViewById(R.id.alarmwind_shift_start_time)).getText().toString());
		Button snooze = (Button) screen.findViewById(R.id.snooze_butt);
		assertTrue(snooze.isEnabled());

		long before = System.currentTimeMillis();
		snooze.performClick();
		settle();
		assertTrue(screen.isFinishing());
		// Snoozing stops the klaxon service.
		assertEquals(AlarmReceiver.ACTION_ALARM_ALERT, shadowOf(context).getNextStoppedService().getAction());
		assertNightSnoozed(before);

		// Destroying the service must release the player, stop vibrating and free the CPU lock
		// captured earlier.
		klaxon.destroy();
		assertEquals(ShadowMediaPlayer.State.END, sound.getState());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(cpuLock.isHeld());
	}

	@Test
	public void dismissClearsTheAlarmAndArmsTheNextOne() {
		saveAlarmSchedule();
		long now = nightArmedFor(System.currentTimeMillis());
		// Built directly rather than through startActivity, so the mode extra is added here by
		// hand.
		Activity screen = Robolectric.buildActivity(AlarmAlertFullScreen.class,
				ringing(NIGHT, now).putExtra(AlarmAlertFullScreen.KEY_MODE_SHOW, AlarmAlertFullScreen.MODE_SHOW_ALARM))
				.setup().get();
		screen.findViewById(R.id.off_alarm_butt).performClick();
		settle();

		assertTrue(screen.isFinishing());
		assertEquals(AlarmReceiver.ACTION_ALARM_ALERT, shadowOf(context).getNextStoppedService().getAction());
		// After a dismiss, no snooze is pending.
		assertFalse(prefs.getBoolean("snooze_turn_on", true));
		assertDayAlarmArmed();
		assertEquals(context.getString(R.string.notification_seted), title(statusBar()));
	}

	@Test
	public void unansweredAlarmSnoozesByTimeAndClosesTheAlert() {
		saveAlarmSchedule();
		long now = nightArmedFor(System.currentTimeMillis());
		Activity screen = Robolectric.buildActivity(AlarmAlertFullScreen.class,
				ringing(NIGHT, now).putExtra(AlarmAlertFullScreen.KEY_MODE_SHOW, AlarmAlertFullScreen.MODE_SHOW_ALARM))
				.setup().get();
		// The package is set to match what the receiver sends.
		ServiceController<AlarmKlaxon> klaxon = Robolectric.buildService(AlarmKlaxon.class,
				ringing(NIGHT, now).setPackage(context.getPackageName())).create().startCommand(0, 1);

		long before = System.currentTimeMillis();
		// Advances the main clock by the full alert timeout, in seconds, so the unanswered timeout
		// fires.
		ShadowLooper.idleMainLooper(AlarmAlertFullScreen.ALARM_SHOW_TIMEOUT, TimeUnit.SECONDS);
		settle();

		assertTrue(shadowOf(klaxon.get()).isStoppedBySelf());
		assertTrue(screen.isFinishing());
		// The timeout counts as one automatic snooze.
		assertEquals(1, prefs.getInt("snooze_times_activated", 0));
		assertNightSnoozed(before);
	}

	@Test
	public void alarmDeliveredAnHourLateDoesNotRing() {
		saveAlarmSchedule();
		// An alarm one hour old is delivered now, far past its time.
		long hourAgo = nightArmedFor(System.currentTimeMillis() - 60 * 60 * 1000);
		context.sendBroadcast(ringing(NIGHT, hourAgo));
		settle();

		// Neither the alert screen nor the klaxon is started.
		assertNull(shadowOf(context).getNextStartedActivity());
		assertNull(shadowOf(context).getNextStartedService());
	}
}
