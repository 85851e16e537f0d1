/*
 * Collects one link element's type, rel and href values and, once the href arrives, writes image
 * enclosures and page links into the FeedEntry given as target.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.a;
import com.b.a.a.c;

final class AtomLinkRule extends a {
    final FeedRules owner;

    /**
     * Fields start empty, not null; an empty type fails the "text/html" test below, so no link is
     * written for it.
     */
    private String type = "";
    private String rel = "";
    private String href = "";

    AtomLinkRule(FeedRules feedRules, c ruleType, String path, String... attributes) {
        super(ruleType, path, attributes);
        this.owner = feedRules;
    }

    @Override
    public final void a(int match, String value, Object target) {
        FeedEntry entry = (FeedEntry) target;
        switch (match) {
            case 0:
                this.type = value;
                return;
            case 1:
                this.rel = value;
                return;
            case 2:
                this.href = value;
                // The type and rel kept from earlier calls are used here; nothing resets them
                // after an href.
                if (this.type != null) {
                    if (this.type.indexOf("image") != -1) {
                        if (this.rel != null) {
                            if (this.rel.equals("enclosure")) {
                                entry.setField("media_link", this.href);
                                entry.setField("thumb", this.href);
                            }
                        }
                    }
                }
                // Example: type "image/png" with rel "enclosure" sets media_link and thumb, then
                // returns here; type "text/html" with rel "alternate" sets link.
                if (this.type != null) {
                    if (!this.type.equals("text/html")) {
                        return;
                    }
                }
                if (this.rel != null) {
                    if (!this.rel.equals("self")) {
                        if (!this.rel.equals("alternate")) {
                            return;
                        }
                    }
                }
                entry.setField("link", value);
                return;
            default:
                return;
        }
    }
}
