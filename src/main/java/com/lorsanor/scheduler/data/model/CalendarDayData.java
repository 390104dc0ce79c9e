/*
 * Read-only holder of one date's calendar content: the date, a day-shift event id, the events, the
 * alarms of all those events and the alarm instances for the day. The lists are kept as the
 * references passed in, so changes the caller makes to them later show through the getters.
 */
package com.lorsanor.scheduler.data.model;

import java.util.List;

public class CalendarDayData {

    private final List<Event> events;
    private final List<Alarm> allEventAlarms;
    private final List<AlarmInstance> dayAlarmInstances;
    private final long date;
    private final int dayShiftEventId;

    public CalendarDayData(long date,
                           int dayShiftEventId,
                           List<Event> events,
                           List<Alarm> allEventAlarms,
                           List<AlarmInstance> dayAlarmInstances) {
        this.date = date;
        this.dayShiftEventId = dayShiftEventId;
        this.events = events;
        this.allEventAlarms = allEventAlarms;
        this.dayAlarmInstances = dayAlarmInstances;
    }

    public List<Alarm> getAllEventAlarms() {
        return allEventAlarms;
    }

    public long getDate() {
        return date;
    }

    public List<AlarmInstance> getDayAlarmInstances() {
        return dayAlarmInstances;
    }

    public int getDayShiftEventId() {
        return dayShiftEventId;
    }

    public List<Event> getEvents() {
        return events;
    }
}
