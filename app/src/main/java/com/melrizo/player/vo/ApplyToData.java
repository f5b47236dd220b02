/*
 * Targeting choice in which currentApplyTo selects "all", the listed device ids or tags, as
 * Targeting reads it.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

public class ApplyToData implements Serializable {

    public String currentApplyTo;
    public List<String> ids;
    public List<String> tags;
}
