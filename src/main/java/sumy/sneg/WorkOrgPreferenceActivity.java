/*
 * Drives a settings screen that runs in one of several modes chosen by an intent extra, each
 * showing a different part of one preference resource. onCreate picks the mode, looks up that
 * mode's preferences and wires change listeners. Each listener routes to an Update method. Given a
 * new value, that method commits it to settings, often re-runs the alarm receiver, and then
 * refreshes the preference's summary and state. UpdateOnStart calls the same methods with stored
 * values and isNewValue false, so the screen reflects settings without rewriting them. Backup,
 * restore listing and the about box start from preference clicks, with slow work on worker threads
 * posted back through uiHandler.
 */
package sumy.sneg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import sumy.sneg.SliderPreference.OnSliderChangedListener;
import sumy.sneg.alarm.InitializeAlarmReceiver;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.main.MainScreen;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.PatternKernel;
import sumy.sneg.utils.LogManager;
import sumy.sneg.utils.WorkOrgTonePicker;

/**
 * Only the fields looked up for the current mode are assigned in onCreate; the rest stay null, so
 * code touching them must run under the same mode switch.
 */
public class WorkOrgPreferenceActivity extends BasePreferenceActivity {
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; any other id yields a null dialog.
	 */
	public static final int DIALOG_ABOUT_PROGRAM = 0;
	public static final int DIALOG_MAKE_BACKUP = 1;

	public static final int CHILD_PREFERENCE_RESULT = 3;
	/**
	 * Request code for the tone picker started in onPreferenceTreeClick; onActivityResult matches
	 * on it to read the picked URI.
	 */
	public static final int NOTIFICATION_RINGTONE = 2;

	/**
	 * Intent extra holding one of the MODE_ values; the main mode uses it to open the notification
	 * group in a new instance of this activity.
	 */
	public static final String MODE_KEY = "preferences_mode";
	public static final int MODE_MAIN_PREFERENCES = 0;
	public static final int MODE_GRAFF_MANAGER = 1;
	public static final int MODE_UI_PREFERENCES = 2;
	public static final int MODE_NOTIFICATION_PREFERENCES = 3;
	private int mPreferencesMode = MODE_MAIN_PREFERENCES;

	/**
	 * Opened by the about dialog's update button through an ACTION_VIEW intent.
	 */
	public static final String DOWNLOAD_URI = "market://details?id=sumy.sneg";

	// Main preferenecs go here
	public static final String PREFERENCE_NAME = "workorg_pref";

	/**
	 * Stored locale value for no explicit language; it maps to entry index 0 in the language list
	 * built by UpdateOnStart.
	 */
	public static final int DEFAULT_LANGUAGE_VALUE = -1;
	ListPreference firstweekday_pref;
	ListPreference locale_pref;

	ListPreference statusbar_icon;
	CheckBoxPreference mLockSBNotif;
	ListPreference statusbar_color;

	// Notification preferences
	private ListPreference show_graff;
	CheckBoxPreference disable_all_notif_pref;
	CheckBoxPreference vibra_enabled;
	SliderPreference snooze_time;
	PreferenceScreen ringtone;

	private PreferenceScreen about_program;
	private PreferenceScreen notif_screen;
	private PreferenceScreen ui_screen;
	private PreferenceScreen backup_settings;
	private PreferenceScreen restore_settings;

	/**
	 * Created in onCreate on the main thread, so runnables posted from the backup and restore
	 * worker threads run where dialogs and toasts may be touched.
	 */
	Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setSubtitle(R.string.Settings_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		addPreferencesFromResource(R.xml.main_pereference);

		uiHandler = new Handler();

		// Without extras the mode keeps its MODE_MAIN_PREFERENCES default.
		if (getIntent().getExtras() != null) {
			mPreferencesMode = getIntent().getExtras().getInt(MODE_KEY);
		}

		switch (mPreferencesMode) {
		case MODE_UI_PREFERENCES:
			locale_pref = (ListPreference) findPreference(getResources().getString(R.string.key_choose_locale_v16));
			firstweekday_pref = (ListPreference) findPreference(getResources().getString(R.string.key_first_week_day));
			mLockSBNotif = (CheckBoxPreference) findPreference(getResources().getString(R.string.key_lock_sb_notification));

			statusbar_icon = (ListPreference) findPreference(getResources().getString(R.string.key_statusbar_icon));
			statusbar_color = (ListPreference) findPreference(getResources().getString(R.string.key_statusbar_color));

			// ListPreference delivers its value as a string, so each listener here parses it to
			// int before calling its Update method, then returns true to accept the change.
			locale_pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							if (newValue instanceof String) {
								UpdateLocale(Integer
										.parseInt((String) newValue), true);
							}
							return true;
						}
					});

			firstweekday_pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					if (newValue instanceof String) {
						UpdateFirstWeekDay(Integer.parseInt((String) newValue), true);
					}
					return true;
				}
			});

			mLockSBNotif.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					if (newValue instanceof Boolean) {
						updateLockSBNotif((Boolean) newValue, true);
					}
					return true;
				}
			});

			statusbar_icon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					if (newValue instanceof String) {
						UpdateStatusBarIcon(Integer.parseInt((String) newValue), true);
					}
					return true;
				}
			});

			statusbar_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					if (newValue instanceof String) {
						UpdateStatusBarColor(Integer.parseInt((String) newValue), true);
					}
					return true;
				}
			});

			// Narrows the visible screen to the UI group, after its preferences have been found
			// and wired.
			setPreferenceScreen((PreferenceScreen) findPreference(getString(R.string.key_ui_preferences_group)));
			break;

		// Nothing is looked up here, so the whole resource screen stays visible and UpdateOnStart
		// has nothing to refresh in this mode.
		case MODE_GRAFF_MANAGER:
			break;

		case MODE_MAIN_PREFERENCES:
			// The UI group is taken out of the main list; MODE_UI_PREFERENCES shows it on its own
			// as the root.
			ui_screen = (PreferenceScreen) findPreference(getResources().getString(R.string.key_ui_preferences_group));
			((PreferenceGroup) findPreference("main_pref")).removePreference(ui_screen);

			notif_screen = (PreferenceScreen) findPreference(getResources().getString(R.string.key_notif_preferences_group));
			// Clicking the notification group launches a new instance of this activity in
			// MODE_NOTIFICATION_PREFERENCES rather than a nested screen.
			notif_screen.setIntent(new Intent(this, WorkOrgPreferenceActivity.class).putExtra(MODE_KEY, MODE_NOTIFICATION_PREFERENCES));

			about_program = (PreferenceScreen) findPreference(getString(R.string.key_about_program));
			backup_settings = (PreferenceScreen) findPreference(getString(R.string.key_backup_settings));
			restore_settings = (PreferenceScreen) findPreference(getString(R.string.key_restore_settings));
			break;

		case MODE_NOTIFICATION_PREFERENCES:
			show_graff = (ListPreference) findPreference(getResources().getString(R.string.key_alarm_graff));
			ringtone = (PreferenceScreen) findPreference(getResources().getString(R.string.key_notif_ringtone));
			vibra_enabled = (CheckBoxPreference) findPreference(getResources().getString(R.string.key_vibra_enabled));
			snooze_time = (SliderPreference) findPreference(getResources().getString(R.string.key_snooze_time));
			disable_all_notif_pref = (CheckBoxPreference) findPreference(getResources().getString(R.string.key_off_all_notification));

			// Entries and values are built in parallel from the same list, so position i holds a
			// pattern's name and its id as text; with an empty list the picker offers no choices.
			final ArrayList<PatternKernel> g = PatternDatabase.getGraffKernelsList(this);
			CharSequence[] entries = new CharSequence[g.size()];
			int i;
			for (i = 0; i < g.size(); i++) {
				entries[i] = g.get(i).getName();
			}

			CharSequence[] entries_values = new CharSequence[g.size()];
			for (i = 0; i < g.size(); i++) {
				entries_values[i] = "" + g.get(i).getId();
			}

			show_graff.setEntries(entries);
			show_graff.setEntryValues(entries_values);

			disable_all_notif_pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					if (newValue instanceof Boolean) {
						UpdateDisableAllNotif((Boolean) newValue, true);
					}
					return true;
				}
			});

			vibra_enabled.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					if (newValue instanceof Boolean) {
						UpdateVibration((Boolean) newValue, true);
					}
					return true;
				}
			});

			// The slider's progress is twice the stored value: a stored 9 shows as progress 18,
			// and progress 17 maps back to 8 by integer division. getValue reads the setting with
			// the same default of 9 that UpdateOnStart uses.
			snooze_time.setOnSliderChangedListener(new OnSliderChangedListener(){
					public int valueToProgress(int value) {
						return value * 2;
					}
	
					public int progressToValue(int progress) {
						return progress / 2;
					}
	
					public void onSliderChanged(int value) {
						UpdateSnoozeTime(value, true);
					}
	
					public int getValue() {
						return getSettings().getInt(snooze_time.getKey(), 9);
					}
				});
			
			// The chosen id arrives as the string built above; it is parsed to int and widened to
			// long for upgateAlarmGraff.
			show_graff.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						if (newValue instanceof String) {
							upgateAlarmGraff(Integer.parseInt((String) newValue), true);
						}
						return true;
					}
				});

			setPreferenceScreen((PreferenceScreen) findPreference(getString(R.string.key_notif_preferences_group)));
			break;
		}

		// Runs after the switch so the fields for the current mode are set before stored values
		// are pushed into them.
		UpdateOnStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads stored values whenever the activity returns after being stopped.
		UpdateOnStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the home arrow enabled in onCreate, returns to MainScreen;
		// FLAG_ACTIVITY_CLEAR_TOP drops activities stacked above an existing MainScreen instance.
		Intent intent = new Intent(this, MainScreen.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passes isNewValue false to each Update method, so no setting is rewritten. The notification
	 * branch still re-runs the alarm receiver with FLAG_DEFAULT on every call.
	 */
	private void UpdateOnStart() {
		switch (mPreferencesMode) {
		case MODE_UI_PREFERENCES:
			updateLockSBNotif(
					getSettings().getBoolean(mLockSBNotif.getKey(), true),
					false);
			UpdateStatusBarIcon(getSettings().getInt(
					statusbar_icon.getKey(), 0), false);
			UpdateStatusBarColor(getSettings().getInt(
					statusbar_color.getKey(), 0), false);
			UpdateFirstWeekDay(
					getSettings().getInt(firstweekday_pref.getKey(), 1),
					false);

			// Construct language dialog entries
			String[] av_languages = getResources().getStringArray(R.array.av_languages);
			// One extra slot holds the default choice at index 0, so language i appears at
			// position i + 1 with the value string of i. For example, the first language has value
			// "0" at position 1, matching setValueIndex(set_locale + 1) in UpdateLocale.
			CharSequence[] entries = new CharSequence[av_languages.length + 1];
			CharSequence[] entries_values = new CharSequence[av_languages.length + 1];
			entries[0] = getString(R.string.default_);
			entries_values[0] = "-1";
			for (int i = 0; i < av_languages.length; i++) {
				// Each language name is rendered in that language itself.
				entries[i + 1] = new Locale(av_languages[i])
						.getDisplayName(new Locale(av_languages[i]));
				entries_values[i + 1] = "" + i;
			}

			locale_pref.setEntries(entries);
			locale_pref.setEntryValues(entries_values);

			final int cur_locale = getSettings().getInt(locale_pref.getKey(),
					DEFAULT_LANGUAGE_VALUE);
			UpdateLocale(cur_locale, false);
			break;
			
		case MODE_NOTIFICATION_PREFERENCES:
			// The graph id is stored as a long with -1 when unset, which upgateAlarmGraff shows as
			// the red prompt.
			upgateAlarmGraff(getSettings().getLong(show_graff.getKey(), -1L), false);
			UpdateDisableAllNotif(getSettings().getBoolean(disable_all_notif_pref.getKey(), false), false);
			UpdateVibration(getSettings().getBoolean(vibra_enabled.getKey(), true), false);
			UpdateSnoozeTime(getSettings().getInt(snooze_time.getKey(), 9), false);
			Uri alarmNotification = null;
			// An empty string means no ringtone has been chosen; it leaves the URI null and leads
			// to the not-selected summary.
			String alert = getSettings().getString(ringtone.getKey(), "");

			if (alert == null || alert.length() == 0) {
				LogManager.v("****** reportAlarm null or 0-length alert");
			} else {
				alarmNotification = Uri.parse(alert);
				if (alarmNotification == null) {
					LogManager.e("****** Parsed null alarm. URI: " + alert);
				}
			}
			UpdateRingtone(alarmNotification, false);
			InitializeAlarmReceiver.startAction(getApplicationContext(), InitializeAlarmReceiver.FLAG_DEFAULT);
			break;
		}

	}

	/**
	 * A new id is committed and the alarm receiver is told to clear any snooze. The summary then
	 * shows the graph's name, or a red prompt when the id is negative or PatternDatabase finds no
	 * graph for it. Only in the found case is the list's value synced to the id.
	 */
	private void upgateAlarmGraff(long show_graff_id, boolean isNewValue) {
		if (isNewValue) {
			getEditor().putLong(show_graff.getKey(), show_graff_id).commit();
			InitializeAlarmReceiver.startAction(getApplicationContext(), InitializeAlarmReceiver.FLAG_CLEAR_SNOOZE);
		}

		final Spannable color_summary = new SpannableString(getResources().getString(R.string.choose_graff_please));
		show_graff.setSummary("");
		// The red span covers the whole prompt text, from index 0 to its length.
		color_summary.setSpan(new ForegroundColorSpan(Color.RED), 0,color_summary.length(), 0);
		if (show_graff_id < 0) {
			show_graff.setSummary(color_summary);
		} else {
			Graff graff_temp = PatternDatabase.getGraff(getApplicationContext(), show_graff_id);
			if (graff_temp == null) {
				show_graff.setSummary(color_summary);
			} else {
				show_graff.setSummary(graff_temp.getName());
				show_graff.setValue("" + graff_temp.getId());
			}
		}
	}

	/**
	 * Shows the language's own name or the default label, then selects index set_locale + 1
	 * because entry 0 is the default, so -1 maps to 0. set_locale must be -1 or a valid index into
	 * av_languages. A new value is committed and the process ends with System.exit(1), so nothing
	 * after the call runs.
	 */
	private void UpdateLocale(int set_locale, boolean isNewValue) {
		if (set_locale < 0) {
			locale_pref.setSummary(getString(R.string.default_));
		} else {
			Locale locale = new Locale(getResources().getStringArray(
					R.array.av_languages)[set_locale]);
			locale_pref.setSummary(locale.getDisplayName(locale));
		}

		locale_pref.setValueIndex(set_locale + 1);

		if (isNewValue) {
			getEditor().putInt(locale_pref.getKey(), set_locale).commit();
			System.exit(1);
		}
	}

	/**
	 * day indexes first_week_day_entries directly, so the stored value must be a valid position in
	 * that array; UpdateOnStart reads it with a default of 1.
	 */
	private void UpdateFirstWeekDay(int day, boolean isNewValue) {
		if (isNewValue) {
			getEditor().putInt(firstweekday_pref.getKey(), day).commit();
		}
		firstweekday_pref.setSummary(getResources().getStringArray(
				R.array.first_week_day_entries)[day]);
		firstweekday_pref.setValueIndex(day);
	}

	/**
	 * A new state is committed and the alarm receiver re-run with FLAG_DEFAULT; the checkbox is
	 * then set to match in both cases.
	 */
	private void updateLockSBNotif(boolean islock, boolean isNewValue) {
		if (isNewValue) {
			getEditor().putBoolean(mLockSBNotif.getKey(), islock).commit();
			InitializeAlarmReceiver.startAction(getApplicationContext(), InitializeAlarmReceiver.FLAG_DEFAULT);
		}

		mLockSBNotif.setChecked(islock);
	}

	/**
	 * icon is both the stored value and the index into statusbar_icon_entries. Any icon above 0
	 * disables the colour choice, so colour is editable only while icon 0 is selected; icon 2, for
	 * example, greys out statusbar_color.
	 */
	private void UpdateStatusBarIcon(int icon, boolean isNewValue) {
		if (isNewValue) {
			getEditor().putInt(statusbar_icon.getKey(), icon).commit();
			InitializeAlarmReceiver.startAction(getApplicationContext(), InitializeAlarmReceiver.FLAG_DEFAULT);
		}
		statusbar_icon.setSummary(getResources().getStringArray(R.array.statusbar_icon_entries)[icon]);
		statusbar_icon.setValueIndex(icon);

		if (icon > 0) {
			statusbar_color.setEnabled(false);
		} else {
			statusbar_color.setEnabled(true);
		}
	}

	/**
	 * color indexes statusbar_color_entries; like the other status bar settings, committing a new
	 * one re-runs the alarm receiver.
	 */
	private void UpdateStatusBarColor(int color, boolean isNewValue) {
		if (isNewValue) {
			getEditor().putInt(statusbar_color.getKey(), color).commit();
			InitializeAlarmReceiver.startAction(getApplicationContext(),
					InitializeAlarmReceiver.FLAG_DEFAULT);
		}
		statusbar_color.setSummary(getResources().getStringArray(
				R.array.statusbar_color_entries)[color]);
		statusbar_color.setValueIndex(color);
	}

	/**
	 * Turning all notifications off disables the four dependent preferences, and turning them on
	 * enables them again. The flag itself is written only when isNewValue is true.
	 */
	private void UpdateDisableAllNotif(boolean box, boolean isNewValue) {
		if (isNewValue) {
			getEditor().putBoolean(disable_all_notif_pref.getKey(), box).commit();
			InitializeAlarmReceiver.startAction(getApplicationContext(), InitializeAlarmReceiver.FLAG_DEFAULT);
		}
		disable_all_notif_pref.setChecked(box);

		show_graff.setEnabled(!box);
		ringtone.setEnabled(!box);
		vibra_enabled.setEnabled(!box);
		snooze_time.setEnabled(!box);
	}

	/**
	 * A null URI, from nothing stored, shows the not-selected label and touches no setting. For a
	 * non-null URI the summary takes the ringtone's title. If RingtoneManager returns no Ringtone,
	 * the previous summary is left as it was.
	 */
	private void UpdateRingtone(Uri uri, boolean isNewValue) {
		if (uri != null) {
			if (isNewValue) {
				getEditor().putString(ringtone.getKey(), uri.toString()).commit();
			}
			LogManager.v("updateMelody to -" + uri + "-");
			Ringtone globalringtone = RingtoneManager.getRingtone(this, uri);
			if (globalringtone != null) {
				String title = globalringtone.getTitle(this);
				LogManager.v("updateMelody to" + title);
				ringtone.setSummary(title);
			}

		} else {
			// No melody chosen: show the "not selected" summary
			LogManager.v("updateMelody: melody did't sel");
			ringtone.setSummary(getString(R.string.dont_selected));
		}
	}
	
	private void UpdateVibration(boolean box, boolean isNewValue) {
		if (isNewValue) {
			getEditor().putBoolean(vibra_enabled.getKey(), box).commit();
		}
		vibra_enabled.setChecked(box);
	}
	
	/**
	 * A value of 0 shows the snooze_time_zero_text label. Any positive value shows the number
	 * followed by the R.string.min text; 9, for example, shows as 9 with that suffix.
	 */
	private void UpdateSnoozeTime(int time, boolean isNewValue) {
		if (isNewValue) {
			getEditor().putInt(snooze_time.getKey(), time).commit();
		}
		if (time > 0) {
			snooze_time.setSummary(time + getString(R.string.min));
		} else {
			snooze_time.setSummary("" + getString(R.string.snooze_time_zero_text));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;

		switch (id) {
		case DIALOG_ABOUT_PROGRAM:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(R.string.app_name);

			TextView about_text = new TextView(this);
			String version;
			try {
				// If the package lookup fails, the version reads "???" and the dialog is still
				// built.
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (final PackageManager.NameNotFoundException e) {
				version = "???";
				e.printStackTrace();
			}

			about_text.setText(getString(R.string.about_program_context) + "\n"
					+ "\n" + getString(R.string.about_program_notify) + "\n"
					+ "\n" + getString(R.string.translated_by) + "\n"
					+ getString(R.string.about_program_version) + version + " "
					+ "\n" + getString(R.string.about_program_email));
			about_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// Only email addresses in the text become links; LinkMovementMethod is needed for taps
			// on them to be handled.
			Linkify.addLinks(about_text, Linkify.EMAIL_ADDRESSES);
			about_text.setMovementMethod(LinkMovementMethod.getInstance());
			about_text.setPadding(5, 2, 2, 2);

			builder.setPositiveButton(getString(R.string.update_butt_text),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent browserIntent = new Intent("android.intent.action.VIEW",
									Uri.parse(DOWNLOAD_URI));
							startActivity(browserIntent);
						}
					});

			builder.setView(about_text);
			d = builder.create();
			break;

		case DIALOG_MAKE_BACKUP:
			d = new Dialog(this);
			d.setTitle(getResources().getString(R.string.backup_dialog_title));

			final EditText text = new EditText(this);

			Calendar now = Calendar.getInstance();
			// The default file name is the current local time in yyyyMMdd_HHmmss form, 15
			// characters. It is preselected so typing replaces it.
			SimpleDateFormat backup_sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			text.setText(backup_sdf.format(now.getTime()));
			text.setInputType(InputType.TYPE_CLASS_TEXT);
			text.selectAll();

			final LinearLayout ll = new LinearLayout(d.getContext());
			ll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams linLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(linLayoutParam);
			ll.addView(text);

			final LayoutInflater inflater = this.getLayoutInflater();
			// Inflated with ll as parent but not attached, so its layout params fit ll; it is
			// added only after its buttons are wired.
			final LinearLayout v = (LinearLayout) inflater.inflate(R.layout.footer_button_layout, ll, false);

			Button ok_dialog_button = (Button) v.findViewById(R.id.ok_butt);
			Button cancel_dialog_button = (Button) v.findViewById(R.id.cancel_butt);

			ok_dialog_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The name is read before removeDialog discards the dialog. Removing rather
					// than dismissing forces a fresh timestamp the next time the backup dialog
					// opens.
					final String file_name = text.getText().toString();
					removeDialog(DIALOG_MAKE_BACKUP);
					final Dialog d = ProgressDialog.show(
							WorkOrgPreferenceActivity.this, null,
							getString(R.string.please_wait));
					// The backup runs off the main thread. backupSettings returns the saved
					// location, or null on failure, and the result is shown through uiHandler
					// after the progress dialog closes.
					new Thread(new Runnable() {
						public void run() {
							final String saved = BackupManager.backupSettings(getApplicationContext(),
									new boolean[] { true, true }, file_name);

							uiHandler.post(new Runnable() {
								public void run() {
									d.dismiss();
									if (saved != null) {
										Toast.makeText(
												WorkOrgPreferenceActivity.this,
												getString(R.string.backup_sucsess)
														+ " " + saved,
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												WorkOrgPreferenceActivity.this,
												R.string.backup_file_not_saved,
												Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}).start();
				}
			});

			cancel_dialog_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					removeDialog(DIALOG_MAKE_BACKUP);
				}
			});

			ll.addView(v);

			d.setContentView(ll);
			break;

		default:
			d = null;
			break;
		}
		return d;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Every branch still passes the click to the superclass and returns its result.
		boolean onPreferenceTreeClick = false;
		if (preference == ringtone) {
			// The picker gets the stored URI, parsed even when empty, as its current selection;
			// its answer comes back in onActivityResult under NOTIFICATION_RINGTONE.
			Intent i = new Intent(this, WorkOrgTonePicker.class);
			String existingUri = getSettings().getString(getString(R.string.key_notif_ringtone), "");
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingUri));
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
			startActivityForResult(i, NOTIFICATION_RINGTONE);
			onPreferenceTreeClick = super.onPreferenceTreeClick(
							preferenceScreen, preference);
		} else if (preference == backup_settings) {
			showDialog(DIALOG_MAKE_BACKUP);
			onPreferenceTreeClick = super
					.onPreferenceTreeClick(preferenceScreen, preference);
		} else if (preference == restore_settings) {
			// The progress dialog stays up while getListOfBackups runs on a worker thread. A null
			// or empty list gives a toast, and otherwise BackupActivity opens; both paths dismiss
			// the dialog first.
			final Dialog d = ProgressDialog.show(
					WorkOrgPreferenceActivity.this, null,
					getString(R.string.please_wait));

			// Get backup settings list in thread to prevent any delay on ui
			// thread 
			new Thread(new Runnable() {
				public void run() {
					final ArrayList<String> list = BackupManager.getListOfBackups();

					uiHandler.post(new Runnable() {
						public void run() {
							if (list == null || list.size() == 0) {
								d.dismiss();
								Toast.makeText(WorkOrgPreferenceActivity.this,
										R.string.restore_nobackups,
										Toast.LENGTH_LONG).show();
							} else {
								d.dismiss();
								WorkOrgPreferenceActivity.this.startActivity(new Intent(
										WorkOrgPreferenceActivity.this,
										BackupActivity.class));
							}
						}
					});
				}
			}).start();

			onPreferenceTreeClick = super
					.onPreferenceTreeClick(preferenceScreen, preference);
		} else if (preference == about_program) {
			showDialog(DIALOG_ABOUT_PROGRAM);
			onPreferenceTreeClick = super.onPreferenceTreeClick(
							preferenceScreen, preference);
		} else {
			onPreferenceTreeClick = super.onPreferenceTreeClick(
							preferenceScreen, preference);
		}
		return onPreferenceTreeClick;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Summaries are refreshed for any request and result before a picked ringtone is handled,
		// so a cancelled picker still re-syncs the screen.
		UpdateOnStart();
		if (resultCode == RESULT_OK) {
			Uri u;
			switch (requestCode) {
			case NOTIFICATION_RINGTONE:
				// Only a non-null picked URI is stored; a null pick leaves the saved ringtone as
				// it was.
				u = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (u != null) {
					UpdateRingtone(u, true);
				}
				break;
			}
		}
	}
}
