/*
 * Pairs a Schedule with its list of EventData so both cross component boundaries in one Parcel.
 * The Schedule is written as a Parcelable and the list as a typed list, which is read back through
 * EventData.CREATOR, so that order must hold in both directions.
 */
package com.lorsanor.scheduler.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ScheduleData implements Parcelable {

    private final Schedule mSchedule;

    private final List<EventData> mEvents;

    /**
     * A null events list becomes an empty ArrayList, so getEvents never returns null for objects
     * built here. A non-null list is kept by reference, so later changes the caller makes to it
     * show through.
     */
    public ScheduleData(Schedule schedule, List<EventData> events) {
        mSchedule = schedule;
        if (events == null)
            mEvents = new ArrayList<>();
        else
            mEvents = events;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mSchedule, i);
        parcel.writeTypedList(mEvents);
    }

    protected ScheduleData(Parcel in) {
        mSchedule = in.readParcelable(Schedule.class.getClassLoader());
        mEvents = in.createTypedArrayList(EventData.CREATOR);
    }

    public static final Creator<ScheduleData> CREATOR = new Creator<ScheduleData>() {
        @Override
        public ScheduleData createFromParcel(Parcel in) {
            return new ScheduleData(in);
        }

        @Override
        public ScheduleData[] newArray(int size) {
            return new ScheduleData[size];
        }
    };

    /**
     * Delegates to the schedule, so it throws NullPointerException if the schedule is null, and it
     * can return -1 or null just as Schedule.getId does.
     */
    public Integer getScheduleId() {
        return mSchedule.getId();
    }

    public List<EventData> getEvents() {
        return mEvents;
    }

    public Schedule getSchedule() {
        return mSchedule;
    }
}
