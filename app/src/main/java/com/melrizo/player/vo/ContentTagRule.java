/*
 * A device's content filter: rule "include" or "exclude" with the tags Targeting compares against
 * content tags.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

public class ContentTagRule implements Serializable {

    public String rule;
    public List<String> tags;
}
