/*
 * Renders one week of the calendar as a horizontal row of seven ShiftDayView cells, and serves as
 * that row's touch handler and drag-and-drop target. init binds a week index and a
 * CalendarWeekReflection. Every reflection change rebuilds each cell's stamp: first date and month
 * flags, then either the top visible special day's look or the shown schedule's shift for that
 * day. Cell dates come from CalendarView's min date plus the week index and a day offset. onTouch
 * records the last x, so click and long click can resolve the cell. In edit mode, a long click
 * starts dragging that cell's special day or shift, and TransferSDInformation drops are forwarded
 * to CalendarView.
 */
package sumy.sneg.calendar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;

import sumy.sneg.R;
import sumy.sneg.calendar.ShiftDayView.CalendarDayStamp;
import sumy.sneg.drag_and_drop.DragSource;
import sumy.sneg.drag_and_drop.DropTarget;
import sumy.sneg.drag_and_drop.TransferSDInformation;
import sumy.sneg.patterns.Shift;
import sumy.sneg.patterns.SpecialDay;
import sumy.sneg.utils.LogManager;

public class WeekView extends LinearLayout implements
		CalendarPeriodReflection.OnReflectionChengedListener, DropTarget, View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {

	/**
	 * mDropTargetDay holds the index, 0 to 6, of the cell under a drag, or this value when there
	 * is none.
	 */
	private final int DROPTARGET_NONE = -1;
	final SimpleDateFormat mSDFTime = new SimpleDateFormat("HH:mm", Locale.getDefault());

	/**
	 * Stays -1 until init supplies the row's week offset from the min date.
	 */
	private int mWeek = -1;
	private int mDayPadding;
	private int mDropTargetDay = DROPTARGET_NONE;
	private CalendarWeekReflection mCalendarWeekReflection = null;
	private CalendarView mCalendarView;
	private float mLastTouchX;

	// PUBLIC METHODS
	public WeekView(Context context, CalendarView calendarView) {
		super(context);

		mCalendarView = calendarView;

		mDayPadding = getResources().getDimensionPixelSize(
				R.dimen.calendview_day_right_bottom_padding);

		setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams lparam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		// The weight of 1 on shared params gives each of the seven cells an equal share of the row
		// width.
		lparam.setMargins(0, mDayPadding, mDayPadding, 0);

		// Child i pairs with getCalendarReflections()[i] in invalidateDayStamps, so a bound
		// reflection needs at least seven day entries.
		for (int i = 0; i < 7; i++) {
			ShiftDayView sdayView = new ShiftDayView(getContext());
			addView(sdayView, lparam);
		}

		setOnClickListener(this);
		setOnLongClickListener(this);
		setOnTouchListener(this);

	}

	public void init(int weeknumber, CalendarWeekReflection weekreflection) {
		mWeek = weeknumber;

		// The reflection must be non-null, because setCalendarWeekReflection registers a listener
		// on it at once.
		setCalendarWeekReflection(weekreflection);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The row height is fixed to CalendarView's week height, whatever the parent offers.
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(
						(int) mCalendarView.getWeekHeight(),
						MeasureSpec.EXACTLY));
	}

	public int getWeek() {
		return mWeek;
	}

	public boolean getDayDateFromLocation(float x, Calendar outCalendar) {
		int numberWidth = 0;
		if (mCalendarView.isShowWeekNumber())
			numberWidth = getWidth() / 7;

		// When week numbers are shown, the leftmost seventh is reserved. A touch there clears
		// outCalendar and returns false.
		if (x < numberWidth || x > getWidth()) {
			outCalendar.clear();
			return false;
		}

		// x2 from 0 to 7
		int x2 = (int) (7f * (x - numberWidth) / (getWidth() - numberWidth));
		outCalendar.clear();
		outCalendar.setFirstDayOfWeek(mCalendarView.getMinDate()
				.getFirstDayOfWeek());
		outCalendar.setTimeInMillis(mCalendarView.getMinDate()
				.getTimeInMillis());
		outCalendar.add(Calendar.WEEK_OF_YEAR, getWeek());
		outCalendar.add(Calendar.DAY_OF_MONTH, x2);
		return true;
	}

	public Calendar getDayDateFromPosition(int position) {
		Calendar daycalendar = new GregorianCalendar();
		daycalendar.setTimeInMillis(mCalendarView.getMinDate().getTimeInMillis());
		// The week is added as an offset from the min date, as in getDayDateFromLocation.
		daycalendar.add(Calendar.WEEK_OF_YEAR, getWeek());
		daycalendar.add(Calendar.DAY_OF_MONTH, position);
		daycalendar.setFirstDayOfWeek(mCalendarView.getMinDate().getFirstDayOfWeek());
		return daycalendar;
	}
	
	public int getDayPositionFromLocation(float x) {
		// Unlike getDayDateFromLocation, this ignores the week-number column. Integer cell width
		// can leave a remainder, e.g. width 703 gives cells of 100 and x = 702 gives 7, so the
		// result is clamped to 6.
		int res = (int) (x / (getWidth() / 7));
		if (res > 6)
			res = 6;
		return res;
	}

	// -----------------------------------------------------------------------
	// Reflection calendar

	public CalendarWeekReflection getCalendarWeekReflection() {
		return mCalendarWeekReflection;
	}

	public void setCalendarWeekReflection(CalendarWeekReflection weeklyReflection) {
		mCalendarWeekReflection = weeklyReflection;
		// Registering this view means later changes to the reflection trigger onReflectionChenged,
		// which redraws the cells.
		mCalendarWeekReflection.setOnReflectionChengedListener(this);
		invalidateDayStamps();
	}

	@Override
	public void onReflectionChenged() {
		invalidateDayStamps();
		invalidate();
	}

	
	private void invalidateDropHighLightion() {
		for (int i = 0; i < getChildCount(); i++) {
			ShiftDayView dayview = (ShiftDayView) getChildAt(i);			
			// Only the target cell gets full highlight. Every other cell is reset, so an earlier
			// target loses its highlight.
			dayview.getDayStamp().setHighlition(mDropTargetDay == i ? ShiftDayView.SELECTION_MODE_FULL : ShiftDayView.SELECTION_MODE_NONE);
            dayview.invalidate();
		}
	}
	
	private void invalidateDayStamps() {

		for (int i = 0; i < getChildCount(); i++) {
			ShiftDayView dayview = (ShiftDayView) getChildAt(i);
			
			// Clearing first keeps values from an earlier week or an earlier special day from
			// surviving on the reused cell.
			dayview.getDayStamp().clear();
			
			invalidateCommonStampElements(dayview.getDayStamp(), mCalendarWeekReflection.getCalendarReflections()[i]);

			SpecialDay sd = getTopVisibleSpecialDay(getCalendarWeekReflection().getCalendarReflections()[i].getSpecialDayReflection());
			// A visible special day takes precedence over the shift. An empty-day special day
			// still blocks the shift, leaving only the common date elements.
			if (sd != null) {
				// не учитываем отметки смены
				if (sd.getType() != SpecialDay.TYPE_EMPTY_DAY)
					invalidateSpecialStampElementsFromVisibleSD(dayview.getDayStamp(),sd);				
			}
			else
				if (mCalendarView.getShowedGraff() != null) {
					Shift dayShift = mCalendarView.getShowedGraff().getShiftById(mCalendarWeekReflection.getCalendarReflections()[i].getDayShiftId());
					if (dayShift != null)
						invalidateSpecialStampElementsFromShift(getContext(), dayview.getDayStamp(), dayShift);
				}

			invalidateSpecialStampElementsFromInvisibleSD(dayview.getDayStamp(),
				getAllNotVisibleSpecialDays(getCalendarWeekReflection().getCalendarReflections()[i].getSpecialDayReflection()));
			dayview.invalidate();
		}
	}

	private void invalidateCommonStampElements(CalendarDayStamp dayStamp, CalendarDayReflection dayref) {
		dayStamp.setDate(String.valueOf(dayref.getDayDate().get(Calendar.DAY_OF_MONTH)));
		dayStamp.setIsCurrentMonth(isCurrentMonth(dayref.getDayDate()));
		// Calendar.MONTH is zero-based, so January, March and so on give true here.
		dayStamp.setIsPairMonth(dayref.getDayDate().get(Calendar.MONTH)%2 == 0);
		dayStamp.setIsToday(mCalendarView.isSameDate(dayref.getDayDate(), mCalendarView.getTodayDate()));
		dayStamp.setHighlition(ShiftDayView.SELECTION_MODE_NONE);
	}
	
	public static void invalidateSpecialStampElementsFromShift (Context context, CalendarDayStamp dayStamp, Shift dayShift ) {		
		dayStamp.setGradient(CalendarDayStamp.createShiftGradient(dayShift.getColor()));

		// Цвет зависит от залевого цвета смены или цвета СО
		dayStamp.setTextColor(CalendarDayStamp.getShiftColorType(dayShift.getColor()));
		
		// обрабатываем СО
		dayStamp.setSymbolType(dayShift.getIndicatorType());
				
		// The switch overrides the symbol type set just above. An indicator type not listed keeps
		// getIndicatorType as its value.
		switch (dayShift.getIndicatorType()) {
		case Shift.SHIFT_INDICATOR_TYPE_SYMBOLS:
			// character indicator
			dayStamp.setSymbInd(dayShift.getIndicatorCharacter());
			dayStamp.setSymbolType(2);
			break;

		case Shift.SHIFT_INDICATOR_TYPE_ICON:
			// icon indicator
			if (dayShift.getIndicatorInteger() < 0)
				dayStamp.setSymbolType(0);
			else {
				dayStamp.setSymbolType(1);
				// The icon set follows the text color type from getShiftColorType. The indicator
				// integer indexes Shift.icons_black or Shift.icons_white, and a negative value
				// means no icon.
				if (dayStamp.getTextColorType() == 1)
					dayStamp.setIconInd(context.getResources().getDrawable(Shift.icons_black[dayShift.getIndicatorInteger()]));
				else
					dayStamp.setIconInd(context.getResources().getDrawable(
							Shift.icons_white[dayShift.getIndicatorInteger()]));
			}
			break;

		case Shift.SHIFT_INDICATOR_TYPE_NONE:
			dayStamp.setSymbolType(0);
			break;
		}		

		// Rest shifts show no alarm time. Others show their start time in the default locale's
		// short time format.
		if (dayShift.getType() == Shift.TYPE_REST) 
            dayStamp.setmAlarmTime(""); 
        else        
            dayStamp.setmAlarmTime(DateFormat.getTimeInstance(DateFormat.SHORT).format(dayShift.getStartTime().getTime()));        
		
	}
	
	private void invalidateSpecialStampElementsFromVisibleSD (CalendarDayStamp dayStamp, SpecialDay sd) {
        dayStamp.setGradient(CalendarDayStamp.createShiftGradient(sd.getColor()));
        // Цвет зависит от залевого цвета смены или цвета СО
        dayStamp.setTextColor(CalendarDayStamp.getShiftColorType(sd.getColor()));
        
        // обрабатываем СО
        dayStamp.setSymbolType(sd.getIndicatorType());
                
        // Mirrors the shift version, but reads the special day's own color, indicator and start
        // time, and uses this view's resources.
        switch (sd.getIndicatorType()) {
        case Shift.SHIFT_INDICATOR_TYPE_SYMBOLS:
            // character indicator
            dayStamp.setSymbInd(sd.getIndicatorCharacter());
            dayStamp.setSymbolType(2);
            break;

        case Shift.SHIFT_INDICATOR_TYPE_ICON:
            // icon indicator
            if (sd.getIndicatorInteger() < 0)
                dayStamp.setSymbolType(0);
            else {
                dayStamp.setSymbolType(1);
                if (dayStamp.getTextColorType() == 1)
                    dayStamp.setIconInd(getResources().getDrawable(Shift.icons_black[sd.getIndicatorInteger()]));
                else
                    dayStamp.setIconInd(getResources().getDrawable(Shift.icons_white[sd.getIndicatorInteger()]));
            }
            break;

        case Shift.SHIFT_INDICATOR_TYPE_NONE:
            dayStamp.setSymbolType(0);
            break;
        }
        
        if (sd.getType() == 1) 
            dayStamp.setmAlarmTime("");
        else   
            dayStamp.setmAlarmTime(DateFormat.getTimeInstance(DateFormat.SHORT).format(sd.getStartTime().getTime()));        
    }
	
	private void invalidateSpecialStampElementsFromInvisibleSD (CalendarDayStamp dayStamp, ArrayList<SpecialDay> sds) {
	}
	
	private boolean isCurrentMonth(Calendar date) {
		// Both year and month are compared, so the same month in another year is not treated as
		// current.
		return mCalendarView.getCurrentHighLightedMonth().get(Calendar.YEAR) == date.get(Calendar.YEAR)
				&& mCalendarView.getCurrentHighLightedMonth().get(
						Calendar.MONTH) == date.get(Calendar.MONTH);
	}
	
	// --------------------------------------------------------------------------------------------------------
	// DragAndDrop
	
	
	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		// The highlight is cleared before the payload is checked, so it goes away even for a
		// rejected drop.
		mDropTargetDay = DROPTARGET_NONE;
		invalidateDropHighLightion();
		
		if (dragInfo instanceof TransferSDInformation ) {
			// The drop date comes from the drop x, so the day under the finger receives the
			// payload; the row index goes along with it.
			mCalendarView.OnDropPerformed((TransferSDInformation)dragInfo, getDayDateFromPosition(getDayPositionFromLocation(x)), getWeek());
		} else
			Toast.makeText(getContext(), "DragAndDrop Error!", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		// Enter and over both recompute the cell from x, so the highlight follows the drag across
		// the row.
		mDropTargetDay = getDayPositionFromLocation(x); 
		invalidateDropHighLightion();
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		mDropTargetDay = getDayPositionFromLocation(x);
		invalidateDropHighLightion();
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		mDropTargetDay = DROPTARGET_NONE; 
		invalidateDropHighLightion();
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {
		return dragInfo instanceof TransferSDInformation;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mLastTouchX = event.getX();
		// Delegating to super.onTouchEvent keeps the view's own click and long-click detection
		// working. Storing x here is what lets onClick and onLongClick, which get no coordinates,
		// find the cell.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onLongClick(View v) {
		
		// Dragging is only possible in mode 1, and only while a schedule is shown.
		if (mCalendarView.getMode() == CalendarView.CALENDAR_MODE_EDIT && mCalendarView.getShowedGraff() != null) {
			// get special day			
			SpecialDay sd = getTopVisibleSpecialDay(getCalendarWeekReflection().getCalendarReflections()[getDayPositionFromLocation(mLastTouchX)].getSpecialDayReflection());
			// A cell holding a special day drags that day. Otherwise the schedule's shift for that
			// day is wrapped in a new SpecialDay.
			TransferSDInformation sdInfo = null;
			if (sd != null)
				// the cell contains SD
				sdInfo = new TransferSDInformation(new SpecialDay(sd), TransferSDInformation.SPECIALDAY_FROM_CALENDAR);
			else {
				// the cell contains SHIFT			
				Shift shift = mCalendarView.getShowedGraff().getShiftById(getCalendarWeekReflection().getCalendarReflections()[getDayPositionFromLocation(mLastTouchX)].getDayShiftId());
				// A day with no shift still starts a drag, carrying an empty SpecialDay marked as
				// coming from a shift.
				if (shift == null)
					sdInfo = new TransferSDInformation(new SpecialDay(), TransferSDInformation.SHIFT_FROM_CALENDAR);
				else {
					sdInfo = new TransferSDInformation(new SpecialDay(
							-1L, mCalendarView
									.getShowedGraff().getId(), shift.getName(),
							shift), TransferSDInformation.SHIFT_FROM_CALENDAR);
					// Set real creation date
					sdInfo.getSpecialDay().setDate(getDayDateFromPosition(getDayPositionFromLocation(mLastTouchX)).getTimeInMillis());
					sdInfo.getSpecialDay().setParentId(mCalendarView.getShowedGraff().getId());
				}
			}

			// Start dragging
			mCalendarView.OnDragInit(getChildAt(getDayPositionFromLocation(mLastTouchX)),sdInfo);
			return true;
		}
		// Outside edit mode, or with no schedule shown, the long press is not consumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		LogManager.v("Touch " + mCalendarWeekReflection.getCalendarReflections()[getDayPositionFromLocation(mLastTouchX)].getDayDate().toString());
	}
	
	private SpecialDay getTopVisibleSpecialDay(SpecialDayReflectionCollection sdReflectionC) {
		// Sorts the reflection's lists in place, then scans from the end, so the last qualifying
		// entry in natural order wins. Only the four layout-changing types qualify. Relative days
		// take precedence, and collective days are checked only when no relative one qualifies.
		if (sdReflectionC.getRelativeSpecialDays().size() > 0) {
			Collections.sort(sdReflectionC.getRelativeSpecialDays());
			for (int i = sdReflectionC.getRelativeSpecialDays().size() - 1; i >= 0; i--) {
				SpecialDay sd = sdReflectionC.getRelativeSpecialDays().get(i);
				if (sd.getType() == SpecialDay.TYPE_CHANGESHIFT
					|| sd.getType() == SpecialDay.TYPE_EMPTY_DAY
					|| sd.getType() == SpecialDay.TYPE_HOLIDAY
					|| sd.getType() == SpecialDay.TYPE_VACANCY)
					return sd;
			}
		} 
		
		if (sdReflectionC.getCollectiveSpecialDays().size() > 0) {
			Collections.sort(sdReflectionC.getCollectiveSpecialDays());
			for (int i = sdReflectionC.getCollectiveSpecialDays().size() - 1; i >= 0; i--) {
				SpecialDay sd = sdReflectionC.getCollectiveSpecialDays().get(i);
				if (sd.getType() == SpecialDay.TYPE_CHANGESHIFT
						|| sd.getType() == SpecialDay.TYPE_EMPTY_DAY
						|| sd.getType() == SpecialDay.TYPE_HOLIDAY
						|| sd.getType() == SpecialDay.TYPE_VACANCY)
					return sd;
			}	
		}
				
		return null;
	}

	private ArrayList<SpecialDay> getAllNotVisibleSpecialDays(SpecialDayReflectionCollection sdReflectionC) {
		// Gathers the three alarm and overtime types that getTopVisibleSpecialDay skips:
		// collective days first, then relative days, with no sorting.
		ArrayList<SpecialDay> ret = new ArrayList<SpecialDay>();
		for (SpecialDay sd : sdReflectionC.getCollectiveSpecialDays()) {
			if (sd.getType() == SpecialDay.TYPE_ADD_ALARM
					|| sd.getType() == SpecialDay.TYPE_ADD_OVERTIME
					|| sd.getType() == SpecialDay.TYPE_CHANGEALARM)
				ret.add(sd);
		}
		for (SpecialDay sd : sdReflectionC.getRelativeSpecialDays()) {
			if (sd.getType() == SpecialDay.TYPE_ADD_ALARM
					|| sd.getType() == SpecialDay.TYPE_ADD_OVERTIME
					|| sd.getType() == SpecialDay.TYPE_CHANGEALARM)
				ret.add(sd);
		}
		return ret;
	}
	
}
