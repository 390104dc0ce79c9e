package com.lorsanor.scheduler.data.model.change;

/** A change related to a specific event */
public interface IEventChange extends IChange {
    /** Returns ID of the changed event */
    int getId();

	/**
	 * Schedule the changed event belongs to.
	 */
	int getScheduleId();
}
