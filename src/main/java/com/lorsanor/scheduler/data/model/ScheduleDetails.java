/*
 * Holds a schedule's restart policy, either none (0) or restart at each month start (1), as one
 * int shared by Gson and Parcel serialisation. The ScheduleRestartPolicy annotation restricts
 * values only at compile time; the int-taking constructor, Gson and the Parcel constructor accept
 * any int. The Parcel form is a single int, so writeToParcel and the Parcel constructor only have
 * to agree on that one value.
 */
package com.lorsanor.scheduler.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.gson.annotations.SerializedName;

public class ScheduleDetails implements Parcelable {

    public static final int SCHEDULE_RESTART_POLICY_NONE = 0;

    /**
     * The schedule is restarted at the start of every month.
     */
    public static final int SCHEDULE_RESTART_POLICY_MONTH_START = 1;

    /**
     * Gson uses exactly the key scheduleRestartPolicy here, with no alternate names, unlike the
     * event model classes.
     */
    @ScheduleRestartPolicy
    @SerializedName("scheduleRestartPolicy")
    private int scheduleRestartPolicy;

    /**
     * This NONE default is what Schedule gets from its field initializer.
     */
    public ScheduleDetails() {
        scheduleRestartPolicy = SCHEDULE_RESTART_POLICY_NONE;
    }

    /**
     * Unlike the setter, this parameter carries no ScheduleRestartPolicy annotation, so lint does
     * not flag an out-of-range value passed here.
     */
    public ScheduleDetails(int scheduleRestartPolicy) {
        this.scheduleRestartPolicy = scheduleRestartPolicy;
    }

    /**
     * The int read from the Parcel is the value this object keeps, exactly the one writeToParcel
     * wrote.
     */
    protected ScheduleDetails(Parcel in) {
        scheduleRestartPolicy = SCHEDULE_RESTART_POLICY_NONE;
        scheduleRestartPolicy = in.readInt();
    }

    public static final Creator<ScheduleDetails> CREATOR = new Creator<ScheduleDetails>() {
        @Override
        public ScheduleDetails createFromParcel(Parcel in) {
            return new ScheduleDetails(in);
        }

        @Override
        public ScheduleDetails[] newArray(int size) {
            return new ScheduleDetails[size];
        }
    };

    public int getScheduleRestartPolicy() {
        return scheduleRestartPolicy;
    }

    public void setScheduleRestartPolicy(@ScheduleRestartPolicy int scheduleRestartPolicy) {
        this.scheduleRestartPolicy = scheduleRestartPolicy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeInt(scheduleRestartPolicy);
    }

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.GROUP_ID)
    @IntDef({SCHEDULE_RESTART_POLICY_NONE,
            SCHEDULE_RESTART_POLICY_MONTH_START})
    public @interface ScheduleRestartPolicy {
    }
}
