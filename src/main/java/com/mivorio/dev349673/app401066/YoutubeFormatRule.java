/*
 * Keeps a group content element's url and, when its format value arrives and equals "5", stores
 * that url as the entry's media link.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.a;
import com.b.a.a.c;

final class YoutubeFormatRule extends a {
    final FeedRules owner;

    private String url = "";
    private String format = "";

    YoutubeFormatRule(FeedRules feedRules, c ruleType, String path, String... attributes) {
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
                this.format = value;
                // The check is an exact string match, so a null format or any other value leaves
                // media_link unchanged; the url must already have been seen.
                if (this.format != null && this.format.equals("5")) {
                    entry.setField("media_link", this.url);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
