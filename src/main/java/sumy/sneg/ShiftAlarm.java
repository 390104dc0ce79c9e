/*
 * Holds one alarm attached to a shift: an enabled flag, a before or after position, a time held in
 * a Calendar, a volume and a description, plus the id and parent id kept by PatternKernel. Its
 * display name is built from position and time rather than stored. Parceling keeps only the hour
 * and minute of the time. The copy constructor, cloneList and clone each give the copy its own
 * Calendar.
 */
package sumy.sneg;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ShiftAlarm extends PatternKernel implements Parcelable, Cloneable {
	
	//==============================
	public static final int TIME_POSITION_TYPE_BEFORE = -1;
	public static final int TIME_POSITION_TYPE_AFTER = 1;	
	
	//==============================
	private boolean mEnable;
	private int mTimePosition; // before / after
	private Calendar mTime; // trigging time
	private int mVolume;
	private String mDespcription;
	
	/**
	 * Defaults: enabled, before, 0:00, volume 50, empty description; the int ids widen to long.
	 */
	public ShiftAlarm(int mShiftAlarmId, int mParrentId) {
		this(mShiftAlarmId, mParrentId, true, TIME_POSITION_TYPE_BEFORE, 0, 0, 50, "");
	}

	public ShiftAlarm(long mShiftAlarmId, long mParrentId,
			boolean mEnable, int mTimePosition, int hour, int minute,
			int mVolume, String mDespcription) {
		super(mShiftAlarmId, mParrentId);
		this.mEnable = mEnable;
		this.mTimePosition = mTimePosition;
		// Same zero date fields as in Shift, so only hour and minute are meaningful.
		this.mTime = new GregorianCalendar(0,0,0,hour,minute);
		this.mVolume = mVolume;
		this.mDespcription = mDespcription;
	}
	
	public ShiftAlarm(long mShiftAlarmId, long mParrentId,
			boolean mEnable, int mTimePosition, Calendar mTime,
			int mVolume, String mDespcription) {
		super(mShiftAlarmId, mParrentId);
		this.mEnable = mEnable;
		this.mTimePosition = mTimePosition;
		// Cloned so later changes to the caller's Calendar do not reach this alarm.
		this.mTime = (Calendar) mTime.clone();
		this.mVolume = mVolume;
		this.mDespcription = mDespcription;
	}	
	
	/**
	 * Must read in the same order writeToParcel writes.
	 */
	public ShiftAlarm(Parcel source)
	{
		super(source);
		
		// Only 1 reads as true; writeToParcel writes 1 or 0.
		mEnable = source.readInt() == 1 ? true : false ;
		mTimePosition = source.readInt();
		
		int hour, min;
		
		hour = source.readInt();
		min = source.readInt();
		
		mTime = new GregorianCalendar(0,0,0,hour,min);
				
		mVolume = source.readInt();
		mDespcription = source.readString();
		
	}
	
	public ShiftAlarm(ShiftAlarm shiftalarm)
	{
		super(shiftalarm);
		
		mEnable = shiftalarm.isEnable();
		mTimePosition = shiftalarm.getTimePosition();
		mTime = (Calendar) shiftalarm.getAlarmTime().clone();
		mVolume = shiftalarm.getVolume();	
		mDespcription = shiftalarm.getDespcription();
	}
	/**
	 * Deep copy through the copy constructor; Shift's copy constructor casts the result to
	 * ArrayList, which holds because an ArrayList is built here.
	 */
	public static List<ShiftAlarm> cloneList(List<ShiftAlarm> shalList)
	{
		List<ShiftAlarm> clonedList = new ArrayList<ShiftAlarm>(shalList.size());
		for(int i =0;i<shalList.size();i++)
		{
			clonedList.add(new ShiftAlarm(shalList.get(i)));
		}
		return clonedList;
	}

	@Override
	public ShiftAlarm clone() {
		// The Calendar is cloned again inside the Calendar constructor, so the copy never shares
		// it.
		return new ShiftAlarm(this.getId(), this.getParentId(), this.mEnable, this.mTimePosition, (Calendar)this.mTime.clone(), this.mVolume, this.mDespcription);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeInt(mEnable ? 1:0);
		dest.writeInt(mTimePosition);
		
		dest.writeInt(mTime.get(Calendar.HOUR_OF_DAY));
		dest.writeInt(mTime.get(Calendar.MINUTE));
		
		dest.writeInt(mVolume);		

		dest.writeString(mDespcription);
	}
	
	public static final Parcelable.Creator<ShiftAlarm> CREATOR = new Parcelable.Creator<ShiftAlarm>() {

		@Override
		public ShiftAlarm createFromParcel(Parcel source) {
			return new ShiftAlarm(source);
		}

		@Override
		public ShiftAlarm[] newArray(int size) {
			return new ShiftAlarm[size];
		}
	};

	//-------- Enable --------
		public boolean isEnable() {
			return mEnable;
		}
		
		@Override
		public String getName() {
			// Replaces PatternKernel's name: e.g. a BEFORE alarm gives "-" followed by mTime
			// formatted with ShiftDayView.sdf_time.
			return ((mTimePosition == TIME_POSITION_TYPE_BEFORE) ? "-" : "+")+ShiftDayView.sdf_time.format(mTime.getTime());
		}
		
		public void setEnable(boolean enable) {
			this.mEnable = enable;
		}

	//--------- Time position type --------
		public int getTimePosition() {
			return mTimePosition;
		}
		public void setTimePosition(int timeposition) {
			this.mTimePosition = timeposition;
		}

	//-------- Time ----------
		public Calendar getAlarmTime() {
			return mTime;
		}
		public long getAlarmTimeInMillis()
		{
			// Includes the normalized zero date, so the value only compares meaningfully with
			// times built the same way.
			return mTime.getTimeInMillis();
		}
		public void setTime(Calendar mTime) {
			// Stores by reference, unlike the Calendar constructor, which clones.
			this.mTime = mTime;
		}
		public void setTime(int hour, int minute) {
			// Mutates the existing Calendar and resets its date fields to zero.
			this.mTime.set(0, 0, 0, hour, minute);
		}

	//---------- Volume -----------
		public int getVolume() {
			return mVolume;
		}
		public void setVolume(int volume) {
			this.mVolume = volume;
		}
		
	//----------- Despcription ------------
		public String getDespcription() {
			return mDespcription;
		}
		public void setDespcription(String despcription) {
			this.mDespcription = despcription;
		}
		
}
