/*
 * A base for Robolectric tests that route the app's HTTP traffic to a local RestServer. The server
 * starts once and serves every test class, while each test's request queue is stopped afterwards.
 * Helpers pump the main looper until a condition holds, since Volley delivers results there.
 * Others tap list rows and dialog buttons, and setOffline and setOnline switch connectivity, with
 * setOffline expected to run first.
 */
package com.norlador.busbl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.RestServer;

/**
 * Runs the app's classes under Robolectric against the REST server replacement on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static RestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The static field keeps one server for all test classes in the JVM. Port 0 lets the
        // system choose a free port.
        if (server == null) {
            server = RestServer.start(0);
            // These proxy properties send Java's plain HTTP connections to the local server,
            // whatever host the app asks for.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }

    @After
    public void stopQueue() {
        // Stopping the queue after each test keeps a leftover request from answering into the next
        // test.
        ApplicationConfig.getInstance().getRequestQueue().stop();
    }

    /** Runs the main looper until the condition holds; Volley answers on it. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of polling; past that the wait fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Idling runs the tasks queued on the main looper, which is where Volley delivers
            // results. The short sleep gives the network threads time to move.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    protected static Intent waitForStarted(Activity activity) throws Exception {
        // A one-element array lets the lambda store the intent. getNextStartedActivity consumes
        // it, so a second call sees the next start.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static void waitForItems(RecyclerView recycler) throws Exception {
        waitFor(() -> recycler.getAdapter().getItemCount() > 0);
    }

    /** Lays the list out so its rows exist, then taps one. */
    protected static View clickRow(RecyclerView recycler, int position) {
        // A zero measure spec means unspecified, and the fixed 1000 by 4000 box decides which rows
        // are created. A child index matches the adapter position only while the list is not
        // scrolled.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 4000);
        recycler.getChildAt(position).performClick();
        return recycler.getChildAt(position);
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Dialog buttons answer through a handler on the main looper. */
    protected static void clickDialog(int button) {
        // Idling afterwards runs the button's queued handler before the test checks the result.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private NetworkInfo network;

    protected void setOffline() {
        // The current network is saved so setOnline can restore it. Calling setOnline without
        // setOffline first leaves no active network.
        network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    protected void setOnline() {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }
}
