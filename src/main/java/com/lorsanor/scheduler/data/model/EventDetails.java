/*
 * Carries one nullable Integer, copyOfEvent, that can travel as JSON through Gson and between
 * Android components as a Parcel. The Parcel constructor and writeToParcel must stay in step, and
 * Gson fills the field from any of the keys copyOfEvent, a or f.
 */
package com.lorsanor.scheduler.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class EventDetails implements Parcelable {
    @SerializedName(value = "copyOfEvent", alternate = {"a", "f"})
    private Integer copyOfEvent;

    public EventDetails() {
    }

    /**
     * Reads with readValue, so a null written by writeToParcel comes back as null rather than 0.
     */
    protected EventDetails(Parcel in) {
        copyOfEvent = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Integer getCopyOfEvent() {
        return copyOfEvent;
    }

    public void setCopyOfEvent(Integer copyOfEvent) {
        this.copyOfEvent = copyOfEvent;
    }

    public static final Creator<EventDetails> CREATOR = new Creator<EventDetails>() {
        @Override
        public EventDetails createFromParcel(Parcel in) {
            return new EventDetails(in);
        }

        @Override
        public EventDetails[] newArray(int size) {
            return new EventDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "EventDetails{" +
                "copyOfEvent=" + copyOfEvent +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeValue(copyOfEvent);
    }
}
