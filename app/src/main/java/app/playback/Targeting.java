/*
 * Decides whether content applies to a device and whether a device's content tag rule admits the
 * content, using the content's ApplyToData and tags.
 */
package app.playback;

import com.melrizo.player.vo.ApplyToData;
import com.melrizo.player.vo.ContentTagRule;

import java.util.Collections;
import java.util.List;

public class Targeting {

    private final ApplyToData applyTo;
    private final List<String> targetTags;

    public Targeting(ApplyToData applyTo, List<String> targetTags) {
        this.applyTo = applyTo;
        this.targetTags = targetTags;
    }

    /**
     * Null or "all" matches every device, "devices" needs the id in ids, and "tags" needs a shared
     * tag; any other value matches.
     */
    public boolean matchesDevice(String deviceId, List<String> deviceTags) {
        if (applyTo == null || "all".equals(applyTo.currentApplyTo)) {
            return true;
        }
        if ("devices".equals(applyTo.currentApplyTo)) {
            return applyTo.ids != null && applyTo.ids.contains(deviceId);
        }
        return !"tags".equals(applyTo.currentApplyTo) || sharesTag(applyTo.tags, deviceTags);
    }

    /**
     * "include" needs one of the rule's tags on the content, "exclude" needs none; a rule without
     * tags lets everything through.
     */
    public boolean matchesContentRule(ContentTagRule rule) {
        if (rule == null || rule.tags == null || rule.tags.isEmpty()) {
            return true;
        }
        boolean tagged = sharesTag(rule.tags, targetTags);
        if ("include".equals(rule.rule)) {
            return tagged;
        }
        // An unknown rule name lets everything through, the same as a missing rule.
        return !"exclude".equals(rule.rule) || !tagged;
    }

    /**
     * A null list on either side counts as no shared tag, so an include rule rejects untagged
     * content.
     */
    private static boolean sharesTag(List<String> a, List<String> b) {
        return a != null && b != null && !Collections.disjoint(a, b);
    }
}
