package com.mivorio.dev349673.app401066;

/**
 * What the entry screen shows. SHOW_RSS_CONTENT: the entry's own content from the feed
 * (content:encoded, else the description).
 */
enum ContentMode {
    SHOW_RSS_CONTENT
}
