/*
 * Body for provisionDevice carrying one id; unlike the other bodies it is not a SignedBody.
 */
package com.melrizo.player.vo;

public class ProvisioningCfg {

    public String id;
}
