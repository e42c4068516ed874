/*
 * Starts the app under Robolectric with native graphics, as a launcher tap would. It then drives
 * the main looper in 100 ms steps for start.seconds seconds and starts each activity the app asks
 * for along the way, so the app's own flow goes on without scripting. Afterwards it takes the last
 * started activity and, while that one is finishing and has a parent, moves up to the parent. It
 * renders that activity's decor view to a PNG and writes its view tree as indented text. Intents
 * that nothing resolves and classes that cannot be loaded are reported, and the run goes on
 * without them.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start's screen run (StartApp runs it once the manifest's classes are in the build). Robolectric creates the Application that the manifest names;
 * the launcher is resolved through the PackageManager, started, and the main looper driven so that the
 * app's own flow goes on; activities that the app starts are started in turn. The screen shown at the
 * end is written to target/start-screen.png and its view tree to target/start-views.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    /**
     * Run length in seconds; each loop step moves the clock 100 ms, so the default of 30 gives 300
     * steps.
     */
    private static final int SECONDS = Integer.getInteger("start.seconds", 30);

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving through the PackageManager finds the launcher by the manifest's intent
        // filters, not by a class name.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        if (info == null) {
            System.out.println("start: the manifest names no launcher activity");
            return;
        }
        // setClassName pins the resolved component; null means startActivity already printed why
        // the activity could not start.
        Activity current = startActivity(launch.setClassName(app, info.activityInfo.name));
        if (current == null) {
            return;
        }
        // The shadow application records every startActivity call, and getNextStartedActivity
        // takes them off one at a time.
        ShadowApplication host = shadowOf(app);
        for (int step = 0; step < SECONDS * 10; step++) {
            // the app's worker threads run in real time: give them some while the clock moves on
            Thread.sleep(40);
            // Advances the paused main looper by 100 ms of virtual time, running posted messages
            // and any delayed ones that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Drains every intent queued during this step; each activity that starts becomes
            // current, so the last one started wins.
            while ((next = host.getNextStartedActivity()) != null) {
                Activity started = startActivity(next);
                if (started != null) {
                    current = started;
                }
            }
        }
        // A finishing activity is no longer the screen in view, so this steps up to its parent
        // where one exists.
        while (current.isFinishing() && current.getParent() != null) {
            current = current.getParent();
        }
        System.out.println("start: screen shown is " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first line names the activity, then one line follows per view.
        try (PrintWriter out = new PrintWriter("target/start-views.txt", "UTF-8")) {
            out.println(current.getClass().getName());
            dump(root, "", out);
        }
    }

    private static Activity startActivity(Intent intent) {
        // An explicit intent names its class; an implicit one is resolved through the
        // PackageManager, as the launcher was.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("start: nothing handles " + intent);
                return null;
            }
            name = info.activityInfo.name;
        }
        Class<? extends Activity> type;
        try {
            // A missing class prints a note and returns null, so the caller's loop goes on with
            // the next intent.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("start: " + name + " is still out of the build (missing class " + e.getMessage() + ")");
            return null;
        }
        System.out.println("start: starting " + name);
        // setup runs create, start, postCreate, resume and visible, so the activity's views exist
        // before the next looper step.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Writes one line per view: the class, the resource entry name when it has an id, the text for
     * a TextView, and "(hidden)" for any visibility other than VISIBLE; children follow with two
     * more spaces of indent.
     */
    private static void dump(View view, String indent, PrintWriter out) {
        String id = view.getId() == View.NO_ID ? "" : " id=" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        out.println(indent + view.getClass().getName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
