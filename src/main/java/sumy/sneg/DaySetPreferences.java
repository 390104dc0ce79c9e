/*
 * Edits one shift taken from the launching intent and returns it to the caller. In onCreate the
 * shift is read with ShiftsAndGraffsManager.IntentToShift, and any saved instance state overrides
 * it. The preference list is wrapped with an OK/Cancel footer, and every summary is filled from
 * the shift. Tapping a preference opens a managed dialog; the dialog's listener writes into
 * change_shift and then calls the matching Update method to refresh the summary. change_shift is
 * the one piece of state that all listeners, dialogs and the icon adapter share. OK packs it back
 * into a result intent with RESULT_OK, and Cancel returns RESULT_CANCELED with no data.
 */
package sumy.sneg;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import sumy.sneg.ShiftsAndGraffsManager.Shift;
import sumy.sneg.colorpreference.ColorPickerPreference;

public class DaySetPreferences extends PreferenceActivity implements OnClickListener{

	/**
	 * These ids are the keys shared by showDialog, onCreateDialog, onPrepareDialog and
	 * removeDialog, so each one must stay distinct.
	 */
	private static final int DIALOG_TIMEPICKER_START_TIME = 0;
	private static final int DIALOG_TIMEPICKER_NOTIF_BEFORE_TIME = 1;
    private static final int DIALOG_NUMBER_OF_DAYS = 3;
    private static final int DIALOG_NAME = 4;
    private static final int DIALOG_ICON_ID = 5;
	
	PreferenceScreen get_name;
	Preference get_number_of_days;
	PreferenceScreen get_icon_id;
	Preference get_time_start;
	Preference get_time_notif;
	ColorPickerPreference get_color;
	CheckBoxPreference disable_notif_pref;
	 SliderPreference volume_pref;
	
	Button ok_button;
	Button cancel_button;
	
	/**
	 * This is the shift being edited. Dialog and preference listeners write into it, and
	 * onSaveInstanceState and the OK button read from it.
	 */
	Shift change_shift;

	
	Spannable color_summary = new SpannableString("     ");
	
	/**
	 * Holds the number-of-days dialog's working value between button presses. It reaches
	 * change_shift only when OK accepts it.
	 */
	int count_temp = 0;
	EditText numpick_textedit;
	Button ok_dialog_button;
	Button cancel_dialog_button;
	Button plus_dialog_button;
	Button minus_dialog_button;
	/**
	 * Gives a 24-hour, zero-padded form, so 7:05 in the evening shows as "19:05".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.day_set_pref);
		// findPreference searches the hierarchy that addPreferencesFromResource just inflated, so
		// these lookups must come after that call.
		get_name = (PreferenceScreen)findPreference(getResources().getString(R.string.key_shift_day_name));
		get_number_of_days = findPreference(getResources().getString(R.string.key__shift_number_of_days));
		get_icon_id = (PreferenceScreen)findPreference(getResources().getString(R.string.key_day_icon));
		get_color = (ColorPickerPreference)findPreference(getResources().getString(R.string.key_day_color));
		disable_notif_pref = (CheckBoxPreference)findPreference(getResources().getString(R.string.key_day_notif_off));
		get_time_start = findPreference(getResources().getString(R.string.key_day_start_shift));
		get_time_notif = findPreference(getResources().getString(R.string.key_day_notif_time));
		volume_pref = (SliderPreference) findPreference(getResources().getString(R.string.key_day_volume));
		
		
		Intent i = getIntent();
		// Supplies the starting values when the activity opens from the caller's intent.
		change_shift = ShiftsAndGraffsManager.IntentToShift(i);
		
		//если надо, достаем из bundle значения 
		if(savedInstanceState!=null){
			change_shift.shift_name = savedInstanceState.getString("shiftname");
			change_shift.count_shifts=savedInstanceState.getInt("countdays",1);
			change_shift.shift_color=savedInstanceState.getInt("shiftcolor",-1);
			change_shift.shift_icon_id=savedInstanceState.getInt("iconid",0);
			change_shift.notif_disabled=savedInstanceState.getBoolean("disablenotif",false);
			change_shift.start_time.set(Calendar.HOUR_OF_DAY, savedInstanceState.getInt("starttimehour"));
			change_shift.start_time.set(Calendar.MINUTE, savedInstanceState.getInt("starttimemin"));
			change_shift.notif_before.set(Calendar.HOUR_OF_DAY, savedInstanceState.getInt("notiftimehour"));
			change_shift.notif_before.set(Calendar.MINUTE, savedInstanceState.getInt("notiftimemin"));
			change_shift.notif_volume= savedInstanceState.getInt("notifvolume",50);

		}
		
		// The preference ListView is moved out of its parent into a vertical LinearLayout and
		// given weight 1, so it takes the free height and the footer buttons stay below it. The
		// wrapper is then added to the content frame.
		final FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		
		ListView lv = getListView();
	    lv.setItemsCanFocus(true);
	    ViewGroup parent = (ViewGroup) lv.getParent();
	      parent.removeView(lv);
	      LinearLayout ll = new LinearLayout(this);
	      ll.setOrientation(LinearLayout.VERTICAL);
	      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	          LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	      lp.weight = 1;
	      ll.addView(lv, lp);
	      // The footer is inflated against ll so it gets LinearLayout params, but it is not
	      // attached. It is added explicitly after its buttons are wired.
	      View v = LayoutInflater.from(this).inflate(R.layout.footer_button_layout,ll,false);

	      ok_button = (Button)v.findViewById(R.id.ok_butt);
	      cancel_button = (Button)v.findViewById(R.id.cancel_butt);
	      
	      ok_button.setOnClickListener(this);
	      cancel_button.setOnClickListener(this);
	      ll.addView(v);
		content.addView(ll);

		
		//назначение лиснеров сложным элементам настройки
		
		volume_pref.setOnSliderChangedListener(new SliderPreference.OnSliderChangedListener() {
			@Override
			public int progressToValue(int progress) {
				return progress;
			}
			
			@Override
			public void onSliderChanged(int value) {
				UpdateVolume(value);
			}
			
			@Override
			public int getValue() {
				return change_shift.notif_volume;
			}
			
			@Override
			public int valueToProgress(int value) {
				return value;
			}
		});
		
		// Returning true lets the checkbox keep its new state. UpdateDisableNotif also sets it and
		// greys out the dependent preferences.
		disable_notif_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue instanceof Boolean){
					UpdateDisableNotif((Boolean)newValue);
				}
				return true;
			}
		});
		
		// The new value is parsed through its string form. Returning false stops the preference
		// storing it itself, because UpdateColor writes mValue and the summary directly.
		get_color.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				UpdateColor(Integer.valueOf(String.valueOf(newValue)));
				return false;
			}
		});
		
		// Runs after the listeners are attached and the layout is built, so every summary shows
		// the intent's or restored values.
		UpdateAll();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// These keys must match the ones read back in onCreate. The times are stored as separate
		// hour and minute ints.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("shiftname", change_shift.shift_name);
		savedInstanceState.putInt("countdays", change_shift.count_shifts);
		savedInstanceState.putInt("shiftcolor", change_shift.shift_color);
		savedInstanceState.putInt("iconid", change_shift.shift_icon_id);
		savedInstanceState.putBoolean("disablenotif", change_shift.notif_disabled);
		savedInstanceState.putInt("starttimehour", change_shift.start_time.get(Calendar.HOUR_OF_DAY));
		savedInstanceState.putInt("starttimemin", change_shift.start_time.get(Calendar.MINUTE));
		savedInstanceState.putInt("notiftimehour",change_shift.notif_before.get(Calendar.HOUR_OF_DAY));
		savedInstanceState.putInt("notiftimemin", change_shift.notif_before.get(Calendar.MINUTE));
		savedInstanceState.putInt("notifvolume", change_shift.notif_volume);
	}
	
	public void UpdateTimeStart(){
		get_time_start.setSummary(sdf.format(change_shift.start_time.getTime()));
	}
	
	public void UpdateNotifTime(){
		// The notification time is shown with a leading minus: 0 h 30 min becomes "-00:30".
		get_time_notif.setSummary("-"+ sdf.format(change_shift.notif_before.getTime()));

	}
	
	/**
	 * Called both from the slider listener and from UpdateAll. It stores the percentage and shows
	 * it, so 50 is shown as "50%".
	 */
	public void UpdateVolume(int volume){
		change_shift.notif_volume=volume;
		volume_pref.setSummary(volume+"%");
	}
	
	public void UpdateColor(int color){
		change_shift.shift_color = color;
		// mValue is set directly so that the color picker opens on the shift's current color.
		get_color.mValue=color;
		get_color.setSummary(ColorPickerPreference.convertToARGB(color));
	}
	
	public void UpdateDaysCount(int count){
		change_shift.count_shifts = count;
		// The count is joined directly to the resource text, so 3 gives "3" followed by the day_s
		// string.
		get_number_of_days.setSummary(count+getResources().getString(R.string.day_s));
	}
	
	public void UpdateName(){
		setTitle(change_shift.shift_name);
		get_name.setSummary(change_shift.shift_name);
	}
	
	/**
	 * A negative position means no icon and shows the no_icon text. Any other position is a grid
	 * index into icons_white and is shown as a number, for example "4".
	 */
	private void UpdateIcon(int position){
		change_shift.shift_icon_id = position;

		if(position< 0){
			get_icon_id.setSummary(""+getResources().getString(R.string.no_icon));
			}else{
				get_icon_id.setSummary(""+position);
			}
	}

	/**
	 * Keeps the checkbox and the shift in step. While notifications are disabled, the volume,
	 * start-time and notification-time preferences cannot be opened.
	 */
	public void UpdateDisableNotif(boolean disable){
		change_shift.notif_disabled = disable;
		disable_notif_pref.setChecked(disable);
		if(disable){
			volume_pref.setEnabled(false);
			get_time_start.setEnabled(false);
			get_time_notif.setEnabled(false);
		}else{
			volume_pref.setEnabled(true);
			get_time_start.setEnabled(true);
			get_time_notif.setEnabled(true);
		}
	}
	
	public void UpdateAll(){
		UpdateColor(change_shift.shift_color);
		UpdateDaysCount(change_shift.count_shifts);
		UpdateDisableNotif(change_shift.notif_disabled);
		UpdateName();
		UpdateIcon(change_shift.shift_icon_id);
		UpdateNotifTime();
		UpdateTimeStart();
		UpdateVolume(change_shift.notif_volume);
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch (id) {
		case DIALOG_TIMEPICKER_START_TIME:
			// The 0:00 start time is only an initial value, because onPrepareDialog sets the
			// shift's time before each display. The last argument selects 24-hour mode.
			d = new TimePickerDialog(this,new OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker t, int h, int m) {
					change_shift.start_time.set(Calendar.HOUR_OF_DAY, h);
					change_shift.start_time.set(Calendar.MINUTE, m);
					UpdateTimeStart();
					}
			}, 0,0,true);
			d.setTitle(getResources().getString(R.string.time_start_pref));
			break;

			case DIALOG_TIMEPICKER_NOTIF_BEFORE_TIME:
			// Writes only the hour and minute fields of notif_before, leaving its other Calendar
			// fields as they were.
			d = new TimePickerDialog(this,new OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker t, int h, int m) {
					change_shift.notif_before.set(Calendar.HOUR_OF_DAY, h);
					change_shift.notif_before.set(Calendar.MINUTE, m);
					UpdateNotifTime();
				}
			}, 0,0,true);
			d.setTitle(getResources().getString(R.string.notif_time_pref));
			break;

			case DIALOG_NUMBER_OF_DAYS:
	             // This is a custom dialog: a number field with plus, minus, OK and Cancel
	             // buttons. The button references are stored in fields so the shared listener can
	             // tell them apart by id.
	             d = new Dialog(this);
	             d.setTitle(getResources().getString(R.string.number_of_days));
	             d.setContentView(R.layout.numberpicker_dialog_layout);
	             numpick_textedit = (EditText) d.findViewById(R.id.numpick_textedit); 
	             ok_dialog_button = (Button) d.findViewById(R.id.ok_butt);
	             cancel_dialog_button = (Button) d.findViewById(R.id.cancel_butt);
	             plus_dialog_button = (Button) d.findViewById(R.id.plus_butt);
	             minus_dialog_button = (Button) d.findViewById(R.id.minus_butt);
	             
	             // Every button except Cancel first re-parses the text field, so typed edits are
	             // counted; non-numeric text resets the value to 1. Plus then raises the value
	             // while it is below 99, and minus lowers it while it is above 1. OK commits only
	             // values from 1 to 99. For example, typing "150" and pressing OK shows the range
	             // error and resets to 1, while pressing plus at 98 gives 99 and disables plus.
	             OnClickListener numpickdialog_lisner = new OnClickListener() {


					@Override
					public void onClick(View v) {
						// Cancel closes the dialog without touching change_shift or the summary.
						if(v.getId() != cancel_dialog_button.getId()){
							try{
							count_temp = Integer.parseInt(numpick_textedit.getText().toString());
							} catch (NumberFormatException e) {//если вносим плохие данные
	                 	        Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_number_error), Toast.LENGTH_SHORT).show();
	                 	        count_temp = 1;
	                 	        numpick_textedit.setText(count_temp+"");
	                 	        }
							
							if(v.getId() == plus_dialog_button.getId() && count_temp < 99){
								count_temp++;
								numpick_textedit.setText(count_temp+"");
								 }
							 if(v.getId() == minus_dialog_button.getId() && count_temp > 1){
								 count_temp--;
								 numpick_textedit.setText(count_temp+"");
							 }
							 if(v.getId() == ok_dialog_button.getId()){
								 if(count_temp >0 && count_temp < 100){
									 removeDialog(DIALOG_NUMBER_OF_DAYS);
									 UpdateDaysCount(count_temp);
								 }else{
									 Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_diapazon_value), Toast.LENGTH_LONG).show();
									 count_temp = 1;
									 numpick_textedit.setText(count_temp+"");
								 }
							 }
							 
							 // After every non-cancel press, minus is disabled at 1 and plus at
							 // 99, so the buttons cannot leave the range that OK accepts.
							 if(count_temp < 2){
								 minus_dialog_button.setEnabled(false);
							 }else{
								 minus_dialog_button.setEnabled(true);
							 }
							 
							 if(count_temp > 98){
								 plus_dialog_button.setEnabled(false);
							 }else{
								 plus_dialog_button.setEnabled(true);
							 }
						}else{
							removeDialog(DIALOG_NUMBER_OF_DAYS);
						}
						
					 }
	             };
	             

	             ok_dialog_button.setOnClickListener(numpickdialog_lisner);
	             cancel_dialog_button.setOnClickListener(numpickdialog_lisner);
	             plus_dialog_button.setOnClickListener(numpickdialog_lisner);
	             minus_dialog_button.setOnClickListener(numpickdialog_lisner);

	             // The dialog starts from the stored count. Buttons are only disabled here, which
	             // is enough because a freshly created dialog starts with them enabled.
	             numpick_textedit.setText(change_shift.count_shifts+"");
	             count_temp = change_shift.count_shifts;
	             	if(count_temp < 2){
	             		minus_dialog_button.setEnabled(false);
	             		}
	             	if(count_temp > 98){
		             	plus_dialog_button.setEnabled(false);
		             	}
			break;

			case DIALOG_NAME:
				d = new Dialog(this);
				d.setTitle(getResources().getString(R.string.shift_day_name));
				
				// The field is filled and selected so typing replaces the current name. OK copies
				// the text unchanged into shift_name.
				final EditText text = new EditText(this);
				text.setText(change_shift.shift_name);
				text.setInputType(InputType.TYPE_CLASS_TEXT);
				text.selectAll();
				
				LinearLayout ll = new LinearLayout(d.getContext());
				ll.setOrientation(LinearLayout.VERTICAL);
			    LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ll.setLayoutParams(linLayoutParam);
				
				ll.addView(text);
				
				
				LinearLayout	v = (LinearLayout)getLayoutInflater().inflate(R.layout.footer_button_layout,ll,false);
			    
				// These locals shadow the number-dialog button fields, which stay tied to that
				// dialog's listener.
				Button ok_dialog_button = (Button)v.findViewById(R.id.ok_butt);
				Button cancel_dialog_button = (Button)v.findViewById(R.id.cancel_butt);
			    
			    ok_dialog_button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						change_shift.shift_name = text.getText().toString();
						UpdateName();
				        // removeDialog throws the dialog away, so the next open builds a new field
				        // holding the updated name.
				        removeDialog(DIALOG_NAME);
					}
				});
				
				cancel_dialog_button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						  removeDialog(DIALOG_NAME);
					}
				});
			    
			    ll.addView(v);

			    d.setContentView(ll);
				break;

			case DIALOG_ICON_ID :
				d = new Dialog(this);
                d.setTitle(R.string.day_icon_id_pref);
                d.setContentView(R.layout.daysetpref_activity_geticondialog_layout);
                
                // A grid click stores the tapped position as the icon id, and the radio button
                // stores -1 for no icon. Either choice closes and discards the dialog.
                GridView gv = (GridView) d.findViewById(R.id.select_icon_gridview);
                RadioButton rb = (RadioButton)d.findViewById(R.id.no_icon_radioButton_pref);
                
                gv.setAdapter(new Select_icon_adapter(this));
                // The radio button is pre-checked only when the shift currently has no icon.
                rb.setChecked((change_shift.shift_icon_id < 0));
                
                gv.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						UpdateIcon(position);
						 removeDialog(DIALOG_ICON_ID);
					}
				});
                
                rb.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UpdateIcon(-1);
						 removeDialog(DIALOG_ICON_ID);
					}
				});
				break;
				
			default:
				d = null;
				break;
		}
		return d;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Created time pickers are reused across showDialog calls, so their time is reset from
		// change_shift before each display. Otherwise a picker could show a value from an earlier
		// session.
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_TIMEPICKER_START_TIME:
			TimePickerDialog start_timePicker = (TimePickerDialog) dialog;
			start_timePicker.updateTime(change_shift.start_time.get(Calendar.HOUR_OF_DAY), change_shift.start_time.get(Calendar.MINUTE));
			break;
		
		case DIALOG_TIMEPICKER_NOTIF_BEFORE_TIME:
			TimePickerDialog notif_timePicker = (TimePickerDialog) dialog;
			notif_timePicker.updateTime(change_shift.notif_before.get(Calendar.HOUR_OF_DAY), change_shift.notif_before.get(Calendar.MINUTE));
			break;

		default:
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		
		// Each known preference opens its own dialog. The super call still runs for every click,
		// including these.
		if(preference == get_time_start) showDialog(DIALOG_TIMEPICKER_START_TIME);
		if(preference == get_time_notif)showDialog(DIALOG_TIMEPICKER_NOTIF_BEFORE_TIME);
		if(preference == get_number_of_days)showDialog(DIALOG_NUMBER_OF_DAYS);
		if(preference == get_name) showDialog(DIALOG_NAME);
		if(preference == get_icon_id) showDialog(DIALOG_ICON_ID);
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	/**
	 * Supplies one cell per entry in ShiftsAndGraffsManager.icons_white. getItem and getItemId
	 * return placeholders because the click listener uses only the position.
	 */
	public class Select_icon_adapter extends BaseAdapter {
	    private Context mContext;

	    public Select_icon_adapter(Context c) {
	        mContext = c;
	    }

	    public int getCount() {
	        return ShiftsAndGraffsManager.icons_white.length;
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    // the currently selected icon gets a highlighted background
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView imageView;
	        // A recycled view is reused and only its image and background are reset, so a new
	        // ImageView is configured only when no view is passed in.
	        if (convertView == null) {
	            imageView = new ImageView(mContext);
	            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            imageView.setPadding(8, 8, 8, 8);
	        } else {
	            imageView = (ImageView) convertView;
	        }

	        imageView.setImageResource( ShiftsAndGraffsManager.icons_white[position]);
	        // The highlight compares the cell position with the stored icon id. A negative id
	        // therefore leaves every cell unhighlighted.
	        if(change_shift.shift_icon_id == position ){
	        	imageView.setBackgroundColor(0xFF0033FF);
	        }else{
	        	imageView.setBackgroundColor(0x00000000);
	        }
	        return imageView;
	    }
	}

	@Override
	public void onClick(View v) {
		// Only the footer buttons use this listener. OK returns the edited shift packed by
		// ShiftToIntent, so that method's keys must be the ones the caller reads.
		if(v.getId()==ok_button.getId()){
			Intent intent = new Intent();
			intent = ShiftsAndGraffsManager.ShiftToIntent(change_shift, intent);
			setResult(RESULT_OK, intent);
			finish();
		}
		if(v.getId()==cancel_button.getId()){
			// Cancel sends no data, so the caller receives none of the edits.
			setResult(RESULT_CANCELED, null);
			finish();
		}

	}
}
