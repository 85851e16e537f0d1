/*
 * Holds a media content element's url and, once its type arrives and names an image, stores that
 * url as the entry's media link; its owner must be an Rss20Rules.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.a;
import com.b.a.a.c;

final class MediaContentRule extends a {
    final Rss20Rules owner;

    private String link = "";
    private String type = "";

    MediaContentRule(Rss20Rules rss20Rules, c ruleType, String path, String... attributes) {
        super(ruleType, path, attributes);
        this.owner = rss20Rules;
    }

    @Override
    public final void a(int match, String value, Object target) {
        FeedEntry entry = (FeedEntry) target;
        switch (match) {
            case 0:
                this.link = value;
                break;
            case 1:
                this.type = value;
                // The url has to arrive first: fields are not reset, so otherwise the empty start
                // value or an earlier url would be stored.
                if (this.type != null) {
                    if (this.type.indexOf("image") != -1) {
                        entry.setField("media_link", this.link);
                        break;
                    }
                }
                break;
        }
    }
}
