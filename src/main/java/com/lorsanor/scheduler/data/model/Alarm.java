/*
 * Holds an alarm's settings: a name, a description, an enabled flag, boxed parent and schedule
 * ids, and a nested Parameters object with a position type, an offset value and a volume. Both
 * Alarm and Parameters can be passed through an Android Parcel, and Parameters also carries Gson
 * field names for JSON. The copy constructor builds a new Alarm under new ids and gives it its own
 * Parameters, so editing the copy's parameters leaves the source untouched. Alarm keeps reference
 * equality, while Parameters compares by its three values.
 */
package com.lorsanor.scheduler.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Alarm extends BaseObservable implements Parcelable {

    /**
     * Rebuilds an Alarm through the protected Parcel constructor, which must read fields in the
     * same order writeToParcel writes them.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * The ids are boxed so they may be null; writeValue and readValue carry a null across a Parcel
     * unchanged.
     */
    private Integer id;
    private String mName;
    private Integer mParentId;
    private Integer mScheduleId;
    private String mDescription;
    private Parameters mParameters;
    private Boolean mEnabled;

    /**
     * A new alarm starts enabled with default Parameters (event day, value 0, volume 100), while
     * its name, description and every id stay null.
     */
    public Alarm() {
        mParameters = new Parameters();
        mEnabled = true;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, parent id, schedule id,
     * description, enabled, then parameters. Changing either side alone misreads every later
     * field.
     */
    protected Alarm(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        mName = in.readString();
        mParentId = (Integer) in.readValue(Integer.class.getClassLoader());
        mScheduleId = (Integer) in.readValue(Integer.class.getClassLoader());
        mDescription = in.readString();
        mEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mParameters = in.readParcelable(Parameters.class.getClassLoader());
    }

    public Alarm(int id) {
        this();
        this.id = id;
    }

    /**
     * Copies the content of originalAlarm under the given ids. The name, description and enabled
     * flag are shared, which is harmless because String and Boolean are immutable. Parameters is
     * copied, so the two alarms can be edited apart. A null originalAlarm, or one whose parameters
     * are null, throws NullPointerException.
     */
    public Alarm(Integer id, Integer parentId, Integer scheduleId, Alarm originalAlarm) {
        this.id = id;
        mParentId = parentId;
        mScheduleId = scheduleId;

        mName = originalAlarm.mName;
        mDescription = originalAlarm.mDescription;
        mEnabled = originalAlarm.mEnabled;
        mParameters = new Parameters(originalAlarm.mParameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return mDescription;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the live Parameters object rather than a copy, so changes made through it affect
     * this alarm.
     */
    public Parameters getParameters() {
        return mParameters;
    }

    public Integer getParentId() {
        return mParentId;
    }

    public Integer getScheduleId() {
        return mScheduleId;
    }

    public Boolean isEnabled() {
        return mEnabled;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setEnabled(Boolean enabled) {
        mEnabled = enabled;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setParameters(Parameters alarmParameters) {
        mParameters = alarmParameters;
    }

    public void setParentId(Integer parentId) {
        mParentId = parentId;
    }

    public void setScheduleId(Integer scheduleId) {
        mScheduleId = scheduleId;
    }

    /**
     * writeParcelable records the Parameters class along with its fields so that readParcelable
     * can rebuild it, and a null Parameters round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.mName);
        dest.writeValue(this.mParentId);
        dest.writeValue(this.mScheduleId);
        dest.writeString(this.mDescription);
        dest.writeValue(this.mEnabled);
        dest.writeParcelable(this.mParameters, flags);
    }

    /**
     * Settings of an alarm: a position that is one of the POSITION_TYPE constants, an int offset
     * value and a volume. The field defaults give event day, 0 and 100.
     */
    public static class Parameters extends BaseObservable implements Parcelable {

        public static final Parcelable.Creator<Parameters> CREATOR = new Parcelable.Creator<Parameters>() {
            @Override
            public Parameters createFromParcel(Parcel source) {
                return new Parameters(source);
            }

            @Override
            public Parameters[] newArray(int size) {
                return new Parameters[size];
            }
        };

        /**
         * Позиция непосредственно в день события
         */
        public static final int POSITION_TYPE_EVENT_DAY = 0;
        /**
         * Позиция перед днем события
         */
        public static final int POSITION_TYPE_BEFORE_EVENT_DAY = 1;
        /**
         * Позиция после дня события
         */
        public static final int POSITION_TYPE_AFTER_EVENT_DAY = 2;

        /**
         * Gson writes this field under positionType and, when reading, also accepts either
         * alternate key. The value and volume fields follow the same pattern.
         */
        @SerializedName(value = "positionType",
                alternate = {"a", "f"})
        private int mPositionType = POSITION_TYPE_EVENT_DAY;

        @SerializedName(value = "value",
                alternate = {"b", "o"})
        private int mValue = 0;
        /**
         * Громкость сигнала будильника
         */
        @SerializedName(value = "volume",
                alternate = {"c", "p"})
        private int mVolume = 100;

        public Parameters() {
        }

        /**
         * Reads three ints in the same order writeToParcel writes them.
         */
        protected Parameters(Parcel in) {
            mPositionType = in.readInt();
            mValue = in.readInt();
            mVolume = in.readInt();
        }

        /**
         * Copies field by field. Every field is a primitive, so the copy shares nothing with the
         * original.
         */
        public Parameters(Parameters original) {
            mPositionType = original.mPositionType;
            mValue = original.mValue;
            mVolume = original.mVolume;
        }

        /**
         * Equal only to an object of exactly this class with the same position type, value and
         * volume. hashCode hashes the same three fields, which keeps the two methods consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Parameters that = (Parameters) o;
            return mPositionType == that.mPositionType
                    && mValue == that.mValue
                    && mVolume == that.mVolume;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @PositionType
        public int getPositionType() {
            return mPositionType;
        }

        public int getValue() {
            return mValue;
        }

        public int getVolume() {
            return mVolume;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mPositionType, mValue, mVolume);
        }

        public void setPositionType(@PositionType int positionType) {
            this.mPositionType = positionType;
        }

        /**
         * Besides storing the value, notifies the data-binding observers registered on this
         * object.
         */
        public void setValue(int value) {
            this.mValue = value;
            notifyPropertyChanged(11);
        }

        public void setVolume(int volume) {
            this.mVolume = volume;
            notifyPropertyChanged(12);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mPositionType);
            dest.writeInt(this.mValue);
            dest.writeInt(this.mVolume);
        }

        public @interface PositionType {

        }
    }
}
