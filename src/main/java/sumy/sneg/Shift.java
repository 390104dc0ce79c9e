/*
 * Models one shift of a pattern on top of the id, name and parent id kept by PatternKernel. A
 * shift has a count, a color, an indicator (none, icon or symbols), a workday or rest type, a
 * start and end time of day, a duration and a list of ShiftAlarm objects. Instances come from four
 * paths: the full constructor (which the three-argument constructor and clone() also use), the
 * copy constructor, or a Parcel through CREATOR. writeToParcel and the Parcel constructor must
 * handle fields in exactly the same order, after the PatternKernel fields. Times are held as
 * Calendars, but only hour and minute survive parceling and clone().
 */
package sumy.sneg;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Cloneable is declared, but clone() below builds a fresh object through the full constructor
 * rather than using Object.clone, so no field is copied bit for bit.
 */
public class Shift extends PatternKernel implements Parcelable, Cloneable
{
	//============== public constants ===============
		public static final int SHIFT_TYPE_WORKDAY = 0;
		/**
		 * With SHIFT_TYPE_WORKDAY these are the values meant for mShiftType; setShiftType stores
		 * any int without checking against them.
		 */
		public static final int SHIFT_TYPE_REST = 1;
		
		/**
		 * Values meant for mShiftIndicatorType; the three-argument constructor starts with NONE,
		 * an indicator integer of -1 and empty symbols.
		 */
		public static final int SHIFT_INDICATOR_TYPE_NONE = 0;
		public static final int SHIFT_INDICATOR_TYPE_ICON = 1;
		public static final int SHIFT_INDICATOR_TYPE_SYMBOLS = 2;	
		
	    public static final int ALARM_BEFORE_SHIFT_STANDART_POSITION = 0;
	//===============================================
	    
		private int mShiftsCount;
		/**
		 * Defaults to -1 when the three-argument constructor is used.
		 */
		private int mShiftColor;
		private int mShiftIndicatorType;
		/**
		 * Filled from the shift_icon_id constructor argument or setIndicatorInteger; -1 by
		 * default.
		 */
		private int mIndicatorInteger;
		private String mIndicatorSymbols;
		private int mShiftType;
		/**
		 * Only HOUR_OF_DAY and MINUTE carry meaning here: the date fields are built from year 0,
		 * month 0, day 0, and writeToParcel and clone() both keep hour and minute alone.
		 */
		private Calendar mStartTime;
		private Calendar mEndTime;
		/**
		 * Kept on its own: setStartTime and setEndTime never recompute it, so it can disagree with
		 * the two times.
		 */
		private int mShiftDuration;
		
		
		
		/**
		 * The full constructor never leaves this empty, but the Parcel constructor can produce an
		 * empty list and setShiftAlarms can store anything, including null.
		 */
		private ArrayList<ShiftAlarm> mShiftAlarms;
		
	/**
	 * Central constructor used by the three-argument constructor and by clone(); hours are
	 * hour-of-day values, so 17 means 5 pm.
	 */
	public Shift(long shiftid, long parentid,
			String shift_name, 
			int count_shifts, 
			int shift_color, 
			int indicator_type,
			int shift_icon_id, 
			String indicatorsymbol,
			int shift_type, 
			int start_time_hour,
			int start_time_min,
			int end_time_hour,
			int end_time_min, 
			int shift_duration,
			ArrayList<ShiftAlarm> shiftalarms)
	{
		super(shiftid, shift_name, parentid);
		this.mShiftsCount = count_shifts;
		this.mShiftColor = shift_color;
	    this.mShiftIndicatorType = indicator_type;
		this.mIndicatorInteger = shift_icon_id;
		this.mIndicatorSymbols = indicatorsymbol;
		this.mShiftType = shift_type;
		// The lenient GregorianCalendar normalizes the zero year, month and day into some valid
		// date; callers only ever read back the hour and minute.
		this.mStartTime = new GregorianCalendar(0,0,0,start_time_hour,start_time_min);
		this.mEndTime = new GregorianCalendar(0,0,0,end_time_hour,end_time_min);
		this.mShiftDuration = shift_duration;
		
		// no alarms given: create a default one
		if((shiftalarms == null) || (shiftalarms.size() == 0) || (shiftalarms.get(0) == null))
		{
			mShiftAlarms = new ArrayList<ShiftAlarm>();
			// The default alarm id is shiftid*100 in long arithmetic, e.g. shift 7 gets alarm 700;
			// the alarm is enabled, placed before the shift at 1 h 0 min, volume 50, empty
			// description.
			mShiftAlarms.add(new ShiftAlarm((shiftid*100)+0, shiftid, true,  ShiftAlarm.TIME_POSITION_TYPE_BEFORE, 1, 0, 50, ""));
		}
		else
		{
			// The caller's list is stored as is, not copied, so later changes to that list show up
			// in this shift.
			mShiftAlarms = shiftalarms;
		}

	
	}
	public Shift(long shiftid, long parentid,
			String shift_name)
	{
		// Defaults: one shift, color -1, no indicator, workday, 8:00 to 17:00, duration 8, and
		// null alarms so the default alarm above is created.
		this(shiftid, parentid,shift_name, 1, -1, SHIFT_INDICATOR_TYPE_NONE, -1, "", SHIFT_TYPE_WORKDAY, 8, 0, 17, 0, 8, null);
	}
	
	/**
	 * Deep copy: the Calendars and every ShiftAlarm are duplicated, so editing the copy through
	 * the int setters leaves the source untouched.
	 */
	public Shift (Shift shift)
	{
		super(shift);

		this.mShiftsCount = shift.getShiftsCount();
		this.mShiftColor = shift.getShiftColor();
	    this.mShiftIndicatorType = shift.getShiftIndicatorType();
		this.mIndicatorInteger = shift.getIndicatorInteger();
		this.mIndicatorSymbols = shift.getIndicatorSymbols();
		this.mShiftType = shift.getShiftType();
		// Cloning matters because setStartTime(int,int) and setEndTime(int,int) mutate the
		// Calendar in place; a shared instance would change both shifts.
		this.mStartTime = (Calendar) shift.getStartTime().clone();
		this.mEndTime = (Calendar) shift.getEndTime().clone();		

		this.mShiftDuration = shift.getShiftDuration();

		// The cast holds because ShiftAlarm.cloneList builds an ArrayList; an empty source list
		// stays empty here, with no default alarm added.
		this.mShiftAlarms = (ArrayList<ShiftAlarm>) ShiftAlarm.cloneList(shift.getShiftAlarms());
		
	}
	/**
	 * Copies every shift through the copy constructor, preserving order; a null list or a null
	 * element throws NullPointerException.
	 */
	public static List<Shift> cloneList(List<Shift> shiftList)
	{
		List<Shift> clonedList = new ArrayList<Shift>(shiftList.size());
		for(int i =0;i<shiftList.size();i++)
		{
			clonedList.add(new Shift(shiftList.get(i)));
		}
		return clonedList;
	}

	@Override
	public int describeContents() 
	{
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; adding a field means changing
	 * both methods identically.
	 */
	public Shift(Parcel source) 
	{
		super(source);
		
		mShiftsCount = source.readInt();
		mShiftColor = source.readInt();
		
	    mShiftIndicatorType = source.readInt();
		mIndicatorInteger = source.readInt();
		mIndicatorSymbols = source.readString();
		
		mShiftType = source.readInt();
		
		int hour, min;
		

		
		hour = source.readInt();
		min = source.readInt();
		
		// Rebuilt with the same zero date fields as the full constructor, so a parceled shift
		// compares by hour and minute like an original.
		mStartTime = new GregorianCalendar(0,0,0,hour,min);
		
		hour = source.readInt();
		min = source.readInt();
		
		mEndTime = new GregorianCalendar(0,0,0,hour,min);

		mShiftDuration = source.readInt();
		
		// readList appends into this fresh list using ShiftAlarm's class loader; unlike the full
		// constructor, an empty list gets no default alarm.
		mShiftAlarms  = new ArrayList<ShiftAlarm>();
		source.readList(mShiftAlarms, ShiftAlarm.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// PatternKernel's fields go first, matching super(source) in the Parcel constructor.
		super.writeToParcel(dest, flags);
		
		dest.writeInt(mShiftsCount);
		dest.writeInt(mShiftColor);
		
		dest.writeInt(mShiftIndicatorType);
		dest.writeInt(mIndicatorInteger);
		dest.writeString(mIndicatorSymbols);
		
		dest.writeInt(mShiftType);

		
		// HOUR_OF_DAY is 0 to 23, so a 17:30 start writes 17 then 30; the date part is not
		// written.
		dest.writeInt(mStartTime.get(Calendar.HOUR_OF_DAY));
		dest.writeInt(mStartTime.get(Calendar.MINUTE));

		
		dest.writeInt(mEndTime.get(Calendar.HOUR_OF_DAY));
		dest.writeInt(mEndTime.get(Calendar.MINUTE));

		
		
		dest.writeInt(mShiftDuration);
		// Each ShiftAlarm is written through its own Parcelable support, and the Parcel
		// constructor reads it back through ShiftAlarm.CREATOR.
		dest.writeList(mShiftAlarms);
	}
	/**
	 * Android uses this field to rebuild Shift objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Shift> CREATOR = new Parcelable.Creator<Shift>() 
	{
		@Override
		public Shift createFromParcel(Parcel source) 
		{
			return new Shift(source);
		}

		@Override
		public Shift[] newArray(int size) 
		{
			return new Shift[size];
		}
	};

	@Override
	public Shift clone()
	{
		// Unlike the copy constructor, this path builds new Calendars from hour and minute, shares
		// the same ShiftAlarm objects in a new list, and adds a default alarm if the current list
		// is empty.
		return new Shift(this.getId(), this.getParentId(),
				this.getName(), 
				this.mShiftsCount, 
				this.mShiftColor, 
				this.mShiftIndicatorType,
				this.mIndicatorInteger, 
				this.mIndicatorSymbols,
				this.mShiftType, 
				this.mStartTime.get(Calendar.HOUR_OF_DAY),
				this.mStartTime.get(Calendar.MINUTE),
				this.mEndTime.get(Calendar.HOUR_OF_DAY),
				this.mEndTime.get(Calendar.MINUTE), 
				this.mShiftDuration,
				new ArrayList<ShiftAlarm>(this.mShiftAlarms));
	}
	
	//==================== ICONS ======================================
	
    public static final int icons_black[] =
   {
        R.drawable.icon_black001, R.drawable.icon_black002, R.drawable.icon_black003, R.drawable.icon_black004, R.drawable.icon_black005,
        R.drawable.icon_black006, R.drawable.icon_black007, R.drawable.icon_black008, R.drawable.icon_black009, R.drawable.icon_black010,
        R.drawable.icon_black011, R.drawable.icon_black012, R.drawable.icon_black013, R.drawable.icon_black014, R.drawable.icon_black015,
        R.drawable.icon_black016, R.drawable.icon_black017, R.drawable.icon_black018, R.drawable.icon_black019, R.drawable.icon_black020,
        R.drawable.icon_black021, R.drawable.icon_black022, R.drawable.icon_black023, R.drawable.icon_black024, R.drawable.icon_black025,
        R.drawable.icon_black026, R.drawable.icon_black027, R.drawable.icon_black028, R.drawable.icon_black029, R.drawable.icon_black030,
        R.drawable.icon_black031, R.drawable.icon_black032, R.drawable.icon_black033, R.drawable.icon_black034, R.drawable.icon_black035,
        R.drawable.icon_black036, R.drawable.icon_black037, R.drawable.icon_black038, R.drawable.icon_black039, R.drawable.icon_black040,
        R.drawable.icon_black041, R.drawable.icon_black042, R.drawable.icon_black043, R.drawable.icon_black044, R.drawable.icon_black045,
        R.drawable.icon_black046, R.drawable.icon_black047, R.drawable.icon_black048, R.drawable.icon_black049, R.drawable.icon_black050,
        R.drawable.icon_black051, R.drawable.icon_black052, R.drawable.icon_black053, R.drawable.icon_black054, R.drawable.icon_black055,
        R.drawable.icon_black056, R.drawable.icon_black057, R.drawable.icon_black058, R.drawable.icon_black059, R.drawable.icon_black060,
        R.drawable.icon_black061, R.drawable.icon_black062, R.drawable.icon_black063, R.drawable.icon_black064, R.drawable.icon_black065,
        R.drawable.icon_black066, R.drawable.icon_black067, R.drawable.icon_black068, R.drawable.icon_black069, R.drawable.icon_black070,
        R.drawable.icon_black071, R.drawable.icon_black072, R.drawable.icon_black073, R.drawable.icon_black074, R.drawable.icon_black075,
        R.drawable.icon_black076, R.drawable.icon_black077, R.drawable.icon_black078, R.drawable.icon_black079, R.drawable.icon_black080,
        R.drawable.icon_black081, R.drawable.icon_black082, R.drawable.icon_black083, R.drawable.icon_black084, R.drawable.icon_black085,
        R.drawable.icon_black086, R.drawable.icon_black087, R.drawable.icon_black088, R.drawable.icon_black089, R.drawable.icon_black090,
        R.drawable.icon_black091, R.drawable.icon_black092, R.drawable.icon_black093, R.drawable.icon_black094, R.drawable.icon_black095,
        R.drawable.icon_black096, R.drawable.icon_black097, R.drawable.icon_black098, R.drawable.icon_black099, R.drawable.icon_black100,
        R.drawable.icon_black101, R.drawable.icon_black102, R.drawable.icon_black103, R.drawable.icon_black104, R.drawable.icon_black105,
        R.drawable.icon_black106, R.drawable.icon_black107, R.drawable.icon_black108, R.drawable.icon_black109, R.drawable.icon_black110,
        R.drawable.icon_black111, R.drawable.icon_black112, R.drawable.icon_black113, R.drawable.icon_black114, R.drawable.icon_black115,
        R.drawable.icon_black116, R.drawable.icon_black117, R.drawable.icon_black118, R.drawable.icon_black119, R.drawable.icon_black120,
        R.drawable.icon_black121, R.drawable.icon_black122, R.drawable.icon_black123, R.drawable.icon_black124, R.drawable.icon_black125,
        R.drawable.icon_black126, R.drawable.icon_black127, R.drawable.icon_black128, R.drawable.icon_black129, R.drawable.icon_black130,
        R.drawable.icon_black131, R.drawable.icon_black132, R.drawable.icon_black133, R.drawable.icon_black134, R.drawable.icon_black135,
        R.drawable.icon_black136, R.drawable.icon_black137, R.drawable.icon_black138, R.drawable.icon_black139, R.drawable.icon_black140,
        R.drawable.icon_black141, R.drawable.icon_black142, R.drawable.icon_black143, R.drawable.icon_black144, R.drawable.icon_black145,
        R.drawable.icon_black146, R.drawable.icon_black147, R.drawable.icon_black148, R.drawable.icon_black149, R.drawable.icon_black150,
        R.drawable.icon_black151, R.drawable.icon_black152, R.drawable.icon_black153, R.drawable.icon_black154, R.drawable.icon_black155,
        R.drawable.icon_black156, R.drawable.icon_black157, R.drawable.icon_black158, R.drawable.icon_black159, R.drawable.icon_black160,
        R.drawable.icon_black161, R.drawable.icon_black162, R.drawable.icon_black163, R.drawable.icon_black164, R.drawable.icon_black165,
        R.drawable.icon_black166, R.drawable.icon_black167, R.drawable.icon_black168, R.drawable.icon_black169, R.drawable.icon_black170,
        R.drawable.icon_black171, R.drawable.icon_black172, R.drawable.icon_black173, R.drawable.icon_black174, R.drawable.icon_black175,
        R.drawable.icon_black176, R.drawable.icon_black177, R.drawable.icon_black178, R.drawable.icon_black179, R.drawable.icon_black180,
        R.drawable.icon_black181, R.drawable.icon_black182, R.drawable.icon_black183, R.drawable.icon_black184, R.drawable.icon_black185,
        R.drawable.icon_black186, R.drawable.icon_black187, R.drawable.icon_black188, R.drawable.icon_black189, R.drawable.icon_black190,
        R.drawable.icon_black191, R.drawable.icon_black192, R.drawable.icon_black193, R.drawable.icon_black194, R.drawable.icon_black195
    };
    /**
     * Holds 195 drawable resource ids listed in the same 001 to 195 order as icons_black, so one
     * index selects the same-numbered icon in either array.
     */
    public static final int icons_white[] =
    {
        R.drawable.icon_white001, R.drawable.icon_white002, R.drawable.icon_white003, R.drawable.icon_white004, R.drawable.icon_white005,
        R.drawable.icon_white006, R.drawable.icon_white007, R.drawable.icon_white008, R.drawable.icon_white009, R.drawable.icon_white010,
        R.drawable.icon_white011, R.drawable.icon_white012, R.drawable.icon_white013, R.drawable.icon_white014, R.drawable.icon_white015,
        R.drawable.icon_white016, R.drawable.icon_white017, R.drawable.icon_white018, R.drawable.icon_white019, R.drawable.icon_white020,
        R.drawable.icon_white021, R.drawable.icon_white022, R.drawable.icon_white023, R.drawable.icon_white024, R.drawable.icon_white025,
        R.drawable.icon_white026, R.drawable.icon_white027, R.drawable.icon_white028, R.drawable.icon_white029, R.drawable.icon_white030,
        R.drawable.icon_white031, R.drawable.icon_white032, R.drawable.icon_white033, R.drawable.icon_white034, R.drawable.icon_white035,
        R.drawable.icon_white036, R.drawable.icon_white037, R.drawable.icon_white038, R.drawable.icon_white039, R.drawable.icon_white040,
        R.drawable.icon_white041, R.drawable.icon_white042, R.drawable.icon_white043, R.drawable.icon_white044, R.drawable.icon_white045,
        R.drawable.icon_white046, R.drawable.icon_white047, R.drawable.icon_white048, R.drawable.icon_white049, R.drawable.icon_white050,
        R.drawable.icon_white051, R.drawable.icon_white052, R.drawable.icon_white053, R.drawable.icon_white054, R.drawable.icon_white055,
        R.drawable.icon_white056, R.drawable.icon_white057, R.drawable.icon_white058, R.drawable.icon_white059, R.drawable.icon_white060,
        R.drawable.icon_white061, R.drawable.icon_white062, R.drawable.icon_white063, R.drawable.icon_white064, R.drawable.icon_white065,
        R.drawable.icon_white066, R.drawable.icon_white067, R.drawable.icon_white068, R.drawable.icon_white069, R.drawable.icon_white070,
        R.drawable.icon_white071, R.drawable.icon_white072, R.drawable.icon_white073, R.drawable.icon_white074, R.drawable.icon_white075,
        R.drawable.icon_white076, R.drawable.icon_white077, R.drawable.icon_white078, R.drawable.icon_white079, R.drawable.icon_white080,
        R.drawable.icon_white081, R.drawable.icon_white082, R.drawable.icon_white083, R.drawable.icon_white084, R.drawable.icon_white085,
        R.drawable.icon_white086, R.drawable.icon_white087, R.drawable.icon_white088, R.drawable.icon_white089, R.drawable.icon_white090,
        R.drawable.icon_white091, R.drawable.icon_white092, R.drawable.icon_white093, R.drawable.icon_white094, R.drawable.icon_white095,
        R.drawable.icon_white096, R.drawable.icon_white097, R.drawable.icon_white098, R.drawable.icon_white099, R.drawable.icon_white100,
        R.drawable.icon_white101, R.drawable.icon_white102, R.drawable.icon_white103, R.drawable.icon_white104, R.drawable.icon_white105,
        R.drawable.icon_white106, R.drawable.icon_white107, R.drawable.icon_white108, R.drawable.icon_white109, R.drawable.icon_white110,
        R.drawable.icon_white111, R.drawable.icon_white112, R.drawable.icon_white113, R.drawable.icon_white114, R.drawable.icon_white115,
        R.drawable.icon_white116, R.drawable.icon_white117, R.drawable.icon_white118, R.drawable.icon_white119, R.drawable.icon_white120,
        R.drawable.icon_white121, R.drawable.icon_white122, R.drawable.icon_white123, R.drawable.icon_white124, R.drawable.icon_white125,
        R.drawable.icon_white126, R.drawable.icon_white127, R.drawable.icon_white128, R.drawable.icon_white129, R.drawable.icon_white130,
        R.drawable.icon_white131, R.drawable.icon_white132, R.drawable.icon_white133, R.drawable.icon_white134, R.drawable.icon_white135,
        R.drawable.icon_white136, R.drawable.icon_white137, R.drawable.icon_white138, R.drawable.icon_white139, R.drawable.icon_white140,
        R.drawable.icon_white141, R.drawable.icon_white142, R.drawable.icon_white143, R.drawable.icon_white144, R.drawable.icon_white145,
        R.drawable.icon_white146, R.drawable.icon_white147, R.drawable.icon_white148, R.drawable.icon_white149, R.drawable.icon_white150,
        R.drawable.icon_white151, R.drawable.icon_white152, R.drawable.icon_white153, R.drawable.icon_white154, R.drawable.icon_white155,
        R.drawable.icon_white156, R.drawable.icon_white157, R.drawable.icon_white158, R.drawable.icon_white159, R.drawable.icon_white160,
        R.drawable.icon_white161, R.drawable.icon_white162, R.drawable.icon_white163, R.drawable.icon_white164, R.drawable.icon_white165,
        R.drawable.icon_white166, R.drawable.icon_white167, R.drawable.icon_white168, R.drawable.icon_white169, R.drawable.icon_white170,
        R.drawable.icon_white171, R.drawable.icon_white172, R.drawable.icon_white173, R.drawable.icon_white174, R.drawable.icon_white175,
        R.drawable.icon_white176, R.drawable.icon_white177, R.drawable.icon_white178, R.drawable.icon_white179, R.drawable.icon_white180,
        R.drawable.icon_white181, R.drawable.icon_white182, R.drawable.icon_white183, R.drawable.icon_white184, R.drawable.icon_white185,
        R.drawable.icon_white186, R.drawable.icon_white187, R.drawable.icon_white188, R.drawable.icon_white189, R.drawable.icon_white190,
        R.drawable.icon_white191, R.drawable.icon_white192, R.drawable.icon_white193, R.drawable.icon_white194, R.drawable.icon_white195
    };
	 
	 //=================================================================
	 
	//=============== get/set functions =============
	//----- ShiftIndicatorType ------------
		public int getShiftIndicatorType()
		{
			return mShiftIndicatorType;
		}
		public void setShiftIndicatorType (int type)
		{
			// No check against the SHIFT_INDICATOR_TYPE constants is made.
			this.mShiftIndicatorType = type;
		}
	//----- Indicator symbols ---------
		public String getIndicatorSymbols()
		{
			return mIndicatorSymbols;
		}
		public void setIndicatorSymbols(String indicatorSymbols)
		{
			mIndicatorSymbols = indicatorSymbols;
		}
	//----- Endtime -----
		public Calendar getEndTime()
		{
			// Returns the live Calendar, not a copy; changing it changes this shift.
			return mEndTime;
		}
		public void setEndTime(Calendar endtime)
		{
			// Stores the caller's Calendar by reference, so later edits by the caller reach this
			// shift.
			mEndTime = endtime;
		}
		public void setEndTime(int hour, int min)
		{
			// Overwrites the date fields with zeros too and mutates the existing Calendar, so any
			// other holder of that Calendar sees the new time.
			mEndTime.set(0, 0, 0, hour, min);
		}		
		public int getShiftDuration() {
			return mShiftDuration;
		}
		public void setShiftDuration(int shiftDuration) {
			// Not linked to the start or end time; see mShiftDuration.
			this.mShiftDuration = shiftDuration;
		}
	//------ Shift count -----
		public int getShiftsCount()
		{
			return mShiftsCount;
		}
		public void setShiftsCount(int count)
		{
			mShiftsCount = count;
		}
	//------ Shift color -----
		public int getShiftColor()
		{
			return mShiftColor;
		}
		public void setShiftColor(int color)
		{
			mShiftColor = color;
		}
	//------ Shift icon id ------
		public int getIndicatorInteger()
		{
			return mIndicatorInteger;
		}
		public void setIndicatorInteger(int iconid)
		{
			mIndicatorInteger = iconid;
		}
	//------Shift type -----
		public int getShiftType()
		{
			return mShiftType;
		}
		public void setShiftType(int shifttype)
		{
			mShiftType = shifttype;
		}
	//------ Start time ------
		public Calendar getStartTime()
		{
			// Returns the live Calendar; see getEndTime.
			return mStartTime;
		}
		public void setStartTime(Calendar starttime)
		{
			// Stores by reference; see setEndTime(Calendar).
			mStartTime = starttime;
		}
		public void setStartTime(int hour, int min)
		{
			// Mutates in place like setEndTime(int,int).
			mStartTime.set(0, 0, 0, hour, min);
		}		
	//======= Alarms =========
		public ArrayList<ShiftAlarm> getShiftAlarms()
		{
			// Returns the live list; adding or removing alarms through it edits this shift
			// directly.
			return mShiftAlarms;
		}
		public void setShiftAlarms(ArrayList<ShiftAlarm> mShiftAlarms)
		{
			// Stores the reference without copying and without the default-alarm rule of the
			// constructor.
			this.mShiftAlarms = mShiftAlarms;
		}

}
