package com.lorsanor.scheduler.data.model.change;

import com.lorsanor.scheduler.data.model.AlarmSignalInstance;

/**
 * Triggered when we are done processing (i.e. the user has dismissed) an alarm instance
 */
public class AlarmSignalDone implements IAlarmSignalChange{

	/**
	 * The instance is kept by reference and returned unchanged to whoever handles this change.
	 */
	private final AlarmSignalInstance instance;

	public AlarmSignalDone(final AlarmSignalInstance instance) {
		this.instance = instance;
	}

	@Override
	public AlarmSignalInstance getAlarmInstance() {
		return instance;
	}
}
