/*
 * Gathers a link element's rel, type and value and, when the value arrives, sets the entry's link
 * for HTML or untyped links, or its media link and thumbnail for image enclosures.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.a;
import com.b.a.a.c;

final class ItemLinkRule extends a {
    final FeedRules owner;

    private String value = "";
    private String rel = "";
    private String type = "";

    ItemLinkRule(FeedRules feedRules, c ruleType, String path, String... attributes) {
        super(ruleType, path, attributes);
        owner = feedRules;
    }

    @Override
    public final void a(int match, String value, Object target) {
        FeedEntry entry = (FeedEntry) target;
        // Indexes run rel, type, value here, unlike AtomLinkRule's type, rel, href.
        switch (match) {
            case 0:
                this.rel = value;
                break;
            case 1:
                this.type = value;
                break;
            case 2:
                this.value = value;
                // A null type or rel passes the link test, while the image test needs both
                // present; since "text/html" contains no "image", one call writes either the link
                // or the image fields, not both.
                if (this.type == null || this.type.equals("text/html")) {
                    if (this.rel == null || this.rel.equals("self") || this.rel.equals("alternate")) {
                        entry.setField("link", value);
                    }
                }
                if (this.type != null && this.type.indexOf("image") != -1 && this.rel != null) {
                    if (this.rel.equals("enclosure")) {
                        entry.setField("media_link", value);
                        entry.setField("thumb", value);
                        break;
                    }
                }
                break;
        }
    }
}
