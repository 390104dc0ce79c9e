/*
 * Lets the user pick a backup file, unpacks it into a temp folder through BackupManager, and
 * restores the chosen patterns, the preferences, or both. Slow work runs on plain threads. Each
 * thread posts its result back through dialog_handler to the UI thread, where the shared
 * ProgressDialog is dismissed. The flow goes like this: onCreate loads the backup list, and
 * updateOnStart disables every control. Choosing a file fills graff_fulllist and enables the two
 * checkboxes, whose flags gate the OK button. Leaving through Cancel or Back clears the temp
 * folder before finish runs.
 */
package sumy.sneg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import sumy.sneg.alarm.InitializeAlarmReceiver;
import sumy.sneg.database.GraffUploader;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Graff;

public class BackupActivity extends BasePreferenceActivity {

	ListPreference get_file;
	CheckBoxPreference restore_graff_enable, restore_pref_enable;
	PreferenceScreen choose_graffs;

	ArrayList<String> files;
	/**
	 * Patterns read from graffs.db inside the unpacked backup; null when that read fails.
	 */
	ArrayList<Graff> graff_fulllist;

	/**
	 * These mirror the two checkboxes and are read by the worker thread when OK is pressed.
	 */
	boolean rest_graff_enable = false;
	boolean rest_pref_enable = false;

	/**
	 * Static and shared: every show overwrites it, so each posted dismiss closes whichever dialog
	 * was shown last.
	 */
	private static ProgressDialog dialog;
	public static Handler dialog_handler;

	Button ok_button, cancel_button;

	/**
	 * graffs_name is one longer than graff_choosed because index 0 holds the "all" label;
	 * graff_choosed_temp follows the same shift for the open dialog.
	 */
	String[] graffs_name;
	boolean[] graff_choosed;
	boolean[] graff_choosed_temp;
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.backup_activity);

		get_file = (ListPreference) findPreference(getText(R.string.key_backup_getfile));
		restore_graff_enable = (CheckBoxPreference) findPreference(getText(R.string.key_backup_graff_enable_restore));
		choose_graffs = (PreferenceScreen) findPreference(getText(R.string.key_backup_graff_restore_graffs));
		restore_pref_enable = (CheckBoxPreference) findPreference(getText(R.string.key_backup_pref_enable));

		// Built in onCreate on the UI thread, so runnables posted to it from worker threads run on
		// the UI thread; it must exist before any thread below posts to it.
		dialog_handler = new Handler();

		// Move the preference list into a vertical layout so footer buttons can be added below it
		ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		ListView lv = getListView();
		lv.setItemsCanFocus(true);
		((ViewGroup) lv.getParent()).removeView(lv);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 lets the list take the remaining height, which keeps the footer buttons at the
		// bottom.
		ll.addView(lv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));

		View v = LayoutInflater.from(this).inflate(R.layout.footer_button_layout, ll, false);
		ok_button = (Button) v.findViewById(R.id.ok_butt);
		cancel_button = (Button) v.findViewById(R.id.cancel_butt);
		ok_button.setText(R.string.backup_okbutt_text);
		ok_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = ProgressDialog.show(BackupActivity.this, null, getString(R.string.please_wait));
				new Thread(new Runnable() {

					@Override
					public void run() {
						// A value of -1 means that part was not requested, and showRestoreResult
						// leaves its line out.
						final int graffs_restore;
						final int pref_restore;
						if (rest_graff_enable)
							graffs_restore = restoreGraffs();
						else
							graffs_restore = -1;
						if (rest_pref_enable)
							pref_restore = restorePrefs();
						else
							pref_restore = -1;

						dialog_handler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								// After showing the result, both checkboxes are cleared, which
								// also disables OK; then InitializeAlarmReceiver is started with
								// FLAG_DEFAULT.
								showRestoreResult(graffs_restore, pref_restore);
								updateGraffRestoreEnable(false);
								updatePrefRestoreEnable(false);
								InitializeAlarmReceiver.startAction(getApplicationContext(), InitializeAlarmReceiver.FLAG_DEFAULT);
							}
						});
					}
				}).start();
			}

		});
		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The temp folder is cleared off the UI thread, and finish is posted only
						// after that completes.
						BackupManager.clearTempFolder();
						dialog_handler.post(new Runnable() {

							@Override
							public void run() {
								finish();
							}
						});
					}
				}).start();
			}

		});
		ll.addView(v);
		content.addView(ll);

		// Returning true lets the new value be stored; choosing a file starts unpacking it in
		// updateFileName.
		get_file.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue instanceof String)
					updateFileName((String) newValue);
				return true;
			}
		});

		restore_graff_enable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue instanceof Boolean)
					updateGraffRestoreEnable((Boolean) newValue);
				return true;
			}
		});

		restore_pref_enable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue instanceof Boolean)
					updatePrefRestoreEnable((Boolean) newValue);
				return true;
			}
		});

		// Initial load of the backup list; the controls stay unusable until the posted runnable
		// runs.
		dialog = ProgressDialog.show(this, null, getString(R.string.please_wait));
		new Thread(new Runnable() {

			@Override
			public void run() {
				files = BackupManager.getListOfBackups();

				dialog_handler.post(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						// Entries must be set before the reset, which leaves every restore control
						// disabled until a file is chosen.
						updateFileList();
						updateOnStart();
					}
				});
			}
		}).start();
	}

	/**
	 * Does not call super; like Cancel, it finishes only after the temp folder has been cleared.
	 */
	@Override
	public void onBackPressed() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				BackupManager.clearTempFolder();
				dialog_handler.post(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * Builds two parallel arrays: the label is the last path segment and the value is the full
	 * path, so "/backups/a.zip" shows as "a.zip" while the full path reaches updateFileName.
	 */
	private void updateFileList() {
		CharSequence[] entries = new CharSequence[files.size()];
		for (int i = 0; i < files.size(); i++) {
			entries[i] = Uri.parse(files.get(i)).getLastPathSegment();
		}
		CharSequence[] entries_values = new CharSequence[files.size()];
		for (int i = 0; i < files.size(); i++) {
			entries_values[i] = files.get(i);
		}
		get_file.setEntries(entries);
		get_file.setEntryValues(entries_values);
	}

	/**
	 * Puts the screen back in the no-file state: both flags are cleared, both checkboxes are
	 * disabled, and OK is disabled explicitly.
	 */
	private void updateOnStart() {
		get_file.setSummary(R.string.dont_selected);
		updateGraffRestoreEnable(false);
		restore_graff_enable.setEnabled(false);
		updatePrefRestoreEnable(false);
		restore_pref_enable.setEnabled(false);
		ok_button.setEnabled(false);
	}

	/**
	 * A null result from backupToTempFolder means unpacking failed. Otherwise the returned folder
	 * is used to read graffs.db. graff_fulllist is written on the worker thread and checked only
	 * inside the posted runnable.
	 */
	private void updateFileName(final String name) {
		dialog = ProgressDialog.show(this, null, getString(R.string.please_wait));
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String result = BackupManager.backupToTempFolder(name);
				if (result == null) {
					dialog_handler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(BackupActivity.this, getString(R.string.backup_fileerror), Toast.LENGTH_LONG)
									.show();
							updateOnStart();
						}
					});
				} else {
					graff_fulllist = BackupManager.getFullListOfGraffsFromBackup(result + File.separator
							+ "graffs.db");

					dialog_handler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							if (graff_fulllist == null) {
								Toast.makeText(BackupActivity.this, getString(R.string.backup_fileerror),
										Toast.LENGTH_LONG).show();
								updateOnStart();
							} else {
								reinitializeGraffsArrays();
								get_file.setSummary(Uri.parse(name).getLastPathSegment());
								restore_graff_enable.setEnabled(true);
								restore_pref_enable.setEnabled(true);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * OK is enabled exactly when at least one of the two restore flags is true; choosing patterns
	 * is possible only while pattern restore is on.
	 */
	private void updateGraffRestoreEnable(boolean enable) {
		restore_graff_enable.setChecked(enable);
		rest_graff_enable = enable;
		choose_graffs.setEnabled(enable);
		if (enable || rest_pref_enable)
			ok_button.setEnabled(true);
		else
			ok_button.setEnabled(false);
	}

	private void updatePrefRestoreEnable(boolean enable) {
		restore_pref_enable.setChecked(enable);
		rest_pref_enable = enable;
		if (enable || rest_graff_enable)
			ok_button.setEnabled(true);
		else
			ok_button.setEnabled(false);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference.getKey() == choose_graffs.getKey()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.backup_graff_restore_graffs);
			// Index 0 is the "all" entry; the rest are shifted by one
			graff_choosed_temp = new boolean[graff_choosed.length + 1];
			// Index 0 ("all") always starts unchecked, and the others are copied shifted by one;
			// for example, graff_choosed {true,false} becomes {false,true,false}.
			for (int i = 0; i < graff_choosed_temp.length; i++) {
				if (i == 0)
					graff_choosed_temp[i] = false;
				else
					graff_choosed_temp[i] = graff_choosed[i - 1];
			}
			builder.setMultiChoiceItems(graffs_name, graff_choosed_temp, new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					// Row 0 sets every row, itself included, in both the list view and
					// graff_choosed_temp.
					if (which == 0) {
						ListView list = ((AlertDialog) dialog).getListView();
						for (int i = 0; i < list.getCount(); i++) {
							list.setItemChecked(i, isChecked);
							graff_choosed_temp[i] = isChecked;
						}
					} else {
						graff_choosed_temp[which] = isChecked;
					}
				}
			});
			builder.setPositiveButton(R.string.ok_butt_text, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Copies the choices back, dropping index 0. Cancel just closes the dialog, so
					// graff_choosed keeps its earlier values.
					for (int i = 0; i < graff_choosed.length; i++) {
						graff_choosed[i] = graff_choosed_temp[i + 1];
					}
					dialog.cancel();
				}
			});
			builder.setNegativeButton(R.string.cancel_butt_text, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * With 2 patterns, graffs_name gets 3 entries ("all" plus the two names) and graff_choosed
	 * gets 2, all unchecked.
	 */
	private void reinitializeGraffsArrays() {
		graffs_name = new String[graff_fulllist.size() + 1];
		for (int i = 0; i < graffs_name.length; i++) {
			if (i == 0)
				graffs_name[i] = getString(R.string.backup_allgraffs);
			else
				graffs_name[i] = graff_fulllist.get(i - 1).getName();
		}

		graff_choosed = new boolean[graff_fulllist.size()];
		for (int i = 0; i < graff_fulllist.size(); i++) {
			graff_choosed[i] = false;
		}
	}

	private int restoreGraffs() {
		// Only checked patterns are saved. The id is set to the current maximum plus one, read
		// again for each pattern, so each id is computed against the database as left by the
		// previous save.
		for (int i = 0; i < graff_choosed.length; i++) {
			if (graff_choosed[i]) {
				graff_fulllist.get(i).setId(PatternDatabase.getMaxGraffId(this) + 1L);
				new GraffUploader(this).save(graff_fulllist.get(i));
			}
		}
		// Returns 1 once the loop finishes, which showRestoreResult displays as success.
		return 1;
	}

	private int restorePrefs() {
		// The result passes straight through; showRestoreResult treats a positive value as
		// success.
		return BackupManager.RestorePreferences(this);
	}

	@SuppressWarnings("deprecation")
	private void showRestoreResult(int graffs_restore, int pref_restore) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.backup_activity_title);

		TextView restore_graffs_result = new TextView(this);
		restore_graffs_result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		if (graffs_restore > 0)
			restore_graffs_result.setText(getString(R.string.restore_graffs_message) + " "
					+ getString(R.string.restore_sucsess));
		else {
			restore_graffs_result.setText(getString(R.string.restore_graffs_message) + " "
					+ getString(R.string.restore_unsucsess));
			restore_graffs_result.setTextColor(Color.RED);
		}

		TextView restore_prefs_result = new TextView(this);
		restore_prefs_result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		if (pref_restore > 0)
			restore_prefs_result.setText(getString(R.string.restore_prefs_message) + " "
					+ getString(R.string.restore_sucsess));
		else {
			restore_prefs_result.setText(getString(R.string.restore_prefs_message) + " "
					+ getString(R.string.restore_unsucsess));
			restore_prefs_result.setTextColor(Color.RED);
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setPadding(3, 3, 3, 3);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (graffs_restore >= 0)
			layout.addView(restore_graffs_result, params);
		if (pref_restore >= 0)
			layout.addView(restore_prefs_result, params);
		builder.setView(layout);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
