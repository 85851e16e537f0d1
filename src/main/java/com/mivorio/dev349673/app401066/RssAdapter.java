package com.mivorio.dev349673.app401066;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * Binds feed entries to the row layout the screen picks: title and date, and the text and the
 * thumbnail where the row has those views. The thumbnail URL is kept as the view's tag; the view
 * shows once its image has loaded.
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
        final ImageView thumb = (ImageView) view.findViewById(R.id.rss_thumb);
        final String url = thumb != null ? cursor.getString(cursor.getColumnIndexOrThrow("thumb")) : null;
        // A recycled row keeps its thumbnail only while it shows the same URL.
        if (thumb != null && (TextUtils.isEmpty(url) || !url.equals(thumb.getTag()))) {
            thumb.setTag(url);
            thumb.setImageDrawable(null);
            thumb.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(url))
                loadThumbnail(thumb, url);
        }
    }

    /**
     * Downloads the image off the main thread and shows it if the view still shows that URL; an
     * image that can't be loaded leaves the view hidden.
     */
    private static void loadThumbnail(final ImageView thumb, final String url) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    final URLConnection connection = new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        return BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && url.equals(thumb.getTag())) {
                    thumb.setImageBitmap(bitmap);
                    thumb.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
