/*
 * Shared static helpers for the Robolectric tests: one ApiServer per JVM with ApiRequests pointed
 * at it, waiting driven by the main looper, a drain of in-flight HTTP calls, toast reading, a
 * view-tree search by text, and a check of the last media source. waitUntil underlies the others:
 * it idles the main looper, tests the condition and sleeps 10 ms, so background threads such as
 * HTTP responses can post results between rounds.
 */
package com.selrivia.aixuepinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.ApiRequests;
import server.ApiServer;

/** Test helpers: the stand-in API server (stubs/server), started once, and waiting on the main looper. */
public final class TestSupport {
    /**
     * Created once and kept for the whole JVM; all access goes through the synchronized server().
     */
    private static ApiServer server;

    private TestSupport() {
    }

    /** Starts the server on first use and points ApiRequests.baseUrl at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
        }
        // Set on every call, not only the first, so baseUrl points at this server whatever it held
        // before.
        ApiRequests.baseUrl = server.apiBase();
        return server;
    }

    /**
     * Waits until HttpClient has no call in flight and delivers the pending callbacks, so no response of this test
     * reaches the next one (call before destroying the test's activities).
     */
    public static void finishRequests() {
        try {
            // HttpClient keeps its OkHttpClient in a private field named client, read by
            // reflection to reach the Dispatcher; if the field is missing, the test fails with an
            // AssertionError.
            java.lang.reflect.Field field = app.http.HttpClient.class.getDeclaredField("client");
            field.setAccessible(true);
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) field.get(app.http.HttpClient.getInstance())).dispatcher();
            // Running plus queued calls must reach 0; one idle afterwards delivers the callbacks
            // those calls posted to the main looper.
            waitUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Asserts that the last of the recorded media sources (a test's ShadowMediaPlayer media info provider adds each
     * source it is asked about) is the server's attachment at path, e.g. "textbooks/mp3/1-1/p1.mp3".
     */
    public static void assertLastPlayed(List<DataSource> played, String path) {
        assertFalse("nothing played", played.isEmpty());
        // Attachment URLs are the API base with "api/" replaced by "Attachment/"; replace changes
        // every occurrence in baseUrl.
        String url = ApiRequests.baseUrl.replace("api/", "Attachment/") + path;
        assertEquals(DataSource.toDataSource(url), played.get(played.size() - 1));
    }

    /** Latest toast text (blankj's ToastUtils may show it in a custom view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when there is no toast, and the plain text when ShadowToast has one; only
        // otherwise is the text read from the custom view's android.R.id.message TextView.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper's tasks due within ms (the clock moves on). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The shown TextView below view whose text is text, or null. */
    public static TextView findText(View view, String text) {
        // Depth-first search that returns the first match in child order; views that are not
        // shown, including those under a hidden parent, are skipped, and the text must match
        // exactly.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper until the condition holds (about 5 s at most); fails the test otherwise. */
    public static void waitUntil(BooleanSupplier condition) {
        // 500 rounds with a 10 ms sleep give about 5 s of wall time plus the idles; the condition
        // is tested after each idle, so one that already holds returns after a single idle.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 5 s");
    }
}
