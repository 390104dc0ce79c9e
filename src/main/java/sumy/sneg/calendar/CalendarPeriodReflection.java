/*
 * Holds a fixed number of day reflections for one calendar period, each created up front so no
 * slot is empty. It can be built as a copy of another period with new day objects, cleared in
 * place day by day, and tells one optional listener when its data has changed.
 */
package sumy.sneg.calendar;

import sumy.sneg.utils.Clearable;

/**
 * Hold one period of calendar reflection data.
 *
 */
public class CalendarPeriodReflection implements Clearable{

    private int mCapasity = 0;
    private CalendarDayReflection[] mCalendarReflections;
    private OnReflectionChengedListener mOnReflectionChengedListener;

    public OnReflectionChengedListener getOnReflectionChengedListener() {
        return mOnReflectionChengedListener;
    }
    public void setOnReflectionChengedListener(OnReflectionChengedListener onReflectionChengedListener) {
        this.mOnReflectionChengedListener = onReflectionChengedListener;
    }

    public CalendarPeriodReflection(int capasity) {
        mCapasity = capasity;
        mCalendarReflections = new CalendarDayReflection[mCapasity];
        for (int i=0; i<mCalendarReflections.length;i++) {
            mCalendarReflections[i] = new CalendarDayReflection();
        }
    }

    /**
     * Reads the source's capacity and copies each day with the day copy constructor, so the copy
     * gets its own date and special-day collection objects; the source array must be at least
     * capacity long.
     */
    public CalendarPeriodReflection(CalendarPeriodReflection cpr) {
        mCapasity = cpr.getCapasity();
        mCalendarReflections = new CalendarDayReflection[mCapasity];
        for (int i=0; i<mCalendarReflections.length;i++) {
            mCalendarReflections[i] = new CalendarDayReflection(cpr.getCalendarReflections()[i]);
        }
    }
    public int getCapasity() {
        return mCapasity;
    }
    public CalendarDayReflection[] getCalendarReflections() {
        return mCalendarReflections;
    }
    /**
     * Only an array of the same length is accepted, and it is kept by reference rather than
     * copied; for example, offering 6 days to a period of 7 throws ArrayIndexOutOfBoundsException.
     */
    public void setCalendarReflections(CalendarDayReflection[] cr) {
        if (cr.length != mCalendarReflections.length) {
            throw  new ArrayIndexOutOfBoundsException("Error while setting new calendar reflection. Calendar relection amount is " + mCalendarReflections.length + " and new abount is " + cr.length);
        }
        mCalendarReflections = cr;
    }

    @Override
    public void clear() {
        // Day objects and the array length stay as they are; only each day's data is reset.
        for (int i=0; i<mCalendarReflections.length;i++) {
            mCalendarReflections[i].clear();
        }
    }

    public void brodcastOnReflectionChanged(){
        // Does nothing when no listener is set.
        if (mOnReflectionChengedListener != null) mOnReflectionChengedListener.onReflectionChenged();
    }

    public interface OnReflectionChengedListener {
        public void onReflectionChenged();
    }
}
