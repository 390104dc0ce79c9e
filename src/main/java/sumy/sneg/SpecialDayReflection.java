/*
 * Holds one day's link to a special day: a date, a status from the three REFLECTION_STATUS
 * constants and three ids that start at -1 until set. The copy constructor clones the date, while
 * setDayDate(Calendar) keeps the caller's object, so a later setDayDate(year, month, day) changes
 * that shared Calendar.
 */
package sumy.sneg;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SpecialDayReflection
{
	public final static int REFLECTION_STATUS_NONE = 0;
	public final static int REFLECTION_STATUS_COLLECTIVE = 1;
	public final static int REFLECTION_STATUS_RELATIVE = 2;
	
	private Calendar mDayDate;
	private long mSDId = -1;
	private long mSDGraffId = -1;
	private long mSDDayShiftId = -1;
	private int mDayReflectionStatus;
	
	public SpecialDayReflection()
	{
		// Placeholder date; the three-int setter overwrites its fields in place rather than
		// replacing it.
		mDayDate = new GregorianCalendar(0, 0, 0);
		mDayReflectionStatus = REFLECTION_STATUS_NONE;
	}
	
	public SpecialDayReflection(SpecialDayReflection sd)
	{
		// Cloned so edits to the copy's date leave the source untouched.
		mDayDate = (Calendar) sd.getDayDate().clone();
		mDayReflectionStatus = sd.getDayReflectionStatus();
		mSDId = sd.getSDId();
		mSDGraffId = sd.getSDGraffId();
		mSDDayShiftId = sd.getSDDayShiftId();
	}
	
	public Calendar getDayDate()
	{
		return mDayDate;
	}
	
	public void setDayDate(Calendar mDayDate)
	{
		this.mDayDate = mDayDate;
	}
	
	public void setDayDate(int year, int month, int day)
	{
		// Month is zero-based as in Calendar; time-of-day fields keep their old values.
		mDayDate.set(year, month, day);
	}
	
	public int getDayReflectionStatus()
	{
		return mDayReflectionStatus;
	}
	
	public void setDayReflectionStatus(int mDayReflectionStatus)
	{
		this.mDayReflectionStatus = mDayReflectionStatus;
	}

	public long getSDId()
	{
		return mSDId;
	}

	public void setSDId(long mSDId)
	{
		this.mSDId = mSDId;
	}

	public long getSDGraffId()
	{
		return mSDGraffId;
	}

	public void setSDGraffId(long mSDGraffId)
	{
		this.mSDGraffId = mSDGraffId;
	}

	public long getSDDayShiftId()
	{
		return mSDDayShiftId;
	}

	public void setSDDayShiftId(long mSDDayShiftId)
	{
		this.mSDDayShiftId = mSDDayShiftId;
	}
	
	
	
}
