/*
 * Signed body for updateDeviceFeature carrying the external storage path.
 */
package com.melrizo.player.vo;

public class UpdateDeviceFeature extends SignedBody {

    public String externalStoragePath;
}
