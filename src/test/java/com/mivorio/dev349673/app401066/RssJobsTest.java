/*
 * Drives the feed screen Rss60751 under Robolectric against feeds written into a temporary folder
 * and served over loopback port 18765. Tests check the parsed entries cursor, the adapter's row
 * views, the intents the screen starts and the pull-to-refresh state. Each test writes feed.xml
 * with serve or write before open builds the activity, and settle pumps the main looper until the
 * refresh ends, so assertions see the finished load. The server and folder are class-wide, so each
 * test's feed overwrites the previous one. The last test calls Feed.load directly with Rss20Rules
 * to check thumbnail and media-link choices without the screen.
 */
package com.mivorio.dev349673.app401066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.LocalServer;

/** The feed screen's jobs through Rss60751, then the parser rules they rest on, on feeds served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class RssJobsTest {
    /**
     * A class rule, so the folder exists before startServer runs and stays for every test; the
     * server serves files out of it.
     */
    @ClassRule
    public static TemporaryFolder root = new TemporaryFolder();
    /**
     * Started once for the class and stopped once after all tests.
     */
    private static LocalServer server;
    private Rss60751 activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(root.getRoot(), 18765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Serves feed.xml: an RSS 2.0 feed with one item per argument (the item's inner XML). */
    private static void serve(String... items) throws Exception {
        // The media namespace is declared twice, once with a trailing slash and once without it
        // under the m prefix; mediaContentAndThumbnailRules expects an m:thumbnail to be read as a
        // thumbnail as well.
        final StringBuilder xml = new StringBuilder("<rss xmlns:media='http://search.yahoo.com/mrss/'"
                + " xmlns:m='http://search.yahoo.com/mrss' xmlns:atom='http://www.w3.org/2005/Atom'"
                + " xmlns:content='http://purl.org/rss/1.0/modules/content/'"
                + " xmlns:yt='http://gdata.youtube.com/schemas/2007'><channel><title>C</title>");
        // With no arguments the feed has only the channel title and no items.
        for (String item : items)
            xml.append("<item>").append(item).append("</item>");
        write(xml.append("</channel></rss>").toString());
    }

    private static void write(String feed) throws Exception {
        // Overwrites the previous feed, so a serve or write after open changes what the next
        // refresh downloads.
        Files.write(new File(root.getRoot(), "feed.xml").toPath(), feed.getBytes("UTF-8"));
    }

    private PullToRefreshListView ptr() {
        return (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
    }

    private void open() throws Exception {
        // setup creates, starts and resumes the activity, which begins the first load; settle then
        // waits for it to end.
        activity = Robolectric.buildActivity(Rss60751.class).setup().get();
        settle();
    }

    /** Runs the main looper until the refresh has ended. */
    private void settle() throws Exception {
        // The refresh indicator turning off is the signal used for "the background load and cursor
        // update are done".
        await(() -> !ptr().isRefreshing());
    }

    /** Runs the main looper until the condition holds. */
    private static void await(BooleanSupplier done) throws Exception {
        // Polls up to 250 times with a 20 ms sleep, about five seconds, because the download runs
        // off the main thread and its result is posted to the looper that idle() drains.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition still does not hold after the last try, instead of
        // asserting on stale state.
        assertTrue(done.getAsBoolean());
    }

    /** Drags the list down past its header and lets go. */
    private void pull() {
        // The gesture goes down at y 10, moves a little, then jumps to y 900, far past the header,
        // and is released there so the list starts a refresh; every event uses x 100 and event
        // time i.
        final float[] ys = {10, 40, 50, 900, 900};
        final int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++)
            ptr().dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
    }

    private static String col(Cursor cursor, int row, String name) {
        // The result of moveToPosition is not checked; a row out of range makes getString throw.
        cursor.moveToPosition(row);
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    private String col(int row, String name) {
        // Reads the activity's current cursor, which each refresh can replace, so call it after
        // settle.
        return col(activity.entriesCursor, row, name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openingListsTheFeedInMediaRows() throws Exception {
        final Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(new File(root.getRoot(), "t.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first item expects escaped HTML in the description to be stripped to "Hi there", the
        // CDATA content stored as is, and the GMT pubDate shown as "15 Dec 2026 10:00"; the second
        // item has only a title and so no thumbnail.
        serve("<title>One</title><link>http://h/1</link><guid>g1</guid><description>&lt;b&gt;Hi&lt;/b&gt; there</description>"
                + "<pubDate>Tue, 15 Dec 2026 10:00:00 GMT</pubDate><content:encoded><![CDATA[<p>Full</p>]]></content:encoded>"
                + "<enclosure type='image/png' url='http://127.0.0.1:18765/t.png'/>", "<title>Two</title>");
        open();
        assertEquals(2, activity.entriesCursor.getCount());
        assertEquals("g1", col(0, "guid"));
        assertEquals("<p>Full</p>", col(0, "encoded"));
        // A null convertView makes the adapter build a fresh row for the position.
        final View row = activity.getAdapter().getView(0, null, activity.getListView());
        assertEquals("One", text(row, R.id.rss_title));
        assertEquals("15 Dec 2026 10:00", text(row, R.id.rss_date));
        assertEquals("Hi there", text(row, R.id.rss_text));
        final ImageView thumb = (ImageView) row.findViewById(R.id.rss_thumb);
        // The thumbnail is fetched from the loopback server asynchronously, so the test waits
        // until a drawable is set.
        await(() -> thumb.getDrawable() != null);
        assertTrue(image.sameAs(((BitmapDrawable) thumb.getDrawable()).getBitmap()));
        assertEquals(View.VISIBLE, thumb.getVisibility());
        final View second = activity.getAdapter().getView(1, null, activity.getListView());
        assertEquals("Two", text(second, R.id.rss_title));
        assertEquals(View.GONE, second.findViewById(R.id.rss_thumb).getVisibility());
    }

    @Test
    public void pullingDownReloadsTheFeed() throws Exception {
        serve("<title>Old</title>");
        open();
        // The feed is replaced before the pull; a count of 2 with "New" first shows the refresh
        // replaced the old entry rather than adding to it.
        serve("<title>New</title>", "<title>More</title>");
        pull();
        // Refreshing is already true right after the release, before the looper runs the load.
        assertTrue(ptr().isRefreshing());
        settle();
        assertEquals(2, activity.entriesCursor.getCount());
        assertEquals("New", col(0, "title"));
    }

    @Test
    public void failedDownloadOrParseKeepsTheEntriesAndEndsTheRefresh() throws Exception {
        serve("<title>Kept</title>");
        open();
        // Deleting the file makes the download fail and the truncated XML below makes parsing
        // fail; in both cases the old entry must remain and the refresh must still end, or settle
        // would time out.
        new File(root.getRoot(), "feed.xml").delete();
        pull();
        settle();
        assertEquals("Kept", col(0, "title"));
        write("<rss><channel><item><title>Cut");
        pull();
        settle();
        assertEquals(1, activity.entriesCursor.getCount());
        assertEquals("Kept", col(0, "title"));
    }

    @Test
    public void tapOpensTheEntryBelowTheHeaderAndUpReturns() throws Exception {
        serve("<title>A</title>", "<title>B</title><pubDate>Tue, 15 Dec 2026 10:00:00 GMT</pubDate>"
                + "<description>Short</description><content:encoded>&lt;p&gt;Long body&lt;/p&gt;</content:encoded>");
        open();
        final ListView list = activity.getListView();
        // Position 0 is the pull-to-refresh header, so clicking it starts nothing; entries begin
        // at position 1, which makes position 2 the item titled B.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 2, 0);
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        // The content screen is built from the started intent, so its texts show what the click
        // passed along.
        final RSSClassicContentActivity content = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        assertEquals("B", text(content.getWindow().getDecorView(), R.id.rss_title));
        assertEquals("15 Dec 2026 10:00", text(content.getWindow().getDecorView(), R.id.rss_date));
        // content:encoded holds escaped HTML here; the view is expected to show the rendered text,
        // compared after trimming whitespace.
        assertEquals("Long body", text(content.getWindow().getDecorView(), R.id.rss_content).trim());
        // Up is expected to start Rss60751 with the HomeAsUp extra and CLEAR_TOP set, and to
        // finish the content screen.
        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        final Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Rss60751.class.getName(), up.getComponent().getClassName());
        assertTrue(up.getBooleanExtra("HomeAsUp", false) && (up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(content.isFinishing());
    }

    @Test
    public void longPressSharesTheLinkThroughAChooser() throws Exception {
        serve("<title>A</title><link>http://h/a</link>");
        open();
        final ListView list = activity.getListView();
        // Position 1 is the first entry because of the header; the listener returns true to
        // consume the long press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected share text is the item's link followed by a colon and a space.
        assertEquals("http://h/a: ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void optionsMenuRefreshReloadsTheFeed() throws Exception {
        serve("<title>Old</title>");
        open();
        final RoboMenu menu = new RoboMenu(activity);
        // The menu has to be created into the RoboMenu first so that findItem can return the
        // refresh item.
        activity.onCreateOptionsMenu(menu);
        serve("<title>New</title>");
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.rss_refresh)));
        assertTrue(ptr().isRefreshing());
        settle();
        assertEquals("New", col(0, "title"));
    }

    @Test
    public void atomLinksChooseLinkOrImageMediaByRelAndType() throws Exception {
        // Expected: an alternate text/html atom link becomes the link when there is no plain link;
        // a plain link is kept over atom links; an image enclosure atom link fills both thumb and
        // media_link; a self link changes neither.
        serve("<atom:link rel='alternate' type='text/html' href='http://h/page'/>",
                "<link>http://h/plain</link><atom:link rel='enclosure' type='image/jpeg' href='http://127.0.0.1:18765/i.jpg'/>"
                        + "<atom:link rel='self' type='application/rss+xml' href='http://h/feed'/>");
        open();
        assertEquals("http://h/page", col(0, "link"));
        assertEquals("http://h/plain", col(1, "link"));
        assertEquals("http://127.0.0.1:18765/i.jpg", col(1, "thumb"));
        assertEquals("http://127.0.0.1:18765/i.jpg", col(1, "media_link"));
    }

    @Test
    public void imageEnclosureIsTheThumbnailAndAudioIsNot() throws Exception {
        // An image enclosure becomes the thumbnail; an audio enclosure leaves thumb as an empty
        // string, not null.
        serve("<enclosure type='image/png' url='http://127.0.0.1:18765/e.png' length='1'/>",
                "<enclosure type='audio/mpeg' url='http://h/a.mp3' length='9'/>");
        open();
        assertEquals("http://127.0.0.1:18765/e.png", col(0, "thumb"));
        assertEquals("", col(1, "thumb"));
    }

    @Test
    public void missingAttributesReachTheRulesAsNull() throws Exception {
        // An enclosure without a type leaves thumb empty, an atom link without rel is still taken
        // as the link, and a media:thumbnail without a url leaves thumb null, which hides the
        // row's image view.
        serve("<enclosure url='http://h/e.png'/><atom:link href='http://h/page'/>", "<media:thumbnail/>");
        open();
        assertEquals("", col(0, "thumb"));
        assertEquals("http://h/page", col(0, "link"));
        assertNull(col(1, "thumb"));
        final View row = activity.getAdapter().getView(1, null, activity.getListView());
        assertEquals(View.GONE, row.findViewById(R.id.rss_thumb).getVisibility());
    }

    @Test
    public void unparsableDateLeavesTheDateEmpty() throws Exception {
        // An unreadable pubDate keeps the item with an empty date; "10:00 +0100" is shown as
        // 09:00, the same GMT display as in the first test.
        serve("<title>A</title><pubDate>someday</pubDate>", "<title>B</title><pubDate>15 Dec 2026 10:00:00 +0100</pubDate>");
        open();
        assertEquals(2, activity.entriesCursor.getCount());
        assertEquals("", text(activity.getAdapter().getView(0, null, activity.getListView()), R.id.rss_date));
        assertEquals("15 Dec 2026 09:00", text(activity.getAdapter().getView(1, null, activity.getListView()), R.id.rss_date));
    }

    @Test
    public void mediaContentAndThumbnailRules() throws Exception {
        serve("<media:thumbnail url='http://h/t0'/><media:content url='http://h/big.jpg' type='image/jpeg'/>",
                "<m:thumbnail url='http://h/t1'/>",
                "<media:content url='http://h/v.mp4' type='video/mp4'><media:thumbnail url='http://h/t2'/></media:content>",
                "<media:content url='http://h/c.jpg' type='image/jpeg'/><media:content url='http://h/w.mp4' type='video/mp4'/>",
                "<media:group><media:thumbnail url='http://h/t4'/><media:content url='http://h/y' yt:format='5'/>"
                        + "<media:content url='http://h/z' yt:format='1'/><yt:uploaded>U</yt:uploaded>"
                        + "<media:description>D</media:description></media:group>",
                "<image>\n<url>http://h/t5</url>\n</image>");
        final Feed feed = new Feed(RuntimeEnvironment.getApplication());
        // load returns true when the feed was downloaded and parsed; entries() then gives the
        // cursor without any screen.
        assertTrue(feed.load("http://127.0.0.1:18765/feed.xml", new Rss20Rules(true), true));
        final Cursor c = feed.entries();
        final String[][] expected = {{"http://h/t0", "http://h/big.jpg"}, {"http://h/t1", ""}, {"http://h/t2", ""},
                {"http://h/c.jpg", "http://h/c.jpg"}, {"http://h/t4", "http://h/y"}, {"http://h/t5", ""}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], col(c, i, "thumb"));
            assertEquals(expected[i][1], col(c, i, "media_link"));
        }
        assertEquals("U", col(c, 4, "updated"));
        assertEquals("D", col(c, 4, "description"));
    }
}
