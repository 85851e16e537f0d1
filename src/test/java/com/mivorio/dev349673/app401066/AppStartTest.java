/*
 * Opens each of the two screens through ScreenLauncher.open, which takes the screen name and a
 * folder and returns the texts the screen shows. Each test checks those texts for known titles and
 * controls, then expects a non-empty PNG named after the screen in that folder. The Config
 * qualifier fixes a 360 by 640 dp screen.
 */
package com.mivorio.dev349673.app401066;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Both screens open through the start command as the host starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {
    /**
     * A new folder for each test, so one screen's PNG can never satisfy the other test's file
     * check.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void radioScreenShowsPlaylistAndControls() throws Exception {
        final String texts = ScreenLauncher.open("Radio75485", tmp.getRoot());
        // The trailing newline makes each title match only where it ends a line, so a longer title
        // that merely starts with these words does not count.
        assertTrue(texts, texts.contains("Local Live Radio\n") && texts.contains("Asset Track\n"));
        // 0:00 is what TimeFormat.format gives for 0 ms, the time display before anything has
        // played.
        assertTrue(texts, texts.contains("[Play]") && texts.contains("Shuffle") && texts.contains("0:00"));
        assertTrue(new File(tmp.getRoot(), "Radio75485.png").length() > 0);
    }

    @Test
    public void rssScreenListsTheFeed() throws Exception {
        final String texts = ScreenLauncher.open("Rss60751", tmp.getRoot());
        assertTrue(texts, texts.contains("Local demo story"));
        assertTrue(new File(tmp.getRoot(), "Rss60751.png").length() > 0);
    }
}
