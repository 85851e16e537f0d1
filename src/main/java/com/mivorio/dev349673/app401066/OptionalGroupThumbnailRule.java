/*
 * Puts each received value into "thumb"; FeedRules adds it for the group thumbnail only when
 * building rules for an entry listing.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.a;
import com.b.a.a.c;

final class OptionalGroupThumbnailRule extends a {
    final FeedRules owner;

    OptionalGroupThumbnailRule(FeedRules feedRules, c ruleType, String path, String... attributes) {
        super(ruleType, path, attributes);
        this.owner = feedRules;
    }

    @Override
    public final void a(int match, String value, Object target) {
        ((FeedEntry) target).setField("thumb", value);
    }
}
