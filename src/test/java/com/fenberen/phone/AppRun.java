/*
 * Shared Robolectric helpers for the test classes: start the replacement server and route HTTP
 * through it, grant permissions, create activities, and run the main looper. The usual order is
 * server() before any activity exists, launch or next to create screens, and waitFor around
 * anything that depends on a network answer, since idle alone only runs work already queued on the
 * main thread. drag and swipe build touch event sequences, and assertDetail and texts read the
 * intents a screen started and the text it shows.
 */
package com.fenberen.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import replacement.server.ReplacementServer;

/** Runs the program under Robolectric against the replacement server, as a user would. */
public final class AppRun {
    /**
     * One instance per class loader, created on the first server() call and reused afterwards.
     */
    public static ReplacementServer server;

    /** Starts the replacement server once and points the app's servers at it (the HTTP proxy setting). Each
     *  Robolectric sandbox (graphics mode) has its own server, so the setting is made again for every test. */
    public static synchronized ReplacementServer server() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, which port() then reports.
            server = ReplacementServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c.get();
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (network) finish and its answers reach the main thread, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A 20-second limit, with the condition polled every 20 ms.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Runs whatever network answers have posted to the main thread before the condition is
            // checked.
            idle();
            // A null result counts as false.
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** The next activity the app started from this one, created and shown. */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started from " + from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger pressing at y[0], moving through the others and lifting at the last. */
    public static void drag(View view, float... ys) {
        move(view, false, ys);
    }

    /** The same sideways: pressing at x[0], moving through the others and lifting at the last. */
    public static void swipe(View view, float... xs) {
        move(view, true, xs);
    }

    private static void move(View view, boolean sideways, float[] ps) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < ps.length; i++) {
            // The first point is DOWN, the last is UP, and any points in between are MOVE; with
            // two points there is no MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ps.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 16 ms apart, and the axis that does not move stays fixed at x 100 or y
            // 200.
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, sideways ? ps[i] : 100, sideways ? 200 : ps[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs whatever the touch events queued, such as a finish or a page load.
        idle();
    }

    /** Asserts that the last screen started from this one is the detail page of this resource. */
    public static void assertDetail(Activity from, String id, String type) {
        // Takes the started intent off the queue, so calls must follow the order in which the
        // screens were started.
        Intent detail = shadowOf(from).getNextStartedActivity();
        assertEquals(CommonParticularsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("resourceId"));
        assertEquals(type, detail.getStringExtra("resourceType"));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts a screen shows, in order. */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        // Views that are not VISIBLE are skipped together with their whole subtree, so only shown
        // text is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Depth-first, with each non-empty text followed by a newline.
            b.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
        }
    }
}
