/*
 * Runs the radio screen with the real AudioService bound through Host, against a LocalServer on
 * port 18765 serving a temporary folder that each test rewrites: 7.html holds the line the song
 * title comes from, and station.pls lists LIVE. ShadowMediaPlayer gets a duration per URL, with
 * 4000 ms for any other source. Tests tap rows or click buttons, then use settle to run services
 * until a condition holds and idle to move the main looper's clock, checking the service's state
 * and the texts on screen.
 */
package com.mivorio.dev349673.app401066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.LocalServer;

/** Playback through the radio screen and the real AudioService, stations served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    @ClassRule
    public static TemporaryFolder root = new TemporaryFolder();
    private static LocalServer server;
    private static final String LIVE = "http://127.0.0.1:18765/live.mp3";
    private static final String TRACK2 = "http://127.0.0.1:18765/track2.mp3";
    private Host host;
    private ActivityController<Radio75485> c;
    private Radio75485 a;
    private AudioService s;

    @BeforeClass
    public static void serve() throws IOException {
        server = LocalServer.start(root.getRoot(), 18765);
    }

    @AfterClass
    public static void stopServing() {
        server.stop();
    }

    @Before
    public void open() throws IOException {
        // The last field is shown after the station name as the song title: "Local Live Radio -
        // First Song".
        write("7.html", "1,1,5,100,3,128,First Song");
        write("live.mp3", "x");
        // A one-entry playlist file whose entry is LIVE; the first test shows row 3 resolving to
        // LIVE with the title Playlist Station.
        write("station.pls", "[playlist]\nNumberOfEntries=1\nFile1=" + LIVE + "\n");
        // LIVE lasts an hour here; tests that need it to complete shorten it to 3000 ms.
        media(LIVE, 3_600_000);
        media(TRACK2, 5000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(4000, 0));
        host = new Host().bindAppServices();
        c = Robolectric.buildActivity(Radio75485.class).setup();
        a = c.get();
        s = host.service(AudioService.class);
        // Waits for the playlist and the binding without asserting, leaving failures to the tests'
        // own checks.
        host.settle(() -> a.playlist != null && a.serviceBound);
    }

    private static void write(String name, String text) throws IOException {
        Files.write(new File(root.getRoot(), name).toPath(), text.getBytes());
    }

    private static void media(String url, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(duration, 0));
    }

    private void play(int row) {
        tap(row);
        await(row);
    }

    private void tap(int row) {
        a.getListView().performItemClick(null, row, row);
    }

    private void await(int row) {
        // Holds once the service plays and its current item is the row's item by
        // AudioItem.isSameItem.
        settle(() -> s.isPlaying() && AudioItem.isSameItem(s.getCurrentItem(), a.playlist.getItem(row)));
    }

    private void settle(BooleanSupplier done) {
        assertTrue(host.settle(done));
    }

    private void idle(int ms) {
        // Moves the looper's clock by ms and runs every task due in that span, so time passes
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.track_title)).getText().toString();
    }

    private String time() {
        return ((TextView) a.findViewById(R.id.time_current)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        host.settle();
    }

    private MenuItem menuItem(int id) {
        final MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    /**
     * Whole seconds from now until the task has run. Each step idles to the next second from the
     * start, since a frame drawn on the way moves the clock on a little.
     */
    private int secondsUntilRun(Runnable task) {
        final long start = SystemClock.uptimeMillis();
        int seconds = 0;
        // For a task posted 10 s ahead the loop idles to start+1000, start+2000 and so on, and
        // returns 10 once the handler no longer holds it.
        while (s.handler.hasCallbacks(task)) {
            seconds++;
            idle((int) (start + seconds * 1000L - SystemClock.uptimeMillis()));
        }
        return seconds;
    }

    @Test
    public void playsLiveStreamPlaylistFileAndAsset() {
        // Play with no track chosen starts row 0.
        click(R.id.play);
        await(0);
        assertEquals(LIVE, s.getCurrentItem().getUri());
        settle(() -> title().equals("Local Live Radio - First Song"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pause).getVisibility());
        assertEquals("Local Live Radio", shadowOf(shadowOf(s).getLastForegroundNotification()).getContentTitle());
        idle(3500);
        // 3500 ms shows as 0:03, since TimeFormat drops the part of a second (3500 / 1000 = 3).
        assertEquals("0:03", time());

        play(3);
        assertEquals(LIVE, s.getCurrentItem().getUri());
        assertEquals("Playlist Station", s.getCurrentItem().getTitle());
        play(1);
        assertEquals("Asset Track", title());
    }

    @Test
    public void pauseKeepsPositionPlayResumesStopClears() {
        // The second MediaInfo argument delays preparation by 1000 ms, so the pause below lands
        // while TRACK2 is still preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK2), new MediaInfo(5000, 1000));
        tap(2);
        click(R.id.pause);
        idle(1500);
        // The progress updater keeps running while paused.
        assertTrue(s.isPaused() && a.progressUpdater.running);
        assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
        click(R.id.play);
        await(2);
        idle(2000);
        click(R.id.pause);
        final int at = s.getCurrentPosition();
        idle(2000);
        // The position stays frozen for the whole paused span.
        assertEquals(at, s.getCurrentPosition());
        assertTrue(s.isPaused() && a.progressUpdater.running);
        click(R.id.play);
        idle(1000);
        assertTrue(s.isPlaying() && s.getCurrentPosition() > at);
        click(R.id.stop);
        // Stop also ends the foreground state and clears the time and title.
        assertTrue(s.isStopped() && shadowOf(s).isForegroundStopped());
        assertEquals("0:00", time());
        assertEquals("", title());
    }

    @Test
    public void nextPrevGoThroughServiceAndEndOfListStops() {
        // LIVE shortened to 3000 ms so it completes within the test.
        media(LIVE, 3000);
        play(2);
        click(R.id.next);
        await(3);
        click(R.id.prev);
        await(2);
        // TRACK2 lasts 5000 ms, so 5.1 s completes it and row 3 plays; LIVE then completes after
        // 3.1 s and, on the last row with repeat off, playback stops.
        idle(5100);
        await(3);
        idle(3100);
        settle(s::isStopped);
        assertEquals("", title());
        // Next at the end does not start playback; the current index moves to 0 and row 0 shows
        // its icon.
        click(R.id.next);
        idle(100);
        assertTrue(s.isStopped());
        assertEquals(0, a.playlist.getCurrentTrackIndex());
        assertEquals(View.VISIBLE, a.getListView().getChildAt(0).findViewById(R.id.playlist_row_icon).getVisibility());
    }

    @Test
    public void focusLossPausesOrDucksAndSongTitleFollowsStation() throws IOException {
        play(0);
        settle(() -> title().endsWith("First Song"));
        // The listener the service registered with AudioManager for focus changes.
        final AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(s.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking keeps playing at a left volume below 1.
        assertTrue(s.isPlaying() && shadowOf(s.playbackHelper).getLeftVolume() < 1f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(s.isPaused());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(s.isPlaying() && shadowOf(s.playbackHelper).getLeftVolume() == 1f);

        write("7.html", "1,1,5,100,3,128,Second Song");
        // A new page text; after 30 s of looper time the screen shows the new song title.
        idle(30000);
        settle(() -> title().equals("Local Live Radio - Second Song"));
        a.onOptionsItemSelected(menuItem(R.id.stop));
        settle(s::isStopped);
    }

    @Test
    public void rebindingAdoptsTheServicePlaylistAndShowsItsState() {
        play(2);
        // While the screen is stopped the service plays on, moving from row 2 to row 3 after
        // TRACK2's 5000 ms.
        c.pause().stop();
        idle(5100);
        await(3);
        c.restart().resume();
        settle(() -> a.serviceBound);
        // After rebinding the screen adopts the service's own playlist object.
        assertSame(s.getPlaylist(), a.playlist);
        assertEquals(3, a.playlist.getCurrentTrackIndex());
        assertTrue(title().startsWith("Playlist Station"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pause).getVisibility());
    }

    @Test
    public void streamRefreshIsFlooredCappedAndLimited() {
        final ConnectivityManager cm = s.getSystemService(ConnectivityManager.class);
        final NetworkInfo mobile = cm.getActiveNetworkInfo();
        // Playback starts on wifi; the original network info is restored once the refresh task
        // exists.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        play(0);
        settle(() -> s.streamRefresh != null);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        // With live.mp3 gone every refresh fails.
        new File(root.getRoot(), "live.mp3").delete();
        // The first refresh runs after 10 s, the next after 60 s; after the third failure no
        // refresh is scheduled and the current item is fallbackStream.
        assertEquals(10, secondsUntilRun(s.streamRefresh));
        settle(() -> s.refreshFailures == 1);
        assertEquals(60, secondsUntilRun(s.streamRefresh));
        settle(() -> s.refreshFailures == 2);
        secondsUntilRun(s.streamRefresh);
        settle(() -> s.refreshFailures == 3);
        assertNull(s.streamRefresh);
        assertSame(s.getCurrentItem(), s.fallbackStream);

        // With the status page gone too, the fallback stream stops within 30 s of looper time.
        new File(root.getRoot(), "7.html").delete();
        idle(30000);
        settle(s::isStopped);
    }

    @Test
    public void offlineStreamAndFailingSourceReportErrors() throws IOException {
        // This line makes the screen show shoutcast_stream_offline and the service stop.
        write("7.html", "0,0,0,100,0,0,");
        tap(0);
        settle(() -> title().equals(a.getString(R.string.shoutcast_stream_offline)));
        assertTrue(s.isStopped());
        // setDataSource on TRACK2 now throws, which the screen shows as
        // error_accessing_audio_file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(TRACK2), new IOException());
        tap(2);
        settle(() -> title().equals(a.getString(R.string.error_accessing_audio_file)));
        assertTrue(s.isStopped());
    }

    @Test
    public void completedTrackFollowsRepeatAndShuffle() {
        media(LIVE, 3000);
        // Repeating one track: TRACK2 completes after 5.1 s and row 2 plays again.
        a.onOptionsItemSelected(menuItem(R.id.repeat_mode_single));
        play(2);
        idle(5100);
        await(2);
        a.onOptionsItemSelected(menuItem(R.id.repeat_mode_all));
        // Repeating all: LIVE on the last row completes after 3.1 s and playback wraps to row 0.
        play(3);
        idle(3100);
        await(0);
        a.onOptionsItemSelected(menuItem(R.id.repeat_mode_off));
        // Shuffle with repeat off: completing row 2 plays some other row, which is not checked.
        a.onOptionsItemSelected(menuItem(R.id.shuffle_mode_on));
        play(2);
        idle(5100);
        settle(() -> s.isPlaying() && a.playlist.getCurrentTrackIndex() != 2);
    }
}
