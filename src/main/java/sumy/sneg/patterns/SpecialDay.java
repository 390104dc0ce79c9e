/*
 * Represents a one-off or repeating special day as a Shift extended with its own date,
 * description, creation time, repeat settings and connection id. Its constructors either start
 * from Shift's defaults or copy an existing Shift and give it a new id, parent and name. Parceling
 * appends this class's fields after everything Shift writes, and the Parcel constructor reads them
 * back in the same order. Instances sort by creation time.
 */
package sumy.sneg.patterns;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SpecialDay extends Shift implements Parcelable, Cloneable, Comparable<SpecialDay>
{
    //-----------------SpecialDay management constants---------------
    public static final int TYPE_ADD_ALARM = 0;  //дополнить будильник
    public static final int TYPE_ADD_OVERTIME = 1;
    public static final int TYPE_CHANGEALARM = 2;           //изменить будильник
    public static final int TYPE_CHANGESHIFT = 3;           //изменить смену
    public static final int TYPE_HOLIDAY = 4;
    public static final int TYPE_VACANCY = 5;
    public static final int TYPE_EMPTY_DAY = 6;

    //Константы для указания типа повторения
    public static final int REPEATINGPERIOD_NOREPEAT = 0;  //незновторяющийся день
    /**
     * Repeat modes stored in mRepeatType; every new object starts at REPEATINGPERIOD_NOREPEAT.
     */
    public static final int REPEATINGPERIOD_YEAR = 1;      //день повторяется каждый год
    public static final int REPEATINGPERIOD_MONTH = 2;      //день повторяется каждый месяц
    public static final int REPEATINGPERIOD_WEEK = 3;
    public static final int REPEATINGPERIOD_DAY = 4;
    public static final int REPEATINGPERIOD_INFINITELY = 5;
    //=======================================================

    //--REALIZING Parcelable INTERFACE----

    //решение для deserialization - создание генератора экземпляров
    public static final Parcelable.Creator<SpecialDay> CREATOR = new Parcelable.Creator<SpecialDay>()
    {

        public SpecialDay createFromParcel(Parcel in)
        {
            return new SpecialDay(in);
        }

        public SpecialDay[] newArray(int size)
        {
            return new SpecialDay[size];
        }
    };

    /**
     * Has no initializer, so it stays 0 until setDate or the Parcel constructor sets it.
     */
    private long mDate;                   //for specialday type
    private String mDescription = "";    //for specialday type
    /**
     * Sort key used by compareTo.
     */
    private long mCreationTime = 0;         //creation time
    private int mRepeatType = REPEATINGPERIOD_NOREPEAT;
    private int mRepeatPeriodsAmount = 0;
    private int mRepeatsAmount = 0;           //repeated days count
    /**
     * -1 until setConnectionId or the Parcel constructor sets it.
     */
    private long mConnectionId = -1;

    /**
     * Starts from Shift's short-constructor defaults, including its single default alarm.
     */
    public SpecialDay(long id, long parentid, String name)
    {
        super(id, parentid, name);
    }

    /**
     * Copies the given shift, including its times, indicator and alarms, then gives the copy a new
     * id, parent and name and sets its day count to 0. The fields that only a SpecialDay has keep
     * their initializer defaults.
     */
    public SpecialDay(long id, long parentid, String name, Shift shift)
    {
        super(shift);
        setId(id);
        setParentId(parentid);
        setName(name);
        setDaysCount(0);
    }

    public SpecialDay(Parcel in)
    {   //special day specific member
        // super(in) consumes everything Shift wrote. Field initializers run after it returns and
        // before the reads below, so the parceled values replace those defaults.
        super(in);
        mDate = in.readLong();
        mDescription = in.readString();
        mCreationTime = in.readLong();
        mRepeatType = in.readInt();
        mRepeatPeriodsAmount = in.readInt();
        mRepeatsAmount = in.readInt();
        mConnectionId = in.readLong();
    }

    //==========copy constructor========
    public SpecialDay(SpecialDay sd)
    {
        super(sd);
        mDate = sd.getDate();
        mDescription = sd.getDescription();
        mCreationTime = sd.getCreationTime();
        mRepeatType = sd.getRepeatType();
        mRepeatPeriodsAmount = sd.getRepeatsPeriodsAmount();
        mRepeatsAmount = sd.getRepeatsAmount();
        mConnectionId = sd.getConnectionId();
    }

    /**
     * With id and parent -1, the short constructor gives the default alarm id -100 (-1 * 100).
     */
    public SpecialDay()
    {
        this(-1, -1, "");
    }

    /**
     * Uses the SpecialDay copy constructor rather than Shift.cloneList, whose copies would be
     * plain Shift objects without the date and repeat fields.
     */
    public static List<SpecialDay> cloneSpecialDayList(List<SpecialDay> sdList)
    {
        List<SpecialDay> clonedList = new ArrayList<>(sdList.size());
        for (int i = 0; i < sdList.size(); i++)
        {
            clonedList.add(new SpecialDay(sdList.get(i)));
        }
        return clonedList;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    //==========сериализация класса в Parcel===============
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Shift's fields first, then this class's fields in the order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);

        dest.writeLong(mDate);
        dest.writeString(mDescription);
        dest.writeLong(mCreationTime);
        dest.writeInt(mRepeatType);
        dest.writeInt(mRepeatPeriodsAmount);
        dest.writeInt(mRepeatsAmount);
        dest.writeLong(mConnectionId);
    }

    /**
     * Ascending by creation time; comparing instead of subtracting avoids overflow when the long
     * difference is narrowed to int. Two days with equal creation times compare as 0, whatever
     * their other fields.
     */
    @Override
    public int compareTo(SpecialDay another)
    {
        return getCreationTime() < another.getCreationTime() ? -1 : getCreationTime() == another.getCreationTime() ? 0 : 1;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public int getRepeatType()
    {
        return mRepeatType;
    }

    public void setRepeatType(int type)
    {
        mRepeatType = type;
    }

    public int getRepeatsAmount()
    {
        return mRepeatsAmount;
    }

    public void setRepeatsAmount(int count)
    {
        mRepeatsAmount = count;
    }

    public int getRepeatsPeriodsAmount()
    {
        return mRepeatPeriodsAmount;
    }

    public void setPeriodsAmount(int amount)
    {
        mRepeatPeriodsAmount = amount;
    }

    public long getCreationTime()
    {
        return mCreationTime;
    }

    public void setCreationTime(long time)
    {
        mCreationTime = time;
    }

    public long getConnectionId()
    {
        return mConnectionId;
    }

    public void setConnectionId(long connectionId)
    {
        mConnectionId = connectionId;
    }

    public long getDate()
    {
        return mDate;
    }

    public void setDate(long date)
    {
        mDate = date;
    }
}
