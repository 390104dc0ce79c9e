/*
 * Groups a nullable Integer id, an Event and two int ids.
 */
package com.lorsanor.scheduler.data.model;

public class EventInstance {

    private Integer mId;
    private Event mEvent;
    private int mScheduleId;
    private int mEventId;
}
