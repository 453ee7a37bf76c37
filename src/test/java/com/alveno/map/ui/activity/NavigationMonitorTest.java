/*
 * Checks NavigationMonitor against a fixed two-floor route in a loaded SAILS building, using
 * positions given in metres east and north of Main Entrance. Each check call takes a position, the
 * SAILS instance, a route and a last argument; with 0, an off-route position gives null, and with
 * 1 it gives an alert. An instruction's state lives in the broadcast stored under its type. The
 * test sets that state and then calls markPlayed, so the monitor decides whether to offer the
 * instruction again. The last test sends built turns to TopNavPopup and checks the arrow drawable
 * it shows.
 */
package com.alveno.map.ui.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.alveno.location.xunjimap.utils.IpsConstants;
import com.alveno.map.R;
import com.alveno.map.service.NavInstruction;
import com.alveno.map.service.NavigationMonitor;
import com.alveno.map.ui.widget.TopNavPopup;
import com.sails.engine.SAILS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NavigationMonitor's rules: the kinds of instruction, each played once, arrival, a new route. */
@RunWith(RobolectricTestRunner.class)
public class NavigationMonitorTest extends MapTestSupport {
    /**
     * Metres per degree of latitude on a sphere of radius 6371000 m: 6371000·π/180 ≈ 111195 m.
     */
    static final double M = 6371000 * Math.PI / 180;
    SAILS sails;
    /** 1f: Main Entrance, 33 m north, 48 m east to the elevator; 2f: from the elevator 22 m north. */
    List<SAILS.GeoNode> route;

    @Before
    public void loadMap() {
        sails = new SAILS(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback set the flag that the waitFor lambda
        // reads.
        boolean[] loaded = {false};
        // Loading counts as done when the cache has loaded or when network progress reports done;
        // a failure leaves the flag false, and waitFor then times out.
        sails.loadCloudBuilding("alveno_mall", new SAILS.OnLoadStatusCallback() {
            public void onCacheLoaded() {
                loaded[0] = true;
            }

            public void onNetworkLoadingProgress(boolean done, int progress) {
                loaded[0] = done;
            }

            public void onNetworkLoadingFailed(String error) {
            }
        });
        waitFor(() -> loaded[0], 10000);
        // The legs are 33.36 m north, 47.6 m east, a floor change at the same point, then 22.24 m
        // north (55.6 − 33.36).
        route = Arrays.asList(at(0, 0, 1), at(0, 33.36, 1), at(47.6, 33.36, 1), at(47.6, 33.36, 2), at(47.6, 55.6, 2));
    }

    /** A node east and north of Main Entrance (121.47, 31.23), in metres. */
    static SAILS.GeoNode at(double east, double north, int floor) {
        // A degree of longitude shrinks by cos(latitude), so metres east are divided by M·cos
        // 31.23° ≈ 95083. Thus 47.6 m east adds about 0.000501°, and 33.36 m north adds
        // 33.36/111195 ≈ 0.0003°.
        SAILS.GeoNode node = new SAILS.GeoNode(121.47 + east / (M * Math.cos(Math.toRadians(31.23))), 31.23 + north / M);
        node.floornumber = floor;
        return node;
    }

    static int state(NavInstruction instruction) {
        // The state is read from the broadcast keyed by the instruction's own type.
        return instruction.getBroadcasts().get(instruction.getType()).getState();
    }

    static void say(NavigationMonitor monitor, NavInstruction instruction, int state) {
        instruction.getBroadcasts().get(instruction.getType()).setState(state);
        // The state has to be set before markPlayed, since that call hands the monitor the
        // outcome.
        monitor.markPlayed(instruction);
    }

    @Test
    public void instructionsAlongATwoFloorRoute() {
        NavigationMonitor monitor = new NavigationMonitor(sails, route);
        // At the start the first leg is 33.36 m, which shows as 33 m.
        NavInstruction straight = monitor.check(at(0, 0, 1), sails, route, 1);
        assertEquals(NavInstruction.TYPE_STRAIGHT, straight.getType());
        assertEquals("Go straight 33 m", straight.getInstructionText());
        assertEquals("Go straight 33 metres", straight.getVoiceText());

        // 25.36 m north is 8 m before the corner at 33.36 m, hence "in 8 m".
        NavInstruction turn = monitor.check(at(0, 25.36, 1), sails, route, 1);
        assertEquals(NavInstruction.TYPE_TURN, turn.getType());
        assertEquals(IpsConstants.NAV_TURN_RIGHT + " in 8 m", turn.getInstructionText());

        // At 40.6 m east the walker is 7 m short of the elevator node, and the floor instruction
        // is marked immediate.
        NavInstruction floor = monitor.check(at(40.6, 33.36, 1), sails, route, 1);
        assertEquals(NavInstruction.TYPE_FLOOR, floor.getType());
        assertTrue(floor.isImmediate());
        assertEquals("Up 2F floor", floor.getInstructionText());
        assertEquals("Please go up to 2F by the elevator", floor.getVoiceText());
        assertEquals(Arrays.asList("elevator", "1f", "2f"), Arrays.asList(floor.getPoiType(), floor.getStartFloor(), floor.getEndFloor()));

        // Standing on 2f at the transfer point gives the arrived-on-floor instruction.
        NavInstruction arrived = monitor.check(at(47.6, 33.36, 2), sails, route, 1);
        assertEquals(NavInstruction.TYPE_ARRIVE_FLOOR, arrived.getType());
        assertEquals("You are now on 2F", arrived.getVoiceText());
        assertEquals(2, arrived.getNode().floornumber);

        // Arrival counts within 3 m of the end.
        assertEquals("Go straight 4 m", monitor.check(at(47.6, 51.6, 2), sails, route, 1).getInstructionText());
        // 52.8 m is 2.8 m from the end at 55.6 m and counts as arrival, while 51.6 m (4 m away)
        // still gave "Go straight".
        NavInstruction end = monitor.check(at(47.6, 52.8, 2), sails, route, 1);
        assertEquals(NavInstruction.TYPE_ARRIVE, end.getType());
        assertTrue(end.getInstructionText().startsWith("Arrive"));
    }

    @Test
    public void offTheRouteAlertsOnlyARealWalk() {
        NavigationMonitor monitor = new NavigationMonitor(sails, route);
        // The same off-route point yields null with a last argument of 0 and an alert with 1.
        assertNull(monitor.check(at(20, 0, 1), sails, route, 0));
        NavInstruction alert = monitor.check(at(20, 0, 1), sails, route, 1);
        assertEquals(NavInstruction.TYPE_ALERT, alert.getType());
        assertTrue(alert.isImmediate());
        assertEquals(IpsConstants.NAV_OFF_ROUTE, alert.getVoiceText());
        // On the wrong floor too.
        assertEquals(NavInstruction.TYPE_ALERT, monitor.check(at(0, 0, 2), sails, route, 1).getType());
    }

    @Test
    public void eachInstructionIsPlayedOnceAndAFailedOneAgain() {
        NavigationMonitor monitor = new NavigationMonitor(sails, route);
        NavInstruction first = monitor.check(at(0, 0, 1), sails, route, 1);
        // A new instruction starts pending.
        assertEquals(NavInstruction.STATE_PENDING, state(first));
        say(monitor, first, NavInstruction.STATE_PLAYED);
        // Once it is marked played, a later check on the same leg returns it as played, so it is
        // not offered again.
        assertEquals(NavInstruction.STATE_PLAYED, state(monitor.check(at(0, 10, 1), sails, route, 1)));

        NavInstruction turn = monitor.check(at(0, 25.36, 1), sails, route, 1);
        say(monitor, turn, NavInstruction.STATE_FAILED);
        // A failed instruction comes back as pending on the next check.
        assertEquals(NavInstruction.STATE_PENDING, state(monitor.check(at(0, 27, 1), sails, route, 1)));

        // reset clears what has been played, so the first leg is pending again.
        monitor.reset();
        assertEquals(NavInstruction.STATE_PENDING, state(monitor.check(at(0, 10, 1), sails, route, 1)));
    }

    @Test
    public void aNewRouteIsAnnouncedAtOnceAndOnlyOnce() {
        NavigationMonitor monitor = new NavigationMonitor(sails, route);
        // The first instruction is played before the route changes.
        say(monitor, monitor.check(at(0, 0, 1), sails, route, 1), NavInstruction.STATE_PLAYED);
        // The new route starts 5 m north, so its first leg is 28.36 m, spoken as 28 metres.
        List<SAILS.GeoNode> replanned = Arrays.asList(at(0, 5, 1), at(0, 33.36, 1), at(47.6, 33.36, 1), at(47.6, 33.36, 2));
        NavInstruction news = monitor.check(at(0, 5, 1), sails, replanned, 1);
        assertEquals(NavInstruction.ACTION_REROUTED, news.getAction());
        assertTrue(news.isImmediate());
        assertEquals(NavInstruction.STATE_PENDING, state(news));
        assertEquals(IpsConstants.NAV_GO_ALONG + ", go straight 28 metres", news.getVoiceText());
        // A second check on the same replanned route returns action 0, so the new route is
        // announced only once.
        assertEquals(0, monitor.check(at(0, 6, 1), sails, replanned, 1).getAction());
    }

    /** Each turn has its phrase, and the top bar tells them apart by their arrows. */
    @Test
    public void turnPhrasesShowTheirArrows() {
        TopNavPopup top = new TopNavPopup(Robolectric.buildActivity(Activity.class).setup().get());
        Object[][] turns = {{30.0, 0.0, IpsConstants.NAV_TURN_RIGHT, R.drawable.ipsmap_ico_direction_right},
                {-30.0, 0.0, IpsConstants.NAV_TURN_LEFT, R.drawable.ipsmap_ico_direction_left},
                {20.0, 20.0, IpsConstants.NAV_TURN_STRAIGHT_RIGHT, R.drawable.ipsmap_ico_direction_straight_right},
                {-20.0, 20.0, IpsConstants.NAV_TURN_STRAIGHT_LEFT, R.drawable.ipsmap_ico_direction_straight_left},
                {10.0, -30.0, IpsConstants.NAV_TURN_BEHIND_RIGHT, R.drawable.ipsmap_ico_direction_right_behind},
                {-10.0, -30.0, IpsConstants.NAV_TURN_BEHIND_LEFT, R.drawable.ipsmap_ico_direction_left_behind}};
        for (Object[] t : turns) {
            // Each corner runs 30 m north and then turns by the row's east and north offsets;
            // checking at 25 m north puts the turn 5 m ahead.
            List<SAILS.GeoNode> corner = Arrays.asList(at(0, 0, 1), at(0, 30, 1), at(0 + (double) t[0], 30 + (double) t[1], 1));
            NavInstruction turn = new NavigationMonitor(sails, corner).check(at(0, 25, 1), sails, corner, 1);
            assertEquals(t[2] + " in 5 m", turn.getInstructionText());
            top.updateInstruction(turn);
            // The arrow view is read from TopNavPopup's private hintIcon field.
            ImageView arrow = ReflectionHelpers.getField(top, "hintIcon");
            // Arrows are compared by the drawable resource they were created from.
            assertEquals(t[3], shadowOf(arrow.getDrawable()).getCreatedFromResId());
        }
    }
}
