/*
 * Writes every value it receives into the entry's "thumb" field, whatever the match index;
 * FeedRules registers it on the thumbnail inside the media group.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.a;
import com.b.a.a.c;

final class GroupThumbnailUrlRule extends a {
    final FeedRules owner;

    GroupThumbnailUrlRule(FeedRules feedRules, c ruleType, String path, String... attributes) {
        super(ruleType, path, attributes);
        this.owner = feedRules;
    }

    @Override
    public final void a(int match, String value, Object target) {
        ((FeedEntry) target).setField("thumb", value);
    }
}
