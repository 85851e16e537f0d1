/*
 * Builds the list of parse rules shared by feed formats: subclasses give the item path and field
 * paths, and these methods append rules whose paths all start from that item path.
 * addEnclosureRules gathers thumbnail, enclosure, media and link rules, with two flags switching
 * optional ones on; addGroupRules adds rules under the media group element; addExtraRules does
 * nothing unless overridden. Namespaced steps are written as the namespace in square brackets
 * followed by the local name.
 */
package com.mivorio.dev349673.app401066;

import com.b.a.a.b;
import com.b.a.a.c;

import java.util.ArrayList;
import java.util.Map;

abstract class FeedRules {
    public abstract Map<String, String> getFieldPaths();

    public void addExtraRules(ArrayList<b<FeedEntry>> rules) {
    }

    public void addEnclosureRules(ArrayList<b<FeedEntry>> rules, boolean forEntryListing, boolean showMediaContent) {
        // The same thumbnail element is registered with the namespace spelled with and without a
        // trailing slash, so either spelling is covered.
        rules.add(new ThumbnailUrlRule(this, c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        rules.add(new ThumbnailRule(this, c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss]thumbnail", "url"));
        rules.add(new NestedThumbnailRule(this, c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        // Three attribute names are given here, but EnclosureRule acts only on its first two
        // matches.
        rules.add(new EnclosureRule(this, c.ATTRIBUTE, getItemPath() + "/enclosure", "type", "url", "length"));
        if (showMediaContent) {
            rules.add(new MediaContentUrlRule(this, c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content", "url", "type"));
        }
        rules.add(new AtomLinkRule(this, c.ATTRIBUTE, getItemPath() + "/[http://www.w3.org/2005/Atom]link", "type", "rel", "href"));
        RuleHelper.addTextRule(rules, "thumb", getItemPath() + "/image/url");
        RuleHelper.addTextRule(rules, "thumb", getItemPath() + "/image");
        if (forEntryListing) {
            rules.add(new OptionalGroupThumbnailRule(this, c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        }
    }

    public abstract String getItemPath();

    public void addGroupRules(ArrayList<b<FeedEntry>> rules) {
        rules.add(new GroupThumbnailUrlRule(this, c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        rules.add(new YoutubeFormatRule(this, c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]content", "url", "[http://gdata.youtube.com/schemas/2007]format"));
        RuleHelper.addTextRule(rules, "updated", getGroupPath() + "/[http://gdata.youtube.com/schemas/2007]uploaded");
        RuleHelper.addTextRule(rules, "description", getGroupPath() + "/[http://search.yahoo.com/mrss/]description");
    }

    /**
     * Derived from getItemPath, so overriding the item path moves every group rule as well.
     */
    public String getGroupPath() {
        return getItemPath() + "/[http://search.yahoo.com/mrss/]group";
    }
}
