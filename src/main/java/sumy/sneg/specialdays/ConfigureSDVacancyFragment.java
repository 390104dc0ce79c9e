/*
 * Edit form for a vacation special day: name, start and end dates, number of days, description,
 * colour and an optional icon or letter indicator. The day comes in through setArguments or, after
 * recreation, from the saved state. fillParameters derives start, end and duration before
 * fillUiFromSpecialDay writes them to the views. The date picker callback and the days field keep
 * start, end and duration in step, while the colour and icon pickers write straight onto mSd. On
 * done the form is copied back to mSd and, if the days field holds a number of at least 1,
 * expanded into one special day per date for the activity to save.
 */
package sumy.sneg.specialdays;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;

import sumy.sneg.R;
import sumy.sneg.colorpreference.ColorPickerFragment;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Shift;
import sumy.sneg.patterns.SpecialDay;

public class ConfigureSDVacancyFragment extends ConfigureSDBaseFragment 
	implements ColorPickerFragment.OnColorSelectListener,
				DatePickerFragment.OnDateSelectListener,
				IconPickerFragment.OnIconSelectListener {
	
    private static final String BUNDLE_SPECIALDAY = "special_day";
    private static final String BUNDLE_STARTDATE = "startdate";
    private static final String BUNDLE_ENDDATE = "enddate";
    private static final String BUNDLE_DURATION = "duration";
    /**
     * Sent to the date picker and returned with its result, so OnDateSelected can tell which
     * button opened the picker.
     */
    private static final int STARTDATE_ID = 0;
    private static final int ENDDATE_ID = 1;
	
	private ScrollView mScrollView;
	private EditText mNameView;
	private Button mStartDateButton;
	private Button mEndDateButton;
	private EditText mDurationView;
	private EditText mDescriptionView;
	private View mColorView;

	private Spinner mIndicatorTypeSpinner;
	private View mIndicatorRow;
	private ImageButton mIconView;
	private EditText mSymbolView;

	/**
	 * Working copy shared by the pickers and the form; convertToList clones it once per day.
	 */
	SpecialDay mSd;
	
	/**
	 * 86,400,000 ms. Used for the first end date and for turning a picked end date back into a day
	 * count.
	 */
	private final int MILISPERDAY = 24*60*60*1000;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.edit_specialday_main, container, false);
		// The vacation fields are inflated into the main layout's container, so one findViewById
		// pass finds views from both layouts.
		inflater.inflate(R.layout.edit_specialday_vacancy, (ViewGroup) v.findViewById(R.id.container), true);

		return v;
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Start, end and duration are saved apart from mSd, because date edits reach mSd only when
        // done is pressed.
        outState.putParcelable(BUNDLE_SPECIALDAY, mSd);
        outState.putLong(BUNDLE_STARTDATE, mStartDate);
        outState.putLong(BUNDLE_ENDDATE, mEndDate);
        outState.putInt(BUNDLE_DURATION, mDuration);
    }
	
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		// Works out the dates before the views are bound, so the final fillUiFromSpecialDay call
		// has them.
		fillParameters(savedInstanceState);

		mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		
		mNameView = (EditText) view.findViewById(R.id.editsd_title);

		mStartDateButton = (Button) view.findViewById(R.id.editsd_start_date);
		mStartDateButton.setOnClickListener(mOnStartDatePickerClicked);
		
		mEndDateButton = (Button) view.findViewById(R.id.editsd_end_date);
		mEndDateButton.setOnClickListener(mOnEndDatePickerClicked);
		
		mDurationView = (EditText) view.findViewById(R.id.editsd_days);
		mDurationView.setOnEditorActionListener(mDurationEditListener);
		
		mDescriptionView = (EditText) view.findViewById(R.id.editsd_description);

		mColorView = view.findViewById(R.id.edit_sd_color_indicator);
		mColorView.setClickable(true);
		mColorView.setOnClickListener(mOnColorPickerClicked);

		mIndicatorTypeSpinner = (Spinner) view.findViewById(R.id.edit_sd_indicatortype_spinner); 
		mIndicatorTypeSpinner.setOnItemSelectedListener(mIndicatorTypeSelected);

		mIndicatorRow = view.findViewById(R.id.edit_sd_indicator_row);
		mIconView = (ImageButton) view.findViewById(R.id.edit_sd_indicator_icon_choose); 
		mIconView.setOnClickListener(mOnIconPickerClicked);
		mSymbolView = (EditText) view.findViewById(R.id.edit_sd_symbol);
		mSymbolView.setOnEditorActionListener(mSymbolEditListener);

		fillUiFromSpecialDay();

	}

	private void fillUiFromSpecialDay(){
		if (mSd != null){
			// An empty stored name is shown as a default title built from the current date range.
			mNameView.setTextKeepState(mSd.getName().isEmpty() ? 
					getDefaultVacationTitle(mStartDate,mEndDate) : mSd.getName());
			mStartDateButton.setText(getDateTitle(mStartDate));
			mEndDateButton.setText(getDateTitle(mEndDate));
			mDurationView.setTextKeepState(Integer.toString(mDuration));
			mDescriptionView.setTextKeepState(mSd.getDescription());
			mColorView.setBackgroundColor(mSd.getColor());
			mIndicatorTypeSpinner.setSelection(mSd.getIndicatorType());
			mSymbolView.setTextKeepState(mSd.getIndicatorCharacter());
			// A negative indicator integer means no icon is chosen yet; it is shown as the first
			// icon so the index stays in range.
			mIconView.setImageResource(Shift.icons_white[
    					mSd.getIndicatorInteger() < 0 ? 0 : mSd.getIndicatorInteger()]);
		}
	}

	private void fillParameters(Bundle savedState) {
		// Saved state takes priority over the arguments, so edits survive recreation.
		if (savedState != null){
			mSd = savedState.getParcelable(BUNDLE_SPECIALDAY);
			mStartDate = savedState.getLong(BUNDLE_STARTDATE, mStartDate);
			mEndDate = savedState.getLong(BUNDLE_ENDDATE, mEndDate);
			mDuration = savedState.getInt(BUNDLE_DURATION, mDuration);
		}
		else if (mSd != null){
			mStartDate = mSd.getDate();
			mDuration = getActivity().getResources().getInteger(R.integer.vacation_duration);
			// The end is the last day, not the day after: e.g. if the resource gives 14, the end
			// is the start plus 13 days.
			mEndDate = mStartDate + (mDuration - 1)*MILISPERDAY;
		}
		else{
			//error
			getActivity().finish();
		}
	}

	/**
	 * One builder and formatter serve both date formatters below; the Formatter appends to the
	 * builder.
	 */
	private StringBuilder mStringBuilder = new StringBuilder(10);
	private Formatter mFormatter = new Formatter(mStringBuilder, Locale.getDefault());
	
	public String getDefaultVacationTitle(long start, long end){
        // Clears the builder first; otherwise the new range would be appended after the text of
        // the previous call.
        mStringBuilder.setLength(0);
		return getActivity().getString(R.string.editsd_vacation) 
				+ " "
				+ DateUtils.formatDateRange(getActivity(), 
						mFormatter, start,
						end, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR).toString();
	}
	
	/**
	 * With equal start and end, formatDateRange prints a single date.
	 */
	public String getDateTitle(long date){
        mStringBuilder.setLength(0);
		return DateUtils.formatDateRange(getActivity(), 
						mFormatter, date,
						date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR).toString();
	}
	
    /**
     * Start and end are epoch milliseconds; the duration counts both end days, so end = start +
     * (duration − 1) days.
     */
    private long mStartDate = 0;
    private long mEndDate = 0;
    private int mDuration = 1;

	
	private View.OnClickListener mOnStartDatePickerClicked = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The picker opens at the date the button shows.
			Calendar date = new GregorianCalendar();
			date.setTimeInMillis(mStartDate);
			DatePickerFragment newFragment = DatePickerFragment.newInstance(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), STARTDATE_ID);
			newFragment.setOnDateSelectedListener(ConfigureSDVacancyFragment.this);
			showNewDialog(newFragment);
		}
	};
	
	private View.OnClickListener mOnEndDatePickerClicked = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The picker opens at the date the button shows.
			Calendar date = new GregorianCalendar();
			date.setTimeInMillis(mEndDate);
			DatePickerFragment newFragment = DatePickerFragment.newInstance(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), ENDDATE_ID);
			newFragment.setOnDateSelectedListener(ConfigureSDVacancyFragment.this);
			showNewDialog(newFragment);
		}
	};
	
	private TextView.OnEditorActionListener mDurationEditListener = new TextView.OnEditorActionListener(){

		@Override
		public boolean onEditorAction(TextView view, int actionId,
				KeyEvent event) {
			// The typed number of days moves the end date; a number below 1 is not taken.
			if (setDurationFromUI())
				mEndDateButton.setText(getDateTitle(mEndDate));
			return false;
		}
	};


	private View.OnClickListener mOnColorPickerClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// White is always passed as the picker's initial colour, whatever colour mSd already
			// has.
			ColorPickerFragment newFragment = ColorPickerFragment.newInstance(Color.WHITE);
			newFragment.setOnColorSelectedListener(ConfigureSDVacancyFragment.this);
			showNewDialog(newFragment);
		}
	};

	private AdapterView.OnItemSelectedListener mIndicatorTypeSelected = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The position is stored as the indicator type by fillSpecialDayFromUI and restored by
			// setSelection: 0 hides the indicator row, 1 shows the icon button and 2 shows the
			// letter field.
			switch (position){
			case 0: //no indicator
				mIndicatorRow.setVisibility(View.GONE);
				break;
			case 1: //Icon
				mSymbolView.setVisibility(View.GONE);
				mIconView.setVisibility(View.VISIBLE);
				mIndicatorRow.setVisibility(View.VISIBLE);
		        // Posted so the scroll runs after the newly visible row has been laid out and the
		        // scroll range includes it.
		        mScrollView.post(new Runnable() { 
		            @Override
		            public void run() {
		            	mScrollView.fullScroll(View.FOCUS_DOWN);
		            } 
		        });
				break;
			case 2: //Letter
				mSymbolView.setVisibility(View.VISIBLE);
				mIconView.setVisibility(View.GONE);
				mIndicatorRow.setVisibility(View.VISIBLE);
		        mScrollView.post(new Runnable() { 
		            @Override
		            public void run() {
		            	mScrollView.fullScroll(View.FOCUS_DOWN);
		            } 
		        });
	        	mSymbolView.requestFocus();
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	

	private TextView.OnEditorActionListener mSymbolEditListener = new TextView.OnEditorActionListener(){

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Returning false lets the keyboard's default action run.
			return false;
		}
		
	};

	private View.OnClickListener mOnIconPickerClicked = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// -1 matches no grid position, so no icon is highlighted when the picker opens.
			IconPickerFragment newFragment = IconPickerFragment.newInstance(-1);
			newFragment.setOnIconSelectedListener(ConfigureSDVacancyFragment.this);
			showNewDialog(newFragment);
		}
	};	
	
	@Override
	public void setArguments(Bundle args)
	{
		super.setArguments(args);
		// Same key as in the add-alarm fragment; a null result makes fillParameters finish the
		// activity.
		mSd = args.getParcelable("extras_specialday");
		
	}
	
	/**
	 * The calendar draws a special day only on the day whose date equals its own, so the vacation
	 * becomes one special day per day, all with one new connection id.
	 */
	private ArrayList<SpecialDay> convertToList(SpecialDay sd){
		ArrayList<SpecialDay> list = new ArrayList<SpecialDay>();
		// Ids run on from the stored maximum: e.g. a maximum of 40 and a duration of 3 give ids
		// 41, 42 and 43, all sharing one connection id and one creation time.
		long id = PatternDatabase.getMaxSpecialDaysId(getActivity()) + 1;
		long connectionId = PatternDatabase.getMaxSpecialDaysConnectionId(getActivity()) + 1;
		long creationTime = System.currentTimeMillis();
		// Days are added as the calendar rows add them, so each date matches its row's day.
		Calendar date = new GregorianCalendar();
		date.setTimeInMillis(sd.getDate());
		// mDuration was refreshed from the days field by fillSpecialDayFromUI just before this
		// call.
		for (int i = 0; i < mDuration; i++){
			SpecialDay day = new SpecialDay(sd);
			day.setId(id + i);
			day.setConnectionId(connectionId);
			day.setCreationTime(creationTime);
			day.setDate(date.getTimeInMillis());
			list.add(day);
			// Adding calendar days handles month ends and daylight-saving shifts, where adding
			// fixed milliseconds could drift.
			date.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}
	
	@Override
	protected boolean onActionBarItemSelected(int itemId) {
		if (itemId == R.id.action_done) {
			// An empty days field or one below 1 reports nothing, and the form stays open.
			if (fillSpecialDayFromUI()){
				((OnSDConfigureCompleteListener) getActivity()).OnSDConfigureComplete(convertToList(mSd));
			}
		}
		else if (itemId == R.id.action_cancel){
			getActivity().finish();
		}
		return true;
	}

	@Override
	public void OnDateSelected(int year, int month, int day, int id) {
		// The picked day keeps the time of day of the dropped date, which the calendar rows use.
		Calendar date = new GregorianCalendar();
		date.setTimeInMillis(mStartDate);
		date.set(year, month, day);
		if (id == STARTDATE_ID){
			// A new start keeps the number of days and moves the end.
			mStartDate = date.getTimeInMillis();
			// E.g. a duration of 5 puts the end 4 calendar days after the new start.
			date.add(Calendar.DAY_OF_MONTH, mDuration - 1);
			mEndDate = date.getTimeInMillis();
		}
		else{
			mEndDate = date.getTimeInMillis();
			// Rounding absorbs an hour lost or gained to daylight saving: e.g. an end 9 days after
			// the start gives 9 + 1 = 10 days. An end before the start gives 0 or less, which the
			// days field shows and setDurationFromUI later refuses.
			mDuration = Math.round((mEndDate - mStartDate) / (float) MILISPERDAY) + 1;
		}
		mStartDateButton.setText(getDateTitle(mStartDate));
		mEndDateButton.setText(getDateTitle(mEndDate));
		// The days field is updated too, because done re-reads the duration from it.
		mDurationView.setText(Integer.toString(mDuration));
	}

	@Override
	public void OnColorSelected(int color) {
		mColorView.setBackgroundColor(color);
		// Stored immediately; fillSpecialDayFromUI does not read the colour view.
		mSd.setColor(color);
	}

	@Override
	public void OnIconSelected(int iconId) {
		// The icon id is the grid position, and so an index into icons_white.
		mIconView.setImageResource(Shift.icons_white[iconId]);
		mSd.setIndicatorInteger(iconId);
	}
	
	private boolean fillSpecialDayFromUI(){
		
		// Colour and icon are stored on mSd when picked; the rest is copied back here.
		if (!setDurationFromUI())
			return false;
		mSd.setName(mNameView.getText().toString());
		mSd.setDescription(mDescriptionView.getText().toString());
		// The start date becomes the date of the first generated day in convertToList.
		mSd.setDate(mStartDate);
		mSd.setIndicatorType(mIndicatorTypeSpinner.getSelectedItemPosition());
		mSd.setIndicatorCharacter(mSymbolView.getText().toString());
		
		return true;
	}

	/**
	 * Takes the number of days typed in the days field and moves the end date to match; an empty
	 * field or a number below 1 is refused.
	 */
	private boolean setDurationFromUI(){
		int duration;
		try {
			duration = Integer.parseInt(mDurationView.getText().toString());
		} catch (NumberFormatException e) {
			// An empty field or text that is not a number fails to parse.
			return false;
		}
		if (duration < 1)
			return false;
		mDuration = duration;
		Calendar end = new GregorianCalendar();
		end.setTimeInMillis(mStartDate);
		// E.g. 5 days puts the end 4 calendar days after the start, not 5 × 24 hours later.
		end.add(Calendar.DAY_OF_MONTH, mDuration - 1);
		mEndDate = end.getTimeInMillis();
		return true;
	}

}
