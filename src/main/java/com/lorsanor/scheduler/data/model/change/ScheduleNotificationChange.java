package com.lorsanor.scheduler.data.model.change;

/**
 * Indicates any change related to alarms, events or schedules
 */
public class ScheduleNotificationChange implements IScheduleChange{
    
    private final int mId;

    /**
     * Carries only the schedule id; handlers cannot tell whether an alarm, event or schedule
     * changed.
     */
    public ScheduleNotificationChange(final int id) {
        mId = id;
    }

    @Override
    public int getId() {
        return mId;
    }

}
