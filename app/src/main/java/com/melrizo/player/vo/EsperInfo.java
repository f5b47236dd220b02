/*
 * Signed body for updateEsperMeta carrying esperDeviceId.
 */
package com.melrizo.player.vo;

public class EsperInfo extends SignedBody {

    public String esperDeviceId;
}
