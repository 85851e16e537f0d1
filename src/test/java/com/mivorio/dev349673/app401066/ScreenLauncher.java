/*
 * Opens the screen named on the command line, serves the bundled /demo resources on loopback port
 * 18765, prints the visible texts and saves a PNG. main stores the name in a system property and
 * runs this class's single test through JUnitCore, because the activity needs Robolectric's runner
 * and environment; show reads the property back and prints what open returns. open binds the app
 * services through Host, builds the named activity, waits for it to settle, then gathers texts
 * depth-first and draws the decor view into target/screens. The server is stopped in a finally
 * block even when the screen fails.
 */
package com.mivorio.dev349673.app401066;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.LocalServer;

/**
 * The start command: opens the screen named on the command line under Robolectric, with the demo
 * stations and feed served on loopback, prints its visible texts and writes a PNG screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ScreenLauncher {
    public static void main(String[] args) {
        // Without an argument Radio75485 is shown; the name is resolved as a class in this
        // package.
        System.setProperty("screen", args.length > 0 ? args[0] : "Radio75485");
        final Result result = JUnitCore.runClasses(ScreenLauncher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exits with 1 when the test failed, after printing each failure's trace.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        System.out.print(open(System.getProperty("screen"), new File("target/screens")));
    }

    /** Opens the screen as the host starts it and returns its visible texts, one a line. */
    static String open(String screen, File shotDir) throws Exception {
        final File root = new File(ScreenLauncher.class.getResource("/demo").toURI());
        final LocalServer server = LocalServer.start(root, 18765);
        try {
            final Host host = new Host().bindAppServices();
            // A name that is not an Activity class in this package throws ClassNotFoundException
            // or ClassCastException here.
            final Class<? extends Activity> cls = Class.forName(ScreenLauncher.class.getPackage().getName()
                    + "." + screen).asSubclass(Activity.class);
            final Activity activity = Robolectric.buildActivity(cls).setup().get();
            host.settle(null, 1500);
            // Lets the frame that lays out the settled screen run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            final View decor = activity.getWindow().getDecorView();
            final StringBuilder texts = new StringBuilder(screen + ": " + activity.getTitle() + "\n");
            collect(decor, texts);
            shotDir.mkdirs();
            // The decor size comes from the w360dp-h640dp qualifiers; a zero width or height would
            // make createBitmap throw.
            final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(new File(shotDir, screen + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return texts.toString();
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // A TextView with text adds its text and an ImageButton with a description adds it in
        // brackets; only other view groups are descended into, so an empty TextView ends its
        // branch.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageButton && view.getContentDescription() != null) {
            texts.append('[').append(view.getContentDescription()).append("]\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
