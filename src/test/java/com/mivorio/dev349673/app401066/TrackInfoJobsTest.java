/*
 * Opens Radio75485 with its four-item playlist and drives the row context menu: track info (group
 * 6) and share (group 4), reading the info dialog's texts, the started share intent and toasts.
 * The live station's status comes from a comma-separated page 7.html served from a temporary
 * folder on loopback port 18765; file tags come from Robolectric's metadata retriever shadow. Host
 * binds the app services for each test instance, and its settle pumps pending work until a
 * condition holds. The last two tests call SetRingtoneService directly with a media provider
 * registered and check the broadcast action, the copied file and the default notification sound.
 */
package com.mivorio.dev349673.app401066;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import stubserver.LocalServer;

/** The row context menu's jobs: track info, share, and setting a sound. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoJobsTest {
    @ClassRule
    public static TemporaryFolder root = new TemporaryFolder();
    static LocalServer server;
    /**
     * JUnit creates a new instance for each test, so each test gets its own Host.
     */
    final Host host = new Host().bindAppServices();
    /**
     * Kept so a test can recreate the same activity through its controller.
     */
    ActivityController<Radio75485> screen;

    @BeforeClass
    public static void serve() throws Exception {
        server = LocalServer.start(root.getRoot(), 18765);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static void page(String csv) throws Exception {
        // The body is the raw comma-separated status line; deleting this file is how a failed
        // status fetch is produced.
        Files.writeString(new File(root.getRoot(), "7.html").toPath(), "<html><body>" + csv + "</body></html>");
    }

    Radio75485 open() {
        final Radio75485 a = (screen = Robolectric.buildActivity(Radio75485.class).setup()).get();
        // Fails unless the playlist reaches four items while settling.
        assertTrue(host.settle(() -> a.playlist != null && a.playlist.size() == 4));
        return a;
    }

    /** Picks the row's context-menu entry of that group, as a long press offers it; returns the entries. */
    static String choose(Radio75485 a, int row, int group) {
        final ContextMenuBuilder menu = new ContextMenuBuilder(a);
        // The row is passed as both position and id of the menu info, with no target view.
        a.onCreateContextMenu(menu, a.getListView(), new AdapterView.AdapterContextMenuInfo(null, row, row));
        String entries = "";
        MenuItem chosen = null;
        // Every title is recorded with a trailing semicolon, giving for example "Track
        // info;Share;"; the last item of the matching group wins, and with no match null is passed
        // on.
        for (int i = 0; i < menu.size(); i++) {
            entries += menu.getItem(i).getTitle() + ";";
            chosen = menu.getItem(i).getGroupId() == group ? menu.getItem(i) : chosen;
        }
        a.onContextItemSelected(chosen);
        return entries;
    }

    /** Track info of a row: the info dialog's texts, "-" for a hidden section. */
    String info(Radio75485 a, int row) {
        a.removeDialog(2); // Robolectric's showDialog prepares a dialog only when it creates it
        choose(a, row, 6);
        // Waiting for trackInfoTask to become null means the task finished and the dialog was
        // filled.
        assertTrue(host.settle(() -> a.trackInfoTask == null));
        final Dialog d = ShadowDialog.getLatestDialog();
        final StringBuilder s = new StringBuilder(text(d, R.id.title_text));
        // The result reads title|artist|album|year|status section.
        for (int id : new int[] {R.id.artist_text, R.id.album_text, R.id.year_text, R.id.shoutcast_text}) {
            s.append('|').append(text(d, id));
        }
        return s.toString();
    }

    static String text(Dialog d, int id) {
        final TextView v = d.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
    }

    @Test
    public void liveStreamInfoReadsTheStatusPageAndSurvivesRotation() throws Exception {
        // As the expected text shows, the fields give 12 listeners, 30 peak, 100 maximum, 9 unique
        // and 128 kbps, and the rest of the line, commas included, is the song.
        page("12,1,30,100,9,128,Artist - Song, Part 2");
        final Radio75485 a = open();
        assertEquals("Local Live Radio\n\nArtist - Song, Part 2|-|-|-|The station is online.\nListeners: 12 (9 unique)"
                + "\nPeak listeners: 30\nMaximum listeners: 100\nBitrate: 128 kbps", info(a, 0));
        assertEquals("A live stream from this machine", text(ShadowDialog.getLatestDialog(), R.id.description_text));
        // recreate destroys and rebuilds the screen; the new instance still shows the fetched song
        // in the dialog title.
        final Radio75485 b = screen.recreate().get();
        assertNotSame(a, b);
        b.showDialog(2); // as the platform restores a managed dialog; Robolectric's showDialog keeps none
        assertEquals("Local Live Radio\n\nArtist - Song, Part 2", text(ShadowDialog.getLatestDialog(), R.id.title_text));
    }

    @Test
    public void fileInfoReadsTheTags() {
        // Every asset file descriptor maps to the data source "asset", so the tags registered for
        // it apply to the asset track in row 1.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tag Artist");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"), MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
        final String remote = "http://127.0.0.1:18765/track2.mp3";
        // Row 2 is read by its URL; the expected artist field shows the album artist here.
        ShadowMediaMetadataRetriever.addMetadata(remote, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Band");
        ShadowMediaMetadataRetriever.addMetadata(remote, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Live");
        final Radio75485 a = open();
        // A tag with no value hides its view and shows as "-".
        assertEquals("Asset Track|Tag Artist|-|1999|-", info(a, 1));
        assertEquals("Remote Track|Band|Live|-|-", info(a, 2));
    }

    @Test
    public void offlineStationAndFailedFetches() throws Exception {
        page("0,0,3,100,0,0,");
        final Radio75485 a = open();
        // Only the start is compared; the rest of the offline status text is not checked.
        assertTrue(info(a, 0).startsWith("Local Live Radio|-|-|-|The station is offline.\nListeners: 0 (0 unique)"));
        new File(root.getRoot(), "7.html").delete();
        // Without the page the status section is hidden and the title is only the station name.
        assertEquals("Local Live Radio|-|-|-|-", info(a, 0));
        // The retriever throwing for the remote track leaves only the title.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("http://127.0.0.1:18765/track2.mp3"), new IllegalArgumentException());
        assertEquals("Remote Track|-|-|-|-", info(a, 2));
        // Showing dialog 3 is expected to produce the error toast checked below.
        a.showDialog(3);
        host.settle();
        assertEquals("Unable to get the track info.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheProgressDialogCancelsTheTask() {
        final Radio75485 a = open();
        final List<Runnable> held = new ArrayList<>();
        // Tasks are held instead of run, so the dialog can be cancelled before the task body
        // starts; running them afterwards checks that the cancelled task still clears the screen's
        // track-info state.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        choose(a, 0, 6);
        final AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) a.trackInfoTask;
        ShadowDialog.getLatestDialog().cancel();
        host.settle();
        held.forEach(Runnable::run);
        host.settle();
        assertTrue(task.isCancelled());
        assertNull(a.trackInfoTask);
        assertNull(a.gettingTrackInfoItem);
        assertFalse(a.showingTrackInfo);
    }

    @Test
    public void shareSendsTheRowText() {
        final Radio75485 a = open();
        // The remote row offers exactly two entries, and group 4 picks Share.
        assertEquals("Track info;Share;", choose(a, 2, 4));
        final Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The text is "Listening to ", the title, a space and the URL.
        assertEquals("Listening to Remote Track http://127.0.0.1:18765/track2.mp3", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Stands in for the device's media store. */
    public static class Media extends ContentProvider {
        static ContentValues values;
        static Uri added;
        public boolean onCreate() { return true; }
        /**
         * Records the inserted values and returns the URI with id 7, which the test later expects
         * as the default sound.
         */
        public Uri insert(Uri uri, ContentValues v) { values = v; return added = ContentUris.withAppendedId(uri, 7); }
        public String getType(Uri uri) { return "audio/mpeg"; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public int delete(Uri u, String s, String[] a) { return 0; }
    }

    static String setSound(String url, AudioSourceType type) {
        // The authority "media" is the media store's, so the service's inserts reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        // Cleared because the static value would otherwise carry over from another test.
        Media.values = null;
        final AudioItemBuilder b = new AudioItemBuilder();
        b.url = url;
        b.sourceType = type;
        b.title = "Bell";
        final Intent i = new Intent().putExtra("com.mivorio.dev349673.app401066.SetRingtoneService.AUDIO_ITEM", b.build())
                .putExtra("com.mivorio.dev349673.app401066.SetRingtoneService.AUDIO_FOLDER", "Radio75485")
                .putExtra("com.mivorio.dev349673.app401066.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_NOTIFICATION);
        // onHandleIntent is called directly, so the broadcast has been sent when it returns.
        Robolectric.buildService(SetRingtoneService.class, i).create().get().onHandleIntent(i);
        final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the service's result; its action suffix, such as "RINGTONE_SET" or
        // "ERROR", is returned.
        assertTrue(sent.get(sent.size() - 1).hasCategory(Intent.CATEGORY_DEFAULT));
        return sent.get(sent.size() - 1).getAction().replace("com.mivorio.dev349673.app401066.SetRingtoneService.", "");
    }

    @Test
    public void setAsSoundCopiesRegistersAndSetsTheDefault() throws Exception {
        // An asset track is copied from the Radio75485 asset folder into the public notifications
        // directory with the same length, registered and made the default.
        assertEquals("RINGTONE_SET", setSound("track1.mp3", AudioSourceType.ASSET));
        final File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), "track1.mp3");
        assertEquals(RuntimeEnvironment.getApplication().getAssets().openFd("Radio75485/track1.mp3").getLength(), copy.length());
        assertEquals(copy.getAbsolutePath(), Media.values.getAsString("_data"));
        assertEquals("Bell|true|false|false", Media.values.getAsString("title") + "|" + Media.values.getAsBoolean("is_notification")
                + "|" + Media.values.getAsBoolean("is_ringtone") + "|" + Media.values.getAsBoolean("is_alarm"));
        assertEquals(Media.added, RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void setAsSoundReportsAnErrorWithoutACachedFile() {
        // A URI track that was never cached gives ERROR, with nothing inserted and no default set.
        assertEquals("ERROR", setSound("http://127.0.0.1:18765/track2.mp3", AudioSourceType.URI));
        assertNull(Media.values);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_NOTIFICATION));
    }
}
