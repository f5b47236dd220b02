/*
 * Signed body carrying the device model and app version for updateDeviceInfo.
 */
package com.melrizo.player.vo;

public class DeviceInfo extends SignedBody {

    public String model;
    public String appVersion;
}
