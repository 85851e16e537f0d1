/*
 * Drives the radio screen with the real Radio75485_PlaylistManager, run by hand instead of by a
 * host. runManager takes each intent started for the manager and handle runs it on a new instance,
 * logs its action with the status readStatus gives, destroys it and idles the main looper so its
 * broadcasts reach the screen; those may start more manager intents, which the same loop picks up.
 * Playback and cache services are made unbindable, so only the playlist path runs, and tests
 * compare the log with the expected order of jobs.
 */
package com.mivorio.dev349673.app401066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The radio screen's playlist jobs, run through the screen and the real playlist manager. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {
    /**
     * The file the manager saves and loads; writeFile writes it directly.
     */
    private static final String FILE = "Radio75485_playlist.json";
    private final Application app = RuntimeEnvironment.getApplication();
    /** "ACTION:status after it" for each manager intent handled. */
    private final List<String> log = new ArrayList<>();

    @Before
    public void reset() {
        // Clears the manager's static current playlist so no test inherits one from an earlier
        // test.
        Radio75485_PlaylistManager.setCurrentPlaylist(null);
        // Playback and cache stay out: their services are not bound.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioCacheService.class));
    }

    /** Handles one intent on a new manager instance, then delivers its broadcasts. */
    private void handle(Intent intent, Intent cancel) {
        // A new controller for each intent, so only what the manager keeps static or on disk
        // carries from one intent to the next.
        ServiceController<Radio75485_PlaylistManager> c =
                Robolectric.buildService(Radio75485_PlaylistManager.class, intent).create();
        // The cancel goes through onStartCommand before the work runs, so the job sees it from the
        // start.
        if (cancel != null) {
            c.get().onStartCommand(cancel, 0, 1);
        }
        c.get().onHandleIntent(intent);
        // The regex keeps what follows the action's last dot, giving entries like
        // "LOAD:NOT_FOUND".
        log.add(intent.getAction().replaceAll(".*\\.", "") + ":" + Radio75485_PlaylistManager.readStatus(app));
        c.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs every intent started for the manager, including those its broadcasts lead to. */
    private void runManager() {
        // Loops until no started intent is left; intents for other services are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(Radio75485_PlaylistManager.class.getName())) {
                handle(i, null);
            }
        }
    }

    private ActivityController<Radio75485> open() {
        ActivityController<Radio75485> c = Robolectric.buildActivity(Radio75485.class).setup();
        runManager();
        return c;
    }

    private View row(Radio75485 a, int i) {
        return a.getListAdapter().getView(i, null, a.getListView());
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int icon(Radio75485 a, int i) {
        return row(a, i).findViewById(R.id.playlist_row_icon).getVisibility();
    }

    private MenuItem menuItem(Radio75485 a, int id) {
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    private void writeFile(String content, long ageMillis) throws Exception {
        try (DataOutputStream out = new DataOutputStream(app.openFileOutput(FILE, 0))) {
            // With null, writes a valid file built by PlaylistExpander whose timestamp is moved
            // ageMillis into the past; otherwise writes the raw text.
            if (content == null) {
                PlaylistFile file = new PlaylistFile(new PlaylistExpander("id", "name").build());
                file.timestamp -= ageMillis;
                file.write(out);
            } else {
                out.writeBytes(content);
            }
        }
    }

    @Test
    public void openingExpandsThenLoadsTheSavedPlaylist() {
        ActivityController<Radio75485> c = open();
        // No saved file on first open, so loading reports NOT_FOUND and the manager expands and
        // saves instead.
        assertEquals("[LOAD:NOT_FOUND, EXPAND:SAVED]", log.toString());
        Radio75485 a = c.get();
        View row = row(a, 1);
        assertEquals("Asset Track", text(row, R.id.playlist_row_title));
        assertEquals("A sound shipped with the app", text(row, R.id.playlist_row_subtitle));
        // With no current track the row's icon stays hidden.
        assertEquals(View.INVISIBLE, icon(a, 1));
        c.pause().stop().destroy();
        log.clear();

        a = open().get();
        // Closing saves once more; reopening loads the fresh file and saves again.
        assertEquals("[SAVE:SAVED, LOAD:FRESH, SAVE:SAVED]", log.toString());
        ListAdapter list = a.getListAdapter();
        assertEquals(4, list.getCount());
        assertEquals("Remote Track", ((AudioItem) list.getItem(2)).getTitle());
        assertEquals("Radio75485", a.playlist.getAudioFolder());
    }

    @Test
    public void refreshShowsSpinnerUntilExpanded() {
        Radio75485 a = open().get();
        log.clear();
        MenuItem refresh = menuItem(a, R.id.refresh);
        a.onOptionsItemSelected(refresh);
        // The spinner is the refresh item's action view while expansion runs.
        assertNotNull(refresh.getActionView());
        // Refresh resets the stored list index to 0.
        assertEquals(0, a.getPreferences(0).getInt("listIndex", -1));
        runManager();
        assertEquals("[EXPAND:SAVED]", log.toString());
        assertNull(refresh.getActionView());
        assertEquals(4, a.getListAdapter().getCount());
        assertEquals(0, a.getListView().getFirstVisiblePosition());
    }

    @Test
    public void expandErrorHidesSpinner() {
        Radio75485 a = open().get();
        log.clear();
        MenuItem refresh = menuItem(a, R.id.refresh);
        a.onOptionsItemSelected(refresh);
        // With the current playlist cleared before the manager runs, expansion fails with
        // ERROR_EXPANDING, yet the spinner is still removed.
        Radio75485_PlaylistManager.setCurrentPlaylist(null);
        runManager();
        assertEquals("[EXPAND:ERROR_EXPANDING]", log.toString());
        assertNull(refresh.getActionView());
    }

    @Test
    public void shuffleAndRepeatToggleAndAreStored() {
        ActivityController<Radio75485> c = open();
        Radio75485 a = c.get();
        a.onOptionsItemSelected(menuItem(a, R.id.shuffle_mode_on));
        assertEquals(PlaylistMode.SHUFFLE, a.playlist.getShuffleMode());
        // The indicator box toggles shuffle and shows a toast for the new mode.
        a.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals(PlaylistMode.SEQUENTIAL, a.playlist.getShuffleMode());
        assertEquals("Shuffle is off.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals("Shuffle is on.", ShadowToast.getTextOfLatestToast());

        a.onOptionsItemSelected(menuItem(a, R.id.repeat_mode_all));
        // A refresh re-expands the playlist; the repeat mode survives it and, after reopening, is
        // read back from preferences.
        a.onOptionsItemSelected(menuItem(a, R.id.refresh));
        runManager();
        assertEquals(RepeatMode.ALL_TRACKS, a.playlist.getRepeatMode());
        c.pause().stop().destroy();
        a = open().get();
        assertEquals(RepeatMode.ALL_TRACKS, a.playlist.getRepeatMode());
        // Clicking the box cycles repeat: all tracks, then off, then one track.
        a.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals(RepeatMode.OFF, a.playlist.getRepeatMode());
        assertEquals(a.getString(R.string.repeat_is_off), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals(RepeatMode.ONE_TRACK, a.playlist.getRepeatMode());
        assertEquals(a.getString(R.string.repeating_current_song), ShadowToast.getTextOfLatestToast());
        // Both modes are stored under the AudioActivity preferences.
        assertEquals("SHUFFLE ONE_TRACK", a.getSharedPreferences("com.mivorio.dev349673.app401066.AudioActivity", 0)
                .getString("PLAYLIST_MODE", "") + " " + a.getSharedPreferences(
                "com.mivorio.dev349673.app401066.AudioActivity", 0).getString("REPEAT_MODE", ""));
    }

    @Test
    public void prevAndNextMoveTheCurrentTrack() {
        Radio75485 a = Robolectric.buildActivity(Radio75485.class).setup().get();
        // No manager has run yet, so there is no playlist and next only shows error_no_playlist.
        a.findViewById(R.id.next).performClick();
        assertEquals(a.getString(R.string.error_no_playlist), ShadowToast.getTextOfLatestToast());
        runManager();
        View next = a.findViewById(R.id.next);
        View prev = a.findViewById(R.id.prev);
        // From no current track, two nexts reach index 1; two prevs then go to 0 and wrap to 3 in
        // the four-row list.
        next.performClick();
        next.performClick();
        assertEquals(View.VISIBLE, icon(a, 1));
        assertEquals(View.INVISIBLE, icon(a, 0));
        prev.performClick();
        prev.performClick();
        assertEquals(3, a.playlist.getCurrentTrackIndex());
        assertEquals(View.VISIBLE, icon(a, 3));
    }

    @Test
    public void stopSavesAndRestartReloadsOrReexpands() {
        ActivityController<Radio75485> c = open();
        c.get().findViewById(R.id.next).performClick();
        log.clear();
        // Stopping saves; restarting loads the fresh file and saves again, keeping index 0.
        c.pause().stop();
        runManager();
        c.restart();
        runManager();
        assertEquals("[SAVE:SAVED, LOAD:FRESH, SAVE:SAVED]", log.toString());
        assertEquals(0, c.get().playlist.getCurrentTrackIndex());

        c.pause().stop();
        runManager();
        // A stored EXPANDED status makes the restart expand again instead of loading.
        app.getSharedPreferences(Radio75485_PlaylistManager.BROADCAST_PREFS_NS, 0).edit()
                .putString("STATUS", "EXPANDED").commit();
        log.clear();
        c.restart();
        runManager();
        assertEquals("[EXPAND:SAVED]", log.toString());
    }

    @Test
    public void gotoCurrentTrackShowsToast() {
        Radio75485 a = open().get();
        a.onOptionsItemSelected(menuItem(a, R.id.goto_current_track));
        // No track is current, so going to it shows no_current_track.
        assertEquals(a.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staleOrBrokenFileIsReexpanded() throws Exception {
        // A file two days old (2 × 86400000 ms) loads as STALE and is re-expanded; a file holding
        // only "{" fails with ERROR_LOADING and is re-expanded too.
        writeFile(null, 2 * 86400000L);
        ActivityController<Radio75485> c = open();
        c.pause().stop().destroy();
        // Drops intents left from the first open so the second open starts fresh.
        shadowOf(app).clearStartedServices();
        writeFile("{", 0);
        open();
        assertEquals("[LOAD:STALE, EXPAND:SAVED, LOAD:ERROR_LOADING, EXPAND:SAVED]", log.toString());
    }

    @Test
    public void emptyFileNameOrCancelEndsLoadWithError() {
        // An empty file name ends the load with ERROR_LOADING.
        handle(new Intent(Radio75485_PlaylistManager.ACTION_LOAD)
                .putExtra(Radio75485_PlaylistManager.EXTRA_FILENAME, ""), null);
        Radio75485 a = Robolectric.buildActivity(Radio75485.class).setup().get();
        // The load the screen started, run after a cancel: CANCELLED_LOADING, no playlist, and
        // nothing more started.
        handle(shadowOf(app).getNextStartedService(), new Intent(Radio75485_PlaylistManager.ACTION_CANCEL));
        assertEquals("[LOAD:ERROR_LOADING, LOAD:CANCELLED_LOADING]", log.toString());
        assertNull(a.playlist);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
