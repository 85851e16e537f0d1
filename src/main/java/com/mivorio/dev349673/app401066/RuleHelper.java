package com.mivorio.dev349673.app401066;

import com.b.a.a.b;
import com.b.a.a.c;

import java.util.ArrayList;

/**
 * Builds the parser rules the rule sets share.
 */
final class RuleHelper {
    /** Adds a rule that sets the entry's field to the text of the element at path. */
    static void addTextRule(ArrayList<b<FeedEntry>> rules, final String field, String path) {
        rules.add(new b<FeedEntry>(c.TEXT, path) {
            @Override
            public void a(int index, String value, FeedEntry entry) {
                entry.setField(field, value);
            }
        });
    }
}
