package com.alveno.map.ui.activity;

import android.os.Looper;

import com.parse.ParseTestReset;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the map screen for the seeded building against the Parse server on 127.0.0.1, and lets
 * the main looper and the server's answers run until a condition holds.
 */
public abstract class MapTestSupport {
    static final String BUILDING = "mall0001";
    ActivityController<XJMapActivity> controller;

    XJMapActivity openMap(String buildingId) {
        controller = Robolectric.buildActivity(XJMapActivity.class,
                XJMapActivity.newIntent(RuntimeEnvironment.getApplication(), buildingId)).setup();
        return controller.get();
    }

    /** The seeded building with its map loaded. */
    XJMapActivity openLoadedMap() {
        XJMapActivity activity = openMap(BUILDING);
        waitFor(() -> activity.floorList != null, 20000);
        return activity;
    }

    static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper's tasks due within the next ms of its clock. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void closeMap() {
        if (controller != null) controller.pause().stop().destroy();
        ParseTestReset.reset();
    }
}
