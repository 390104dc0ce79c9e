/*
 * Declares an empty class in the transfer package with no state or behaviour.
 */
package com.lorsanor.scheduler.data.model.transfer;

@SuppressWarnings("unused")
public class EvenTransfer {
}
