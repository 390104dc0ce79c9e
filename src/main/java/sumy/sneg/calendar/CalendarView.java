package sumy.sneg.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import sumy.sneg.R;
import sumy.sneg.drag_and_drop.DragController;
import sumy.sneg.drag_and_drop.DragInitDispatch;
import sumy.sneg.drag_and_drop.DragScroller;
import sumy.sneg.drag_and_drop.DragSource;
import sumy.sneg.drag_and_drop.DropPerformedDispatch;
import sumy.sneg.drag_and_drop.TransferSDInformation;
import sumy.sneg.patterns.Graff;
import sumy.sneg.patterns.SpecialDay;
import sumy.sneg.utils.LogManager;

public class CalendarView extends FrameLayout implements DragSource, DragScroller, AbsListView.OnScrollListener, DropPerformedDispatch {

	public static final boolean DEFAULT_SHOW_WEEK_NUMBER = false;

	public static final int DAYS_PER_WEEK = 7;

	private static final int DEFAULT_WEEK_DAY_TEXT_APPEARANCE_RES_ID = -1;

	/**
	 * Default number of shown weeks
	 */
	public static final int DEFAULT_SHOWN_WEEK_COUNT = 6;

	/**
	 * Number of unscaled pixels the bottom should be padded by so the last row is not cut off
	 */
	private static final int UNSCALED_BOTTOM_BUFFER = 20;

	/**
	 * The number of unscaled pixels to offset the top of the list so the first row does not
	 * appear cut off
	 */
	private static final int UNSCALED_LIST_SCROLL_TOP_OFFSET = 2;

	/**
	 * The duration of the animation to scroll to a new position
	 */
	private static final int GOTO_SCROLL_DURATION = 1000;

	public static final int CALENDAR_MODE_DEFAULT = 0;
	public static final int CALENDAR_MODE_EDIT = 1;

	public interface OnDaySelectedListener {
		public void OnDaySelected(CalendarDayReflection day, Calendar date, int week);
	}

	public interface OnMonthChangeListener {
		public void onMonthChange(CalendarView view, int year, int month);
	}

	private final int SD_PARENT_TYPE_COLLECTIVE = 0;
	private final int SD_PARENT_TYPE_RELATIVE = 1;
	private final int SD_PARENT_TYPE_ERROR = -1;

	public final static int WRONG_WEEK_NUMBER = -1;

	/**
	 * The minimal date (firstShownDay) currently selectable in this CalendarView
	 */
	private Calendar mMinDate;

	/**
	 * The maximal date (firstShownDay) currently selectable in this CalendarView
	 */
	private Calendar mMaxDate;

	/**
	 * The month currently displayed.
	 */
	private Calendar mCurrentMonthDisplayed;

	/**
	 * The month currently highlighted.
	 */
	private Calendar mCurrentHighLightedMonth;

	/**
	 * Today's date
	 */
	private Calendar mTodayDate;

	/**
	 * A temp date used for various calculations
	 */
	private Calendar mTempDate;

	/**
	 * The currently set first day of week
	 */
	private int mFirstDayOfWeek;

	/**
	 * Whether to show the week number
	 */
	private boolean mShowWeekNumber;

	/**
	 * The current locale
	 */
	private Locale mCurrentLocale;

	/**
	 * The listener to listen for a day selection.
	 */
	private OnDaySelectedListener mOnDaySelectedListener;

	/**
	 * The listener to listen for a month changed.
	 */
	private OnMonthChangeListener mOnMonthChangeListener;

	/**
	 * The drop dispatch
	 */
	private DropPerformedDispatch mDropPerformedDispatch;

	/**
	 * The drag init dispatch
	 */
	private DragInitDispatch mDragInitDispatch;

	/**
	 * The header with the week labels
	 */
	private ViewGroup mDayNamesHeader;

	/**
	 * Short weekday names
	 */
	private String[] mWeekDaysLabels;

	/**
	 * Builder of the calendar day reflections
	 */
	private CalendarReflectionsBuilder mCalendarReflectionsBuilder;

	/**
	 * Adapter used between listview and this view
	 */
	private WeeksAdapter mAdapter;

	/**
	 * The list with weeks
	 */
	private CalendarListView mListView;

	/**
	 * The previous scroll position of the list
	 */
	private long mPreviousScrollPosition;

	/**
	 * The week position of the middle of the displayed month
	 */
	private int mCurrentMonthMiddlePosition;

	private boolean mIsScrollingUp;

	// binded Graff, display Graff's pattern
	private Graff mGraff;


	//Collective SD, which shows day types of all displayed "person"
	private ArrayList<SpecialDay> mCollectiveSpecialDays;

	// scrolling step and duration used while dragging
	private final int CALENDAR_SCROLLING_STEP;
	private final int CALENDAR_SCROLLING_DURATION;

	/**
	 * Space in scaled pixels, between the view item and the bottom list item
	 */
	private int mBottomBuffer;

	private int mCalendarMode;


	@Override
	public void onDropCompleted(View target, boolean success) {
	}

	/**
	 * Create a new CalendarView
	 *
	 * @param context The application environment
	 */
	public CalendarView(Context context) {
		super(context);

		CALENDAR_SCROLLING_STEP = 5;
		CALENDAR_SCROLLING_DURATION = 30;

		mBottomBuffer = UNSCALED_BOTTOM_BUFFER;
		mIsScrollingUp = false;
		mCalendarMode = CALENDAR_MODE_DEFAULT;
		init();
	}

	/**
	 * Create a new CalendarView
	 *
	 * @param context The application environment
	 * @param attrs   The attributes tied to this view
	 */
	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		CALENDAR_SCROLLING_STEP = 5;
		CALENDAR_SCROLLING_DURATION = 30;

		mBottomBuffer = UNSCALED_BOTTOM_BUFFER;
		mIsScrollingUp = false;
		mCalendarMode = CALENDAR_MODE_DEFAULT;
		init();
	}

	/**
	 * Create a new CalendarView
	 *
	 * @param context  The application environment
	 * @param attrs    The attributes tied to this view
	 * @param defStyle The default style to apply to this view
	 */
	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);

		CALENDAR_SCROLLING_STEP = 5;
		CALENDAR_SCROLLING_DURATION = 30;

		mBottomBuffer = UNSCALED_BOTTOM_BUFFER;
		mIsScrollingUp = false;
		mCalendarMode = CALENDAR_MODE_DEFAULT;
		init();
	}

	/**
	 * Initialization method for the view
	 */
	private void init() {
		setCurrentLocale(Locale.getDefault());

		mShowWeekNumber = DEFAULT_SHOW_WEEK_NUMBER;
		// mTodayDate only exists once setCurrentLocale has run, so this line must stay after it.
		mFirstDayOfWeek = mTodayDate.getFirstDayOfWeek();

		// Zeroing the millis first clears hours and minutes, so the set() below lands on midnight
		// GMT of that day. 5 January 1970 is a Monday; each row starts on the min date's weekday
		// (WeekView.getDayDateFromPosition), so it is moved to the first day of the week.
		mMinDate.setTimeInMillis(0);
		mMinDate.set(1970, Calendar.JANUARY, 5 + mFirstDayOfWeek - Calendar.MONDAY);
		mMinDate.setFirstDayOfWeek(mFirstDayOfWeek);

		mMaxDate.setTimeInMillis(0);
		// DECEMBER + 1 rolls over into January of the next year, because the calendar is lenient
		// by default.
		mMaxDate.set(2100, Calendar.DECEMBER + 1, 31);

		mCollectiveSpecialDays = new ArrayList<SpecialDay>();

		mCurrentMonthDisplayed.setTimeInMillis(mMinDate.getTimeInMillis());
		mCurrentHighLightedMonth.setTimeInMillis(mCurrentMonthDisplayed.getTimeInMillis());
		// This replaces the unscaled value set in the constructors with its density-scaled pixel
		// size.
		mBottomBuffer = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UNSCALED_BOTTOM_BUFFER, getResources().getDisplayMetrics());

		// Create view and get subviews
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(R.layout.calendarview_layout, this, false);
		addView(content);
		setBackgroundColor(Color.BLACK);

		// This is looked up on the whole frame, so the inflated layout must contain a
		// CalendarListView with the id android.R.id.list.
		mListView = (CalendarListView) findViewById(android.R.id.list);
		mDayNamesHeader = (ViewGroup) content.findViewById(R.id.day_names);

		// List view setup
		setUpReflectionBuilder();
		setUpHeader(DEFAULT_WEEK_DAY_TEXT_APPEARANCE_RES_ID);
		setUpListView();
		setUpAdapter();

		// Today is clamped into [mMinDate, mMaxDate], so the first goTo never receives an
		// out-of-range date.
		mTempDate.setTimeInMillis(System.currentTimeMillis());
		if (mTempDate.before(mMinDate)) {
			goTo(mMinDate, false, true, true);
		} else if (mMaxDate.before(mTempDate)) {
			goTo(mMaxDate, false, true, true);
		} else {
			goTo(mTempDate, false, true, true);
		}

		invalidate();
	}

	private void setUpReflectionBuilder() {
		mCalendarReflectionsBuilder = new CalendarReflectionsBuilder(getContext(), this);
	}

	/**
	 * built calendar view to draw
	 *
	 * @return
	 */
	public CalendarReflectionsBuilder getCalendarReflectionsBuilder() {
		return mCalendarReflectionsBuilder;
	}

	/**
	 * Retrieve all weeks since the minimal date (firstShownDay).
	 *
	 * @param toDate The fromDate date
	 * @return The number of weeks between the fromDate fromDate and the toDate day
	 */
	public int getWeeksSinceMinDate(Calendar toDate) {
		// This throws instead of clamping, so callers must clamp first, as goTo does.
		if (toDate.before(mMinDate)) {
			throw new IllegalArgumentException("fromDate: " + mMinDate.getTime() + " does not precede toDate: " + toDate.getTime());
		}
		// Both instants are shifted by their zone offset so that whole-day arithmetic is done on
		// local wall-clock time. The zone is always GMT here, so the offset is zero unless a
		// caller passes a calendar in another zone.
		long endTimeMillis = toDate.getTimeInMillis() + toDate.getTimeZone().getOffset(toDate.getTimeInMillis());
		long startTimeMillis = mMinDate.getTimeInMillis() + mMinDate.getTimeZone().getOffset(mMinDate.getTimeInMillis());
		// Adds the days between the first day of the week and mMinDate's weekday, so that weeks
		// are counted from the start of mMinDate's row. For example, with a Monday week start (2)
		// and a Saturday minimum date (7), this adds 5 days.
		long dayOffsetMillis = (mMinDate.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek) * DateUtils.DAY_IN_MILLIS;
		// Integer division floors, so any date within the same displayed row gives the same
		// position. The result is the list position of that week.
		return (int) ((endTimeMillis - startTimeMillis + dayOffsetMillis) / DateUtils.WEEK_IN_MILLIS);
	}


	public Calendar getTodayDate() {
		return mTodayDate;
	}

	/**
	 * Returns the min date selectable in this CalendarView
	 *
	 * @return Minimal date
	 */
	public Calendar getMinDate() {
		return mMinDate;
	}

	/**
	 * Sets the minimal date selectable in this CalendarView
	 *
	 * @param minDate Minimal date
	 */
	public void setMinDate(long minDate) {
		mTempDate.setTimeInMillis(minDate);
		// Only the day is compared, so changing just the time within the same day does not rebuild
		// the adapter.
		if (isSameDate(mTempDate, mMinDate)) {
			return;
		}
		mMinDate.setTimeInMillis(minDate);
		mAdapter.init();
	}

	/**
	 * Returns the max date selectable in this CalendarView
	 *
	 * @return Maximal date
	 */
	public Calendar getMaxDate() {
		return mMaxDate;
	}

	/**
	 * Sets the maximal date selectable in this CalendarView
	 *
	 * @param maxDate Maximal date
	 */
	public void setMaxDate(long maxDate) {
		mTempDate.setTimeInMillis(maxDate);
		if (isSameDate(mTempDate, mMaxDate)) {
			return;
		}
		mMaxDate.setTimeInMillis(maxDate);
		mAdapter.init();
	}

	/**
	 * Sets whether to show the week number.
	 *
	 * @param showWeekNumber True to show the week number
	 */
	public void setShowWeekNumber(boolean showWeekNumber) {
		if (mShowWeekNumber == showWeekNumber) {
			return;
		}
		mShowWeekNumber = showWeekNumber;
		mAdapter.notifyDataSetChanged();
		setUpHeader(DEFAULT_WEEK_DAY_TEXT_APPEARANCE_RES_ID);

	}

	/**
	 * @return True if showing week number
	 */
	public boolean isShowWeekNumber() {
		return mShowWeekNumber;
	}

	/**
	 * Set the listener to be called when a day is selected.
	 *
	 * @param listener Called upon selecting a day
	 */
	public void setOnDaySelectedListener(OnDaySelectedListener listener) {
		mOnDaySelectedListener = listener;
	}

	/**
	 * Set the listener to be called when a month turns to another.
	 *
	 * @param listener Called upon a month change
	 */
	public void setOnMonthChangeListener(OnMonthChangeListener listener) {
		mOnMonthChangeListener = listener;
	}

	/**
	 * Set the listener to be called when a drop is performed on the calendar.
	 *
	 * @param listener Called upon a drop
	 */
	public void setDropPerformedDispatch(DropPerformedDispatch listener) {
		mDropPerformedDispatch = listener;
	}

	/**
	 * Set the listener to be called when drag is initialised
	 *
	 * @param dispatch Called upon a drag start
	 */
	public void setDragInitDispatch(DragInitDispatch dispatch) {
		mDragInitDispatch = dispatch;
	}

	private void setCurrentLocale(Locale locale) {
		if (locale.equals(mCurrentLocale)) {
			return;
		}
		mCurrentLocale = locale;

		// Update today date
		mTodayDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale);

		// Get tempCalendar in new locale
		mTempDate = getCalendarForLocale(mTempDate, locale);

		// Update given date
		mCurrentMonthDisplayed = getCalendarForLocale(mCurrentMonthDisplayed, locale);
		mCurrentHighLightedMonth = getCalendarForLocale(mCurrentHighLightedMonth, locale);
		mMinDate = getCalendarForLocale(mMinDate, locale);
		// A new Calendar instance takes the locale's first weekday, so the chosen one is applied
		// again here.
		mMinDate.setFirstDayOfWeek(mFirstDayOfWeek);
		mMaxDate = getCalendarForLocale(mMaxDate, locale);
	}

	private Calendar getCalendarForLocale(Calendar oldCalendar, Locale locale) {
		// A null calendar is only expected on the first call from init, when nothing exists yet.
		if (oldCalendar == null) {
			return Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale);
		} else {
			final long currentTimeMillis = oldCalendar.getTimeInMillis();
			Calendar newCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale);
			newCalendar.setTimeInMillis(currentTimeMillis);
			return newCalendar;
		}
	}

	/**
	 * Compare to cals and check if they cal on the same day
	 *
	 * @return True if both cals is on the same day
	 */
	public boolean isSameDate(Calendar calOne, Calendar calTwo) {
		return (calOne.get(Calendar.DAY_OF_YEAR) == calTwo.get(Calendar.DAY_OF_YEAR) &&
				calOne.get(Calendar.YEAR) == calTwo.get(Calendar.YEAR));
	}

	/**
	 * sets all the required fields for the list view
	 */
	private void setUpAdapter() {
		if (mAdapter == null) {
			mAdapter = new WeeksAdapter(getContext(), this);
			mListView.setAdapter(mAdapter);
		}

		// Data has changed
		mAdapter.notifyDataSetChanged();
	}

	protected WeeksAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * This sets the first day of the week
	 *
	 * @param firstDayOfWeek The first day of the week (conforms to the
	 *                       {@link Calendar} APIs.
	 */
	public void setFirstDayOfWeek(int firstDayOfWeek) {
		if (mFirstDayOfWeek == firstDayOfWeek) {
			return;
		}
		mFirstDayOfWeek = firstDayOfWeek;
		mMinDate.setFirstDayOfWeek(firstDayOfWeek);
		mAdapter.init();
		mAdapter.notifyDataSetChanged();
		mCalendarReflectionsBuilder.notifyDataSetChanged();
		setUpHeader(DEFAULT_WEEK_DAY_TEXT_APPEARANCE_RES_ID);
	}

	/**
	 * Returns the first day of week.
	 *
	 * @return The first day of the week conforming to the {@link Calendar}
	 * APIs.
	 * @see java.util.Calendar#SUNDAY
	 * @see java.util.Calendar#MONDAY
	 * @see java.util.Calendar#TUESDAY
	 * @see java.util.Calendar#WEDNESDAY
	 * @see java.util.Calendar#THURSDAY
	 * @see java.util.Calendar#FRIDAY
	 * @see java.util.Calendar#SATURDAY
	 */
	public int getFirstDayOfWeek() {
		return mFirstDayOfWeek;
	}

	/**
	 * Fills mDayNamesHeader with appropriate week day TextViews
	 *
	 * @param weekDayTextAppearanceResId The text appearance resource id of week day labels
	 *                                   -1 means the framework chooses the appropriate appearance
	 */
	private void setUpHeader(int weekDayTextAppearanceResId) {
		mWeekDaysLabels = new String[DAYS_PER_WEEK];

		DateFormatSymbols symbols = new DateFormatSymbols(mCurrentLocale);

		int firstDayOfWeek = getFirstDayOfWeek();
		// This walks seven consecutive weekday numbers and wraps values past SATURDAY (7) back to
		// 1. For example, starting at MONDAY (2), i = 8 maps to SUNDAY (1).
		for (int i = firstDayOfWeek, count = firstDayOfWeek + 7; i < count; i++) {
			int calendarDay = (i > Calendar.SATURDAY) ? i - Calendar.SATURDAY : i;
			mWeekDaysLabels[i - firstDayOfWeek] = symbols.getShortWeekdays()[calendarDay];
		}

		// Child 0 is the week-number column, and children 1 to 7 are the weekday labels. Any
		// further children are hidden.
		TextView label = (TextView) mDayNamesHeader.getChildAt(0);
		if (mShowWeekNumber) {
			label.setVisibility(View.VISIBLE);
		} else {
			label.setVisibility(View.GONE);
		}
		for (int i = 1, count = mDayNamesHeader.getChildCount(); i < count; i++) {
			label = (TextView) mDayNamesHeader.getChildAt(i);
			// The value -1 keeps the text appearance defined by the layout.
			if (weekDayTextAppearanceResId > -1) {
				label.setTextAppearance(getContext(), weekDayTextAppearanceResId);
			}
			if (i < DAYS_PER_WEEK + 1) {
				label.setText(mWeekDaysLabels[i - 1]);
				label.setVisibility(View.VISIBLE);
			} else {
				label.setVisibility(View.GONE);
			}
		}
		mDayNamesHeader.invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		mListView.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		return mListView.isEnabled();
	}

	/**
	 * Sets all the required fields for the list view.
	 */
	private void setUpListView() {
		mListView.setDivider(null);
		mListView.setItemsCanFocus(true);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnScrollListener(this);
	}

	protected CalendarListView getCalendarListView() {
		return mListView;
	}


	/**
	 * Move to the provided date.
	 *
	 * @param year The year to move to.
	 * @param setSelected Whether to set the given month displayed.
	 */
	public void goTo(int year, int month, int date, boolean animate, boolean setSelected, boolean forceScroll) {
		mTempDate.clear();
		mTempDate.set(year, month, date);
		goTo(mTempDate, animate, setSelected, forceScroll);
	}

	/**
	 * Move to the provided date.
	 *
	 * @param date The date to move to.
	 * @param setSelected Whether to set the given month displayed.
	 */
	public void goTo(Calendar date, boolean animate, boolean setSelected, boolean forceScroll) {
		if (date.before(mMinDate)) {
			LogManager.w( " Дата раньше минимальной!");
			// The caller's date is replaced by mMinDate or mMaxDate itself. The day-of-month edits
			// below then act on those fields and restore them at the end.
			date = mMinDate;
		}
		if (date.after(mMaxDate)) {
			LogManager.w( " Дата позже максимальной!");
			date = mMaxDate;
		}

		// Find the first and last entirely visible weeks
		int firstFullyVisiblePosition = mListView.getFirstVisiblePosition();
		View firstChild = mListView.getChildAt(0);
		// A partly scrolled-off first row does not count as fully visible.
		if (firstChild != null && firstChild.getTop() < 0) {
			firstFullyVisiblePosition++;
		}
		int lastFullyVisiblePosition = firstFullyVisiblePosition + DEFAULT_SHOWN_WEEK_COUNT - 1;
		if (firstChild != null && firstChild.getTop() > mBottomBuffer) {
			lastFullyVisiblePosition--;
		}

		// Get the week number of the first day of the month
		int date_of_month = date.get(Calendar.DAY_OF_MONTH);
		// The scroll target is the week that contains the 1st of the month. The original day is
		// restored on the last line of this method.
		date.set(Calendar.DAY_OF_MONTH, 1);
		int selectedPosition = getWeeksSinceMinDate(date);

		if (selectedPosition < firstFullyVisiblePosition || selectedPosition > lastFullyVisiblePosition || forceScroll) {
			// The middle of the month is used as the displayed month, so that setMonthDisplayed
			// resolves to the intended month.
			date.set(Calendar.DAY_OF_MONTH, 15);
			setMonthDisplayed(date);
			LogManager.v( "Двигаемся к неделе " + selectedPosition);

			if (animate) {
				mListView.smoothScrollToPositionFromTopSupport(selectedPosition, UNSCALED_LIST_SCROLL_TOP_OFFSET, GOTO_SCROLL_DURATION);
			} else {
				mListView.setSelectionFromTop(selectedPosition, UNSCALED_LIST_SCROLL_TOP_OFFSET);
				// setSelectionFromTop triggers no scroll-state callback, so the idle handling is
				// posted to refresh the highlighted month.
				post(new Runnable() {
					@Override
					public void run() {
						onScrollStateChanged(mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
					}
				});
			}
		} else {
			if (setSelected) {
				setMonthDisplayed(date);
			}
		}
		date.set(Calendar.DAY_OF_MONTH, date_of_month);
	}

	public void goToday() {
		mTempDate.setTimeInMillis(System.currentTimeMillis());
		goTo(mTempDate, false, false, true);
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			mCurrentHighLightedMonth.setTimeInMillis(mCurrentMonthDisplayed.getTimeInMillis());
			mAdapter.setFocusMonthChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		WeekView child = (WeekView) view.getChildAt(0);
		if (child == null) {
			return;
		}

		// Figure out where we are
		long currScroll = view.getFirstVisiblePosition() * child.getHeight() - child.getBottom();
		if (currScroll < mPreviousScrollPosition) {
			mIsScrollingUp = false;
		} else if (currScroll > mPreviousScrollPosition) {
			mIsScrollingUp = true;
		} else {
			// When the position is unchanged, nothing is updated and no month change is detected.
			return;
		}
		// Check if the middle of the month is passing the top of the list
		// view. If it
		// hasn't already been set
		mPreviousScrollPosition = currScroll;
		if (mIsScrollingUp) {
			// Once the displayed month's middle week scrolls above the top row, the view advances
			// one month.
			if (firstVisibleItem > mCurrentMonthMiddlePosition) {
				mTempDate.clear();
				mTempDate.setTimeInMillis(mCurrentMonthDisplayed.getTimeInMillis());
				// The day is set to 15 before adding a month, so that the step cannot overflow
				// from a 31st into a month two ahead.
				mTempDate.set(Calendar.DAY_OF_MONTH, 15);
				mTempDate.add(Calendar.MONTH, 1);
				setMonthDisplayed(mTempDate);
			}
		} else {
			// With six rows shown, the previous month is taken when the middle week falls below
			// the visible rows.
			if (firstVisibleItem + 6 < mCurrentMonthMiddlePosition) {
				mTempDate.clear();
				mTempDate.setTimeInMillis(mCurrentMonthDisplayed.getTimeInMillis());
				mTempDate.set(Calendar.DAY_OF_MONTH, 15);
				mTempDate.add(Calendar.MONTH, -1);
				setMonthDisplayed(mTempDate);
			}
		}
	}

	/**
	 * Get middle position of month
	 *
	 * @param month
	 * @return
	 */
	private int getMonthMiddlePosition(Calendar month) {
		mTempDate.setTimeInMillis(month.getTimeInMillis());
		// getMaximum gives 31, so the middle day is always the 15th, whatever the month length.
		mTempDate.set(Calendar.DAY_OF_MONTH, mTempDate.getMaximum(Calendar.DAY_OF_MONTH) / 2);
		return getWeeksSinceMinDate(mTempDate);
	}

	public void setMonthDisplayed(Calendar newMonth) {
		// Month and year are compared, so the same month in another year is a change too.
		if (mCurrentMonthDisplayed.get(Calendar.MONTH) != newMonth.get(Calendar.MONTH)
				|| mCurrentMonthDisplayed.get(Calendar.YEAR) != newMonth.get(Calendar.YEAR)) {
			// This will throw the display in a different month, change it
			mCurrentMonthDisplayed.setTimeInMillis(newMonth.getTimeInMillis());
			// Get the new middle position of this month
			mCurrentMonthMiddlePosition = getMonthMiddlePosition(mCurrentMonthDisplayed);
			// Notify the change listener
			if (mOnMonthChangeListener != null) {
				mOnMonthChangeListener.onMonthChange(this, newMonth.get(Calendar.YEAR), newMonth.get(Calendar.MONTH));
			}
		}
	}


	/**
	 * Get the current displayed month
	 *
	 * @return
	 */
	public Calendar getCurrentMonthDisplayed() {
		return mCurrentMonthDisplayed;
	}

	/**
	 * Get the current highlighted month
	 *
	 * @return
	 */
	public Calendar getCurrentHighLightedMonth() {
		return mCurrentHighLightedMonth;
	}

	/**
	 * Get the height of calendar grid
	 */

	public float getWeekHeight() {
		// The grid always divides the list into six rows, whatever the month needs. The division
		// is an integer division before it becomes a float.
		return (mListView.getHeight() - mListView.getPaddingTop() - mListView.getPaddingBottom()) / DEFAULT_SHOWN_WEEK_COUNT;
	}

	/**
	 * Get the width of calendar grid
	 */
	public float getDayWidth() {
		return mListView.getWidth() / DAYS_PER_WEEK;
	}


	public Graff getShowedGraff() {
		return mGraff;
	}

	public void setShowedGraff(Graff mShowedGraff) {
		this.mGraff = mShowedGraff;
		this.mCalendarReflectionsBuilder.notifyDataSetChanged();
		this.mAdapter.notifyDataSetChanged();
	}

	public ArrayList<SpecialDay> getCollectiveSpecialDays() {
		return mCollectiveSpecialDays;
	}

	public void setCollectiveSpecialDays(ArrayList<SpecialDay> SpecialDays) {
		this.mCollectiveSpecialDays = SpecialDays;
		this.mCalendarReflectionsBuilder.notifyDataSetChanged();
	}


	public int getMode() {
		return mCalendarMode;
	}

	public void setMode(int mode) {
		this.mCalendarMode = mode;
	}


	public int getSpecialDayParrentType(SpecialDay sd) {
		// A parent id of -1 marks a collective special day. An id of -1 is rejected in both
		// branches.
		if (sd.getParentId() == -1L && sd.getId() != -1L) {
			return SD_PARENT_TYPE_COLLECTIVE;
		}
		// This requires a bound Graff, otherwise getShowedGraff returns null.
		if (sd.getParentId() == getShowedGraff().getId() && sd.getId() != -1L) {
			return SD_PARENT_TYPE_RELATIVE;
		}
		return SD_PARENT_TYPE_ERROR;
	}

	public void notifySDChanged() {
		mCalendarReflectionsBuilder.notifyDataSetChanged(); // перерисовали календарь
		mAdapter.notifyDataSetChanged();       // перерисовали уделечку календаря
	}


	// тч селектнули
	// перекидываем всю работу в активити
	public void OnDaySelected(CalendarDayReflection cdr, Calendar cal, int selectedWeek) {
		if (mOnDaySelectedListener != null)
			mOnDaySelectedListener.OnDaySelected(cdr, cal, selectedWeek);
	}

	@Override
	public void scrollUp() {
		getCalendarListView().smoothScrollBy(-1*CALENDAR_SCROLLING_STEP, CALENDAR_SCROLLING_DURATION);

	}

	@Override
	public void scrollDown() {
		getCalendarListView().smoothScrollBy(CALENDAR_SCROLLING_STEP, CALENDAR_SCROLLING_DURATION);
	}

	public void OnDragInit(View v, TransferSDInformation data) {
		// Drags start only in edit mode and only when a dispatch has been set.
		if (this.getMode() == CALENDAR_MODE_EDIT && mDragInitDispatch != null) {
			mDragInitDispatch.OnDragInit(v, this, data, DragController.DRAG_ACTION_COPY);
		}
	}

	// перекидываем бызработы в Activity
	@Override
	public void OnDropPerformed(TransferSDInformation sdtd, Calendar cal, int selectedWeek) {
		if (mDropPerformedDispatch != null) {
			mDropPerformedDispatch.OnDropPerformed(sdtd, cal, selectedWeek);
		}
	}
}
