package com.lorsanor.scheduler.data.model.change;

/**
 * Interface for notification of any change made in the app. Events of this type are sent to indicate change in data
 */

public interface IChange {

}
