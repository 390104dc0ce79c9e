/*
 * Holds a period reflection sized to CalendarView.DAYS_PER_WEEK (7) days plus a week number, which
 * stays CalendarView.WRONG_WEEK_NUMBER (-1) until setWeek is called and returns to it on clear.
 */
package sumy.sneg.calendar;

import sumy.sneg.utils.Clearable;

public class CalendarWeekReflection extends CalendarPeriodReflection implements Clearable {

	private int mWeek = -1; // number of the week, -1 if no period is here
	
	
	public CalendarWeekReflection(int pType) 
	{
		super(CalendarView.DAYS_PER_WEEK);
		mWeek = CalendarView.WRONG_WEEK_NUMBER;
	}
	
	public CalendarWeekReflection(CalendarWeekReflection wr)
	{
		// Passes the source to the parent constructor, then takes the source's week number as
		// well.
		super(wr);
		this.mWeek = wr.getWeek();
	}

   

    public int getWeek() {
		return mWeek;
	}

	public void setWeek(int mWeek) {
		this.mWeek = mWeek;
	}
	
	@Override
	public void clear()
	{
		super.clear();
		mWeek = CalendarView.WRONG_WEEK_NUMBER;
	}
}
