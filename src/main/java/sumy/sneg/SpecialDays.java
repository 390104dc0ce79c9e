/*
 * Describes a special day: a date, a type, repeat settings, a description, a related graff id and
 * a list of graffs, on top of the id and name kept by PatternKernel. Instances travel between
 * Android components as Parcelables, so writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, parent fields first. Copies made by the copy constructor or
 * cloneList get their own date and graff list. Sorting through compareTo orders days by date
 * alone.
 */
package sumy.sneg;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class SpecialDays extends PatternKernel implements Parcelable, Cloneable, Comparable<SpecialDays>
{
	//type [0..4], 0 - add one-shot-alarm, 1 - gone to one-shot graff, 2 - change alarm time, 3 - overtime, 4 - holiday
	public static final int SD_TYPE_ADD_ONESHOT_ALARM = 0;
	public static final int SD_TYPE_ONESHOT_SHIFT = 1;
	public static final int SD_TYPE_CHANGEALARM = 2;
	public static final int SD_TYPE_OVERTIME = 3;
	public static final int SD_TYPE_HOLIDAY = 4;
	
	public static final int SD_REPEATINGTYPE_NOREPEAT = 0;
	public static final int SD_REPEATINGTYPE_CUSTOM = 1;
	//repeatingtype - no repeat, custom repeat
	public static final int SD_REPEATINGPERIOD_YEAR = 0;
	public static final int SD_REPEATINGPERIOD_MONTH = 1;
	public static final int SD_REPEATINGPERIOD_WEEK = 2;
	public static final int SD_REPEATINGPERIOD_DAY = 3;
	public static final int SD_REPEATINGPERIOD_INFINITELY = 4;
	
	private String mSpecialDaysDescription;
	private long mRelativeGraffId;
	private int mSpecialDaysType;
	
	private Calendar mSpecialDaysDate;
	
	private int mSpecialDaysRepeatType;
	private int mSpecialDaysDaysCount;
	private int mSpecialDaysRepeatCount;
	
	private ArrayList<Graff> mSpecialDayGraffs;
	
	/**
	 * Id and name go to PatternKernel; month is zero-based as in Calendar. A null graff list
	 * becomes an empty one, and a non-null list is kept by reference, not copied.
	 */
	public SpecialDays(	long sdid, String sdname, String sddescription, long relatgraffid, int sdtype, int sdrepeattype,
						int sddateyear, int sddatemonth, int sddateday, int sdrepeatcount, int dayscount, ArrayList<Graff> specialdaygraffs)
	{
		super(sdid, sdname);
		
		mSpecialDaysDescription = sddescription;
		mRelativeGraffId = relatgraffid;
		mSpecialDaysType = sdtype;
		mSpecialDaysDate = new GregorianCalendar(sddateyear, sddatemonth, sddateday);
		mSpecialDaysRepeatType = sdrepeattype;
		mSpecialDaysRepeatCount = sdrepeatcount;
		if(specialdaygraffs == null)
		{
			mSpecialDayGraffs = new ArrayList<Graff>();
		}
		else
		{
			mSpecialDayGraffs = specialdaygraffs;
		}
	}
	
	public SpecialDays(int year, int month, int day)
	{
		// Defaults: id 0, empty name and description, type 0 (SD_TYPE_ADD_ONESHOT_ALARM) and
		// repeat type 0 (SD_REPEATINGTYPE_NOREPEAT).
		this(0, "", "", 0, 0, 0, year, month, day, 0, 1, null);
	}
	
	public SpecialDays(Calendar date)
	{
		// Only year, month and day are taken; the time of day on date is dropped.
		this(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}
	
	public SpecialDays()
	{
		// The month argument is zero-based, so 1 here is the second month of the year.
		this(2012, 1, 1);
	}
	
	public SpecialDays(Parcel in)
	{
		// Parent fields come first, mirroring writeToParcel; any field added there must be read
		// here at the same position.
		super(in);
		mSpecialDaysDescription = in.readString();
		mRelativeGraffId = in.readLong();
		mSpecialDaysType = in.readInt();
		
		int year = in.readInt();
		int month = in.readInt();
		int day = in.readInt();
		// Rebuilt from three ints, so the received date always has a time of 00:00:00 whatever the
		// sender's date held.
		mSpecialDaysDate = new GregorianCalendar(year, month, day);
		
		mSpecialDaysRepeatType = in.readInt();
		mSpecialDaysRepeatCount = in.readInt();
		
		mSpecialDayGraffs = new ArrayList<Graff>();
		in.readList(mSpecialDayGraffs, Graff.class.getClassLoader());
	}
		
	public SpecialDays(SpecialDays sd)
	{
		
		super(sd);
		mSpecialDaysDescription = sd.getSpecialDaysDescription();
		mRelativeGraffId = sd.getRelativeGraffId();
		mSpecialDaysType = sd.getSpecialDaysType();
		
		mSpecialDaysDate = (Calendar) sd.getSpecialDaysDate().clone();
		
		mSpecialDaysRepeatType = sd.getSpecialDaysRepeatType();
		mSpecialDaysRepeatCount = sd.getSpecialDaysRepeatCount();
		// Graff list copied through Graff.cloneList rather than shared with sd.
		mSpecialDayGraffs = (ArrayList<Graff>) Graff.cloneList(sd.getSpecialDayGraffs());
	}
	
	/**
	 * Copies each element through the copy constructor, keeping order; an empty list gives an
	 * empty list and a null one throws NullPointerException at size().
	 */
	public static List<SpecialDays> cloneList(List<SpecialDays> sdList)
	{
		List<SpecialDays> clonedList = new ArrayList<SpecialDays>(sdList.size());
	    for (int i = 0; i < sdList.size(); i++)
	    {
	        SpecialDays sd = new SpecialDays(sdList.get(i));
	        clonedList.add(sd);
	    }
	    return clonedList;
	}
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);
		out.writeString(mSpecialDaysDescription);
		out.writeLong(mRelativeGraffId);
		out.writeInt(mSpecialDaysType);

		// Only the date parts are written; the Parcel constructor reads them back in this order.
		out.writeInt(mSpecialDaysDate.get(Calendar.YEAR));
		out.writeInt(mSpecialDaysDate.get(Calendar.MONTH));
		out.writeInt(mSpecialDaysDate.get(Calendar.DAY_OF_MONTH));

		out.writeInt(mSpecialDaysRepeatType);
		out.writeInt(mSpecialDaysRepeatCount);
		
		out.writeList(mSpecialDayGraffs);
	}

	@Override
	public int compareTo(SpecialDays another)
	{
		// Calendar.compareTo compares the instants, so two days with equal dates and different
		// types compare as 0.
		return this.getSpecialDaysDate().compareTo(another.getSpecialDaysDate());
	}

	public String getSpecialDaysDescription()
	{
		return mSpecialDaysDescription;
	}

	public void setSpecialDaysDescription(String description)
	{
		mSpecialDaysDescription = description;
	}

	public long getRelativeGraffId()
	{
		return mRelativeGraffId;
	}

	public void setRelativeGraffId(long graffid)
	{
		mRelativeGraffId = graffid;
	}

	public int getSpecialDaysType()
	{
		return mSpecialDaysType;
	}

	public void setSpecialDaysType(int type)
	{
		mSpecialDaysType = type;
	}

	public int getSpecialDaysRepeatType()
	{
		return mSpecialDaysRepeatType;
	}

	public void setSpecialDaysRepeatType(int type)
	{
		mSpecialDaysRepeatType = type;
	}

	public int getSpecialDaysDaysCount()
	{
		return mSpecialDaysDaysCount;
	}

	public void setSpecialDaysDaysCount(int count)
	{
		mSpecialDaysDaysCount = count;
	}

	public int getSpecialDaysRepeatCount()
	{
		return mSpecialDaysRepeatCount;
	}

	public void setSpecialDaysRepeatCount(int count)
	{
		mSpecialDaysRepeatCount = count;
	}

	public ArrayList<Graff> getSpecialDayGraffs()
	{
		// Returns the live list; changes made through it change this special day.
		return mSpecialDayGraffs;
	}

	/**
	 * Replaces the graff list by reference.
	 */
	public void setSpecialDayGraffs(ArrayList<Graff> mSplDayGraffs)
	{
		this.mSpecialDayGraffs = mSplDayGraffs;
	}

	public Calendar getSpecialDaysDate()
	{
		// Returns the live Calendar, so changing it from outside changes this object.
		return mSpecialDaysDate;
	}

	public void setSpecialDaysDate(Calendar date)
	{
		// Stores the reference; the three-int setter below will then modify the caller's Calendar.
		this.mSpecialDaysDate = date;
	}
	
	public void setSpecialDaysDate(int year, int month, int day)
	{
		mSpecialDaysDate.set(year, month, day);
	}
	
}
