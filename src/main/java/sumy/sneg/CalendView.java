/*
 * Draws one month as a six-by-seven grid of ShiftDayView cells for the shown graff, and keeps a
 * set of dates the user has selected. invalidateCalendar writes the week-day headers, then refills
 * every cell from the graff's shifts, starting on the first week day on or before the shown month.
 * It also starts a background load of special-day data for the same 42 days. When that load
 * returns, it disables the alarm on special days and updates the highlight. The selection lives in
 * two parallel lists: the selected dates and a copy of each date's special-day reflection. The
 * today date, shown month and week names must be set before invalidateCalendar, since it reads all
 * three.
 */
package sumy.sneg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import sumy.sneg.utils.LogManager;

public class CalendView extends LinearLayout {

	LayoutInflater mInflater;
	TableLayout mMonthView;
	LinearLayout mWeekNamesGroup;
	private Calendar mTodayDate, mCurShowedMonth;
	private Graff mCurShowedGraff;
	private String[] mLocaledWeekNames;
	/**
	 * Compared only against Calendar.SUNDAY; any other value lays the week out Monday-first.
	 */
	private int mFirstWeekDay = Calendar.SUNDAY;

	/**
	 * Six rows of seven cells, indexed by id = row * 7 + column.
	 */
	public static final int CALENDAR_DAY_TO_SHOW = 42;

	/**
	 * Holds clones of the selected cell dates; kept index-aligned with
	 * mCABSelectedDatesSDReflections.
	 */
	private ArrayList<Calendar> mCABSelectedDates;
	private ArrayList<SpecialDayReflection> mCABSelectedDatesSDReflections;
	/**
	 * One entry per grid cell, indexed by cell id, once the background load finishes; null while a
	 * load is pending.
	 */
	private ArrayList<SpecialDayReflection> mMonthSpecialDaysReflection;

	public CalendView(Context context) {
		super(context);
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mCalendViewContent = (LinearLayout) mInflater.inflate(
				R.layout.calendarshow_activity, this, true);
		mCalendViewContent.setBackgroundColor(Color.BLACK);
		mMonthView = (TableLayout) mCalendViewContent.findViewById(R.id.month);
		mWeekNamesGroup = (LinearLayout) mCalendViewContent
				.findViewById(R.id.week_layout);
		mCABSelectedDates = new ArrayList<Calendar>();
		mCABSelectedDatesSDReflections = new ArrayList<SpecialDayReflection>();
	}

	public CalendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendView setTodayDate(Calendar todaydate) {
		mTodayDate = todaydate;
		return this;
	}

	public Calendar getShowedMonth() {
		return mCurShowedMonth;
	}

	public CalendView setShowedMonth(Calendar mCurShowedMonth) {
		this.mCurShowedMonth = mCurShowedMonth;
		return this;
	}

	public Graff getShowedGraff() {
		return mCurShowedGraff;
	}

	public CalendView setShowedGraff(Graff mCurShowedGraff) {
		this.mCurShowedGraff = mCurShowedGraff;
		return this;
	}

	public String[] getLocaledWeekNames() {
		return mLocaledWeekNames;
	}

	public CalendView setLocaledWeekNames(String[] mLocaledWeekNames) {
		this.mLocaledWeekNames = mLocaledWeekNames;
		return this;
	}

	public int getFirstWeekDay() {
		return mFirstWeekDay;
	}

	public CalendView setFirstWeekDay(int firstweekday) {
		this.mFirstWeekDay = firstweekday;
		return this;
	}

	/**
	 * Logs how long the redraw took in milliseconds; the special-day part finishes later, on its
	 * own.
	 */
	public CalendView invalidateCalendar() {
		long t = System.currentTimeMillis();
		invalidateWeekDays();
		invalidateMonthFromCurrentGraff();
		LogManager.v("InvalCalend "+(System.currentTimeMillis()-t)+"ms");
		return this;
	}

	/**
	 * The load currently running, if any; cleared when its result is applied.
	 */
	SpecialDaysInvalidator mSpecialDayInvalidator;

	@SuppressWarnings("unchecked")
	private void shiftAndShowCalendar(int add_month, int add_year) {
		// Months are added before years, so -1 month and +1 year from March 2020 gives February
		// 2021.
		mCurShowedMonth.add(Calendar.MONTH, add_month);
		mCurShowedMonth.add(Calendar.YEAR, add_year);
		invalidateCalendar();
		dispatchMonthChange();
	}

	private void invalidateWeekDays() {
		int pos_in_row_index;
		// The names array is read in order for a Sunday-first week; for Monday-first the name at
		// index 6 moves to the first column and the others shift right by one.
		if (mFirstWeekDay == Calendar.SUNDAY)// not Monday
		{
			for (pos_in_row_index = 0; pos_in_row_index < 7; pos_in_row_index++) {
				TextView day = ((TextView) mWeekNamesGroup
						.getChildAt(pos_in_row_index));
				day.setText(mLocaledWeekNames[pos_in_row_index]);
			}
		} else// Monday
		{
			TextView day = (TextView) mWeekNamesGroup.getChildAt(0);
			day.setText(mLocaledWeekNames[6]);
			for (pos_in_row_index = 0; pos_in_row_index < 6; pos_in_row_index++) {
				day = ((TextView) mWeekNamesGroup
						.getChildAt(pos_in_row_index + 1));
				day.setText(mLocaledWeekNames[pos_in_row_index]);
			}
		}
	}

	private class SpecialDaysInvalidator extends
			AsyncTask<Object, Void, ArrayList<SpecialDayReflection>> {
		/**
		 * The flag only stops the result being applied; the background query itself still runs to
		 * the end.
		 */
		private boolean mIsCanceled = false;

		public void cancelInvalidation() {
			mIsCanceled = true;
		}

		@Override
		protected ArrayList<SpecialDayReflection> doInBackground(Object... params) {
			// Parameters arrive untyped in the order graff id, first shown date, day count, as
			// passed by execute.
			long graff_id = (Long) params[0];
			Calendar start_date = (Calendar) params[1];
			int length = (Integer) params[2];
			return WorkOrgDateAndSearchingProvider
					.getSpesialDaysReflectionOfPeriod(getContext(), graff_id,
							start_date, length);
		}

		@Override
		protected void onPostExecute(ArrayList<SpecialDayReflection> result) {
			// onPostExecute runs on the UI thread, so touching the cells here needs no extra sync.
			if (!mIsCanceled) {
				setSpecialDaysReflectionOfMonth(result);
			}
		}
	}

	private void invalidateMonthFromCurrentGraff() {
		ArrayList<int[]> showed_month_shifts_ids;
		int pos_in_row_index = 0;
		int row_index;
		int position;
		TableRow row;
		Calendar start_disp_date = WorkOrgDateAndSearchingProvider
				.findFirstDayOfWeek(mCurShowedMonth, mFirstWeekDay == Calendar.SUNDAY);
		// The shown month's special day info is dropped until its new load arrives, so a date
		// selected meanwhile gets a blank reflection, not one of the month shown before.
		mMonthSpecialDaysReflection = null;
		if (mCurShowedGraff != null) {
			//get special days info
			if(mSpecialDayInvalidator!=null)
			{
				// A superseded load may still finish; cancelling it keeps its result from
				// overwriting the newer month's data.
				mSpecialDayInvalidator.cancelInvalidation();
			}
			mSpecialDayInvalidator = new SpecialDaysInvalidator();
			// A clone is passed because start_disp_date is moved forward day by day below while
			// the load runs.
			mSpecialDayInvalidator.execute(mCurShowedGraff.getId(),
					start_disp_date.clone(), CALENDAR_DAY_TO_SHOW);
		}
		start_disp_date.add(Calendar.HOUR_OF_DAY, 1);
		position = 0;
		// Each entry's first element is an index into the graff's shift list, or negative for a
		// day with no shift.
		showed_month_shifts_ids = WorkOrgDateAndSearchingProvider
				.findShiftsOfPeriod(mCurShowedGraff, start_disp_date, CALENDAR_DAY_TO_SHOW);
		// Enumerate each cell of calendar month

		for (row_index = 0; row_index < 6; row_index++) {

			// reuse the already created rows and cells
			if (mMonthView.getChildAt(row_index) == null) {
				// Rows and cells are created on the first draw and reused on every later one, so
				// the grid always keeps 42 cells.
				mInflater.inflate(R.layout.calendarshow_tablerow_example,
						mMonthView, true);
			} 
			row = (TableRow) mMonthView.getChildAt(row_index);
			for (pos_in_row_index = 0; pos_in_row_index < 7; pos_in_row_index++) {
				ShiftDayView day;
				if (row.getChildAt(pos_in_row_index) == null) {
					day = new ShiftDayView(getContext(), true);
					LayoutParams params = new TableRow.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, 1f);
					params.setMargins(1, 1, 1, 1);
					row.addView(day, params);
				} else {
					day = (ShiftDayView) row.getChildAt(pos_in_row_index);
				}
				day.setDayDate(start_disp_date);
				// Each cell's flags are reset here, so leftovers from the month shown before do
				// not survive a redraw.
				day.setDayShift((showed_month_shifts_ids.get(position)[0] < 0) ? null
						: mCurShowedGraff.getGraffShifts().get(
								showed_month_shifts_ids.get(position)[0]));
				day.setCurrentMonth(start_disp_date.get(Calendar.MONTH) == mCurShowedMonth
						.get(Calendar.MONTH));
				// Only year, month and day are compared, so the time of day in either calendar has
				// no effect.
				day.setToday(start_disp_date.get(Calendar.DAY_OF_MONTH) == mTodayDate
						.get(Calendar.DAY_OF_MONTH)
						&& start_disp_date.get(Calendar.MONTH) == mTodayDate
								.get(Calendar.MONTH)
						&& start_disp_date.get(Calendar.YEAR) == mTodayDate
								.get(Calendar.YEAR));
				day.setShiftDaySelection(findDateInSelected(start_disp_date) < 0 ? 0
						: 1);

				// The highlight is cleared now and set again once special-day data arrives and a
				// single special day is selected.
				day.setSDHightlight(false);
				position++;
				start_disp_date.add(Calendar.DATE, 1);
			}
		}
	}

	private void invalidateMonthFromSpecialDays() {
		ShiftDayView sdv;
		if (mMonthSpecialDaysReflection == null
				|| mMonthSpecialDaysReflection.size() == 0) {
			return;
		}
		// disable the alarm of the shift on special days
		for (int r_i = 0; r_i < mMonthSpecialDaysReflection.size(); r_i++)
		{
			// Only reflection statuses 1 and 2 disable the alarm; every other status leaves the
			// cell's shift as drawn.
			if (mMonthSpecialDaysReflection.get(r_i).getDayReflectionStatus() == 1
					|| mMonthSpecialDaysReflection.get(r_i)
							.getDayReflectionStatus() == 2) {
				sdv = getCellShiftDayById(r_i);
				if (sdv == null) {
					LogManager
							.e("Вид дня не найден!!! ID=" + r_i);
					continue;
				}
				Shift shift = sdv.getDayShift();
				if (shift == null) {
					LogManager
							.e("Смена спец дня не найдена!!! ID="
									+ mMonthSpecialDaysReflection.get(r_i)
											.getSDDayShiftId());
					continue;
				}
				// The cell gets a new Shift built from the old one, and its first alarm is
				// disabled on that new object.
				Shift shift_new = new Shift(shift);
				shift_new.getShiftAlarms().get(0).setEnable(false);
				sdv.setDayShift(shift_new);
			}
		}
		invalidateSdHightLight();
	}

	public int getCellIdByCoordinates(int x, int y) {
		Rect temp = new Rect();
		mMonthView.getGlobalVisibleRect(temp);
		// Converts a screen point to a cell id 0..41, or -1 if it lies outside the grid, rows or
		// cells.
		if (temp.contains(x, y)) {
			int rowId = -1;
			int columnId = -1;
			ViewGroup row = null;
			// Rows are scanned top to bottom and the first row whose visible rect holds the point
			// wins.
			for (int i = 0; i < mMonthView.getChildCount(); i++) {
				mMonthView.getChildAt(i).getGlobalVisibleRect(temp);
				if (temp.contains(x, y)) {
					rowId = i;
					row = (ViewGroup) mMonthView.getChildAt(i);
					break;
				}
			}
			if (rowId == -1 || row == null) {
				return -1;
			}
			for (int j = 0; j < row.getChildCount(); j++) {
				row.getChildAt(j).getGlobalVisibleRect(temp);
				if (temp.contains(x, y)) {
					columnId = j;
					break;
				}
			}
			// A point in the margin between two cells of the row hits no cell.
			if (columnId == -1) {
				return -1;
			}
			// Example: a point in row 2, column 3 gives id 17.
			return getIdByRowAndColumn(rowId, columnId);
		}
		return -1;
	}

	public ShiftDayView getCellShiftDayById(int id) {
		int row, column;
		// The id is split back into row and column: 17 gives row 2, column 3.
		row = getRowAndColumnById(id)[0];
		column = getRowAndColumnById(id)[1];
		ViewGroup row_view = (ViewGroup) mMonthView.getChildAt(row);
		// Null before the first draw, when the rows do not exist yet.
		if (row_view == null) {
			return null;
		} else {
			return (ShiftDayView) row_view.getChildAt(column);
		}
	}

	public Calendar getCellDateById(int id) {
		ShiftDayView cell = getCellShiftDayById(id);
		return cell.getDayDate();
	}

	public ShiftDayView findCellByDate(int year, int month, int day) {
		int id = getCellIdByDate(year, month, day);
		ShiftDayView cell = null;
		if (id < 0) {
			cell = null;
		} else {
			cell = getCellShiftDayById(id);
		}
		return cell;
	}

	public int getCellIdByDate(int year, int month, int day) {
		// Scans every cell and returns the first id whose date matches; a date outside the 42
		// shown days gives -1.
		for (int i = 0; i < mMonthView.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) mMonthView.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				ShiftDayView day_view = (ShiftDayView) row.getChildAt(j);
				if (day_view.getDayDate().get(Calendar.YEAR) == year
						&& day_view.getDayDate().get(Calendar.MONTH) == month
						&& day_view.getDayDate().get(Calendar.DAY_OF_MONTH) == day) {
					return getIdByRowAndColumn(i, j);
				}
			}
		}
		return -1;
	}

	public int getCellIdByDate(Calendar date) {
		return getCellIdByDate(date.get(Calendar.YEAR),
				date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}

	public ShiftDayView getCellByDate(Calendar date) {
		return findCellByDate(date.get(Calendar.YEAR),
				date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}

	public int getSelectedDaysCount() {
		return mCABSelectedDates.size();
	}

	/**
	 * Matches on year, month and day only, and returns the first index into the selection lists,
	 * or -1 when date is null or not selected.
	 */
	public int findDateInSelected(Calendar date) {
		if (date != null) {
			for (int i = 0; i < mCABSelectedDates.size(); i++) {
				Calendar temp_date = mCABSelectedDates.get(i);
				if (temp_date.get(Calendar.YEAR) == date.get(Calendar.YEAR)
						&& temp_date.get(Calendar.MONTH) == date
								.get(Calendar.MONTH)
						&& temp_date.get(Calendar.DAY_OF_MONTH) == date
								.get(Calendar.DAY_OF_MONTH)) {
					return i;
				}
			}
		}
		return -1;
	}

	public ArrayList<Calendar> getSelectedDates() {
		// Returns the live list; unSelectAll swaps in a new one, so a reference kept from before
		// goes on holding the old dates.
		return mCABSelectedDates;
	}

	public ArrayList<SpecialDayReflection> getSelectedDatesSDReflectins() {
		return mCABSelectedDatesSDReflections;
	}

	public void setSelected(int id, boolean selected) {
		ShiftDayView cell = getCellShiftDayById(id);
		if(cell!=null){
			if (selected)// to select
			{
				// A clone is stored so later changes to the cell's calendar do not move the
				// selected date.
				mCABSelectedDates.add((Calendar) getCellDateById(id).clone());
				if (mMonthSpecialDaysReflection == null
						|| mMonthSpecialDaysReflection.isEmpty()) {
					// With no special-day data loaded yet, the day gets a blank reflection so the
					// two selection lists stay the same length.
					mCABSelectedDatesSDReflections
							.add(new SpecialDayReflection());
				} else {
					mCABSelectedDatesSDReflections
							.add(new SpecialDayReflection(
									mMonthSpecialDaysReflection.get(id)));
				}
				cell.setShiftDaySelection(1);
			} else {
				int position = findDateInSelected(getCellDateById(id));
				if (position >= 0 && position < mCABSelectedDates.size()) {
					// Both lists lose the same index, keeping dates and reflections paired.
					mCABSelectedDates.remove(position);
					mCABSelectedDatesSDReflections.remove(position);
				}
				cell.setShiftDaySelection(0);
			}
			invalidateSdHightLight();
		}
	}

	public void setSelected(ArrayList<Integer> ids, boolean selected) {
		for (int i = 0; i < ids.size(); i++) {
			setSelected(ids.get(i), selected);
		}
	}

	public void unSelectAll() {
		// New lists are created rather than cleared; every one of the 42 cells must exist, as the
		// loop dereferences each one.
		mCABSelectedDates = new ArrayList<Calendar>();
		mCABSelectedDatesSDReflections = new ArrayList<SpecialDayReflection>();
		for (int i = 0; i < CALENDAR_DAY_TO_SHOW; i++) {
			getCellShiftDayById(i).setShiftDaySelection(
					0);
		}
		invalidateSdHightLight();
	}

	public boolean isSelected(int id) {
		// A negative id counts as not selected without touching the grid.
		return id >= 0 && findDateInSelected(getCellDateById(id)) >= 0;
	}

	/**
	 * Index 0 is set by a selected day whose shift has type 1; index 1 by a type-0 shift on a day
	 * with reflection status 0; index 2 by a type-0 shift on a day with any other status. Days
	 * with no shift set nothing.
	 */
	public boolean[] checkShiftsTypeInSelected() {
		boolean[] is = new boolean[3];
		int shift_pos;
		for (int i = 0; i < mCABSelectedDates.size(); i++) {
			shift_pos = WorkOrgDateAndSearchingProvider.findShiftOfDay(
					mCurShowedGraff, mCABSelectedDates.get(i))[0];
			if (shift_pos >= 0) {
				switch (mCurShowedGraff.getGraffShifts().get(shift_pos)
						.getShiftType()) {
				case 0:
					switch (mCABSelectedDatesSDReflections.get(i)
							.getDayReflectionStatus()) {
					case 0:
						is[1] = true;
						break;
					default:
						is[2] = true;
					}
					break;
				case 1:
					is[0] = true;
					break;
				}
			}
		}
		return is;
	}

	public boolean[] checkSDStatusFlagsInSelected() {
		// Flags for reflection statuses 0, 1 and 2 among the selected days; any other status sets
		// nothing.
		boolean[] is = new boolean[3];
		for (int i = 0; i < mCABSelectedDatesSDReflections.size(); i++) {
			switch (mCABSelectedDatesSDReflections.get(i)
					.getDayReflectionStatus()) {
			case 0:
				is[0] = true;
				break;
			case 1:
				is[1] = true;
				break;
			case 2:
				is[2] = true;
			default:
				break;
			}
		}
		return is;
	}

	/**
	 * Returns the one special-day id shared by every selected day with a non-zero status, or -1 if
	 * there is none or two differ. Example: ids 5 and 5 give 5; 5 and 7 give -1.
	 */
	public long isOneSDSelected() {
		long sd_id = -1;
		for (int i = 0; i < mCABSelectedDatesSDReflections.size(); i++) {
			if (mCABSelectedDatesSDReflections.get(i).getDayReflectionStatus() != 0) {
				if (sd_id == -1
						|| sd_id == mCABSelectedDatesSDReflections.get(i)
								.getSDId()) {
					sd_id = mCABSelectedDatesSDReflections.get(i).getSDId();
				} else {
					return -1;
				}
			}
		}
		return sd_id;
	}

	private void invalidateSdHightLight() {
		long sd_id = isOneSDSelected();
		// The highlight is applied only when the loaded data covers all 42 cells; otherwise every
		// highlight is cleared.
		if (sd_id >= 0 && mMonthSpecialDaysReflection != null
				&& mMonthSpecialDaysReflection.size() == CALENDAR_DAY_TO_SHOW) {
			for (int i = 0; i < CALENDAR_DAY_TO_SHOW; i++) {
				if (mMonthSpecialDaysReflection.get(i).getSDId() == sd_id) {
					getCellShiftDayById(i).setSDHightlight(true);
				} else {
					getCellShiftDayById(i).setSDHightlight(false);
				}
			}
		} else {
			for (int i = 0; i < CALENDAR_DAY_TO_SHOW; i++) {
				getCellShiftDayById(i).setSDHightlight(false);
			}
		}
	}

	private int getIdByRowAndColumn(int row, int column) {
		return (row * 7) + column;
	}

	private int[] getRowAndColumnById(int id) {
		return new int[] { id / 7, id % 7 };
	}

	private void setSpecialDaysReflectionOfMonth(
			ArrayList<SpecialDayReflection> reflection) {
		// Called from onPostExecute; the alarm changes and highlight use this new list.
		this.mMonthSpecialDaysReflection = reflection;
		invalidateMonthFromSpecialDays();
		mSpecialDayInvalidator = null;
	}

	// ---------------------------
	// listener function
	// ---------------------------

	public interface OnMonthChangeListener {
		/**
		 * The month is the zero-based Calendar.MONTH value.
		 */
		public void OnMonthChange(int new_year, int new_month);
	}

	OnMonthChangeListener mOnMonthChangeListener = null;

	public CalendView setOnMonthChangeListener(OnMonthChangeListener listener) {
		mOnMonthChangeListener = listener;
		return this;
	}

	/**
	 * Reports the year and month after the shift, read from mCurShowedMonth.
	 */
	private void dispatchMonthChange() {
		if (mOnMonthChangeListener != null) {
			mOnMonthChangeListener.OnMonthChange(
					mCurShowedMonth.get(Calendar.YEAR),
					mCurShowedMonth.get(Calendar.MONTH));
		}
	}

	public interface OnSelectionChangeListener {
		public void OnSelectionChange();
	}

	OnSelectionChangeListener mOnSelectionChangeListener = null;

	public CalendView setOnSelectionChangeListener(
			OnSelectionChangeListener listener) {
		mOnSelectionChangeListener = listener;
		return this;
	}

}
