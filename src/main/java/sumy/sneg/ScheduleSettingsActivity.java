/*
 * Lets the user edit one schedule (a Graff): it loads the schedule named by the "graff_id" extra,
 * or builds a new one, and keeps all edits in memory in change_graff until OK saves them or Cancel
 * drops them. The list shows three header rows (name, start date, divider), one row per shift from
 * PreviewAdapter, and an "add day" footer. Click handlers turn list positions into shift indices
 * and send shift edits to ShiftSettingsActivity; onActivityResult writes the returned shift back.
 * A long press starts a contextual action mode, and mCABSelectedItems is shared by that mode, the
 * click handlers and the adapter's row highlighting.
 */
package sumy.sneg;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.ActionMode;
import android.view.ActionMode.Callback;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import com.mobeta.android.dslv.DragSortListView;

import sumy.sneg.alarm.InitializeAlarmReceiver;
import sumy.sneg.calendar.ShiftDayView;
import sumy.sneg.calendar.WeekView;
import sumy.sneg.database.GraffUploader;
import sumy.sneg.database.PatternDatabase;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.Shift;

public class ScheduleSettingsActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnDateSetListener, OnItemLongClickListener {
	private static final int DIALOG_DATEPICKER_START_DATE = 0;
	private static final int DIALOG_NAME = 1;
	/**
	 * Must be assigned before any list callback fires, since the drop, remove and action mode
	 * handlers all call notifyDataSetChanged on it.
	 */
	BaseAdapter listview_adapter;
	/**
	 * The schedule being edited; every list, dialog and header update reads or changes this one
	 * object, and only the OK button persists it.
	 */
	private Graff change_graff;
	TextView graff_name_prev;
	TextView graff_start_date_prev;
	DragSortListView shift_prev_listview;
	Button cancel_button;
	Button ok_button;

	ActionMode mActionMode;
	/**
	 * Holds shift indices (list position minus header count), not raw list positions; the order is
	 * the order of selection until a delete sorts it descending.
	 */
	ArrayList<Integer> mCABSelectedItems;
	Callback mActionModeCallback;

	/**
	 * Formats the alarm time shown as an offset before the shift start, prefixed with "-" in
	 * getView.
	 */
	public final SimpleDateFormat mSDFTime = new SimpleDateFormat("HH:mm");

	public static final int MENU_ITEM_UP = 0;
	public static final int MENU_ITEM_DOWN = 1;
	public static final int MENU_ITEM_CHANGE = 2;
	public static final int MENU_ITEM_COPY = 3;
	public static final int MENU_ITEM_DELETE = 4;
	/**
	 * Request code 0 means "append a new shift"; edits of an existing shift use index + 1, so they
	 * never collide with this value.
	 */
	private static final int ADD_DAY = 0;

	/**
	 * Refreshed by PreviewAdapter.getCount, so it only holds the current shift count after the
	 * list has asked the adapter for its count.
	 */
	public int list_items;
	int headerscount;
	int footercount;
	/**
	 * Total rows including headers and footer. With 3 headers, 4 shifts and 1 footer this is 8:
	 * shift rows are positions 3 to 6 and the footer is position 7.
	 */
	int countallviews;
	ViewGroup mActivityViewGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shift_prev_activity);

		// Runs before the list is built, because addHeaderAndFooter and the adapter both read
		// change_graff.
		getGraff();

		shift_prev_listview = (DragSortListView) findViewById(R.id.shift_prev_listview);
		addHeaderAndFooter();

		shift_prev_listview.setDropListener(new DragSortListView.DropListener() {

			@Override
			public void drop(int from, int to) {
				// The handler uses from and to directly as shift indices. Moving 0 to 2 in
				// [A,B,C,D] removes A to get [B,C,D], then inserts at 2 to get [B,C,A,D].
				Shift shift = change_graff.getGraffShifts().get(from);
				change_graff.getGraffShifts().remove(from);
				change_graff.getGraffShifts().add(to, shift);

				listview_adapter.notifyDataSetChanged();
			}

		});

		shift_prev_listview.setRemoveListener(new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				change_graff.getGraffShifts().remove(which);

				listview_adapter.notifyDataSetChanged();
			}

		});

		listview_adapter = new PreviewAdapter(this);
		shift_prev_listview.setAdapter(listview_adapter);
		shift_prev_listview.setOnItemClickListener(this);
		shift_prev_listview.setOnItemLongClickListener(this);

		mCABSelectedItems = new ArrayList<Integer>();

		mActionModeCallback = new Callback() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {

				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.shiftprev_cab_menu, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Zero selections ends the mode. One selection shows Edit, because editing works
				// on a single shift, and exactly two hides it.
				switch (mCABSelectedItems.size()) {
				case 0:
					if (mActionMode != null) {
						mActionMode.finish();
					}
					break;
				case 1:
					menu.findItem(R.id.menu_sp_cab_edit).setVisible(true);
					break;
				case 2:
					menu.findItem(R.id.menu_sp_cab_edit).setVisible(false);
					break;
				}
				return true;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_sp_cab_edit:
					// The bounds check guards against an index that no longer matches a shift in
					// the list.
					if (mCABSelectedItems.get(0) < change_graff.getGraffShifts().size()) {
						Intent intent = new Intent(ScheduleSettingsActivity.this, ShiftSettingsActivity.class);
						intent.putExtra(Shift.class.getCanonicalName(), change_graff.getGraffShifts().get(mCABSelectedItems.get(0)));
						// The request code is index + 1, so onActivityResult can put the edited
						// shift back at the same index.
						startActivityForResult(intent, mCABSelectedItems.get(0) + 1);
					}
					break;
				case R.id.menu_sp_cab_delete:
					// remove from the highest index down so earlier removals don't shift later ones
					Collections.sort(mCABSelectedItems, Collections.reverseOrder());
					for (int i = 0; i < mCABSelectedItems.size(); i++) {
						if (mCABSelectedItems.get(i) < change_graff.getGraffShifts().size()) {
							int index = mCABSelectedItems.get(i);
							change_graff.getGraffShifts().remove(index);
						}
					}
					listview_adapter.notifyDataSetChanged();
					break;
				case R.id.menu_sp_cab_copy:
					// Clones are appended at the end, so the indices still to be read in this loop
					// keep pointing at the same shifts. Copying indices 0 and 2 of [A,B,C] gives
					// [A,B,C,A',C'].
					for (int i = 0; i < mCABSelectedItems.size(); i++) {
						if (mCABSelectedItems.get(i) < change_graff.getGraffShifts().size()) {
							change_graff.getGraffShifts().add(change_graff.getGraffShifts().get(mCABSelectedItems.get(i)).clone());
						}
					}
					listview_adapter.notifyDataSetChanged();
					break;
				}
				// Every action ends the mode, which through onDestroyActionMode clears the
				// selection.
				mActionMode.finish();
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				mActionMode = null;
				mCABSelectedItems.clear();
				// Redraws the rows so the selection highlight disappears once the selection is
				// cleared.
				listview_adapter.notifyDataSetChanged();
			}
		};

		// Fills the name and start date header rows and sets the action bar subtitle.
		UpdateAll();
	}

	/**
	 * Adds the header and footer views before setAdapter in onCreate. The header order fixes the
	 * click positions: 0 is the name, 1 is the start date, 2 is the divider.
	 */
	private void addHeaderAndFooter() {
		LayoutInflater inflater = getLayoutInflater();

		TwoLineListItem graff_name;
		TextView graff_name_title;
		graff_name = (TwoLineListItem) inflater.inflate(android.R.layout.simple_list_item_2, shift_prev_listview, false);
		graff_name_title = (TextView) graff_name.findViewById(android.R.id.text1);
		graff_name_title.setText(getResources().getString(R.string.name_of_graff));
		// Kept as fields so UpdateGraffName and UpdateGraffStartDate can refresh these texts
		// later.
		graff_name_prev = (TextView) graff_name.findViewById(android.R.id.text2);
		shift_prev_listview.addHeaderView(graff_name);

		TwoLineListItem graff_start_date;
		TextView graff_start_date_title;
		graff_start_date = (TwoLineListItem) inflater.inflate(android.R.layout.simple_list_item_2, shift_prev_listview, false);
		graff_start_date_title = (TextView) graff_start_date.findViewById(android.R.id.text1);
		graff_start_date_title.setText(getResources().getString(R.string.first_day_of_graff));
		graff_start_date_prev = (TextView) graff_start_date.findViewById(android.R.id.text2);
		shift_prev_listview.addHeaderView(graff_start_date);

		TextView categ_divider;
		categ_divider = (TextView) inflater.inflate(R.layout.shift_prew_category_div, shift_prev_listview, false);
		categ_divider.setText(getString(R.string.SHIFTS_divider));
		categ_divider.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_divider_holo_dark));
		categ_divider.setClickable(false);
		shift_prev_listview.addHeaderView(categ_divider);

		RelativeLayout add_day;
		add_day = (RelativeLayout) inflater.inflate(R.layout.additem_layout, shift_prev_listview, false);
		((TextView) add_day.findViewById(R.id.add_text)).setText(R.string.add_day);
		shift_prev_listview.addFooterView(add_day);

		// The OK and Cancel buttons belong to the activity layout, not to the list; they are found
		// here and routed to onClick.
		ok_button = (Button) findViewById(R.id.ok_butt);
		cancel_button = (Button) findViewById(R.id.cancel_butt);

		ok_button.setOnClickListener(this);
		cancel_button.setOnClickListener(this);
	}

	private void getGraff() {
		// Get schedule id from intent parameter
		long graff_id = getIntent().getLongExtra("graff_id", -1);

		// if intent parameter not present, the changed graff is new
		if (graff_id < 0) {
			// create new graff
			change_graff = new Graff(PatternDatabase.getMaxGraffId(this) + 1, getString(R.string.new_graff), -1);
		} else {
			// Get changed graff from db, or create a new one if db returns null
			change_graff = PatternDatabase.getGraff(this, graff_id);
			if (change_graff == null) {
				change_graff = new Graff(PatternDatabase.getMaxGraffId(this) + 1, getString(R.string.new_graff), -1);
			}
		}
	}

	private void UpdateGraffName() {
		graff_name_prev.setText(change_graff.getName());
		// The schedule name shows in two places, the header row and the action bar subtitle, so
		// both are set together.
		this.getActionBar().setSubtitle(change_graff.getName());
	}

	private void UpdateGraffStartDate() {
		// The start date is midnight GMT: formatted in GMT it shows the picked day in any zone.
		java.text.DateFormat format = SimpleDateFormat.getDateInstance();
		// Uses the calendar's own time zone so the text shows the same day the calendar holds.
		format.setTimeZone(change_graff.getGraffStartDate().getTimeZone());
		graff_start_date_prev.setText(format.format(change_graff.getGraffStartDate().getTime()));
	}

	private void UpdateAll() {
		this.UpdateGraffName();
		this.UpdateGraffStartDate();
	}

	/**
	 * Must run before position checks in the click handlers, because the header and footer counts
	 * and list_items are read from here.
	 */
	private void UpdateListViewCountPosition() {
		headerscount = shift_prev_listview.getHeaderViewsCount();
		footercount = shift_prev_listview.getFooterViewsCount();
		countallviews = list_items + headerscount + footercount;
	}

	public class PreviewAdapter extends BaseAdapter {
		private Context mContext;

		public PreviewAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// Side effect: updates the activity's list_items, which the click handlers use for
			// position maths.
			list_items = change_graff.getGraffShifts().size();
			return list_items;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are built directly from change_graff by position, so getItem and getItemId carry no
		 * data. A reused row must have every field set again here, or it would keep values from
		 * the shift it showed before.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			ViewGroup cell_layout;
			if (convertView == null) {
				cell_layout = new RelativeLayout(mContext);
				cell_layout = (RelativeLayout) inflater.inflate(R.layout.shift_prev_shift_example, shift_prev_listview, false);
			} else {
				cell_layout = (RelativeLayout) convertView;
			}
			TextView title;
			TextView day_count;
			ImageView day_start_status_icon;
			ImageView day_notif_status_icon;
			TextView start_time;
			TextView noti_time;
			ShiftDayView day_prew;

			title = (TextView) cell_layout.findViewById(R.id.day_prev_title);
			day_count = (TextView) cell_layout.findViewById(R.id.day_count);
			day_start_status_icon = (ImageView) cell_layout.findViewById(R.id.start_status);
			day_notif_status_icon = (ImageView) cell_layout.findViewById(R.id.alarm_status);
			start_time = (TextView) cell_layout.findViewById(R.id.start_time_preview);
			noti_time = (TextView) cell_layout.findViewById(R.id.alarm_time_preview);
			day_prew = (ShiftDayView) cell_layout.findViewById(R.id.day_preview);

			title.setText(change_graff.getGraffShifts().get(position).getName());
			day_count.setText(change_graff.getGraffShifts().get(position).getDaysAmount() + "*");
			// Rest shifts show the off icon, hide the alarm icon and blank both times; other
			// shifts show their start time and the alarm at the standard before-start position.
			if (change_graff.getGraffShifts().get(position).getType() == Shift.TYPE_REST) {
				day_start_status_icon.setImageResource(R.drawable.alarm_off_icon);
				day_notif_status_icon.setVisibility(ImageView.INVISIBLE);
				noti_time.setText("");
				start_time.setText("");
			} else {
				day_start_status_icon.setVisibility(ImageView.VISIBLE);
				day_notif_status_icon.setVisibility(ImageView.VISIBLE);
				day_notif_status_icon.setImageResource(R.drawable.alarm_on_icon);
				day_start_status_icon.setImageResource(R.drawable.shift_starttime_icon);
				noti_time.setText("-" + mSDFTime.format(change_graff.getGraffShifts().get(position).getAlarms().get(Shift.ALARM_BEFORE_START_STANDART_POSITION).getAlarmTime().getTime()));
				// The start time uses the locale's short time format, unlike the fixed "HH:mm"
				// used for the alarm offset.
				start_time.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(change_graff.getGraffShifts().get(position).getStartTime().getTime()));
			}
			// The day stamp is cleared before it is filled from this shift, so marks left from a
			// reused row do not carry over.
			day_prew.getDayStamp().clear();
			WeekView.invalidateSpecialStampElementsFromShift(mContext, day_prew.getDayStamp(), change_graff.getGraffShifts().get(position));
			day_prew.getDayStamp().setIsCurrentMonth(true);
			day_prew.invalidate();

			// Highlights the row when its shift index is in the action mode selection; the adapter
			// index equals the shift index because headers are outside the adapter's count.
			if (findPositionInSelectionList(position) < 0) {
				cell_layout.setBackgroundColor(Color.TRANSPARENT);
			} else {
				cell_layout.setBackgroundColor(mContext.getResources().getColor(R.color.highlight));
			}

			return cell_layout;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case DIALOG_NAME:
			d = new Dialog(this);
			d.setTitle(getResources().getString(R.string.name_of_graff));

			// Offers existing schedule names from PatternDatabase as autocomplete suggestions.
			final AutoCompleteTextView text = new AutoCompleteTextView(this);
			text.setText(change_graff.getName());
			text.setInputType(InputType.TYPE_CLASS_TEXT);
			text.selectAll();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, PatternDatabase.getListOfGraffNames(this));
			text.setAdapter(adapter);

			LinearLayout ll = new LinearLayout(d.getContext());
			ll.setOrientation(LinearLayout.VERTICAL);

			LayoutParams linLayoutParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(linLayoutParam);
			ll.addView(text);

			LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.footer_button_layout, ll, false);

			Button ok_dialog_button = (Button) v.findViewById(R.id.ok_butt);
			Button cancel_dialog_button = (Button) v.findViewById(R.id.cancel_butt);

			ok_dialog_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					change_graff.setName(text.getText().toString());
					UpdateGraffName();
					// removeDialog drops the cached dialog, so the next showDialog runs
					// onCreateDialog again and reads the current name.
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

		case DIALOG_DATEPICKER_START_DATE:
			// The starting date here is only a placeholder; onPrepareDialog sets the schedule's
			// real start date every time the dialog is shown.
			d = new DatePickerDialog(this, this, 2000, 0, 1);
			d.setTitle(getResources().getString(R.string.first_day_of_graff));
			break;
		}
		return d;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog d) {
		super.onPrepareDialog(id, d);
		switch (id) {
		// Setup dialog of data pickers
		case DIALOG_DATEPICKER_START_DATE:
			DatePickerDialog datePicker = (DatePickerDialog) d;
			// Runs on every showDialog, so the picker always opens on the current start date,
			// including after an earlier change.
			datePicker.updateDate(change_graff.getGraffStartDate().get(Calendar.YEAR), change_graff.getGraffStartDate().get(Calendar.MONTH), change_graff.getGraffStartDate().get(Calendar.DAY_OF_MONTH));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ok_button.getId()) {
			// Only this path saves. It passes change_graff to GraffUploader.save, then calls
			// InitializeAlarmReceiver.startAction with FLAG_DEFAULT before returning RESULT_OK.
			new GraffUploader(getApplicationContext()).save(change_graff);
			InitializeAlarmReceiver.startAction(getApplicationContext(), InitializeAlarmReceiver.FLAG_DEFAULT);
			setResult(RESULT_OK, new Intent());
			finish();
		}
		if (v.getId() == cancel_button.getId()) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
		UpdateListViewCountPosition();

		// The name and start date headers both end an active action mode. The divider at position
		// 2 matches no branch, so clicking it does nothing.
		if (item == 0) {
			showDialog(DIALOG_NAME);
			if (mActionMode != null) {
				mActionMode.finish();
			}
		} else if (item == 1) {
			showDialog(DIALOG_DATEPICKER_START_DATE);
			if (mActionMode != null) {
				mActionMode.finish();
			}
		} else if (item > (headerscount - 1) && item < (countallviews - footercount)) {
			int position = item - headerscount;
			if (mActionMode == null) {
				Intent intent = new Intent(this, ShiftSettingsActivity.class);
				intent.putExtra(Shift.class.getCanonicalName(), change_graff.getGraffShifts().get(position));
				startActivityForResult(intent, position + 1);
			} else {
				int where = findPositionInSelectionList(position);
				if (where < 0) {
					mCABSelectedItems.add(position);
				} else {
					mCABSelectedItems.remove(where);
				}

				mActionMode.setTitle("" + mCABSelectedItems.size());
				// invalidate makes onPrepareActionMode run again, which updates Edit's visibility
				// or ends the mode when nothing is left selected.
				mActionMode.invalidate();

				listview_adapter.notifyDataSetChanged();
			}
		} else if (item == (countallviews - 1)) {
			Intent intent = new Intent(this, ShiftSettingsActivity.class);
			intent.putExtra(Shift.class.getCanonicalName(), new Shift(0, 0, getString(R.string.new_shift)));
			startActivityForResult(intent, ADD_DAY);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int item, long id) {

		UpdateListViewCountPosition();

		// Only shift rows start or extend a selection. Returning true consumes every long press,
		// so no click follows it.
		if (item > (headerscount - 1) && item < (countallviews - footercount)) {
			if (mActionMode == null) {
				mActionMode = startActionMode(mActionModeCallback);
				// Starting a fresh mode empties any leftover selection before the pressed row is
				// added.
				mCABSelectedItems.clear();
			}

			int position = item - headerscount;

			int where = findPositionInSelectionList(position);
			if (where < 0) {
				mCABSelectedItems.add(position);
			} else {
				mCABSelectedItems.remove(where);
			}

			mActionMode.setTitle("" + mCABSelectedItems.size());
			mActionMode.invalidate();

			listview_adapter.notifyDataSetChanged();

		}
		return true;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Only year, month and day change; the calendar's other fields, including its time zone,
		// stay as they were.
		change_graff.getGraffStartDate().set(year, month, day);
		UpdateGraffStartDate();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK, and results without data, leave the schedule unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_DAY) {
				if (data != null) {
					change_graff.getGraffShifts().add(data.<Shift> getParcelableExtra(Shift.class.getCanonicalName()));
					listview_adapter.notifyDataSetChanged();
				}
			} else {
				if (data != null) {
					// Request code 3 came from shift index 2, so the returned shift replaces index
					// 2.
					change_graff.getGraffShifts().set(requestCode - 1, data.<Shift> getParcelableExtra(Shift.class.getCanonicalName()));
					listview_adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Search selected item position
	 * 
	 * @param position item position in the shift list
	 * @return position of selection or -1 if not found
	 */
	private int findPositionInSelectionList(int position) {
		// A linear scan returning the index in mCABSelectedItems, which callers use to remove that
		// entry when toggling.
		int where = -1;
		for (int i = 0; i < mCABSelectedItems.size(); i++) {
			// The Integer element is unboxed here, so the values are compared, not the object
			// references.
			if (mCABSelectedItems.get(i) == position) {
				where = i;
				break;
			}
		}
		return where;
	}
}
