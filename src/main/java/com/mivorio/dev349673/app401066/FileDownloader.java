/*
 * Runs downloads as an IntentService. Requests are queued, and onHandleIntent handles them one at
 * a time on a worker thread, while onStartCommand runs on the main thread before each intent is
 * queued. That split is what lets a download be cancelled: the CANCEL check in onStartCommand sees
 * the running download's URI and connection, sets cancelled and disconnects, which makes the
 * worker's read throw. The CANCEL intent is still queued afterwards and is skipped by
 * onHandleIntent.
 */
package com.mivorio.dev349673.app401066;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads FROM_URI into TO_PATH, one request at a time, and reports DOWNLOADING, DOWNLOADED,
 * CANCELLED or ERROR (with ERROR_MESSAGE) as broadcasts. A response whose Content-Type is listed in
 * UNACCEPTABLE_MIME_TYPES is refused. The CANCEL action stops the running download of its FROM_URI.
 */
public class FileDownloader extends IntentService {
    static final String CANCEL = "com.mivorio.dev349673.app401066.FileDownloader.action.CANCEL";
    private static final String BROADCAST = "com.mivorio.dev349673.app401066.FileDownloader.broadcast.";
    private static final String EXTRA = "com.mivorio.dev349673.app401066.extra.";

    /**
     * These are shared between the main thread and the worker thread, hence volatile. Each
     * download sets them, and the finally block clears them.
     */
    private volatile String runningUri;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && CANCEL.equals(intent.getAction())) {
            final HttpURLConnection c = connection;
            // Cancels only when the URI matches the running download; a CANCEL for a queued or
            // finished request changes nothing.
            if (c != null && intent.getStringExtra(EXTRA + "FROM_URI").equals(runningUri)) {
                cancelled = true;
                c.disconnect();
            }
        }
        // Every intent, CANCEL included, still goes into the worker's queue.
        return super.onStartCommand(intent, flags, startId);
    }

    private Intent answer(String what, String from, String to) {
        return new Intent(BROADCAST + what).putExtra(EXTRA + "FROM_URI", from).putExtra(EXTRA + "TO_PATH", to);
    }

    private void error(String from, String to, int res, Object arg) {
        sendBroadcast(answer("ERROR", from, to).putExtra(EXTRA + "ERROR_MESSAGE", getString(res, arg)));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (CANCEL.equals(intent.getAction()))
            return;
        final String from = intent.getStringExtra(EXTRA + "FROM_URI");
        final String to = intent.getStringExtra(EXTRA + "TO_PATH");
        final ArrayList<String> refused = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
        final File file = new File(to);
        runningUri = from;
        // Reset for each request, so a cancel aimed at an earlier download does not mark this one.
        cancelled = false;
        try {
            final HttpURLConnection c = (HttpURLConnection) new URL(from).openConnection();
            c.setRequestProperty("Accept", intent.getStringExtra(EXTRA + "ACCEPT_HEADER"));
            // Published before getResponseCode, so a cancel can disconnect while the request is
            // still connecting or waiting for a reply.
            connection = c;
            final int code = c.getResponseCode();
            // Keeps only the media type: "audio/mpeg; charset=x" becomes "audio/mpeg", and a
            // missing header becomes "".
            final String type = c.getContentType() == null ? "" : c.getContentType().split(";")[0].trim();
            // Integer division keeps the first digit: 200 and 206 give 2 and pass, while 404 gives
            // 4 and is reported as an error.
            if (code / 100 != 2) {
                error(from, to, R.string.download_http_error, code);
            } else if (refused != null && refused.contains(type)) {
                error(from, to, R.string.download_refused_type, type);
            } else {
                sendBroadcast(answer("DOWNLOADING", from, to));
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    final byte[] buf = new byte[8192];
                    // Copies until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buf)) > 0; )
                        out.write(buf, 0, n);
                }
                sendBroadcast(answer("DOWNLOADED", from, to)
                        .putExtra(EXTRA + "AUTOPLAY", intent.getBooleanExtra(EXTRA + "AUTOPLAY", false)));
            }
        } catch (IOException e) {
            // Removes any partly written file. If cancelled is set, the IOException came from the
            // disconnect in onStartCommand and is reported as CANCELLED rather than as an error.
            file.delete();
            if (cancelled)
                sendBroadcast(answer("CANCELLED", from, to));
            else
                error(from, to, R.string.download_failed, e.getMessage());
        } finally {
            // Reads the field, not a local, so whatever connection this request published is
            // closed; clearing both fields afterwards stops a late CANCEL from matching.
            if (connection != null)
                connection.disconnect();
            connection = null;
            runningUri = null;
        }
    }
}
