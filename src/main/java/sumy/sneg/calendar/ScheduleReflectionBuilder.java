package sumy.sneg.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import sumy.sneg.WorkOrgDateAndSearchingProvider;
import sumy.sneg.patterns.Graff;

/**
 * Fills the days of a week reflection with their dates and the ids of the shown schedule's
 * shifts on them.
 */
public class ScheduleReflectionBuilder {

    /**
     * Week 0 starts here. This and the schedule must be set before fillWeekReflection.
     */
    private Calendar mMinDate;
    private Graff mGraff;

    public void setMinDate(Calendar minDate) {
        mMinDate = minDate;
    }

    public void setGraff(Graff graff) {
        mGraff = graff;
    }

    /**
     * Day i gets the date WeekView.getDayDateFromPosition(i) gives, because special days are
     * matched to days by those exact millis. Days without a shift (or schedule) get the id -1.
     */
    public void fillWeekReflection(CalendarWeekReflection weekReflection) {
        CalendarDayReflection[] days = weekReflection.getCalendarReflections();
        Calendar dayDate = new GregorianCalendar();
        dayDate.setTimeInMillis(mMinDate.getTimeInMillis());
        dayDate.add(Calendar.WEEK_OF_YEAR, weekReflection.getWeek());
        // One int[] per day. Element 0 indexes the schedule's shifts and is negative for a day
        // with no shift.
        ArrayList<int[]> shifts = WorkOrgDateAndSearchingProvider.findShiftsOfPeriod(mGraff, dayDate, days.length);
        for (int i = 0; i < days.length; i++) {
            // Recomputed from the min date on each pass rather than stepped one day at a time. The
            // same add() calls then give the same millis every time.
            dayDate.setTimeInMillis(mMinDate.getTimeInMillis());
            dayDate.add(Calendar.WEEK_OF_YEAR, weekReflection.getWeek());
            dayDate.add(Calendar.DAY_OF_MONTH, i);
            days[i].setDayDate(dayDate.getTimeInMillis());
            int shiftIndex = shifts.get(i)[0];
            days[i].setDayShiftId(shiftIndex < 0 ? -1 : mGraff.getGraffShifts().get(shiftIndex).getId());
        }
    }
}
