/*
 * Keeps a media content element's url and, when the type shows an image, records it as the media
 * link and, only if no thumbnail is set yet, as the thumbnail.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.a;
import com.b.a.a.c;

final class MediaContentUrlRule extends a {
    final FeedRules owner;

    private String url = "";
    private String type = "";

    MediaContentUrlRule(FeedRules feedRules, c ruleType, String path, String... attributes) {
        super(ruleType, path, attributes);
        this.owner = feedRules;
    }

    @Override
    public final void a(int match, String value, Object target) {
        FeedEntry entry = (FeedEntry) target;
        switch (match) {
            case 0:
                this.url = value;
                return;
            case 1:
                this.type = value;
                if (this.type != null) {
                    if (this.type.indexOf("image") != -1) {
                        // Calling equals on "" means a null thumbUrl yields false, so no thumbnail
                        // is written then; a thumbnail set earlier by another rule is kept.
                        if ("".equals(entry.thumbUrl)) {
                            entry.setField("thumb", this.url);
                        }
                        entry.setField("media_link", this.url);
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
