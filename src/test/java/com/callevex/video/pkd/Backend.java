/*
 * A JUnit rule that starts a server over a new temporary store before each test and stops it
 * afterwards. It also provides helpers that run the main looper until the app's background work
 * becomes visible.
 */
package com.callevex.video.pkd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Starts the stand-in servers on a fresh store for each test; waits for the app's background calls. */
public class Backend extends ExternalResource {
    /**
     * Package-private so that tests can read the files the server writes into the store.
     */
    File store;
    private BackendServer server;

    @Override
    protected void before() throws Throwable {
        store = Files.createTempDirectory("appserver").toFile();
        // The data path is relative, so it resolves against the working directory the tests run
        // in.
        server = new BackendServer(new File("stubs/server/data"), store);
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // It polls at most 400 times, 25 ms apart, for about 10 seconds, idling the main looper
        // each round so that posted callbacks run. On timeout it returns quietly and leaves the
        // caller's assertions to fail.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The message of the alert the screen shows, or null. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is an AlertDialog and is still showing.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
