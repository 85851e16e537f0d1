// Stand-in for com.b.a.a.b, the rule base and parse entry of an outside XML rule parser that has no
// served package.
package com.b.a.a;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A parser rule for the elements at one path, written "/rss/channel/item/[namespace-uri]name".
 * Inside an item, an ATTRIBUTE rule gets a(i, value, item) once per named attribute in the order
 * given ("name" or "[namespace-uri]name"; null when the element lacks it) and a TEXT rule gets
 * a(0, text, item) once with the trimmed text of an element that has no child elements.
 */
public abstract class b<T> {
    final c type;
    final String path;
    final String[] attributes;

    protected b(c type, String path, String... attributes) {
        this.type = type;
        this.path = path;
        this.attributes = attributes;
    }

    public abstract void a(int index, String value, T target);

    /** Parses a document: each element at itemPath is a new item from newItem, run through the rules. */
    public static <T> List<T> a(InputStream in, List<b<T>> rules, String itemPath, Callable<T> newItem)
            throws Exception {
        final XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        final List<T> items = new ArrayList<T>();
        final ArrayList<String> paths = new ArrayList<String>();
        final StringBuilder text = new StringBuilder();
        String path = "";
        boolean leaf = false;
        T item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                paths.add(path);
                final String ns = parser.getNamespace();
                path += "/" + (ns.isEmpty() ? "" : "[" + ns + "]") + parser.getName();
                text.setLength(0);
                leaf = true;
                if (path.equals(itemPath))
                    item = newItem.call();
                for (b<T> rule : rules)
                    if (item != null && rule.type == c.ATTRIBUTE && rule.path.equals(path))
                        for (int i = 0; i < rule.attributes.length; i++)
                            rule.a(i, attribute(parser, rule.attributes[i]), item);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                for (b<T> rule : rules)
                    if (item != null && leaf && rule.type == c.TEXT && rule.path.equals(path))
                        rule.a(0, text.toString().trim(), item);
                if (path.equals(itemPath)) {
                    items.add(item);
                    item = null;
                }
                path = paths.remove(paths.size() - 1);
                leaf = false;
            }
        }
        if (!paths.isEmpty())
            throw new XmlPullParserException("document ends inside " + path);
        return items;
    }

    private static String attribute(XmlPullParser parser, String name) {
        final int end = name.indexOf(']');
        return end < 0 ? parser.getAttributeValue("", name)
                : parser.getAttributeValue(name.substring(1, end), name.substring(end + 1));
    }
}
