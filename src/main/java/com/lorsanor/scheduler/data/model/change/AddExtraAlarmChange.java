/*
 * Immutable change notice that names one alarm by its own ID along with its event and schedule;
 * getId returns the alarm ID, not the event's.
 */
package com.lorsanor.scheduler.data.model.change;

public class AddExtraAlarmChange implements IAlarmChange {
	
	private final int scheduleId;
	private final int eventId;
	private final int alarmId;

	public AddExtraAlarmChange(final int scheduleId, final int eventId, final int alarmId) {
		this.scheduleId = scheduleId;
		this.eventId = eventId;
		this.alarmId = alarmId;
	}

	@Override
	public int getEventId() {
		return eventId;
	}

	@Override
	public int getId() {
		return alarmId;
	}

	@Override
	public int getScheduleId() {
		return scheduleId;
	}

}
