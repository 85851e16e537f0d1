package com.mivorio.dev349673.app401066;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.Date;

/**
 * Binds feed entries to the row layout the screen picks: title and date, and the text and the
 * thumbnail URL (kept as the thumbnail view's tag) where the row has those views.
 */
final class RssAdapter extends CursorAdapter {
    private final int rowLayout;

    RssAdapter(Context context, Cursor cursor, int rowLayout) {
        super(context, cursor, 0);
        this.rowLayout = rowLayout;
    }

    /** The entry date as rows show it; "" for an entry without a readable date. */
    static String formatDate(long pubdate) {
        return pubdate == 0 ? "" : DateFormatCache.getFormat("d MMM yyyy HH:mm", true).format(new Date(pubdate));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(rowLayout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.rss_title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        ((TextView) view.findViewById(R.id.rss_date)).setText(formatDate(cursor.getLong(cursor.getColumnIndexOrThrow("pubdate"))));
        final TextView text = (TextView) view.findViewById(R.id.rss_text);
        if (text != null)
            text.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("description"))).toString().trim());
        final View thumb = view.findViewById(R.id.rss_thumb);
        if (thumb != null) {
            final String url = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
            thumb.setTag(url);
            thumb.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        }
    }
}
