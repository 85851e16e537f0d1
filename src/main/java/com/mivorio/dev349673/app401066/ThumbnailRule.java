/*
 * Stores every value it receives as the entry's "thumb"; FeedRules registers it for the thumbnail
 * whose namespace has no trailing slash.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.a;
import com.b.a.a.c;

final class ThumbnailRule extends a {
    final FeedRules owner;

    ThumbnailRule(FeedRules feedRules, c ruleType, String path, String... attributes) {
        super(ruleType, path, attributes);
        this.owner = feedRules;
    }

    @Override
    public final void a(int match, String value, Object target) {
        ((FeedEntry) target).setField("thumb", value);
    }
}
