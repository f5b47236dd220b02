/*
 * Signed body for registerDevice carrying the device uuid and name.
 */
package com.melrizo.player.vo;

public class RegisterDevice extends SignedBody {

    public String uuid;
    public String name;
}
