/*
 * Represents one alarm signal: a time, a lifecycle state, an id, a schedule id and the set of
 * alarm ids firing at that time. getAlarmTime turns the stored time into a device-local calendar
 * and caches it. The notification, timeout and missed-expiry helpers are all offsets from that
 * local time. setAlarmTime and setTime both clear the cache, so time should be changed only
 * through them. equals and hashCode use the id alone, while sameSignal compares the time and the
 * alarm ids.
 */
package com.lorsanor.scheduler.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import utils.CalendarUtils;

public class AlarmSignalInstance implements Parcelable {

  /**
   * State codes are ordered. isInActiveState and isInPreFiringState compare numerically against
   * FIRED_STATE, so SILENT through SNOOZE count as pre-firing, FIRED is active but not pre-firing,
   * and MISSED, DISMISSED and PREDISMISSED are neither. Renumbering the codes changes those
   * checks.
   */
  public static final int SILENT_STATE = 0;
  public static final int LOW_NOTIFICATION_STATE = 1;
  public static final int HIDE_NOTIFICATION_STATE = 2;
  public static final int HIGH_NOTIFICATION_STATE = 3;
  public static final int SNOOZE_STATE = 4;
  public static final int FIRED_STATE = 5;
  public static final int MISSED_STATE = 6;
  public static final int DISMISSED_STATE = 7;
  public static final int PREDISMISSED_STATE = 8;

  public static final Creator<AlarmSignalInstance> CREATOR = new Creator<AlarmSignalInstance>() {
    @Override
    public AlarmSignalInstance createFromParcel(Parcel source) {
      return new AlarmSignalInstance(source);
    }

    @Override
    public AlarmSignalInstance[] newArray(int size) {
      return new AlarmSignalInstance[size];
    }
  };

  /**
   * Время сигнала будильника
   */
  public long time;
  /**
   * Состояние сигнала будильника
   */
  @AlarmSignalState
  public int alarmState = SILENT_STATE;
  /**
   * ID сигнала будильника
   */
  public Integer id;
  /**
   * ID расписания
   */
  public int scheduleId;
  /**
   * Список будильников, сработавших в данный момент времени
   */
  public Set<Integer> alarmIds = new HashSet<>();
  /**
   * Lazily built local-time view of time. It is not written to the Parcel, so an unparcelled
   * instance rebuilds it on the first getAlarmTime call.
   */
  private Calendar mLocalTime;

  public AlarmSignalInstance() {
  }

  /**
   * The alarm ids arrive as a List and are copied into a fresh HashSet, so their order is not
   * kept.
   */
  protected AlarmSignalInstance(Parcel in) {
    time = in.readLong();
    alarmState = in.readInt();
    id = (Integer) in.readValue(Integer.class.getClassLoader());
    scheduleId = in.readInt();
    alarmIds = new HashSet<>();
    ArrayList<Integer> list = new ArrayList<>();
    in.readList(list, Integer.class.getClassLoader());
    this.alarmIds.addAll(list);
  }

  /**
   * Two instances with the same id are equal whatever their time or state, and two instances with
   * null ids are also equal to each other.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AlarmSignalInstance that = (AlarmSignalInstance) o;
    return Objects.equals(id, that.id);
  }

  /**
   * time holds the wall-clock fields stored as UTC; this reinterprets them in the device time
   * zone. For example, a stored 08:30 UTC reads as 08:30 local. Cached until setAlarmTime or
   * setTime resets it.
   */
  public Calendar getAlarmTime() {
    if (mLocalTime == null) {
      synchronized (this) {
        if (mLocalTime == null) {
          Calendar utcInstance = CalendarUtils.toUtcCalendar(time);

          mLocalTime = Calendar.getInstance();
          mLocalTime.set(utcInstance.get(Calendar.YEAR),
              utcInstance.get(Calendar.MONTH),
              utcInstance.get(Calendar.DAY_OF_MONTH),
              utcInstance.get(Calendar.HOUR_OF_DAY),
              utcInstance.get(Calendar.MINUTE),
              0);
          // Calendar.getInstance carries the current milliseconds, and the six-argument set leaves
          // them untouched, so they are cleared here to keep the result on an exact minute.
          mLocalTime.set(Calendar.MILLISECOND, 0);
        }
      }
    }

    // The returned Calendar is the cached object itself, so a caller that modifies it changes what
    // later calls return.
    return mLocalTime;
  }

  /**
   * Twenty minutes before the alarm time, so an 08:30 alarm gives 08:10. Each helper here returns
   * a new Calendar, so callers may change it freely.
   */
  public Calendar getHighNotificationTime() {
    Calendar highNotificationTime = Calendar.getInstance();
    highNotificationTime.setTimeInMillis(getAlarmTime().getTimeInMillis());
    highNotificationTime.add(Calendar.MINUTE, -20);

    return highNotificationTime;
  }

  /**
   * One hour before the alarm time, for example 07:30 for an 08:30 alarm.
   */
  public Calendar getLowNotificationTime() {
    Calendar lowNotificationTime = Calendar.getInstance();
    lowNotificationTime.setTimeInMillis(getAlarmTime().getTimeInMillis());
    lowNotificationTime.add(Calendar.HOUR_OF_DAY, -1);

    return lowNotificationTime;
  }

  /**
   * Twelve hours after the alarm time, for example 20:30 for an 08:30 alarm.
   */
  public Calendar getMissedTimeToLive() {
    Calendar timeToLive = Calendar.getInstance();
    timeToLive.setTimeInMillis(getAlarmTime().getTimeInMillis());
    timeToLive.add(Calendar.HOUR, 12);

    return timeToLive;
  }

  /**
   * One minute after the alarm time, for example 08:31 for an 08:30 alarm.
   */
  public Calendar getTimeout() {
    Calendar timeout = Calendar.getInstance();
    timeout.setTimeInMillis(getAlarmTime().getTimeInMillis());
    timeout.add(Calendar.MINUTE, 1);

    return timeout;
  }

  public boolean isInActiveState() {
    return alarmState <= FIRED_STATE;
  }

  public boolean isInPreFiringState() {
    return alarmState < FIRED_STATE;
  }

  /**
   * Unlike equals, ignores the id and the state: it requires the same stored time and the same set
   * of alarm ids, in any order.
   */
  public boolean sameSignal(AlarmSignalInstance instance) {
    return this.time == instance.time && this.alarmIds.equals(instance.alarmIds);
  }

  public void setAlarmIds(Set<Integer> alarmIds) {
    this.alarmIds = alarmIds;
  }

  public void setAlarmState(@AlarmSignalState int alarmState) {
    this.alarmState = alarmState;
  }

  /**
   * Takes only the year-to-minute fields of alarmsTime, as read in that calendar's own time zone,
   * and sets them on the calendar from CalendarUtils.getUtcCalendar with seconds and milliseconds
   * zeroed. For example, 07:45:30 becomes 07:45:00 of the same date. The cache is then cleared, so
   * the next getAlarmTime call rebuilds it.
   */
  public void setAlarmTime(Calendar alarmsTime) {
    Calendar utcCopy = CalendarUtils.getUtcCalendar();
    utcCopy.set(alarmsTime.get(Calendar.YEAR),
        alarmsTime.get(Calendar.MONTH),
        alarmsTime.get(Calendar.DAY_OF_MONTH),
        alarmsTime.get(Calendar.HOUR_OF_DAY),
        alarmsTime.get(Calendar.MINUTE),
        0);
    utcCopy.set(Calendar.MILLISECOND, 0);

    this.time = utcCopy.getTimeInMillis();
    mLocalTime = null;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setScheduleId(int scheduleId) {
    this.scheduleId = scheduleId;
  }

  public void setTime(long time) {
    this.time = time;
    mLocalTime = null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.time);
    dest.writeInt(this.alarmState);
    dest.writeValue(this.id);
    dest.writeInt(this.scheduleId);
    // The set is written as an ArrayList because Parcel writes lists, not sets, and the Parcel
    // constructor turns it back into a set.
    dest.writeList(new ArrayList<>(this.alarmIds));
  }

  public Set<Integer> getAlarmIds() {
    return alarmIds;
  }

  @AlarmSignalState
  public int getAlarmState() {
    return alarmState;
  }

  public Integer getId() {
    return id;
  }

  public int getScheduleId() {
    return scheduleId;
  }

  public long getTime() {
    return time;
  }

  @Override
  public int hashCode() {
    return Objects.hash(id);
  }

  @Documented
  @Retention(RetentionPolicy.SOURCE)
  public @interface AlarmSignalState {
  }
}
