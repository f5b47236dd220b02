/*
 * Signed pairing body, whose toMap yields uuid and pairCode when they are set.
 */
package com.melrizo.player.vo;

public class AutoPairData extends SignedBody {

    public String uuid;
    public String pairCode;
}
