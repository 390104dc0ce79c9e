/*
 * A nested final class holds one system event code, BOOT_COMPLETED, equal to 0.
 */
package com.lorsanor.scheduler.data.model;

public interface IDeviceData {

    final class SystemEvents {

        public static final int BOOT_COMPLETED = 0;
    }
}
