/*
 * Stand-in for the outside device-id library, which no registry here serves: it gives one random
 * id for the life of the process.
 */
package com.device.id.core;

import java.util.UUID;

public class DeviceIdManager {
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    public static String getDeviceId() {
        return DEVICE_ID;
    }
}
