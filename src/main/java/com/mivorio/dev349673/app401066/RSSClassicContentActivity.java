/*
 * Reads one entry from Feed, fills the title, date and content views from it, then closes the
 * cursor and the feed in onCreate, because setText has already taken the strings. The list's
 * return intent travels in the extras, so Up can go back to the list.
 */
package com.mivorio.dev349673.app401066;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Shows one stored feed entry (extra "id"): its title, date and, for ContentMode.SHOW_RSS_CONTENT,
 * its content:encoded or else its description. Up starts the list's "returnIntent".
 */
public class RSSClassicContentActivity extends SherlockActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_content);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Feed feed = new Feed(this);
        // If feed.entry finds no row for this id (a missing extra gives -1), moveToFirst fails and
        // the views keep what the layout gave them.
        final Cursor cursor = feed.entry(getIntent().getLongExtra("id", -1));
        if (cursor.moveToFirst()) {
            ((TextView) findViewById(R.id.rss_title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            ((TextView) findViewById(R.id.rss_date)).setText(RssAdapter.formatDate(cursor.getLong(cursor.getColumnIndexOrThrow("pubdate"))));
            // Comparing by identity works because an enum read back from a Serializable extra
            // resolves to the same constant. In any other mode only the title and date are shown.
            if (getIntent().getSerializableExtra("contentMode") == ContentMode.SHOW_RSS_CONTENT) {
                String content = cursor.getString(cursor.getColumnIndexOrThrow("encoded"));
                if (content.isEmpty())
                    content = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                ((TextView) findViewById(R.id.rss_content)).setText(Html.fromHtml(content));
            }
        }
        cursor.close();
        feed.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up starts the intent the list packed into the extras instead of relying on the back
            // stack, and finish removes this screen so it does not stay under the list.
            startActivity((Intent) getIntent().getParcelableExtra("returnIntent"));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
