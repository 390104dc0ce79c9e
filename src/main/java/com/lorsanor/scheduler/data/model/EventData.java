/*
 * Pairs an Event with its alarms and passes both through an Android Parcel. The event travels
 * through writeParcelable, and the alarms travel as a typed list rebuilt with Alarm.CREATOR.
 */
package com.lorsanor.scheduler.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EventData implements Parcelable {

    public static final Creator<EventData> CREATOR = new Creator<EventData>() {
        @Override
        public EventData createFromParcel(Parcel source) {
            return new EventData(source);
        }

        @Override
        public EventData[] newArray(int size) {
            return new EventData[size];
        }
    };
    private final Event event;
    private final List<Alarm> alarms;

    /**
     * A null alarm list becomes an empty ArrayList, so getAlarms returns a non-null list for
     * instances built through this constructor.
     */
    public EventData(Event event, List<Alarm> alarms) {
        this.event = event;
        this.alarms = alarms == null ? new ArrayList<>() : alarms;
    }

    protected EventData(Parcel in) {
        event = in.readParcelable(Event.class.getClassLoader());
        alarms = in.createTypedArrayList(Alarm.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * Delegates to the event, so it throws NullPointerException when the event is null.
     */
    public Integer getEventId() {
        return event.getId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.event, flags);
        dest.writeTypedList(this.alarms);
    }
}
