/*
 * A Robolectric test that starts XJMapActivity with the package's launch intent, adding the
 * building system property as an extra when it is set. It pumps the main looper for a while, then
 * prints the building, its floors, the shown floor, every visible non-empty text on screen and the
 * latest toast. It has no assertions, so it passes unless startup or printing throws.
 */
package com.alveno.map.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseTestReset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Starts the app in its host: opens XJMapActivity with the launcher's intent under Robolectric
 * (-Dbuilding=ID adds the building extra), lets the map load and prints what the screen shows.
 * Run: mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alveno.map");
        String building = System.getProperty("building");
        if (building != null) launch.putExtra(XJMapActivity.EXTRA_BUILDING_ID, building);
        XJMapActivity activity = Robolectric.buildActivity(XJMapActivity.class, launch).setup().get();
        // 200 rounds of 50 ms looper time plus a 10 ms real sleep give about 10 s of simulated
        // time and 2 s of wall time for work posted during loading.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // activity.building stays null until loading completes, which prints "not loaded".
        System.out.println("=== Building: " + (activity.building == null ? "not loaded" : activity.building.getName())
                + ", floors " + activity.floorList + ", shown floor " + activity.currentFloorName);
        System.out.println("=== Screen:");
        print(activity.getWindow().getDecorView(), "");
        System.out.println("=== Toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ParseTestReset.reset();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all its children, so hidden panels
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are printed, indented two spaces for each level of depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
