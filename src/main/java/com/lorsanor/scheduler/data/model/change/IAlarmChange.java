package com.lorsanor.scheduler.data.model.change;

public interface IAlarmChange extends IChange {
	
	/** Event which the alarm is attached to */
	int getEventId();
	
	/** Returns ID of the changed alarm */
	int getId();

	/**
	 * Schedule that owns the event the alarm is attached to.
	 */
	int getScheduleId();
}
