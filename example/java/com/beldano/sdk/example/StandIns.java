package com.beldano.sdk.example;

import android.net.Uri;
import android.os.Looper;

import com.beldano.sdk.util.Kits;

import com.beldano.stub.BackendServer;
import com.beldano.stub.GameDataServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in servers on this machine for the example (the back end on the port of the
 * manifest's AW_SERVER_URL) and lets the main looper run while the SDK works.
 */
public final class StandIns {

    public static final String APP_ID = "10001";
    public static final String APP_KEY = "example-app-key-0123456789";

    public static BackendServer backend;
    public static GameDataServer gameData;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (backend != null) {
            return;
        }
        backend = new BackendServer(APP_ID, APP_KEY);
        gameData = new GameDataServer(backend::accountOfToken);
        gameData.start(0);
        backend.setGameDataServer("localhost", gameData.getPort());
        backend.start(Uri.parse(Kits.Package.getAppMetaData("AW_SERVER_URL")).getPort());
    }

    /**
     * Runs the main looper, its clock following real time, until the condition holds; false when
     * it does not within the time.
     */
    public static boolean waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
