/*
 * Supplies the RSS paths: items under /rss/channel/item, their text fields, and extra rules for
 * the channel image and, when enabled, media content type checks.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.b;
import com.b.a.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20Rules extends FeedRules {
    private boolean includeMediaContent = false;

    public Rss20Rules(boolean showMediaContent) {
        this.includeMediaContent = showMediaContent;
    }

    @Override
    public final Map<String, String> getFieldPaths() {
        // A new map on every call, so callers may change it; the "ITEM" key gives the item element
        // path itself rather than a field.
        Map<String, String> hashMap = new HashMap();
        hashMap.put("title", "/rss/channel/item/title");
        hashMap.put("link", "/rss/channel/item/link");
        hashMap.put("guid", "/rss/channel/item/guid");
        hashMap.put("description", "/rss/channel/item/description");
        hashMap.put("pubdate", "/rss/channel/item/pubDate");
        hashMap.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        hashMap.put("ITEM", "/rss/channel/item");
        return hashMap;
    }

    @Override
    public final void addExtraRules(ArrayList<b<FeedEntry>> rules) {
        RuleHelper.addTextRule(rules, "channel_image", "/rss/channel/image/url");
        // The flag is set only by the constructor.
        if (this.includeMediaContent) {
            rules.add(new MediaContentRule(this, c.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", "url", "type"));
        }
    }

    @Override
    public final String getItemPath() {
        // This path is what FeedRules prefixes to every item and group rule.
        return "/rss/channel/item";
    }
}
