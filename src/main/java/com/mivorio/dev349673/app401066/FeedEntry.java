package com.mivorio.dev349673.app401066;

import java.text.ParseException;

/**
 * One feed item as the parser rules fill it. Text fields start as ""; pubdate is the time in
 * milliseconds, 0 when the date is missing or unparsable.
 */
final class FeedEntry {
    private static final String[] RFC822_PATTERNS = {"EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z"};

    public String title = "";
    public String link = "";
    public String guid = "";
    public String description = "";
    public long pubdate;
    public String encoded = "";
    public String thumbUrl = "";
    public String mediaLink = "";
    public String updated = "";

    void setField(String name, String value) {
        switch (name) {
            case "title": title = value; break;
            case "link": link = value; break;
            case "guid": guid = value; break;
            case "description": description = value; break;
            case "pubdate": pubdate = parseDate(value); break;
            case "encoded": encoded = value; break;
            case "thumb": thumbUrl = value; break;
            case "media_link": mediaLink = value; break;
            case "updated": updated = value; break;
        }
    }

    private static long parseDate(String value) {
        for (String pattern : RFC822_PATTERNS) {
            try {
                return DateFormatCache.getFormat(pattern, false).parse(value).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }
}
