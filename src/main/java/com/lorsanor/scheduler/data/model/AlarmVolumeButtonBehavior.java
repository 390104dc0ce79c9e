/*
 * Three constants, NOTHING, SNOOZE and DISMISS, naming volume-button behaviors.
 */
package com.lorsanor.scheduler.data.model;

public enum AlarmVolumeButtonBehavior {
    NOTHING,
    SNOOZE,
    DISMISS
}
