package com.lorsanor.scheduler.data.model.change;

/** Indicates a new event was added or updated to a given schedule, or an updated existing event */
public class AddEventChange implements IEventChange{

    private final int mScheduleId;
    private final int mEventId;

    /**
     * Both ids are stored as given, with no check that the event belongs to the schedule.
     */
    public AddEventChange(final int scheduleId, final int id){
        mScheduleId = scheduleId;
        mEventId = id;
    }

    @Override
    public int getId() {
        return mEventId;
    }

    @Override
    public int getScheduleId() {
        return mScheduleId;
    }

}
