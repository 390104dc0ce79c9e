/*
 * Lets the user edit one Shift: its name, day count, color, indicator, start time and the standard
 * pre-start alarm. The Shift comes from the saved instance state or, failing that, the launching
 * intent's extra keyed by Shift's canonical class name. Preference listeners and dialog callbacks
 * write changes into change_shift and then call the matching Update method, which refreshes that
 * preference's summary or state. UpdateAll runs once in onCreate so the screen matches the loaded
 * Shift. The OK footer button returns the edited Shift under the same extra key, and Cancel
 * returns RESULT_CANCELED with no data.
 */
package sumy.sneg;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import sumy.sneg.colorpreference.ColorPickerPreference;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.numberpicker.NumberPickerPreference;
import sumy.sneg.patterns.Alarm;
import sumy.sneg.patterns.Shift;

public class ShiftSettingsActivity extends BasePreferenceActivity implements View.OnClickListener {

	/**
	 * Bundle key for change_shift, so edits not yet confirmed survive activity recreation.
	 */
	private static final String SAVED_CHANGING_SHIFT = "changingshift";
	Spannable color_summary = new SpannableString("     ");
	int count_temp = 0;

	ListPreference mShiftIndType;
	CheckBoxPreference disable_notif_pref;
	PreferenceScreen get_name;
	PreferenceScreen get_icon_id;
	ColorPickerPreference get_color;
	Preference get_time_notif;
	Preference get_time_start;
	SliderPreference volume_pref;
	NumberPickerPreference get_number_of_days;
	/**
	 * 24-hour pattern used only for the alarm summary; the start time summary uses the locale's
	 * short time format instead.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * The single Shift instance that every Update method, listener and dialog reads and changes;
	 * it is also what OK returns.
	 */
	Shift change_shift;
	
	// DIALOG ID  -----------------------------
	private static final int DIALOG_TIMEPICKER_START_TIME = 0;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_TIMEPICKER_NOTIF_BEFORE_TIME = 1;
	private static final int DIALOG_NAME = 4;
	private static final int DIALOG_ICON_ID = 5;
	private static final int DIALOG_LETTERS = 6;
	
	Button ok_dialog_button;
	Button cancel_dialog_button;
	Button plus_dialog_button;
	Button minus_dialog_button;
	EditText numpick_textedit;
	/**
	 * Footer buttons created in onCreate; onClick tells them apart by comparing view ids.
	 */
	Button ok_button;
	Button cancel_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference XML must be loaded before any findPreference call below, or those lookups
		// find nothing.
		addPreferencesFromResource(R.xml.day_set_pref);
		get_name = (PreferenceScreen) findPreference(getResources().getString(
				R.string.key_shift_day_name));
		get_number_of_days = (NumberPickerPreference) findPreference(getResources().getString(R.string.key__shift_number_of_days));
		mShiftIndType = (ListPreference) findPreference(getResources().getString(
				R.string.key_shift_indicator_type));
		get_icon_id = (PreferenceScreen) findPreference(getResources().getString(
				R.string.key_shift_indic));
		get_color = (ColorPickerPreference) findPreference(getResources().getString(
				R.string.key_day_color));
		disable_notif_pref = (CheckBoxPreference) findPreference(getResources().getString(
				R.string.key_day_notif_off));
		get_time_start = findPreference(getResources().getString(
				R.string.key_day_start_shift));
		get_time_notif = findPreference(getResources().getString(
				R.string.key_day_notif_time));
		volume_pref = (SliderPreference) findPreference(getResources().getString(R.string.key_day_volume));

		// Saved state wins over the intent, so a rotated screen keeps its edits instead of
		// reloading the caller's copy. One of the two sources must supply a Shift, because
		// UpdateAll dereferences change_shift.
		if (savedInstanceState != null)
			change_shift = savedInstanceState.getParcelable(SAVED_CHANGING_SHIFT);
		if (change_shift == null)
			change_shift = getIntent().getParcelableExtra(Shift.class.getCanonicalName());

		ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		ListView lv = getListView();
		// The list is moved into a vertical LinearLayout so the footer buttons sit below it. It
		// must first be removed from its parent, because a view cannot be added to a second
		// parent.
		lv.setItemsCanFocus(true);

		((ViewGroup) lv.getParent()).removeView(lv);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		// A weight of 1 with WRAP_CONTENT height lets the list take the leftover height, which
		// keeps the footer on screen even when the list is long.
		ll.addView(lv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		View v = LayoutInflater.from(this).inflate(R.layout.footer_button_layout, ll, false);
		ok_button = (Button) v.findViewById(R.id.ok_butt);
		cancel_button = (Button) v.findViewById(R.id.cancel_butt);
		ok_button.setOnClickListener(this);
		cancel_button.setOnClickListener(this);
		ll.addView(v);
		content.addView(ll);

		// The identity converters make slider progress equal the volume percent. getValue reads
		// the current volume of the standard alarm.
		volume_pref.setOnSliderChangedListener(new SliderPreference.OnSliderChangedListener() {

			@Override
			public int progressToValue(int progress) {
				return progress;
			}

			@Override
			public int valueToProgress(int value) {
				return value;
			}

			@Override
			public void onSliderChanged(int value) {
				UpdateVolume(value);
			}

			@Override
			public int getValue() {
				return change_shift.getAlarms().get(Shift.ALARM_BEFORE_START_STANDART_POSITION).getVolume();
			}
		});

		get_number_of_days.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				UpdateDaysCount((Integer) newValue);
				// Returning false stops the framework from applying the value itself;
				// UpdateDaysCount stores it in the Shift and calls setValue directly.
				return false;
			}
		});

		// Day count is limited to 1 through 100.
		get_number_of_days.setRange(1, 100);

		disable_notif_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue instanceof Boolean) {
					UpdateDisableNotif((Boolean) newValue);
				}
				// Returning true lets the checkbox take the new state; UpdateDisableNotif also
				// sets it explicitly, because UpdateAll calls it without a click.
				return true;
			}
		});

		get_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Going through String.valueOf accepts either an Integer or a numeric String, for
				// example -16777216 parses to the int -16777216. Returning false leaves storing
				// the value to UpdateColor.
				UpdateColor(Integer.valueOf(String.valueOf(newValue)));
				return false;
			}
		});

		mShiftIndType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// ListPreference values are Strings. The parsed number is then used as an index
				// into the entries array, so the values must run 0, 1, 2 and so on.
				updateShiftIndType(Integer.valueOf(String.valueOf(newValue)));
				return true;
			}
		});

		// Runs after change_shift is resolved and all listeners are attached, so every summary
		// reflects the loaded Shift.
		UpdateAll();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelable(SAVED_CHANGING_SHIFT, change_shift);
	}

	public void UpdateTimeStart() {
		get_time_start.setSummary(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(
				change_shift.getStartTime().getTime()));
	}

	public void UpdateNotifTime() {
		// The alarm time is shown with a leading minus; an alarm time of 1:30 shows as -01:30.
		get_time_notif.setSummary("-" + sdf.format(change_shift.getAlarms().get(Shift.ALARM_BEFORE_START_STANDART_POSITION).getAlarmTime().getTime()));
	}

	/**
	 * The slider listener and UpdateAll both call this. It writes the volume into the standard
	 * alarm and shows it as a percent, for example 70%.
	 */
	public void UpdateVolume(int volume) {
		change_shift.getAlarms().get(Shift.ALARM_BEFORE_START_STANDART_POSITION).setVolume(volume);
		volume_pref.setSummary(Integer.toString(volume) + "%");
	}

	public void UpdateColor(int color) {
		change_shift.setColor(color);
		get_color.setCurrentColorValue(color);
		// The summary shows the color as ARGB text from ColorPickerPreference.convertToARGB.
		get_color.setSummary(ColorPickerPreference.convertToARGB(color));
	}

	public void UpdateDaysCount(int count) {
		change_shift.setDaysCount(count);
		// The count and the day_s string are joined with no separator, so any spacing has to come
		// from the string resource.
		get_number_of_days.setSummary(count + getResources().getString(R.string.day_s));
		get_number_of_days.setValue(count);
	}

	public void UpdateName() {
		getActionBar().setSubtitle(change_shift.getName());
		get_name.setSummary(change_shift.getName());
	}

	/**
	 * Called with the current type after icon or letter edits, as well as on list changes and from
	 * UpdateAll. A negative indicator number is reset to 0 so the icon summary and the grid
	 * highlight have a valid index. The type indexes shiftindic_type_entries directly, so it must
	 * be within that array.
	 */
	private void updateShiftIndType(int type) {
		change_shift.setIndicatorType(type);
		if (change_shift.getIndicatorInteger() < 0)
			change_shift.setIndicatorInteger(0);

		mShiftIndType.setSummary(getResources().getStringArray(R.array.shiftindic_type_entries)[type]);
		mShiftIndType.setValueIndex(type);

		switch (type) {
			case Shift.SHIFT_INDICATOR_TYPE_NONE:
				get_icon_id.setSummary("");
				break;
			case Shift.SHIFT_INDICATOR_TYPE_ICON:
				get_icon_id.setSummary(getString(R.string.day_icon_id_pref) + " " + change_shift.getIndicatorInteger());
				break;
			case Shift.SHIFT_INDICATOR_TYPE_SYMBOLS:
				get_icon_id.setSummary("" + change_shift.getIndicatorCharacter());
				break;
		}

		// With no indicator there is nothing to pick, so the icon/letter preference is disabled.
		get_icon_id.setEnabled(type != Shift.SHIFT_INDICATOR_TYPE_NONE);
	}

	public void UpdateDisableNotif(boolean disable) {
		// One flag drives both the shift type and the alarm: disabled means REST with the alarm
		// off. UpdateAll recovers the checkbox state from type == TYPE_REST.
		change_shift.setType(disable ? Shift.TYPE_REST : Shift.TYPE_WORKDAY);
		change_shift.getAlarms().get(Shift.ALARM_BEFORE_START_STANDART_POSITION).setEnable(!disable);

		disable_notif_pref.setChecked(disable);
		if (disable) {
			volume_pref.setEnabled(false);
			get_time_start.setEnabled(false);
			get_time_notif.setEnabled(false);
		}
		else {
			volume_pref.setEnabled(true);
			get_time_start.setEnabled(true);
			get_time_notif.setEnabled(true);
		}
	}

	public void UpdateAll() {
		UpdateColor(change_shift.getColor());
		UpdateDaysCount(change_shift.getDaysAmount());
		UpdateDisableNotif(change_shift.getType() == Shift.TYPE_REST);
		UpdateName();
		updateShiftIndType(change_shift.getIndicatorType());
		UpdateNotifTime();
		UpdateTimeStart();
		// Passing the current volume changes nothing in the model and only refreshes the slider
		// summary.
		UpdateVolume(change_shift.getAlarms().get(Shift.ALARM_BEFORE_START_STANDART_POSITION).getVolume());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework caches each dialog by id after the first build. The name, icon and letter
		// dialogs call removeDialog when closed, so they are rebuilt with current values next
		// time; the two time pickers stay cached and are refreshed in onPrepareDialog.
		Dialog d = null;
		switch (id) {
			case DIALOG_TIMEPICKER_START_TIME:
				TimePickerDialog.OnTimeSetListener start_time_set_listener = new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker t, int hourOfDay, int minute) {
						// Only the hour and minute fields change; the Calendar's date fields are
						// left as they were.
						change_shift.getStartTime().set(Calendar.HOUR_OF_DAY, hourOfDay);
						change_shift.getStartTime().set(Calendar.MINUTE, minute);
						UpdateTimeStart();
					}
				};
				// The initial 0:00 is replaced by onPrepareDialog with the Shift's time before
				// each show; true selects the 24-hour view.
				d = new TimePickerDialog(this, start_time_set_listener, 0, 0, true);
				d.setTitle(getResources().getString(R.string.time_start_pref));
				break;
			case DIALOG_TIMEPICKER_NOTIF_BEFORE_TIME:
				TimePickerDialog.OnTimeSetListener time_set_listener = new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker t, int hourOfDay, int minute) {
						change_shift.getAlarms().get(Shift.ALARM_BEFORE_START_STANDART_POSITION).setTime(hourOfDay, minute);
						UpdateNotifTime();
					}
				};

				d = new TimePickerDialog(this, time_set_listener, 0, 0, true);
				d.setTitle(getResources().getString(R.string.notif_time_pref));
				break;
			case DIALOG_NAME:
				d = new Dialog(this);
				d.setTitle(getResources().getString(R.string.shift_day_name));
				final AutoCompleteTextView text = new AutoCompleteTextView(this);
				text.setText(change_shift.getName());
				text.setInputType(InputType.TYPE_CLASS_TEXT);
				text.selectAll();
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_dropdown_item_1line, PatternDatabase.getListOfShiftNames(
								this, 0));
				text.setAdapter(adapter);

				LinearLayout ll = new LinearLayout(d.getContext());
				ll.setOrientation(LinearLayout.VERTICAL);

				LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.setLayoutParams(linLayoutParam);
				ll.addView(text);

				final LayoutInflater inflater = getLayoutInflater();
				// Inflated against ll without attaching, so layout params resolve; the footer is
				// added explicitly after the text field.
				LinearLayout dialog_layout = (LinearLayout) inflater.inflate(R.layout.footer_button_layout,
						ll, false);
				Button ok_dialog_button = (Button) dialog_layout.findViewById(R.id.ok_butt);
				Button cancel_dialog_button = (Button) dialog_layout.findViewById(R.id.cancel_butt);

				ok_dialog_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						change_shift.setName(text.getText().toString());
						UpdateName();
						// removeDialog rather than dismiss, so the next open rebuilds the dialog
						// with the updated name.
						removeDialog(DIALOG_NAME);
					}
				});
				cancel_dialog_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						removeDialog(DIALOG_NAME);
					}
				});

				ll.addView(dialog_layout);
				d.setContentView(ll);

				break;
			case DIALOG_ICON_ID:
				d = new Dialog(this);
				d.setTitle(R.string.day_icon_id_pref);
				d.setContentView(R.layout.daysetpref_activity_geticondialog_layout);
				// Grid positions map one-to-one onto Shift.icons_white, so a click's position is
				// the icon index.
				GridView gv = ((GridView) d.findViewById(R.id.select_icon_gridview));
				gv.setAdapter(new Select_icon_adapter(this));
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						change_shift.setIndicatorInteger(position);
						// Re-applies the current type only to refresh the summary with the new
						// icon number.
						updateShiftIndType(change_shift.getIndicatorType());
						removeDialog(DIALOG_ICON_ID);
					}
				});

				break;
			case DIALOG_LETTERS:
				d = new Dialog(this);
				d.setTitle(getResources().getString(R.string.shift_day_name));
				final EditText lett = new EditText(this);
				lett.setText(change_shift.getIndicatorCharacter());
				lett.setInputType(InputType.TYPE_CLASS_TEXT);
				lett.selectAll();
				final LinearLayout lay = new LinearLayout(d.getContext());
				lay.setOrientation(LinearLayout.VERTICAL);
				lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				lay.addView(lett);
				// Unlike the name dialog, this attaches the footer directly, so its buttons are
				// found through lay.
				getLayoutInflater().inflate(R.layout.footer_button_layout, lay, true);

				final Button ok__button = (Button) lay.findViewById(R.id.ok_butt);
				final Button cancel__button = (Button) lay.findViewById(R.id.cancel_butt);
				ok__button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Keeps at most the first two characters: "ABC" stores "AB", "A" stores
						// "A", and empty input stores "".
						if (lett.getText().length() > 1)
							change_shift.setIndicatorCharacter(""
									+ lett.getText().charAt(0) + lett.getText().charAt(1));
						else
							change_shift.setIndicatorCharacter("" + lett.getText().toString());
						updateShiftIndType(change_shift.getIndicatorType());
						removeDialog(DIALOG_LETTERS);
					}
				});
				cancel__button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						removeDialog(DIALOG_LETTERS);
					}
				});

				d.setContentView(lay);
				break;
			default:
				break;
		}

		return d;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showDialog, so the cached time pickers always open at the Shift's
		// current values.
		super.onPrepareDialog(id, dialog);

		switch (id) {
			case DIALOG_TIMEPICKER_START_TIME:
				TimePickerDialog start_timePicker = (TimePickerDialog) dialog;

				start_timePicker.updateTime(change_shift.getStartTime().get(Calendar.HOUR_OF_DAY),
						change_shift.getStartTime().get(Calendar.MINUTE));
				break;
			case DIALOG_TIMEPICKER_NOTIF_BEFORE_TIME:
				TimePickerDialog notif_timePicker = (TimePickerDialog) dialog;
				notif_timePicker.updateTime(change_shift.getAlarms().get(Shift.ALARM_BEFORE_START_STANDART_POSITION).getAlarmTime().get(Calendar.HOUR_OF_DAY),
						change_shift.getAlarms().get(Shift.ALARM_BEFORE_START_STANDART_POSITION).getAlarmTime().get(Calendar.MINUTE));
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		// The checks are independent ifs, and super is still called after any dialog is shown.
		if (preference == get_time_start)
			showDialog(DIALOG_TIMEPICKER_START_TIME);
		if (preference == get_time_notif)
			showDialog(DIALOG_TIMEPICKER_NOTIF_BEFORE_TIME);
		if (preference == get_name)
			showDialog(DIALOG_NAME);
		if (preference == get_icon_id) {
			// indicator type 1 is an icon, otherwise letters are edited
			if (change_shift.getIndicatorType() == Shift.SHIFT_INDICATOR_TYPE_ICON)
				showDialog(DIALOG_ICON_ID);
			else
				showDialog(DIALOG_LETTERS);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Supplies the icon picker grid. There is one cell per entry in Shift.icons_white. getItem and
	 * getItemId return placeholders, so click handling relies on position alone.
	 */
	public class Select_icon_adapter extends BaseAdapter {
		private Context mContext;

		public Select_icon_adapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return Shift.icons_white.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled convertView is reused; only new views get crop scaling and padding.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			}
			else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(Shift.icons_white[position]);
			// The currently selected icon gets a solid background; every other cell is reset to
			// transparent, because recycled views keep their old background.
			if (change_shift.getIndicatorInteger() == position)
				imageView.setBackgroundColor(0xFF0099CC);
			else
				imageView.setBackgroundColor(Color.TRANSPARENT);
			return imageView;
		}
	}

	@Override
	public void onClick(View v) {
		// The result uses the same extra key the Shift was read from, so the caller can read it
		// back the same way.
		if (v.getId() == ok_button.getId()) {
			Intent intent = new Intent();
			intent.putExtra(Shift.class.getCanonicalName(), change_shift);
			setResult(RESULT_OK, intent);
			finish();
		}
		if (v.getId() == cancel_button.getId()) {
			// No data is returned on cancel; the caller's Shift is left unchanged.
			setResult(RESULT_CANCELED, null);
			finish();
		}		
	}
}
