package com.mivorio.dev349673.app401066;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Base of the feed list screen. Keeps the stored entries in entriesCursor, loads the feed off the
 * main thread on opening and on refresh, and opens an entry in the detail activity.
 */
public abstract class RSSActivityBase extends SherlockActivity {
    protected Cursor entriesCursor;
    private Feed feed;

    protected abstract ContentMode getContentMode();

    protected abstract void setAdapter(RssAdapter adapter);

    protected abstract String getFeedUrl();

    protected abstract boolean showsText();

    protected abstract boolean showsMedia();

    protected abstract int getRowLayout();

    protected abstract ListView getListView();

    protected abstract RssAdapter getAdapter();

    protected abstract void completeRefresh();

    protected abstract void startRefresh();

    protected abstract Class<?> getDetailActivity();

    protected abstract boolean isClassicMode();

    protected abstract Intent createReturnIntent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feed = new Feed(this);
        entriesCursor = feed.entries();
        setAdapter(new RssAdapter(this, entriesCursor, getRowLayout()));
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.rss_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refresh() {
        startRefresh();
        loadFeed();
    }

    /**
     * Loads the feed off the main thread. On success the list shows the new entries; on a failed
     * download or parse it keeps those it shows. The refresh completes either way.
     */
    void loadFeed() {
        final String url = getFeedUrl();
        final boolean media = showsMedia();
        new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... params) {
                return feed.load(url, new Rss20Rules(media), media) ? feed.entries() : null;
            }

            @Override
            protected void onPostExecute(Cursor cursor) {
                if (cursor != null) {
                    entriesCursor = cursor;
                    getAdapter().changeCursor(cursor);
                }
                completeRefresh();
            }
        }.execute();
    }

    /** Opens the entry at this cursor position; a position off the entries (a header row) opens nothing. */
    protected void openEntry(int position) {
        if (!entriesCursor.moveToPosition(position))
            return;
        final Intent intent = new Intent(this, getDetailActivity());
        intent.putExtra("id", entriesCursor.getLong(entriesCursor.getColumnIndexOrThrow("_id")));
        intent.putExtra("contentMode", getContentMode());
        intent.putExtra("returnIntent", createReturnIntent());
        startActivity(intent);
    }
}
