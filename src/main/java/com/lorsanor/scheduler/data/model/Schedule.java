/*
 * Models a schedule (id, name, optional parent id, description, notification flag, picture Uri,
 * type and a ScheduleDetails object) and moves it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must list the same eight fields in the same order, with
 * matching read and write calls. The id is -1 after the no-argument constructor and may be null
 * through the full constructor, so callers of getId must handle both.
 */
package com.lorsanor.scheduler.data.model;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.databinding.a_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Schedule extends a_2 implements Parcelable {
    private Integer id;

    private String mName;
    private Integer mParentId;

    private String mDescription;
    private boolean mNotificationsEnable;

    public static final int SCHEDULE_TYPE_RECURRING = 0;
    public static final int SCHEDULE_TYPE_FREESTYLE = 1;

    @ScheduleType
    private int mScheduleType = SCHEDULE_TYPE_RECURRING;


    private Uri mPicture;
    /**
     * The initializer runs before every constructor body, so the full constructor, which does not
     * set details, still gets a fresh ScheduleDetails with restart policy NONE; only the Parcel
     * constructor replaces it.
     */
    private ScheduleDetails mScheduleDetails = new ScheduleDetails();


    public Schedule() {
        this.id = -1;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue lets id and parent id stay nullable; writeInt would throw on a null Integer
        // when unboxing it.
        parcel.writeValue(id);
        parcel.writeString(mName);
        parcel.writeValue(mParentId);
        parcel.writeString(mDescription);
        // The boolean travels as a byte, 1 or 0, and the Parcel constructor reads any nonzero byte
        // back as true.
        parcel.writeByte((byte) (mNotificationsEnable ? 1 : 0));
        parcel.writeParcelable(mPicture, i);
        // If mScheduleDetails was set to null, writeParcelable writes a null marker and the Parcel
        // constructor reads null back.
        parcel.writeParcelable(mScheduleDetails, i);
        parcel.writeInt(mScheduleType);
    }


    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    /**
     * scheduleDepartmentId is stored as the parent id. The type is not range-checked at runtime,
     * only by lint through the ScheduleType annotation.
     */
    public Schedule(@Nullable Integer id, String name, Integer scheduleDepartmentId, @ScheduleType int scheduleType, String description, boolean notificationsEnable, Uri imageUri) {
        this.id = id;
        this.mName = name;
        this.mParentId = scheduleDepartmentId;

        this.mScheduleType = scheduleType;
        this.mDescription = description;
        this.mNotificationsEnable = notificationsEnable;
        this.mPicture = imageUri;
    }

    /**
     * Reads in write order: id, name, parent id, description, notification byte, picture, details,
     * type. Each Parcelable is resolved through its own class's loader.
     */
    protected Schedule(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        mName = in.readString();
        mParentId = (Integer) in.readValue(Integer.class.getClassLoader());
        mDescription = in.readString();
        mNotificationsEnable = in.readByte() != 0;
        mPicture = in.readParcelable(Uri.class.getClassLoader());
        mScheduleDetails = in.readParcelable(ScheduleDetails.class.getClassLoader());
        mScheduleType = in.readInt();

    }


    @Nullable
    public Integer getId() {
        return id;
    }

    public String getName() {
        return mName;
    }

    public Integer getParentId() {
        return mParentId;
    }

    @ScheduleType
    public int getScheduleType() {
        return mScheduleType;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isNotificationsEnable() {
        return mNotificationsEnable;
    }

    public Uri getPicture() {
        return mPicture;
    }

    public ScheduleDetails getScheduleDetails() {
        return mScheduleDetails;
    }

    public void setDescription(String description) {
        this.mDescription = description;

    }

    public void setId(@Nullable Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setNotificationsEnable(boolean notificationsEnable) {
        this.mNotificationsEnable = notificationsEnable;
    }

    public void setParentId(Integer parentId) {
        this.mParentId = parentId;
    }

    public void setPicture(Uri picture) {
        this.mPicture = picture;
    }

    public void setScheduleDetails(ScheduleDetails scheduleDetails) {
        this.mScheduleDetails = scheduleDetails;
    }

    public void setScheduleType(@ScheduleType int scheduleType) {
        this.mScheduleType = scheduleType;
    }

    @SuppressLint("UniqueConstants")
    @IntDef({
            SCHEDULE_TYPE_RECURRING,
            SCHEDULE_TYPE_FREESTYLE
    })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ScheduleType {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
