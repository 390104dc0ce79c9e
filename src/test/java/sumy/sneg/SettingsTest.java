/*
 * Tests the screens opened from MainScreen's menu: settings in its notification and UI modes,
 * backup, restore and the plugin list. Changes are checked in the shared preferences file
 * "workorg_pref" and in the broadcasts sent to InitializeAlarmReceiver. Backup and restore report
 * back from worker threads. waitFor therefore idles the main looper until a toast, a started
 * activity or a preference state appears, and then the test continues. Backup files are opened as
 * zips to check the preferences XML and a copy of the database inside.
 */
package sumy.sneg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import sumy.sneg.alarm.InitializeAlarmReceiver;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.main.MainScreen;
import sumy.sneg.main.MainScreenDriver;
import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;
import sumy.sneg.utils.WorkOrgTonePicker;

/** J12-J15: settings, backup, restore and plugins, each opened from MainScreen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MainScreenDriver {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Mode 0 is Context.MODE_PRIVATE, the same file the app's settings write.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("workorg_pref", 0);

	@Before
	public void mountExternalStorage() {
		// Every test runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Idles the main looper until the condition holds (worker threads post back to it). */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 300 rounds of a 10 ms sleep plus a main-looper idle. The condition is then
		// asserted, so a timeout fails the test instead of passing silently.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Taps the preference's row in the screen's list. */
	private static void click(PreferenceActivity activity, int key) throws InterruptedException {
		Preference preference = activity.findPreference(activity.getString(key));
		ListView list = activity.getListView();
		// Matches by identity and clicks each matching position, with no view.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preference)
				list.performItemClick(null, i, 0);
		settle();
	}

	/** Taps a list preference and picks an entry in its dialog. */
	private static void choose(PreferenceActivity activity, int key, int entry) throws InterruptedException {
		click(activity, key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		settle();
	}

	private ArrayList<String> actionsSent() {
		ArrayList<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			actions.add(intent.getAction());
		// Clearing means each call returns only the broadcasts sent since the previous call. Calls
		// whose result is ignored just reset the record.
		shadowOf(app).clearBroadcastIntents();
		return actions;
	}

	/** A schedule with one shift "Day" that rings at 6:30, volume 70. */
	private void saveScheduleWithAlarm(long id, String name) {
		ArrayList<Alarm> alarms = new ArrayList<Alarm>();
		// Ids scale with the schedule id: alarm id * 100000, shift id * 1000. Restore later checks
		// hour 6, minute 30 and volume 70.
		alarms.add(new Alarm(id * 100000, id * 1000, true, Alarm.TIME_POSITION_TYPE_BEFORE, 6, 30, 70, "wake"));
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		shifts.add(new Shift(id * 1000, id, "Day", 2, 0xff00c000, Shift.SHIFT_INDICATOR_TYPE_SYMBOLS, 0, "D",
				Shift.TYPE_WORKDAY, 8, 0, 20, 0, 12, alarms));
		PatternDatabase.saveGraff(app, new Graff(id, name, -1, Graff.NONE, 1, 0, 2030, shifts));
	}

	@Test
	public void eachModeSavesItsSettingsAndTellsTheAlarmReceiver() throws Exception {
		saveScheduleWithAlarm(5, "Plant rota");
		WorkOrgPreferenceActivity settings = openFromMenu(R.id.menu_settings, WorkOrgPreferenceActivity.class);

		// Up goes back to MainScreen; About shows the program's dialog.
		assertTrue((settings.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// android.R.id.home is the Up button; the intent it starts must clear the stack above
		// MainScreen.
		shadowOf(settings).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainScreen.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		click(settings, R.string.key_about_program);
		assertEquals(app.getString(R.string.app_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Mode 3, opened from the main settings.
		actionsSent();
		// Clicking the notification group starts a second settings screen, which is built here
		// from the recorded intent.
		click(settings, R.string.key_notif_preferences_group);
		WorkOrgPreferenceActivity notif = startScreen(shadowOf(settings).getNextStartedActivity(), WorkOrgPreferenceActivity.class);
		// Opening that screen is itself enough to send ACTION_DEFAULT first.
		assertEquals(InitializeAlarmReceiver.ACTION_DEFAULT, actionsSent().get(0));
		// Entry 0 is the only saved schedule, so its id 5 is stored as a long.
		choose(notif, R.string.key_alarm_graff, 0);
		assertEquals(5L, prefs.getLong(app.getString(R.string.key_alarm_graff), -1));
		assertTrue(actionsSent().contains(InitializeAlarmReceiver.ACTION_CLEAR_SNOOZE));
		// The assertion defaults to true, so the click must have stored false.
		click(notif, R.string.key_vibra_enabled);
		assertFalse(prefs.getBoolean(app.getString(R.string.key_vibra_enabled), true));
		click(notif, R.string.key_snooze_time);
		AlertDialog slider = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) shadowOf(slider).getView()).setProgress(30);
		slider.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Slider progress 30 is stored as 15.
		assertEquals(15, prefs.getInt(app.getString(R.string.key_snooze_time), -1));

		ContentValues tone = new ContentValues();
		tone.put(MediaStore.Audio.Media.TITLE, "Dawn");
		tone.put(MediaStore.Audio.Media.TITLE_KEY, "dawn");
		tone.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
		// Puts one ringtone into the media store, so the tone picker has a row 0 to pick.
		app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, tone);
		click(notif, R.string.key_notif_ringtone);
		Intent pick = shadowOf(notif).getNextStartedActivityForResult().intent;
		WorkOrgTonePicker picker = startScreen(pick, WorkOrgTonePicker.class);
		picker.getListView().performItemClick(null, 0, 0);
		// Returning the picker's result lets the preference store the picked URI as a string.
		shadowOf(notif).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(shadowOf(picker).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI).toString(),
				prefs.getString(app.getString(R.string.key_notif_ringtone), ""));

		actionsSent();
		click(notif, R.string.key_off_all_notification);
		assertTrue(prefs.getBoolean(app.getString(R.string.key_off_all_notification), false));
		assertTrue(actionsSent().contains(InitializeAlarmReceiver.ACTION_DEFAULT));

		// Mode 2, from MainScreen's menu.
		WorkOrgPreferenceActivity ui = openFromMenu(R.id.menu_ui_preferences, WorkOrgPreferenceActivity.class);
		assertEquals(WorkOrgPreferenceActivity.MODE_UI_PREFERENCES, ui.getIntent().getIntExtra(WorkOrgPreferenceActivity.MODE_KEY, -1));
		choose(ui, R.string.key_first_week_day, 0);
		assertEquals(0, prefs.getInt(app.getString(R.string.key_first_week_day), -1));
		// Clears broadcasts, so the count below covers only the next three changes.
		actionsSent();
		click(ui, R.string.key_lock_sb_notification);
		assertFalse(prefs.getBoolean(app.getString(R.string.key_lock_sb_notification), true));
		choose(ui, R.string.key_statusbar_color, 1);
		assertEquals(1, prefs.getInt(app.getString(R.string.key_statusbar_color), -1));
		choose(ui, R.string.key_statusbar_icon, 1);
		assertEquals(1, prefs.getInt(app.getString(R.string.key_statusbar_icon), -1));
		// The lock toggle, the colour and the icon each send one ACTION_DEFAULT.
		assertEquals(3, Collections.frequency(actionsSent(), InitializeAlarmReceiver.ACTION_DEFAULT));
		// With the lock notification switched off, the colour preference ends up disabled.
		assertFalse(ui.findPreference(app.getString(R.string.key_statusbar_color)).isEnabled());
	}

	/** Settings -> Back up with the suggested name; returns the file named in the toast. */
	private File backUp(WorkOrgPreferenceActivity settings) throws InterruptedException {
		// Resetting ensures the wait below sees only the toast from this backup.
		ShadowToast.reset();
		click(settings, R.string.key_backup_settings);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_butt).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String saved = app.getString(R.string.backup_sucsess) + " ";
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(saved));
		// The toast text is the success string, one space, then the backup file's path.
		return new File(ShadowToast.getTextOfLatestToast().substring(saved.length()));
	}

	@Test
	public void backupWritesThePreferencesAndTheDatabase() throws Exception {
		saveScheduleWithAlarm(5, "Plant rota");
		prefs.edit().putInt(app.getString(R.string.key_snooze_time), 12).commit();
		File backup = backUp(openFromMenu(R.id.menu_settings, WorkOrgPreferenceActivity.class));

		assertTrue(backup.getName().endsWith(".WO.bakup"));
		ZipFile zip = new ZipFile(backup);
		// The "\A" delimiter makes the scanner's first token the whole entry.
		Scanner xml = new Scanner(zip.getInputStream(zip.getEntry("workorg_pref.xml"))).useDelimiter("\\A");
		assertTrue(xml.next().contains("<int name=\"key_snooze_time\" value=\"12\" />"));
		// SQLiteDatabase opens files, not streams, so the database entry is copied to a temp file
		// first.
		File db = File.createTempFile("graffs", ".db");
		InputStream in = zip.getInputStream(zip.getEntry("graffs.db"));
		FileOutputStream out = new FileOutputStream(db);
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the entry, which stops the loop.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		out.close();
		zip.close();
		SQLiteDatabase saved = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor names = saved.rawQuery("select graffname from graffs", null);
		assertTrue(names.moveToFirst());
		assertEquals("Plant rota", names.getString(0));
		names.close();
		saved.close();
	}

	@Test
	public void restoreBringsBackADeletedScheduleWithItsShiftsAlarmsAndThePreferences() throws Exception {
		saveScheduleWithAlarm(5, "Plant rota");
		prefs.edit().putInt(app.getString(R.string.key_snooze_time), 12).commit();
		WorkOrgPreferenceActivity settings = openFromMenu(R.id.menu_settings, WorkOrgPreferenceActivity.class);
		backUp(settings);
		// The schedule is deleted and snooze changed to 3, so restore is what must bring back the
		// schedule and 12.
		PatternDatabase.deleteGraff(app, 5);
		prefs.edit().putInt(app.getString(R.string.key_snooze_time), 3).commit();

		click(settings, R.string.key_restore_settings);
		// The restore screen starts only after a worker thread has looked for backups.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		BackupActivity restore = startScreen(shadowOf(settings).getNextStartedActivity(), BackupActivity.class);
		// Waits for the file list to load; entry 0 is then the one backup just made.
		waitFor(() -> restore.get_file.getEntries() != null);
		choose(restore, R.string.key_backup_getfile, 0);
		// Schedule restore becomes available only once the chosen backup has been read.
		waitFor(() -> restore.restore_graff_enable.isEnabled());
		click(restore, R.string.key_backup_graff_enable_restore);
		// Checks the first schedule in the backup and confirms with the positive button.
		click(restore, R.string.key_backup_graff_restore_graffs);
		AlertDialog graffs = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(graffs).clickOnItem(0);
		graffs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(restore, R.string.key_backup_pref_enable);
		restore.findViewById(R.id.ok_butt).performClick();
		// Restore unchecks the preferences option when done, which serves as the sign that it
		// finished.
		waitFor(() -> !restore.restore_pref_enable.isChecked());
		settle();

		// Exactly one schedule, so restore did not duplicate anything.
		ArrayList<Graff> restored = PatternDatabase.getAllGeneralGraffs(app);
		assertEquals(1, restored.size());
		assertEquals("Plant rota", restored.get(0).getName());
		Shift day = restored.get(0).getGraffShifts().get(0);
		assertEquals("Day", day.getName());
		Alarm alarm = day.getAlarms().get(0);
		assertEquals(6, alarm.getAlarmTime().get(Calendar.HOUR_OF_DAY));
		assertEquals(30, alarm.getAlarmTime().get(Calendar.MINUTE));
		assertEquals(70, alarm.getVolume());
		assertEquals(12, prefs.getInt(app.getString(R.string.key_snooze_time), -1));
	}

	@Test
	public void restoringPreferencesTheBackupLacksLeavesTheSettingsAsTheyWere() throws Exception {
		prefs.edit().putInt(app.getString(R.string.key_snooze_time), 12).commit();
		// The file holding the live preferences, read as bytes before and after.
		File live = new File(app.getApplicationInfo().dataDir, BackupManager.ORIG_FILES[0]);
		String before = new String(Files.readAllBytes(live.toPath()));
		// With no backup to restore from, the call returns 0 and the file's bytes stay the same.
		assertEquals(0, BackupManager.RestorePreferences(app));
		assertEquals(before, new String(Files.readAllBytes(live.toPath())));
	}

	@Test
	public void restoreWithNoBackupSaysSoInsteadOfOpeningTheRestoreScreen() throws Exception {
		WorkOrgPreferenceActivity settings = openFromMenu(R.id.menu_settings, WorkOrgPreferenceActivity.class);
		click(settings, R.string.key_restore_settings);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast replaces the restore screen: no activity is started.
		assertEquals(app.getString(R.string.restore_nobackups), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void anInstalledPluginIsListedAndStarted() throws Exception {
		final String pkg = "sumy.sneg.nightcount";
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = pkg;
		plugin.applicationInfo = new ApplicationInfo();
		plugin.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(plugin);
		// Resources for the plugin package map plugin_name to 1 and plugin_description to 2, and
		// anything else to the launcher icon. getString answers 1 with the name and any other id
		// with the description.
		ShadowPackageManager.resources.put(pkg, new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
				app.getResources().getConfiguration()) {
			@Override
			public int getIdentifier(String name, String defType, String defPackage) {
				return name.equals("plugin_name") ? 1 : name.equals("plugin_description") ? 2 : R.drawable.ic_launcher;
			}

			@Override
			public String getString(int id) {
				return id == 1 ? "Night count" : "Counts the night shifts";
			}
		});

		// A package of the same name family with neither the plugin texts nor a START activity.
		PackageInfo plain = new PackageInfo();
		plain.packageName = "sumy.sneg.plain";
		plain.applicationInfo = new ApplicationInfo();
		plain.applicationInfo.packageName = plain.packageName;
		shadowOf(app.getPackageManager()).installPackage(plain);

		PlaginListActivity plugins = openFromMenu(R.id.menu_plugins, PlaginListActivity.class);
		ListView list = (ListView) ((ViewGroup) plugins.findViewById(android.R.id.content)).getChildAt(0);
		// Three rows: the two installed packages plus a footer.
		assertEquals(3, list.getCount());
		assertEquals("Night count", ((TextView) list.getChildAt(0).findViewById(R.id.plugin_name)).getText().toString());
		assertEquals("Counts the night shifts",
				((TextView) list.getChildAt(0).findViewById(R.id.plugin_description)).getText().toString());
		assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.plugin_name)).getText().toString());

		// Starting a plugin sends the action made of its package name plus ".START".
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(pkg + ".START", shadowOf(plugins).getNextStartedActivity().getAction());
		// Neither the plain package nor the store search (the footer) has an activity here.
		shadowOf(app).checkActivities(true);
		// Robolectric now refuses starts that no activity matches. These clicks must therefore be
		// handled without throwing, and nothing is recorded as started.
		list.performItemClick(list.getChildAt(1), 1, 0);
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertNull(shadowOf(plugins).getNextStartedActivity());
	}
}
