/*
 * Mutable holder for one entry's fields tied to its owning Feed; it starts with empty strings and
 * an empty tag list.
 */
package com.mivorio.dev349673.app401066;

import java.util.ArrayList;
import java.util.List;

final class EntryDraft {
  final Feed owner;
  String title;
  String subtitle;
  String link;
  String imageUrl;
  List<String> tags;

  EntryDraft(Feed feed) {
    owner = feed;
    title = "";
    subtitle = "";
    link = "";
    imageUrl = "";
    tags = new ArrayList<String>();
  }
}
