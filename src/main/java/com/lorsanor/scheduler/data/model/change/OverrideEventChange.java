/*
 * Event change that also carries a date as a long, alongside the inherited schedule and event IDs.
 */
package com.lorsanor.scheduler.data.model.change;

public class OverrideEventChange extends AddEventChange{

	private final long mDate;

	public OverrideEventChange(int mScheduleId, int mEventId, long date){
		super(mScheduleId, mEventId);
		this.mDate = date;
	}

	public long getDate(){
		return mDate;
	}
}
