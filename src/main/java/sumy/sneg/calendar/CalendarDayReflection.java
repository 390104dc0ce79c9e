package sumy.sneg.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

import sumy.sneg.utils.Clearable;

/**
 * Hold reflection data.
 *
 */
public class CalendarDayReflection implements Clearable {

    /**
     * Thi is date of calendar reflection
     */
    private Calendar mDayDate;

    /*
     * Id of shift which must be placed on this day
     */
    private long mDayShiftId = -1;

    /*
     * If day day selected then this value is not zero.
     * This value is what is exactly selected (What is chou code)
     */
    private int mSelection = 0;

    /*
     * This value is what is exactly highlited (What is chou code)
     * HighlitionManager will care about it
     */
    private int mHighlition = 0;


    private SpecialDayReflectionCollection mSpecialDayReflection;

    public CalendarDayReflection() {
        mDayDate = new GregorianCalendar();
        mSpecialDayReflection = new SpecialDayReflectionCollection();
    }

    /**
     * Copies date, shift id and special days into new objects, so changing the copy does not touch
     * the source; selection and highlition are not copied and start at zero.
     */
    public CalendarDayReflection(CalendarDayReflection dr) {
        mDayDate = (Calendar) dr.getDayDate().clone();
        mDayShiftId = dr.getDayShiftId();
        mSpecialDayReflection = new SpecialDayReflectionCollection(dr.getSpecialDayReflection());
    }

    public Calendar getDayDate() {
        return mDayDate;
    }
    /**
     * Keeps the existing Calendar object and copies only year, month and day with hour and minute
     * 0; seconds and milliseconds are left as they were.
     */
    public void setDayDate(Calendar mInDayDate) {
        mDayDate.set(mInDayDate.get(Calendar.YEAR),mInDayDate.get(Calendar.MONTH),mInDayDate.get(Calendar.DAY_OF_MONTH),0,0);
    }
    /**
     * Only year, month and day change; the time of day stays as it was.
     */
    public void setDayDate(int year, int month, int day){
        mDayDate.set(year,month,day);
    }
    public void setDayDate(long timeInMillis) {
        mDayDate.setTimeInMillis(timeInMillis);
    }
    public long getDayShiftId() {
        return mDayShiftId;
    }
    public void setDayShiftId(long value) {
        mDayShiftId = value;
    }
    public SpecialDayReflectionCollection getSpecialDayReflection() { return mSpecialDayReflection;}
    /**
     * Stores the given collection as is, so a null here makes clear() fail.
     */
    public void setSpecialDayReflection(SpecialDayReflectionCollection mMSpecialDayReflection) {this.mSpecialDayReflection = mMSpecialDayReflection;}

    /*
    * If day day selected then this value is not zero.
    * This value is what is exactly selected
     */
    public int getDaySelection() {return mSelection;}
    public void setDaySelection(int mSelection) {this.mSelection = mSelection;}

    /*
    * This value is what is exactly highlited.
    * This value is not zero only if this day is selected
    * HighlitionManager will care about it
    * If day is not selected but it is highlited then it's possible only in GazeManager Highlition mode
     */
    public int getDayHighlition() {return mHighlition;}
    public void setDayHighlition(int mHighlition) {this.mHighlition = mHighlition;}


    /**
     * Resets to the state of a new object except the date, which becomes the epoch instead of the
     * current time; the date, collection and Calendar objects are reused, not replaced.
     */
    @Override
    public void clear() {
        mDayDate.setTimeInMillis(0);
        setDayShiftId(-1);
        mSpecialDayReflection.clear();
        mSelection = 0;
        mHighlition = 0;
    }
}
