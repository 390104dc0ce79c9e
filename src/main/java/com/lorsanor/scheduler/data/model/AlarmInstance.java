/*
 * Immutable snapshot that pairs an alarm with its schedule, its event, a time value and an enabled
 * flag. The fields are final and public, and the getters return the same references, so the
 * referenced objects themselves may still change.
 */
package com.lorsanor.scheduler.data.model;

public class AlarmInstance {
    public final Alarm alarm;
    public final Schedule schedule;
    public final Event event;
    public final long time;
    public final boolean enable;

    public AlarmInstance(long time, Schedule schedule, Event event, Alarm alarm, boolean enable) {
        this.time = time;
        this.schedule = schedule;
        this.event = event;
        this.alarm = alarm;
        this.enable = enable;
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public Event getEvent() {
        return event;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public long getTime() {
        return time;
    }

    public boolean isEnable() {
        return enable;
    }
}
