package com.lorsanor.scheduler.data.model.change;

import com.lorsanor.scheduler.data.model.AlarmSignalInstance;

/**
 * Indicate an alarming event was started or ended
 */
public interface IAlarmSignalChange extends IChange {
	/**
	 * Instance that started or ended signalling; the interface itself does not say which.
	 */
	AlarmSignalInstance getAlarmInstance();
}
