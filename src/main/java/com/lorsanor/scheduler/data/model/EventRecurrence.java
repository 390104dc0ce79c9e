/*
 * Describes how an event repeats: a frequency code, an end time, a repeat count and an interval,
 * serialised by Gson and by Parcel. Frequency codes run from 1 to 7 and are checked only at
 * compile time, through FrequencyType on setFrequency; the JSON and Parcel paths store whatever
 * int arrives. writeToParcel and the Parcel constructor share one field order (int, long, int,
 * int), and any new field must take the same position in both.
 */
package com.lorsanor.scheduler.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.RestrictTo;
import androidx.databinding.a_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.gson.annotations.SerializedName;

public class EventRecurrence extends a_2 implements Parcelable {


    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    /**
     * Each of these is a single distinct bit, from 1 << 16 up to 1 << 22, so any set of them can
     * be OR-ed into one int without overlap and without touching the low values used for
     * frequencies.
     */
    public static final int SU = 65536;
    public static final int MO = 131072;
    public static final int TU = 262144;
    public static final int WE = 524288;
    public static final int TH = 1048576;
    public static final int FR = 2097152;
    public static final int SA = 4194304;

    /**
     * Gson reads any of the listed names but writes only the value name, here frequency; the other
     * fields follow the same pattern.
     */
    @FrequencyType
    @SerializedName(value = "frequency", alternate = {"a", "f"})
    private int mFrequency;
    @SerializedName(value = "until", alternate = {"b", "o"})
    private long mUntil;

    @SerializedName(value = "count", alternate = {"c", "p"})
    private int mCount;

    @SerializedName(value = "interval", alternate = {"d", "q"})
    private int mInterval;


    /**
     * Leaves every field at zero, so mFrequency is 0, which matches none of the FrequencyType
     * constants until a setter or the factory changes it.
     */
    public EventRecurrence() {
        this.mCount = 0;
        this.mInterval = 0;
        this.mFrequency = 0;
        this.mUntil = 0;
    }

    /**
     * Builds a one-shot daily rule: frequency DAILY (4), interval 1, count 1 and until left at 0;
     * written to a Parcel it becomes 4, 0, 1, 1.
     */
    public static EventRecurrence newOneDayNoRepetition(){
        EventRecurrence recurrence = new EventRecurrence();
        recurrence.mFrequency = DAILY;
        recurrence.mInterval = 1;
        recurrence.mCount =1;
        return recurrence;
    }




    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SECONDLY,
            MINUTELY,
            HOURLY,
            DAILY,
            WEEKLY,
            YEARLY,
            MONTHLY
    })
    public @interface FrequencyType {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mFrequency);
        parcel.writeLong(mUntil);
        parcel.writeInt(mCount);
        parcel.writeInt(mInterval);
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping mUntil and mCount would
     * misread the long as ints and shift every later field.
     */
    protected EventRecurrence(Parcel in) {
        mFrequency = in.readInt();
        mUntil = in.readLong();
        mCount = in.readInt();
        mInterval = in.readInt();
    }

    public static final Creator<EventRecurrence> CREATOR = new Creator<EventRecurrence>() {
        @Override
        public EventRecurrence createFromParcel(Parcel in) {
            return new EventRecurrence(in);
        }

        @Override
        public EventRecurrence[] newArray(int size) {
            return new EventRecurrence[size];
        }
    };

    public int getCount() {
        return mCount;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public int getInterval() {
        return mInterval;
    }

    public long getUntil() {
        return mUntil;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setFrequency(@FrequencyType int frequency) {
        this.mFrequency = frequency;
    }

    public void setInterval(int interval) {
        this.mInterval = interval;
    }

    public void setUntil(long until) {
        this.mUntil = until;
    }

    @Override
    public String toString() {
        return "EventRecurrence{" +
                "mFrequency=" + mFrequency +
                ", mUntil=" + mUntil +
                ", mCount=" + mCount +
                ", mInterval=" + mInterval +
                '}';
    }
}
