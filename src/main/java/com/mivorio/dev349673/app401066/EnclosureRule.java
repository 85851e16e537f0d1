/*
 * Reads an enclosure element's type and url and, when the type names an image, stores the url as
 * the entry's thumbnail.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.a;
import com.b.a.a.c;

final class EnclosureRule extends a {
    final FeedRules owner;

    private String linkType = "";
    private String url = "";

    EnclosureRule(FeedRules feedRules, c ruleType, String path, String... attributes) {
        super(ruleType, path, attributes);
        this.owner = feedRules;
    }

    @Override
    public final void a(int match, String value, Object target) {
        FeedEntry entry = (FeedEntry) target;
        // Only matches 0 and 1 are handled; any other index does nothing, even though FeedRules
        // registers three attribute names.
        switch (match) {
            case 0:
                this.linkType = value;
                return;
            case 1:
                this.url = value;
                // Example: type "image/jpeg" followed by url "u" sets thumb to "u".
                if (this.linkType != null) {
                    if (this.linkType.indexOf("image") != -1) {
                        entry.setField("thumb", this.url);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
