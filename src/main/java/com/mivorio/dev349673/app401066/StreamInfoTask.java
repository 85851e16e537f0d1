/*
 * Builds the status page URL from the stream URL's scheme, host and port, downloads the page and
 * strips its HTML. It then splits the comma-separated values into a StreamItem. The network work
 * runs on a worker thread, and delivery happens on the main thread only if the task was not
 * cancelled.
 */
package com.mivorio.dev349673.app401066;

import android.os.AsyncTask;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the Shoutcast status page (7.html) of the server behind a stream URL. The StreamItem, or
 * StreamItem.emptyItem() on any failure, reaches the callback only if the task was not cancelled.
 */
final class StreamInfoTask extends AsyncTask<String, Void, StreamItem> implements CancelableHandle {
    private MetadataCallback callback;

    StreamInfoTask(MetadataCallback callback) {
        this.callback = callback;
    }

    @Override
    protected StreamItem doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            final URL stream = new URL(params[0]);
            final URL page = new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html");
            connection = (HttpURLConnection) page.openConnection();
            // Shoutcast servers answer 7.html only to browsers.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            // CURRENTLISTENERS,STREAMSTATUS,PEAKLISTENERS,MAXLISTENERS,UNIQUELISTENERS,BITRATE,SONGTITLE
            final String[] f = out.toString("UTF-8").replaceAll("<[^>]*>", "").trim().split(",", 7);
            // Fewer than six numeric fields, or a field that is not a number, throws, and the
            // catch turns that into the empty item. A missing seventh field gives an empty title.
            return new StreamItem(params[0], Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()),
                    Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim()), Integer.parseInt(f[4].trim()),
                    Integer.parseInt(f[5].trim()), f.length > 6 ? f[6].trim() : "");
        } catch (Exception e) {
            return StreamItem.emptyItem();
        } finally {
            if (connection != null) {
                // Disconnect sits in finally, so the connection is released on both the success
                // and the failure path.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onCancelled() {
        callback = null;
    }

    @Override
    protected void onPostExecute(StreamItem result) {
        if (!isCancelled() && callback != null) {
            callback.onMetadata(result);
        }
    }
}
