/*
 * Drives AudioCacheService through a Host that runs the services it starts, with a LocalServer on
 * loopback port 18765 serving a temporary folder. Commands are intents whose action and extra
 * names share one package prefix; results are read back from the service's CacheState entries and
 * from the broadcasts it sends, which sent() finds. await runs Host.settle until a condition holds
 * and fails the test when it does not.
 */
package com.mivorio.dev349673.app401066;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubserver.LocalServer;

/** The cache jobs through AudioCacheService and the services it starts, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheJobsTest {
  /**
   * Names are built from the prefix: extras are X + name, commands AC + "action." + name and
   * broadcasts AC + "broadcast." + name, so a download command is AC + "action.DOWNLOAD".
   */
  static final String P = "com.mivorio.dev349673.app401066.", X = P + "extra.", AC = P + "AudioCache.";
  /**
   * The port must match the one LocalServer.start binds in serve().
   */
  static final String HOST = "http://127.0.0.1:18765/", TRACK = HOST + "track2.mp3";
  /**
   * The bytes served as track2.mp3, compared byte for byte with the cached file.
   */
  static final byte[] AUDIO = "ID3 fake audio".getBytes();
  /**
   * One server for the whole class, started before the first test and stopped after the last.
   */
  static LocalServer server;
  Application app;
  Host host;
  AudioCacheService svc;

  @BeforeClass
  public static void serve() throws Exception {
    File root = Files.createTempDirectory("cache").toFile();
    Files.write(new File(root, "track2.mp3").toPath(), AUDIO);
    // Served so that a download answered with an HTML content type can be refused.
    Files.write(new File(root, "page.html").toPath(), "<html/>".getBytes());
    server = LocalServer.start(root, 18765);
  }

  @AfterClass
  public static void stop() {
    server.stop();
  }

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    host = new Host();
    svc = host.service(AudioCacheService.class);
  }

  /**
   * A condition not reached within Host.settle's limits fails here instead of letting the test go
   * on.
   */
  void await(BooleanSupplier done) {
    assertTrue(host.settle(done));
  }

  /**
   * Scans from the newest broadcast back, so with repeated actions the latest is returned; null
   * when none of that action was sent.
   */
  Intent sent(String action) {
    List<Intent> all = shadowOf(app).getBroadcastIntents();
    for (int k = all.size() - 1; k >= 0; k--)
      if (all.get(k).getAction().equals(AC + "broadcast." + action)) return all.get(k);
    return null;
  }

  void command(String action, String extra, String value) {
    // Host.start runs onStartCommand right away rather than waiting for a settle.
    host.start(new Intent(AC + "action." + action, null, app, AudioCacheService.class).putExtra(X + extra, value));
  }

  void download(String url) throws Exception {
    command("DOWNLOAD", "FROM_URI", url);
    // Waits until the entry has left both QUEUED and DOWNLOADING, whatever state it ends in, such
    // as DOWNLOADED or ERROR.
    await(() -> svc.getEntry(url) != CacheState.QUEUED && svc.getEntry(url) != CacheState.DOWNLOADING);
  }

  @Test
  public void downloadJobFetchesIntoTheCacheThenAnswersAlreadyInCache() throws Exception {
    download(TRACK);
    assertEquals(CacheState.DOWNLOADED, svc.getEntry(TRACK));
    assertArrayEquals(AUDIO, Files.readAllBytes(new File(svc.getFilePath(TRACK)).toPath()));
    assertTrue(svc.getFilePath(TRACK).startsWith(app.getCacheDir().getPath()));
    assertEquals(svc.getFilePath(TRACK), sent("DOWNLOADED").getStringExtra(X + "TO_PATH"));
    assertNotNull(sent("DOWNLOADING"));
    assertEquals("DOWNLOADED", sent("STATUS_CHANGE").getStringExtra(X + "STATUS"));
    // A finished download leaves the item pinned; the delete tests show deleting unpins it.
    assertTrue(svc.getItem(TRACK).pinned);

    // A second request for a cached URL returns true without downloading again: the entry turns
    // READY and the request's autoplay comes back true in ALREADY_IN_CACHE.
    assertTrue(svc.requestDownload(TRACK, false, true));
    assertTrue(sent("ALREADY_IN_CACHE").getBooleanExtra(X + "AUTOPLAY", false));
    assertEquals(CacheState.READY, svc.getEntry(TRACK));
  }

  @Test
  public void refusedTypeHttpErrorAndNoNetworkAreErrors() throws Exception {
    download(HOST + "page.html");
    assertEquals(CacheState.ERROR, svc.getEntry(HOST + "page.html"));
    assertTrue(sent("ERROR").getStringExtra(X + "FILE").contains("text/html"));
    // getFilePath still names a path for the refused URL, but nothing is left on disk there.
    assertFalse(new File(svc.getFilePath(HOST + "page.html")).exists());

    // missing.mp3 is not in the served folder, so the server answers 404, which the error text
    // carries.
    download(HOST + "missing.mp3");
    assertEquals(CacheState.ERROR, svc.getEntry(HOST + "missing.mp3"));
    assertTrue(sent("ERROR").getStringExtra(X + "FILE").contains("404"));

    // With no active network requestDownload returns false and starts no service.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertFalse(svc.requestDownload(HOST + "other.mp3", false, false));
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void cancelStopsARunningDownload() throws Exception {
    // A one-request server on a free port: it sends headers and three bytes, then holds the
    // connection open by reading until the client closes, so the download stays DOWNLOADING until
    // cancelled.
    try (ServerSocket stall = new ServerSocket(0)) {
      String url = "http://127.0.0.1:" + stall.getLocalPort() + "/slow.mp3";
      new Thread(() -> {
        try (Socket s = stall.accept(); OutputStream out = s.getOutputStream()) {
          out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n\r\nID3".getBytes());
          while (s.getInputStream().read() >= 0) ;
        } catch (Exception ignored) {
        }
      }).start();
      svc.requestDownload(url, false, false);
      await(() -> svc.getEntry(url) == CacheState.DOWNLOADING);
      svc.cancelDownload(url);
      await(() -> svc.getEntry(url) == CacheState.CANCELLED);
      // Cancelling also removes the partly written file.
      assertFalse(new File(svc.getFilePath(url)).exists());
    }
  }

  @Test
  public void deleteJobRemovesTheFileAndResetsTheEntry() throws Exception {
    download(TRACK);
    command("DELETE", "FROM_URI", TRACK);
    await(() -> sent("DELETED") != null);
    assertFalse(new File(svc.getFilePath(TRACK)).exists());
    // Deleting resets the entry to READY rather than removing it, and unpins the item.
    assertEquals(CacheState.READY, svc.getEntry(TRACK));
    assertFalse(svc.getItem(TRACK).pinned);
  }

  @Test
  public void deleteOfAMissingOrUndeletableFile() throws Exception {
    // An unknown URL has nothing to delete, so the call returns false.
    assertFalse(svc.deleteCachedFile(HOST + "unknown.mp3"));
    download(TRACK);
    File file = new File(svc.getFilePath(TRACK));
    // With the file already gone, deleteCachedFile still returns true and resets the entry as
    // though it had deleted it.
    file.delete();
    assertTrue(svc.deleteCachedFile(TRACK));
    assertEquals(CacheState.READY, svc.getEntry(TRACK));
    assertFalse(svc.getItem(TRACK).pinned);

    // A directory with a child now sits at the cache path; File.delete cannot remove a non-empty
    // directory, so the service broadcasts unable_to_delete_file with that path.
    new File(file, "child").mkdirs();
    svc.deleteCachedFile(TRACK);
    await(() -> sent("ERROR") != null);
    assertEquals(app.getString(R.string.unable_to_delete_file, file.getPath()),
        sent("ERROR").getStringExtra(X + "ERROR_MESSAGE"));
  }

  @Test
  public void saveThenLoadOnEachSwitchOfFile() throws Exception {
    // Each switch saves the current state file before loading the named one; loadedFile changes
    // once loading ends.
    svc.selectFile("a.dat");
    await(() -> "a.dat".equals(svc.loadedFile));
    svc.putEntry(TRACK, CacheState.DOWNLOADED);
    svc.putString(TRACK, "track2");

    svc.selectFile("b.dat");
    await(() -> "b.dat".equals(svc.loadedFile));
    assertEquals("a.dat", sent("SAVED").getStringExtra(X + "FILENAME"));
    // b.dat was never written, so its state starts empty.
    assertFalse(svc.hasKey(TRACK));

    svc.selectFile("a.dat");
    await(() -> "a.dat".equals(svc.loadedFile));
    assertEquals(CacheState.DOWNLOADED, svc.getEntry(TRACK));
    assertEquals("track2", svc.getItem(TRACK).fileName);
    svc.putEntry(TRACK, CacheState.READY);
    // Every entry change sends STATUS_CHANGE carrying the new state's name.
    assertEquals("READY", sent("STATUS_CHANGE").getStringExtra(X + "STATUS"));
  }

  @Test
  public void loadAndSaveErrorsStillLetTheSwitchGoOn() throws Exception {
    // A directory where bad.dat should be makes loading fail; the loading flag is still cleared
    // and loadedFile stays empty.
    app.getFileStreamPath("bad.dat").mkdirs();
    svc.selectFile("bad.dat");
    await(() -> sent("ERROR") != null);
    assertFalse(svc.loading);
    assertEquals("", svc.loadedFile);

    svc.selectFile("c.dat");
    await(() -> "c.dat".equals(svc.loadedFile));
    // Cleared so that sent() below sees only broadcasts from the switch to d.dat.
    shadowOf(app).clearBroadcastIntents();
    // With c.dat now a directory its save fails: ERROR and no SAVED, yet d.dat still loads.
    app.getFileStreamPath("c.dat").mkdirs();
    svc.selectFile("d.dat");
    await(() -> "d.dat".equals(svc.loadedFile));
    assertNotNull(sent("ERROR"));
    assertNull(sent("SAVED"));
  }

  @Test
  public void radioBindsTheCacheServiceWhichPlaysItsFiles() throws Exception {
    // Lets the bindService calls of Radio75485 reach the service instances Host runs.
    host.bindAppServices();
    ActivityController<Radio75485> c = Robolectric.buildActivity(Radio75485.class).setup();
    Radio75485 radio = c.get();
    // The radio screen selects its own state file, named after the screen.
    await(() -> "Radio75485_cache.dat".equals(svc.loadedFile));
    assertSame(svc, radio.audioCacheService);
    download(TRACK);
    assertTrue(radio.isCachedFile(TRACK));
    // Any source gets 4000 ms of media, so the shadow player can prepare and play the cached file.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    await(() -> radio.playlist != null);
    // Row 2 holds TRACK; since it is cached, the player's data source is the cached file path
    // rather than the URL.
    radio.getListView().performItemClick(null, 2, 2);
    AudioService player = host.service(AudioService.class);
    await(player::isPlaying);
    assertEquals(DataSource.toDataSource(svc.getFilePath(TRACK)), shadowOf(player.playbackHelper).getDataSource());
    // Stopping the screen unbinds it and clears its service reference.
    c.stop();
    assertNull(radio.audioCacheService);
  }
}
