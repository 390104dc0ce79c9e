/*
 * An alarm tied to a parent by id, holding an on/off flag, a before/after sign, a time of day, a
 * volume and a text. Only hour and minute carry meaning: the constructors and the parcel reader
 * build the calendar at year 0, and writeToParcel writes only HOUR_OF_DAY and MINUTE, so any other
 * date part of a passed calendar is lost across a parcel. The copy constructor, cloneList and
 * clone each clone the calendar, so copies don't share it. getAlarmTime and setTime(Calendar) hand
 * over the live object instead.
 */
package sumy.sneg.patterns;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class Alarm extends PatternKernel implements Parcelable, Cloneable {

	public static final int TIME_POSITION_TYPE_AFTER = 1;
	public static final int TIME_POSITION_TYPE_BEFORE = -1;

	private boolean mEnable; 
	private int mTimePosition;
	private Calendar mTime;
	private int mVolume; 
	private String mDespcription;
	
	public Alarm(int mShiftAlarmId, int mParrentId)
	{
		// Defaults are enabled, before, 00:00, volume 50 and empty text; the int ids widen to
		// long.
		this(mShiftAlarmId,mParrentId,true,TIME_POSITION_TYPE_BEFORE,0,0,50,"");
	}

	public Alarm(long mShiftAlarmId, long mParrentId, boolean enable,
			int timeposition, int hour, int minute, int volume, String despcription) {
		super(mShiftAlarmId,mParrentId);
		mEnable = enable;
		mTimePosition = timeposition;
		// Year 0, January, day 0 are placeholders; the lenient calendar rolls day 0 back, and only
		// hour and minute are read later.
		mTime = new GregorianCalendar (0,0,0,hour, minute);
		mVolume = volume;
		mDespcription = despcription;
	}
	
	public Alarm(long mShiftAlarmId, long mParrentId, boolean enable,
			int timeposition, Calendar calendar, int volume, String despcription) {
		super(mShiftAlarmId,mParrentId);
		mEnable = enable;
		mTimePosition = timeposition;
		// Cloned so later changes to the caller's calendar do not move this alarm's time.
		mTime = (Calendar)calendar.clone();
		mVolume = volume;
		mDespcription = despcription;
	}
	
	public Alarm(Parcel source) {
		super(source);
		// Only 1 means enabled, matching the 1/0 that writeToParcel writes.
		mEnable = source.readInt()==1;
		mTimePosition = source.readInt();
		// These reads must follow the base fields in exactly the order writeToParcel wrote them.
		int h = source.readInt();
		int m = source.readInt();
		mTime = new GregorianCalendar(0,0,0,h,m);
		mVolume = source.readInt();
		mDespcription = source.readString();
	}
	
	public Alarm(Alarm shiftalarm)
	{
		super(shiftalarm);
		mEnable = shiftalarm.isEnable();
		mTimePosition = shiftalarm.getTimePosition();
		mTime = (Calendar)shiftalarm.getAlarmTime().clone();
		mVolume = shiftalarm.getVolume();
		mDespcription = shiftalarm.getDespcription();
	}
	
	public static List<Alarm> cloneList(List<Alarm> shalList) {
		List<Alarm> clonedList = new ArrayList<Alarm>(shalList.size());
		for (int i=0;i<shalList.size();i++)
		clonedList.add(new Alarm(shalList.get(i)));
		return clonedList;
	}
	
	@Override
	public Alarm clone()
	{
    // The full constructor clones the given calendar too, and the name is left empty because
    // getName derives it from position and time.
    return new Alarm(getId(),getParentId(),mEnable,mTimePosition,
    		(Calendar)mTime.clone(),mVolume,mDespcription);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mEnable?1:0);
		dest.writeInt(mTimePosition);
		// Only hour and minute go into the parcel; the reading constructor rebuilds the date part
		// as year 0.
		dest.writeInt(mTime.get(Calendar.HOUR_OF_DAY));
		dest.writeInt(mTime.get(Calendar.MINUTE));
		dest.writeInt(mVolume);
		dest.writeString(mDespcription);
	}
	
	public static final Parcelable.Creator<Alarm> CREATOR =
            new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
    
	public boolean isEnable() {
		return mEnable;
	}
	
	/**
	 * Any position other than BEFORE, AFTER included, gives "+"; for example a before-alarm at
	 * 7:30 reads "-7:30 AM" in an English locale.
	 */
	@Override
	public String getName() {
		// "-" for a before-alarm, "+" for an after-alarm, followed by the formatted time.
		return (mTimePosition==TIME_POSITION_TYPE_BEFORE?"-":"+") + 
				SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT)
				.format(mTime.getTime());
	}

	public void setEnable(boolean enable) {
		this.mEnable = enable;
	}
	
	public int getTimePosition() {
		return mTimePosition;
	}

	public void setTimePosition(int timeposition) {
		this.mTimePosition = timeposition;
	}
	
	/**
	 * Returns the live calendar, so changes made through it change this alarm.
	 */
	public Calendar getAlarmTime() {
		return mTime;
	}
	
	public long getAlarmTimeInMillis(){
		return mTime.getTimeInMillis();
	}

	/**
	 * Stores the given calendar itself, shared with the caller, unlike the constructors, which
	 * clone it.
	 */
	public void setTime(Calendar time) {
		mTime = time;
	}
	
	public void setTime(int hour, int minute) {
		// Resets the date part to the same zero values as the constructors; seconds and
		// milliseconds are left as they were.
		mTime.set(0, 0, 0, hour, minute);
	}
	

	public int getVolume() {
		return mVolume;
	}

	public void setVolume(int volume) {
		this.mVolume = volume;
	}

	public String getDespcription() {
		return mDespcription;
	}

	public void setDespcription(String despcription) {
		this.mDespcription = despcription;
	}

}
