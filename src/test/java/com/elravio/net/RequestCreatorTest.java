/*
 * Drives RequestCreator, which puts a glyph into a TextView in a font loaded from a uri, through a
 * Jekyll created fresh for each test. load starts a request and pumps the main looper until the
 * Callback fires, so work posted to the main thread can run. Tests then inspect the view's text
 * and typeface. Fonts come either from a file copied out of StandInServer's resources or from the
 * same font over HTTP. The HTTP test reaches the memory cache and then the disk cache by stopping
 * the server and then replacing Jekyll.
 */
package com.elravio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.elravio.core.Callback;
import com.elravio.core.Jekyll;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestCreatorTest {

    /**
     * Used as the resource name inside StandInServer, as the file name in the app's files dir and
     * in the HTTP path.
     */
    private static final String FONT = "NotoSansLydian-Regular.ttf";
    // LYDIAN LETTER A, U+10920, as an HTML entity
    private static final String GLYPH = "&#x10920;";

    private Application app;
    private Jekyll jekyll;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new Jekyll per test, so no memory cache carries over from an earlier test.
        jekyll = new Jekyll(app);
    }

    @After
    public void tearDown() {
        // requestsOffTheMainThreadOrOnAShutDownJekyllAreRefused has already shut this instance
        // down, so there tearDown calls shutdown a second time on it.
        jekyll.shutdown();
    }

    /**
     * Records which callback ran; success stays null until one of them does.
     */
    private static class Outcome implements Callback {
        /**
         * volatile, so a write from whichever thread calls back is seen by the polling loop in
         * load.
         */
        volatile Boolean success;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFailure() {
            success = false;
        }
    }

    /** Loads the glyph in the font at uri into a new TextView; the view, once the callback is told. */
    private TextView load(Uri uri, boolean expectSuccess) throws Exception {
        TextView view = new TextView(app);
        Outcome outcome = new Outcome();
        // The placeholder text is what missingFontsFailAndLeaveThePlaceholder expects to remain
        // when loading fails.
        new RequestCreator(jekyll, uri, GLYPH).usePlaceholder("...").into(view, outcome);
        // Up to 200 rounds of 25 ms, about five seconds. Each round idles the main looper so
        // callbacks posted there can run, and the loop ends as soon as success is set.
        for (int i = 0; i < 200 && outcome.success == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop times out, success is still null and does not equal the boxed expectSuccess,
        // so a timeout shows up as a failed assertion.
        assertEquals(expectSuccess, outcome.success);
        return view;
    }

    private File fontFile() throws Exception {
        // Copies the font from StandInServer's classpath resources into the app's files dir,
        // replacing any earlier copy, so a file uri points at a real font.
        File file = new File(app.getFilesDir(), FONT);
        InputStream in = StandInServer.class.getResourceAsStream("fonts/" + FONT);
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        return file;
    }

    @Test
    public void fontGivenByFileEndsOnTheTextView() throws Exception {
        TextView view = load(Uri.fromFile(fontFile()), true);

        // U+10920 as UTF-16: 0x10920 − 0x10000 = 0x0920, high surrogate 0xD800 + (0x0920 >> 10) =
        // 0xD802, low surrogate 0xDC00 + (0x0920 & 0x3FF) = 0xDD20. So GLYPH's entity was decoded
        // before the text was set.
        assertEquals("\uD802\uDD20", view.getText().toString());
        // A typeface other than DEFAULT shows the loaded font was applied to the view.
        assertNotSame(Typeface.DEFAULT, view.getTypeface());
    }

    @Test
    public void fontServedOverHttpIsLoadedOnceThenComesFromMemoryAndDisk() throws Exception {
        StandInServer server = StandInServer.start(0);
        Uri uri = Uri.parse(server.url() + "/fonts/" + FONT);
        TextView first;
        try {
            first = load(uri, true);
        } finally {
            // The server stops right after the first load, so any later load of the same uri can
            // only succeed from a cache.
            server.stop();
        }
        assertEquals("\uD802\uDD20", first.getText().toString());
        assertNotSame(Typeface.DEFAULT, first.getTypeface());

        // The server is gone: the same typeface comes from the memory cache ...
        assertSame(first.getTypeface(), load(uri, true).getTypeface());

        // ... and, once memory is released, from the disk cache.
        jekyll.shutdown();
        // The new Jekyll starts with an empty memory cache, so the next load has to find the font
        // on disk.
        jekyll = new Jekyll(app);
        TextView fromDisk = load(uri, true);
        assertNotSame(Typeface.DEFAULT, fromDisk.getTypeface());
        // A different Typeface object shows the font was built again from the disk copy instead of
        // being reused from memory.
        assertNotSame(first.getTypeface(), fromDisk.getTypeface());
    }

    @Test
    public void missingFontsFailAndLeaveThePlaceholder() throws Exception {
        // The file was never written, so the request fails; the placeholder text and the DEFAULT
        // typeface both remain.
        TextView view = load(Uri.fromFile(new File(app.getFilesDir(), "none.ttf")), false);
        assertEquals("...", view.getText().toString());
        assertSame(Typeface.DEFAULT, view.getTypeface());

        StandInServer server = StandInServer.start(0);
        try {
            // A font path the server has nothing for must fail the same way over HTTP.
            load(Uri.parse(server.url() + "/fonts/none.ttf"), false);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutAUriTheTextIsSetAtOnce() {
        TextView view = new TextView(app);
        // With a null uri there is nothing to fetch, so into sets the decoded glyph at once,
        // without any looper pumping.
        new RequestCreator(jekyll, null, GLYPH).into(view);
        assertEquals("\uD802\uDD20", view.getText().toString());
    }

    @Test
    public void requestsOffTheMainThreadOrOnAShutDownJekyllAreRefused() throws Exception {
        // into is called on a separate thread and is expected to throw IllegalStateException
        // there.
        final RequestCreator creator = new RequestCreator(jekyll, Uri.parse("http://127.0.0.1/fonts/" + FONT), GLYPH);
        // A one-element array carries the Throwable from the Runnable back to the test thread;
        // join ensures the write is finished before it is read.
        final Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    creator.into(new TextView(app));
                } catch (Throwable e) {
                    thrown[0] = e;
                }
            }
        });
        worker.start();
        worker.join();
        assertTrue(thrown[0] instanceof IllegalStateException);

        jekyll.shutdown();
        assertTrue(jekyll.isShutdown());
        try {
            // Constructing a RequestCreator on a shut-down Jekyll already throws, with a non-empty
            // message.
            new RequestCreator(jekyll, null, GLYPH);
            fail();
        } catch (IllegalStateException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
