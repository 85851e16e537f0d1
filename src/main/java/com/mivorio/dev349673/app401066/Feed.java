/*
 * Keeps a feed's items in the entries table of the SQLite database feed.db. load() builds a list
 * of parse rules from a FeedRules and reads the feed URL with them. It then replaces the old rows
 * with the new ones in one transaction. entries() and entry() read the rows back as cursors.
 */
package com.mivorio.dev349673.app401066;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.b.a.a.b;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The feed's entry table: load() downloads and parses a feed with a rule set and replaces the
 * stored entries with its items.
 */
final class Feed extends SQLiteOpenHelper {
    /**
     * Schema version 1. onUpgrade is empty, so raising this version would leave the existing table
     * as it is.
     */
    Feed(Context context) {
        super(context, "feed.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT,"
                + " guid TEXT, description TEXT, pubdate INTEGER, encoded TEXT, thumb TEXT,"
                + " media_link TEXT, updated TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns false, keeping the stored entries, when the download or the parse fails. */
    boolean load(String url, FeedRules feedRules, boolean showsMedia) {
        final ArrayList<b<FeedEntry>> rules = new ArrayList<b<FeedEntry>>();
        final Map<String, String> paths = feedRules.getFieldPaths();
        // The ITEM path is taken out of the map before the loop, so it does not become a text
        // rule; it goes to the parser as the item path instead.
        final String itemPath = paths.remove("ITEM");
        for (Map.Entry<String, String> field : paths.entrySet())
            RuleHelper.addTextRule(rules, field.getKey(), field.getValue());
        feedRules.addExtraRules(rules);
        feedRules.addEnclosureRules(rules, true, showsMedia);
        feedRules.addGroupRules(rules);
        final List<FeedEntry> entries;
        // Parsing finishes before the database is touched, so any exception during the download or
        // the parse returns false and leaves the stored rows intact.
        try (InputStream in = new URL(url).openStream()) {
            entries = b.a(in, rules, itemPath, FeedEntry::new);
        } catch (Exception e) {
            return false;
        }
        final SQLiteDatabase db = getWritableDatabase();
        // The delete and all the inserts share one transaction. If an insert throws,
        // endTransaction runs without setTransactionSuccessful and rolls back, so the old rows
        // remain.
        db.beginTransaction();
        try {
            db.delete("entries", null, null);
            for (FeedEntry entry : entries) {
                final ContentValues values = new ContentValues();
                values.put("title", entry.title);
                values.put("link", entry.link);
                values.put("guid", entry.guid);
                values.put("description", entry.description);
                values.put("pubdate", entry.pubdate);
                values.put("encoded", entry.encoded);
                values.put("thumb", entry.thumbUrl);
                values.put("media_link", entry.mediaLink);
                values.put("updated", entry.updated);
                db.insert("entries", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /** All entries in feed order. */
    Cursor entries() {
        // Ordering by _id gives insertion order, which is the order in which load() inserted the
        // parsed entries.
        return getReadableDatabase().query("entries", null, null, null, null, null, "_id");
    }

    /**
     * _id is the primary key, so the cursor holds one row, or none for an unknown id.
     */
    Cursor entry(long id) {
        return getReadableDatabase().query("entries", null, "_id = ?", new String[] {String.valueOf(id)},
                null, null, null);
    }
}
