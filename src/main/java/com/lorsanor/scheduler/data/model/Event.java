/*
 * Models a calendar event with a name, a description, a parent id, add, start, end and last dates,
 * an influence id, a type, a notification flag, and three nested parts for recurrence,
 * visualization and details. It can be passed through an Android Parcel. Its start, end and name
 * setters notify data-binding observers. The last date defaults to DATE_REPEAT_FOREVER, the
 * influence id defaults to -1, and the nested parts start as fresh default objects.
 * getEventDuration derives an inclusive day count from the start and end dates.
 */
package com.lorsanor.scheduler.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;

public class Event extends BaseObservable implements Parcelable {

    /**
     * Обычное событие
     */
    public static final int EVENT_TYPE_MAIN = 0;

    /**
     * Независимое событие не влияющее на другие событие
     */
    public static final int EVENT_TYPE_INDEPENDENT = 1;

    /**
     * Дублирующее событие для дополнительных будильников
     */
    public static final int EVENT_TYPE_EXTRA_ALARM = 100;

    /**
     * Дублирующее событие для изменения или переноса событий
     */
    public static final int EVENT_TYPE_CHANGE_EVENT = 200;

    /**
     * Long.MAX_VALUE, which no other long date value can exceed; it is also the default for
     * mLastDate.
     */
    public static final long DATE_REPEAT_FOREVER = Long.MAX_VALUE;

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
    private Integer id;
    private String mName;
    private int mParentId;
    private String mDescription;
    private long mAddDate;
    private long mStartDate;
    private long mEndDate;
    private long mLastDate = DATE_REPEAT_FOREVER;

    /**
     * Public and -1 by default. Unlike the other fields, it can be assigned directly, which
     * bypasses setInfluenceEvent.
     */
    public int mInfluenceEvent = -1;

    /**
     * Created at construction so that a new Event starts with non-null nested parts. The Parcel
     * constructor replaces all three with whatever was read.
     */
    private EventRecurrence mEventRule = new EventRecurrence();
    private EventVisualization mEventVisualization = new EventVisualization();

    private boolean mNotificationEnable;

    private int mEventType = EVENT_TYPE_MAIN;

    private EventDetails mEventDetails = new EventDetails();

    public Event() {
    }

    /**
     * Reads in the same order writeToParcel writes. The boolean travels as a byte, where 0 means
     * false and any other value means true.
     */
    protected Event(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        mName = in.readString();
        mParentId = in.readInt();
        mDescription = in.readString();
        mAddDate = in.readLong();
        mStartDate = in.readLong();
        mEndDate = in.readLong();
        mLastDate = in.readLong();
        mInfluenceEvent = in.readInt();
        mEventRule = in.readParcelable(EventRecurrence.class.getClassLoader());
        mEventVisualization = in.readParcelable(EventVisualization.class.getClassLoader());
        mNotificationEnable = in.readByte() != 0;
        mEventType = in.readInt();
        mEventDetails = in.readParcelable(EventDetails.class.getClassLoader());
    }

    public Event(int id) {
        this();
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getAddDate() {
        return mAddDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public EventDetails getEventDetails() {
        return mEventDetails;
    }

    public EventRecurrence getEventRule() {
        return mEventRule;
    }

    @EventType
    public int getEventType() {
        return mEventType;
    }

    public EventVisualization getEventVisualization() {
        return mEventVisualization;
    }

    public Integer getId() {
        return id;
    }

    public int getInfluenceEvent() {
        return mInfluenceEvent;
    }

    public long getLastDate() {
        return mLastDate;
    }

    public String getName() {
        return mName;
    }

    public int getParentId() {
        return mParentId;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public boolean isNotificationEnable() {
        return mNotificationEnable;
    }

    public void setAddDate(long addDate) {
        this.mAddDate = addDate;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Unlike most setters here, also fires data-binding change notifications; setStartDate and
     * setName do the same.
     */
    public void setEndDate(long endDate) {
        this.mEndDate = endDate;
        notifyPropertyChanged(3);
        notifyPropertyChanged(5);
    }

    public void setEventDetails(EventDetails eventDetails) {
        mEventDetails = eventDetails;
    }

    public void setEventRule(EventRecurrence eventRule) {
        this.mEventRule = eventRule;
    }

    public void setEventType(@EventType int eventType) {
        this.mEventType = eventType;
    }

    public void setEventVisualization(EventVisualization eventVisualization) {
        this.mEventVisualization = eventVisualization;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInfluenceEvent(int influenceEvent) {
        mInfluenceEvent = influenceEvent;
    }

    public void setLastDate(long lastDate) {
        this.mLastDate = lastDate;
    }

    public void setName(String name) {
        mName = name;
        notifyPropertyChanged(8);
    }

    public void setNotificationEnable(boolean notificationEnable) {
        this.mNotificationEnable = notificationEnable;
    }

    public void setParentId(int parentId) {
        this.mParentId = parentId;
    }

    public void setStartDate(long startDate) {
        this.mStartDate = startDate;
        notifyPropertyChanged(10);
        notifyPropertyChanged(5);
    }

    /**
     * The nested parts print through their own toString methods.
     */
    @Override
    public String toString() {
        return "Event{" +
                "id=" + id +
                ", mName='" + mName + '\'' +
                ", mParentId=" + mParentId +
                ", mDescription='" + mDescription + '\'' +
                ", mAddDate=" + mAddDate +
                ", mStartDate=" + mStartDate +
                ", mEndDate=" + mEndDate +
                ", mLastDate=" + mLastDate +
                ", mInfluenceEvent=" + mInfluenceEvent +
                ", mEventRule=" + mEventRule +
                ", mEventVisualization=" + mEventVisualization +
                ", mNotificationEnable=" + mNotificationEnable +
                ", mEventType=" + mEventType +
                ", mEventDetails=" + mEventDetails +
                '}';
    }

    /**
     * Counts days inclusively in whole 24-hour blocks: end minus start, divided by 86,400,000 and
     * truncated, plus one. A start at 00:00 and an end two days later at 00:00 give 2 + 1 = 3, and
     * an end 36 hours after the start gives 1 + 1 = 2. An end equal to or before the start yields
     * 1.
     */
    public int getEventDuration() {
        if (getEndDate() > getStartDate()) {
            return (int) ((getEndDate() - getStartDate()) / (1000 * 60 * 60 * 24)) + 1;
        } else
            return 1;
    }

    /**
     * The field order must match the Parcel constructor exactly. The nested parts go through
     * writeParcelable, which records their class so that readParcelable can rebuild them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.mName);
        dest.writeInt(this.mParentId);
        dest.writeString(this.mDescription);
        dest.writeLong(this.mAddDate);
        dest.writeLong(this.mStartDate);
        dest.writeLong(this.mEndDate);
        dest.writeLong(this.mLastDate);
        dest.writeInt(this.mInfluenceEvent);
        dest.writeParcelable(this.mEventRule, flags);
        dest.writeParcelable(this.mEventVisualization, flags);
        dest.writeByte(this.mNotificationEnable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mEventType);
        dest.writeParcelable(this.mEventDetails, flags);
    }

    public @interface EventType {
    }
}
