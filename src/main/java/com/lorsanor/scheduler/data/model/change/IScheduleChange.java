package com.lorsanor.scheduler.data.model.change;

/** Any change which affects the specified schedule. */
public interface IScheduleChange extends IChange {
    /** Returns ID of the changed schedule */
    int getId();
}
