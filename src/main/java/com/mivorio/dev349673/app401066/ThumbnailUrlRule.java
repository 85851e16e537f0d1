/*
 * Writes each incoming value to the entry's "thumb"; FeedRules uses it for the item thumbnail
 * whose namespace ends in a slash.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.a;
import com.b.a.a.c;

final class ThumbnailUrlRule extends a {
    final FeedRules owner;

    ThumbnailUrlRule(FeedRules feedRules, c ruleType, String path, String... attributes) {
        super(ruleType, path, attributes);
        this.owner = feedRules;
    }

    @Override
    public final void a(int match, String value, Object target) {
        ((FeedEntry) target).setField("thumb", value);
    }
}
