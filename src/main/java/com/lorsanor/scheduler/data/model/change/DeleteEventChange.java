package com.lorsanor.scheduler.data.model.change;

/** Indicates an event with specified id was deleted from a given schedule */
public class DeleteEventChange implements IEventChange{

    private final int mScheduleId;
    private final int mEventId;
    
    /**
     * Holds only ids, so handlers cannot read the deleted event's data through this change.
     */
    public DeleteEventChange(final int scheduleId, final int id) {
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
