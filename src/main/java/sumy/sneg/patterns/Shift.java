/*
 * Models one shift of a repeating schedule as an Android Parcelable node: a run of mDaysAmount
 * days with a color, an indicator setting, a type, start and end clock times, a duration and a
 * list of child alarms. The full constructor is the hub that the short constructor and clone()
 * both go through, and it inserts a default alarm at index 0 when given no usable list. Start and
 * end times are kept in Calendars whose date part is a fixed placeholder, so only hour and minute
 * carry meaning. Parceling writes PatternKernel's fields first and then this class's fields in a
 * fixed order, which the Parcel constructor reads back in exactly the same order. getChildByID
 * exposes the alarms to generic PatternKernel lookups.
 */
package sumy.sneg.patterns;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import sumy.sneg.R;

/**
 * PatternKernel supplies the id, parent id and name used throughout; Parcelable lets a Shift be
 * written to and rebuilt from a Parcel, and clone() is overridden with a public return type of
 * Shift.
 */
public class Shift extends PatternKernel implements Parcelable, Cloneable
{
    //---------------нумерация иконок---------------
    public final static int[] icons_black = {
            R.drawable.icon_black001,
            R.drawable.icon_black002,
            R.drawable.icon_black003,
            R.drawable.icon_black004,
            R.drawable.icon_black005,
            R.drawable.icon_black006,
            R.drawable.icon_black007,
            R.drawable.icon_black008,
            R.drawable.icon_black009,
            R.drawable.icon_black010,
            R.drawable.icon_black011,
            R.drawable.icon_black012,
            R.drawable.icon_black013,
            R.drawable.icon_black014,
            R.drawable.icon_black015,
            R.drawable.icon_black016,
            R.drawable.icon_black017,
            R.drawable.icon_black018,
            R.drawable.icon_black019,
            R.drawable.icon_black020,
            R.drawable.icon_black021,
            R.drawable.icon_black022,
            R.drawable.icon_black023,
            R.drawable.icon_black024,
            R.drawable.icon_black025,
            R.drawable.icon_black026,
            R.drawable.icon_black027,
            R.drawable.icon_black028,
            R.drawable.icon_black029,
            R.drawable.icon_black030,
            R.drawable.icon_black031,
            R.drawable.icon_black032,
            R.drawable.icon_black033,
            R.drawable.icon_black034,
            R.drawable.icon_black035,
            R.drawable.icon_black036,
            R.drawable.icon_black037,
            R.drawable.icon_black038,
            R.drawable.icon_black039,
            R.drawable.icon_black040,
            R.drawable.icon_black041,
            R.drawable.icon_black042,
            R.drawable.icon_black043,
            R.drawable.icon_black044,
            R.drawable.icon_black045,
            R.drawable.icon_black046,
            R.drawable.icon_black047,
            R.drawable.icon_black048,
            R.drawable.icon_black049,
            R.drawable.icon_black050,
            R.drawable.icon_black051,
            R.drawable.icon_black052,
            R.drawable.icon_black053,
            R.drawable.icon_black054,
            R.drawable.icon_black055,
            R.drawable.icon_black056,
            R.drawable.icon_black057,
            R.drawable.icon_black058,
            R.drawable.icon_black059,
            R.drawable.icon_black060,
            R.drawable.icon_black061,
            R.drawable.icon_black062,
            R.drawable.icon_black063,
            R.drawable.icon_black064,
            R.drawable.icon_black065,
            R.drawable.icon_black066,
            R.drawable.icon_black067,
            R.drawable.icon_black068,
            R.drawable.icon_black069,
            R.drawable.icon_black070,
            R.drawable.icon_black071,
            R.drawable.icon_black072,
            R.drawable.icon_black073,
            R.drawable.icon_black074,
            R.drawable.icon_black075,
            R.drawable.icon_black076,
            R.drawable.icon_black077,
            R.drawable.icon_black078,
            R.drawable.icon_black079,
            R.drawable.icon_black080,
            R.drawable.icon_black081,
            R.drawable.icon_black082,
            R.drawable.icon_black083,
            R.drawable.icon_black084,
            R.drawable.icon_black085,
            R.drawable.icon_black086,
            R.drawable.icon_black087,
            R.drawable.icon_black088,
            R.drawable.icon_black089,
            R.drawable.icon_black090,
            R.drawable.icon_black091,
            R.drawable.icon_black092,
            R.drawable.icon_black093,
            R.drawable.icon_black094,
            R.drawable.icon_black095,
            R.drawable.icon_black096,
            R.drawable.icon_black097,
            R.drawable.icon_black098,
            R.drawable.icon_black099,
            R.drawable.icon_black100,
            R.drawable.icon_black101,
            R.drawable.icon_black102,
            R.drawable.icon_black103,
            R.drawable.icon_black104,
            R.drawable.icon_black105,
            R.drawable.icon_black106,
            R.drawable.icon_black107,
            R.drawable.icon_black108,
            R.drawable.icon_black109,
            R.drawable.icon_black110,
            R.drawable.icon_black111,
            R.drawable.icon_black112,
            R.drawable.icon_black113,
            R.drawable.icon_black114,
            R.drawable.icon_black115,
            R.drawable.icon_black116,
            R.drawable.icon_black117,
            R.drawable.icon_black118,
            R.drawable.icon_black119,
            R.drawable.icon_black120,
            R.drawable.icon_black121,
            R.drawable.icon_black122,
            R.drawable.icon_black123,
            R.drawable.icon_black124,
            R.drawable.icon_black125,
            R.drawable.icon_black126,
            R.drawable.icon_black127,
            R.drawable.icon_black128,
            R.drawable.icon_black129,
            R.drawable.icon_black130,
            R.drawable.icon_black131,
            R.drawable.icon_black132,
            R.drawable.icon_black133,
            R.drawable.icon_black134,
            R.drawable.icon_black135,
            R.drawable.icon_black136,
            R.drawable.icon_black137,
            R.drawable.icon_black138,
            R.drawable.icon_black139,
            R.drawable.icon_black140,
            R.drawable.icon_black141,
            R.drawable.icon_black142,
            R.drawable.icon_black143,
            R.drawable.icon_black144,
            R.drawable.icon_black145,
            R.drawable.icon_black146,
            R.drawable.icon_black147,
            R.drawable.icon_black148,
            R.drawable.icon_black149,
            R.drawable.icon_black150,
            R.drawable.icon_black151,
            R.drawable.icon_black152,
            R.drawable.icon_black153,
            R.drawable.icon_black154,
            R.drawable.icon_black155,
            R.drawable.icon_black156,
            R.drawable.icon_black157,
            R.drawable.icon_black158,
            R.drawable.icon_black159,
            R.drawable.icon_black160,
            R.drawable.icon_black161,
            R.drawable.icon_black162,
            R.drawable.icon_black163,
            R.drawable.icon_black164,
            R.drawable.icon_black165,
            R.drawable.icon_black166,
            R.drawable.icon_black167,
            R.drawable.icon_black168,
            R.drawable.icon_black169,
            R.drawable.icon_black170,
            R.drawable.icon_black171,
            R.drawable.icon_black172,
            R.drawable.icon_black173,
            R.drawable.icon_black174,
            R.drawable.icon_black175,
            R.drawable.icon_black176,
            R.drawable.icon_black177,
            R.drawable.icon_black178,
            R.drawable.icon_black179,
            R.drawable.icon_black180,
            R.drawable.icon_black181,
            R.drawable.icon_black182,
            R.drawable.icon_black183,
            R.drawable.icon_black184,
            R.drawable.icon_black185,
            R.drawable.icon_black186,
            R.drawable.icon_black187,
            R.drawable.icon_black188,
            R.drawable.icon_black189,
            R.drawable.icon_black190,
            R.drawable.icon_black191,
            R.drawable.icon_black192,
            R.drawable.icon_black193,
            R.drawable.icon_black194,
            R.drawable.icon_black195
    };
    /**
     * Parallel to icons_black: both tables hold 195 drawable ids, and the same index in each holds
     * the same-numbered icon, so one index can select either the black or the white variant.
     */
    public final static int[] icons_white = {
            R.drawable.icon_white001,
            R.drawable.icon_white002,
            R.drawable.icon_white003,
            R.drawable.icon_white004,
            R.drawable.icon_white005,
            R.drawable.icon_white006,
            R.drawable.icon_white007,
            R.drawable.icon_white008,
            R.drawable.icon_white009,
            R.drawable.icon_white010,
            R.drawable.icon_white011,
            R.drawable.icon_white012,
            R.drawable.icon_white013,
            R.drawable.icon_white014,
            R.drawable.icon_white015,
            R.drawable.icon_white016,
            R.drawable.icon_white017,
            R.drawable.icon_white018,
            R.drawable.icon_white019,
            R.drawable.icon_white020,
            R.drawable.icon_white021,
            R.drawable.icon_white022,
            R.drawable.icon_white023,
            R.drawable.icon_white024,
            R.drawable.icon_white025,
            R.drawable.icon_white026,
            R.drawable.icon_white027,
            R.drawable.icon_white028,
            R.drawable.icon_white029,
            R.drawable.icon_white030,
            R.drawable.icon_white031,
            R.drawable.icon_white032,
            R.drawable.icon_white033,
            R.drawable.icon_white034,
            R.drawable.icon_white035,
            R.drawable.icon_white036,
            R.drawable.icon_white037,
            R.drawable.icon_white038,
            R.drawable.icon_white039,
            R.drawable.icon_white040,
            R.drawable.icon_white041,
            R.drawable.icon_white042,
            R.drawable.icon_white043,
            R.drawable.icon_white044,
            R.drawable.icon_white045,
            R.drawable.icon_white046,
            R.drawable.icon_white047,
            R.drawable.icon_white048,
            R.drawable.icon_white049,
            R.drawable.icon_white050,
            R.drawable.icon_white051,
            R.drawable.icon_white052,
            R.drawable.icon_white053,
            R.drawable.icon_white054,
            R.drawable.icon_white055,
            R.drawable.icon_white056,
            R.drawable.icon_white057,
            R.drawable.icon_white058,
            R.drawable.icon_white059,
            R.drawable.icon_white060,
            R.drawable.icon_white061,
            R.drawable.icon_white062,
            R.drawable.icon_white063,
            R.drawable.icon_white064,
            R.drawable.icon_white065,
            R.drawable.icon_white066,
            R.drawable.icon_white067,
            R.drawable.icon_white068,
            R.drawable.icon_white069,
            R.drawable.icon_white070,
            R.drawable.icon_white071,
            R.drawable.icon_white072,
            R.drawable.icon_white073,
            R.drawable.icon_white074,
            R.drawable.icon_white075,
            R.drawable.icon_white076,
            R.drawable.icon_white077,
            R.drawable.icon_white078,
            R.drawable.icon_white079,
            R.drawable.icon_white080,
            R.drawable.icon_white081,
            R.drawable.icon_white082,
            R.drawable.icon_white083,
            R.drawable.icon_white084,
            R.drawable.icon_white085,
            R.drawable.icon_white086,
            R.drawable.icon_white087,
            R.drawable.icon_white088,
            R.drawable.icon_white089,
            R.drawable.icon_white090,
            R.drawable.icon_white091,
            R.drawable.icon_white092,
            R.drawable.icon_white093,
            R.drawable.icon_white094,
            R.drawable.icon_white095,
            R.drawable.icon_white096,
            R.drawable.icon_white097,
            R.drawable.icon_white098,
            R.drawable.icon_white099,
            R.drawable.icon_white100,
            R.drawable.icon_white101,
            R.drawable.icon_white102,
            R.drawable.icon_white103,
            R.drawable.icon_white104,
            R.drawable.icon_white105,
            R.drawable.icon_white106,
            R.drawable.icon_white107,
            R.drawable.icon_white108,
            R.drawable.icon_white109,
            R.drawable.icon_white110,
            R.drawable.icon_white111,
            R.drawable.icon_white112,
            R.drawable.icon_white113,
            R.drawable.icon_white114,
            R.drawable.icon_white115,
            R.drawable.icon_white116,
            R.drawable.icon_white117,
            R.drawable.icon_white118,
            R.drawable.icon_white119,
            R.drawable.icon_white120,
            R.drawable.icon_white121,
            R.drawable.icon_white122,
            R.drawable.icon_white123,
            R.drawable.icon_white124,
            R.drawable.icon_white125,
            R.drawable.icon_white126,
            R.drawable.icon_white127,
            R.drawable.icon_white128,
            R.drawable.icon_white129,
            R.drawable.icon_white130,
            R.drawable.icon_white131,
            R.drawable.icon_white132,
            R.drawable.icon_white133,
            R.drawable.icon_white134,
            R.drawable.icon_white135,
            R.drawable.icon_white136,
            R.drawable.icon_white137,
            R.drawable.icon_white138,
            R.drawable.icon_white139,
            R.drawable.icon_white140,
            R.drawable.icon_white141,
            R.drawable.icon_white142,
            R.drawable.icon_white143,
            R.drawable.icon_white144,
            R.drawable.icon_white145,
            R.drawable.icon_white146,
            R.drawable.icon_white147,
            R.drawable.icon_white148,
            R.drawable.icon_white149,
            R.drawable.icon_white150,
            R.drawable.icon_white151,
            R.drawable.icon_white152,
            R.drawable.icon_white153,
            R.drawable.icon_white154,
            R.drawable.icon_white155,
            R.drawable.icon_white156,
            R.drawable.icon_white157,
            R.drawable.icon_white158,
            R.drawable.icon_white159,
            R.drawable.icon_white160,
            R.drawable.icon_white161,
            R.drawable.icon_white162,
            R.drawable.icon_white163,
            R.drawable.icon_white164,
            R.drawable.icon_white165,
            R.drawable.icon_white166,
            R.drawable.icon_white167,
            R.drawable.icon_white168,
            R.drawable.icon_white169,
            R.drawable.icon_white170,
            R.drawable.icon_white171,
            R.drawable.icon_white172,
            R.drawable.icon_white173,
            R.drawable.icon_white174,
            R.drawable.icon_white175,
            R.drawable.icon_white176,
            R.drawable.icon_white177,
            R.drawable.icon_white178,
            R.drawable.icon_white179,
            R.drawable.icon_white180,
            R.drawable.icon_white181,
            R.drawable.icon_white182,
            R.drawable.icon_white183,
            R.drawable.icon_white184,
            R.drawable.icon_white185,
            R.drawable.icon_white186,
            R.drawable.icon_white187,
            R.drawable.icon_white188,
            R.drawable.icon_white189,
            R.drawable.icon_white190,
            R.drawable.icon_white191,
            R.drawable.icon_white192,
            R.drawable.icon_white193,
            R.drawable.icon_white194,
            R.drawable.icon_white195
    };
    //---------------- CONSTANTS-----------------------

    //---------the position of the field for the alarm clock of the shift in the ArrayList-----------


    public static final int ALARM_BEFORE_START_STANDART_POSITION = 0;

    /**
     * Values stored in mType; the short constructor starts every shift at TYPE_NONE.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_WORKDAY = 0;
    public static final int TYPE_REST = 1;

    //--indicator types--
    public static final int SHIFT_INDICATOR_TYPE_NONE = 0;
    /**
     * Values stored in mIndicatorType; the short constructor starts every shift at
     * SHIFT_INDICATOR_TYPE_NONE.
     */
    public static final int SHIFT_INDICATOR_TYPE_ICON = 1;  //индикатор типа иконка
    public final static int SHIFT_INDICATOR_TYPE_SYMBOLS = 2;    //индикатор типа сиволы

    //  ====================================================
    //реализация интерфейса генератора экземпляров для Parcelable десериализации
    public static final Parcelable.Creator<Shift> CREATOR
            = new Parcelable.Creator<Shift>() {
        // The framework calls this when unparceling; it hands off to the Parcel constructor, which
        // must read fields in the same order writeToParcel wrote them.
        public Shift createFromParcel(Parcel in) {
            return new Shift(in);
        }

        // Lets the framework allocate typed arrays; newArray(3), for example, returns three null
        // slots.
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };

    //---------- SHIFT SPECIFIC DATA FIELDS----------------
    private int mDaysAmount;
    /**
     * Color value; the short constructor uses -1.
     */
    private int mColor;
    private int mIndicatorType;
    /**
     * Filled from the shift_icon_id constructor argument; the short constructor uses -1.
     */
    private int mIndicatorInteger;
    /**
     * Written with writeString, so a null value survives a parcel round trip as null.
     */
    private String mIndicatorCharacter;
    private int mType;
    /**
     * Only HOUR_OF_DAY and MINUTE are meaningful here: every constructor builds this Calendar on
     * the placeholder date (0, 0, 0) and writeToParcel sends only hour and minute.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;
    /**
     * Kept independently of the start and end times; none of the time setters recompute it. The
     * short constructor sets 8.
     */
    private int mShiftDuration;
    /**
     * Index ALARM_BEFORE_START_STANDART_POSITION (0) holds the alarm the full constructor creates
     * when none is supplied.
     */
    private ArrayList<Alarm> mAlarms;   //alarms of the shift

    /**
     * Full constructor, reached from the short constructor and from clone(). Note that super
     * receives name before parentid, the reverse of this constructor's own argument order.
     */
    public Shift(long id, long parentid, String name,                //PatternKernel parameters
                 int count_shifts, int shift_color, int indicator_type, int shift_icon_id, String indicatorsymbol, int shift_type,   //Shift parameters
                 int start_time_hour, int start_time_min, int end_time_hour, int end_time_min, int shift_duration, ArrayList<Alarm> shiftalarms)  //время начала и конца смены
    {
        super(id, name, parentid);
        mDaysAmount = count_shifts;
        mColor = shift_color;
        mIndicatorType = indicator_type;
        mIndicatorInteger = shift_icon_id;
        mIndicatorCharacter = indicatorsymbol;
        mType = shift_type;
        // GregorianCalendar is lenient by default, so day 0 of month 0 normalizes to a date in the
        // previous year; that date is never used, only the hour and minute set here are read back.
        mStartTime = new GregorianCalendar(0, 0, 0, start_time_hour, start_time_min);
        mEndTime = new GregorianCalendar(0, 0, 0, end_time_hour, end_time_min);
        // Stored as given; it is not checked against the start and end times, e.g. 08:00 to 17:00
        // with duration 8 is accepted as is.
        mShiftDuration = shift_duration;
        //Creating alarms list for the shift
        if (shiftalarms == null || shiftalarms.size() == 0 || shiftalarms.get(ALARM_BEFORE_START_STANDART_POSITION) == null)
        {
            // Reached for a null list, an empty list or a list whose first element is null; in the
            // last case any later elements are discarded along with it. The default alarm takes id
            // * 100 as its id and the shift id as its parent, so shift 7 gets alarm 700.
            mAlarms = new ArrayList<>();
            //creating alarms 100 ids places for each alarm of each shift + 0 id for shift_start_hour alarm
            mAlarms.add(new Alarm(id * 100 + 0, id, false, Alarm.TIME_POSITION_TYPE_BEFORE, 1, 0, 50, ""));
        } else
        {
            // The caller's list object itself is kept, not copied, so later changes made through
            // either reference are seen by both.
            mAlarms = shiftalarms;
        }
    }

    /**
     * Short constructor: one day, color -1, no indicator, icon -1, TYPE_NONE, 08:00 to 17:00,
     * duration 8 and a null alarm list, which makes the full constructor add the default alarm.
     */
    public Shift(long id, long parentid, String shift_name)
    {
        this(id, parentid, shift_name, 1, -1, SHIFT_INDICATOR_TYPE_NONE, -1, "", TYPE_NONE, 8, 0, 17, 0, 8, null);
    }

    //==========copy constructor========
    public Shift(Shift shift)
    {
        // The PatternKernel part is built from the source first; the Shift fields are then read
        // one by one through the source's getters.
        super(shift);
        mDaysAmount = shift.getDaysAmount();
        mColor = shift.getColor();
        mIndicatorType = shift.getIndicatorType();
        mIndicatorInteger = shift.getIndicatorInteger();
        mIndicatorCharacter = shift.getIndicatorCharacter();
        mType = shift.getType();
        // Both Calendars are cloned because setStartTime(int, int) and setEndTime(int, int) mutate
        // in place; sharing them would let a time change on the copy alter the source.
        mStartTime = (Calendar) (shift.getStartTime().clone());
        mEndTime = (Calendar) (shift.getEndTime().clone());
        mShiftDuration = shift.getShiftDuration();
        // The result of Alarm.cloneList is cast to ArrayList, so that call has to return an
        // ArrayList or this line throws ClassCastException.
        mAlarms = (ArrayList<Alarm>)(Alarm.cloneList(shift.getAlarms()));
    }

    /**
     * Builds a list sized to the input and fills it by running each element through the copy
     * constructor, so every result element is a new plain Shift, even when the element was a
     * subclass. A null list or a null element throws NullPointerException.
     */
    public static List<Shift> cloneList(List<Shift> shiftList)
    {
        List<Shift> clonedList = new ArrayList<>(shiftList.size());
        for (int i = 0; i < shiftList.size(); i++)
        {
            clonedList.add(new Shift(shiftList.get(i)));
        }
        return clonedList;
    }

    /**
     * 0 signals that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * super(in) has to consume PatternKernel's fields first because writeToParcel writes them
     * first; every read below must then match the write order exactly, or each later field
     * receives a neighbour's value.
     */
    public Shift(Parcel in)
    {
        super(in);

        mDaysAmount = in.readInt();
        mColor = in.readInt();
        mIndicatorType = in.readInt();
        mIndicatorInteger = in.readInt();
        mIndicatorCharacter = in.readString();
        mType = in.readInt();
        int hour = in.readInt();
        int min = in.readInt();
        // Calendars are rebuilt on the same placeholder date as in the full constructor, so a
        // round trip keeps only the time of day, e.g. 8 and 30 become 08:30.
        mStartTime = new GregorianCalendar(0, 0, 0, hour, min);
        hour = in.readInt();
        min = in.readInt();
        mEndTime = new GregorianCalendar(0, 0, 0, hour, min);
        mShiftDuration = in.readInt();
        // The list is filled using Alarm's class loader; unlike the full constructor, no default
        // alarm is added here when the parceled list arrives empty.
        mAlarms = new ArrayList<>();
        in.readList(mAlarms, Alarm.class.getClassLoader());
    }

    //==========сериализация класса в Parcel===============
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

        // Parent fields go first; the Parcel constructor reads in this same order.
        super.writeToParcel(dest, flags);

        dest.writeInt(mDaysAmount);
        dest.writeInt(mColor);
        dest.writeInt(mIndicatorType);
        dest.writeInt(mIndicatorInteger);
        dest.writeString(mIndicatorCharacter);
        dest.writeInt(mType);
        // Each Calendar is reduced to two ints, hour then minute; a 17:45 end time is written as
        // 17 and 45, and its date part is not sent.
        dest.writeInt(mStartTime.get(Calendar.HOUR_OF_DAY));
        dest.writeInt(mStartTime.get(Calendar.MINUTE));
        dest.writeInt(mEndTime.get(Calendar.HOUR_OF_DAY));
        dest.writeInt(mEndTime.get(Calendar.MINUTE));
        dest.writeInt(mShiftDuration);
        // writeList writes the alarms one by one into the parcel, so Alarm must be a type Parcel
        // can write, such as a Parcelable.
        dest.writeList(mAlarms);
    }

    /**
     * Rebuilds the object through the full constructor from hour and minute values, so the clone
     * gets fresh Calendars. The alarm list, though, is only a new ArrayList holding the same Alarm
     * objects, so editing an alarm through the clone also edits it in the original; the copy
     * constructor uses Alarm.cloneList instead. Because the full constructor runs again, an empty
     * alarm list or one with a null first element is replaced by a fresh default alarm.
     */
    @Override
    public Shift clone()
    {
        return new Shift(getId(), getParentId(), getName(), mDaysAmount, mColor, mIndicatorType, mIndicatorInteger, mIndicatorCharacter, mType, mStartTime.get(Calendar.HOUR_OF_DAY), mStartTime.get(Calendar.MINUTE), mEndTime.get(Calendar.HOUR_OF_DAY), mEndTime.get(Calendar.MINUTE), mShiftDuration, new ArrayList<Alarm>(mAlarms));
    }

    public int getIndicatorType()
    {
        return mIndicatorType;
    }

    public void setIndicatorType(int type)
    {
        mIndicatorType = type;
    }

    public String getIndicatorCharacter()
    {
        return mIndicatorCharacter;
    }

    public void setIndicatorCharacter(String indicatorCharacter)
    {
        mIndicatorCharacter = indicatorCharacter;
    }

    /**
     * Returns the live Calendar, not a copy; changing it changes this shift.
     */
    public Calendar getEndTime()
    {
        return mEndTime;
    }

    /**
     * Stores the caller's Calendar object itself, so it stays shared with the caller.
     */
    public void setEndTime(Calendar endtime)
    {
        mEndTime = endtime;
    }

    /**
     * Resets the existing Calendar in place to the placeholder date plus the given time, so anyone
     * holding the object returned by getEndTime sees the new value.
     */
    public void setEndTime(int hour, int min)
    {
        mEndTime.set(0, 0, 0, hour, min);
    }

    public int getShiftDuration()
    {
        return mShiftDuration;
    }

    public void setShiftDuration(int shiftDuration)
    {
        mShiftDuration = shiftDuration;
    }

    public int getDaysAmount()
    {
        return mDaysAmount;
    }

    /**
     * Writes mDaysAmount; SpecialDay calls it with 0 after copying a shift.
     */
    public void setDaysCount(int daysAmount)
    {
        mDaysAmount = daysAmount;
    }

    public int getColor()
    {
        return mColor;
    }

    public void setColor(int color)
    {
        mColor = color;
    }

    public int getIndicatorInteger()
    {
        return mIndicatorInteger;
    }

    public void setIndicatorInteger(int iconid)
    {
        mIndicatorInteger = iconid;
    }

    public int getType()
    {
        return mType;
    }

    public void setType(int type)
    {
        mType = type;
    }

    /**
     * Returns the live Calendar, not a copy; changing it changes this shift.
     */
    public Calendar getStartTime()
    {
        return mStartTime;
    }

    /**
     * Stores the caller's Calendar object itself, so it stays shared with the caller.
     */
    public void setStartTime(Calendar starttime)
    {
        mStartTime = starttime;
    }

    /**
     * Resets the existing Calendar in place, so holders of the object returned by getStartTime see
     * the new time too.
     */
    public void setStartTime(int hour, int min)
    {
        mStartTime.set(0, 0, 0, hour, min);
    }

    /**
     * Returns the live list; adding or removing through it changes this shift's alarms directly.
     */
    public ArrayList<Alarm> getAlarms()
    {
        return mAlarms;
    }

    //сеттер
    public void setAlarms(ArrayList<Alarm> mAlarms)
    {
        // Replaces the list without any check, so a null or empty list is accepted here even
        // though the full constructor would have substituted a default alarm.
        this.mAlarms = mAlarms;
    }

    /**
     * Linear scan over the alarms comparing ids, returning the first match; a null or empty list,
     * or an id that no alarm has, gives null.
     */
    @Override
    public PatternKernel getChildByID(long childId)
    {
        if (mAlarms != null && !mAlarms.isEmpty())
        {
            for (int i = 0; i < mAlarms.size(); i++)
            {
                if (mAlarms.get(i).getId() == childId)
                    return mAlarms.get(i);
            }
        }
        return null;
    }
}
