package com.alveno.map.service;

import android.content.Context;

import com.alveno.location.xunjimap.utils.IpsConstants;
import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.map.R;
import com.alveno.map.XJMapSDK;
import com.sails.engine.LocationRegion;
import com.sails.engine.SAILS;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns the route's nodes and the user's position into navigation instructions, and remembers
 * which ones have been spoken.
 */
public final class NavigationMonitor {
    private static final double METRES_PER_DEGREE = 6371000 * Math.PI / 180;
    /** Floor changes are announced within this many metres of the transfer node. */
    private static final double FLOOR_AHEAD = 8;
    /** Turns are announced within this many metres of the corner. */
    private static final double TURN_AHEAD = 10;
    private static final double ARRIVE_WITHIN = 3;
    private static final double OFF_ROUTE = 10;
    /** Smaller bends than this count as straight on. */
    private static final double TURN_ANGLE = 30;

    /** A copy, so a path the engine re-plans in place is still seen as new. */
    private List<SAILS.GeoNode> nodes;
    /** Keys of the instructions already spoken. */
    private final Set<String> played = new HashSet<>();
    private int lastFloor = Integer.MIN_VALUE;
    private boolean rerouted;

    /**
     * @param allPathNodes the route's SAILS.GeoNodes from start to target
     */
    public NavigationMonitor(SAILS api, List allPathNodes) {
        nodes = new ArrayList<SAILS.GeoNode>(allPathNodes);
    }

    /**
     * Forgets the spoken instructions and the last floor.
     */
    public void reset() {
        played.clear();
        lastFloor = Integer.MIN_VALUE;
        rerouted = false;
    }

    /**
     * Remembers a spoken instruction, so the same kind at the same node comes back as played. A
     * failed broadcast stays pending and is tried again.
     */
    public void markPlayed(NavInstruction instruction) {
        if (instruction.getBroadcasts().get(instruction.getType()).getState() == NavInstruction.STATE_PLAYED) {
            played.add(instruction.key);
        }
    }

    /**
     * The instruction for a position, or null when there is no route, or when a simulated walk
     * (locateMode 0) is off it. A changed allNodes is taken as a re-planned route: spoken instructions
     * are forgotten and the first go-straight hint gets ACTION_REROUTED.
     */
    public NavInstruction check(SAILS.GeoNode node, SAILS api, List allNodes, int locateMode) {
        if (allNodes != null && !allNodes.isEmpty() && !samePath(allNodes)) {
            nodes = new ArrayList<SAILS.GeoNode>(allNodes);
            played.clear();
            rerouted = true;
        }
        if (nodes.isEmpty()) return null;
        int floor = node.floornumber;
        boolean floorChanged = lastFloor != Integer.MIN_VALUE && lastFloor != floor;
        lastFloor = floor;

        // Nearest point of the route on this floor, in metres east (x) and north (y) of the user,
        // and the first node ahead of it. On a tie the later candidate wins, so a user standing on
        // a corner is already on the next segment.
        double cos = Math.cos(Math.toRadians(node.latitude));
        double best = Double.MAX_VALUE, px = 0, py = 0;
        int next = -1;
        for (int i = 0; i < nodes.size(); i++) {
            SAILS.GeoNode a = nodes.get(i);
            if (a.floornumber != floor) continue;
            double ax = (a.longitude - node.longitude) * cos * METRES_PER_DEGREE;
            double ay = (a.latitude - node.latitude) * METRES_PER_DEGREE;
            if (Math.hypot(ax, ay) <= best) {
                best = Math.hypot(ax, ay);
                next = i;
                px = ax;
                py = ay;
            }
            if (i + 1 < nodes.size() && nodes.get(i + 1).floornumber == floor) {
                SAILS.GeoNode b = nodes.get(i + 1);
                double dx = (b.longitude - a.longitude) * cos * METRES_PER_DEGREE;
                double dy = (b.latitude - a.latitude) * METRES_PER_DEGREE;
                double len2 = dx * dx + dy * dy;
                double t = len2 == 0 ? 1 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
                double qx = ax + t * dx, qy = ay + t * dy;
                if (Math.hypot(qx, qy) <= best) {
                    best = Math.hypot(qx, qy);
                    next = i + 1;
                    px = qx;
                    py = qy;
                }
            }
        }
        String alertKey = NavInstruction.TYPE_ALERT + "@-1";
        if (next < 0 || best > OFF_ROUTE) {
            if (locateMode == 0) return null;
            String text = IpsConstants.NAV_OFF_ROUTE;
            return new NavInstruction(NavInstruction.TYPE_ALERT, text, text, true, node, -1, state(alertKey));
        }
        // Back on the route: the next time the user strays is alerted again.
        played.remove(alertKey);
        boolean afterReroute = rerouted;
        rerouted = false;

        if (floorChanged) {
            for (int j = 0; j + 1 < nodes.size(); j++) {
                if (nodes.get(j).floornumber != floor && nodes.get(j + 1).floornumber == floor) {
                    String text = IpsConstants.NAV_ARRIVE_FLOOR + IpsUtils.getFloorDescription(api, api.getFloorName(floor));
                    return instruction(NavInstruction.TYPE_ARRIVE_FLOOR, text, text, false, j + 1);
                }
            }
        }

        // Walk the route ahead to the first event: the end, a floor change or a corner.
        SAILS.GeoNode first = nodes.get(next);
        double distance = Math.hypot((first.longitude - node.longitude) * cos * METRES_PER_DEGREE - px,
                (first.latitude - node.latitude) * METRES_PER_DEGREE - py);
        int event = nodes.size() - 1;
        double turn = 0;
        for (int j = next; j < nodes.size() - 1; j++) {
            SAILS.GeoNode a = nodes.get(j), b = nodes.get(j + 1);
            if (a.floornumber != b.floornumber) {
                event = j;
                break;
            }
            if (j > 0 && nodes.get(j - 1).floornumber == a.floornumber) {
                turn = turnAngle(nodes.get(j - 1), a, b);
                if (Math.abs(turn) > TURN_ANGLE) {
                    event = j;
                    break;
                }
            }
            distance += metres(a.longitude, a.latitude, b.longitude, b.latitude);
        }
        int metres = (int) Math.round(distance);

        if (event == nodes.size() - 1 && distance <= ARRIVE_WITHIN) {
            String text = XJMapSDK.context.getString(R.string.ipsmap_arrive) + " at your destination";
            return instruction(NavInstruction.TYPE_ARRIVE, text, text, false, event);
        }
        if (event < nodes.size() - 1 && nodes.get(event).floornumber != nodes.get(event + 1).floornumber
                && distance <= FLOOR_AHEAD) {
            return floorInstruction(api, event);
        }
        if (Math.abs(turn) > TURN_ANGLE && distance <= TURN_AHEAD) {
            String phrase = turnPhrase(turn);
            return instruction(NavInstruction.TYPE_TURN, metres < 1 ? phrase : phrase + " in " + metres + " m",
                    metres < 1 ? phrase : phrase + " in " + spoken(metres), false, event);
        }
        String text = IpsConstants.NAV_GO_STRAIGHT + " " + metres + " m";
        if (afterReroute) {
            // The one immediate go-straight: the user should hear the new way at once.
            NavInstruction instruction = instruction(NavInstruction.TYPE_STRAIGHT, text,
                    IpsConstants.NAV_GO_ALONG + ", " + IpsConstants.NAV_GO_STRAIGHT.toLowerCase() + " " + spoken(metres), true, event);
            instruction.action = NavInstruction.ACTION_REROUTED;
            return instruction;
        }
        return instruction(NavInstruction.TYPE_STRAIGHT, text, IpsConstants.NAV_GO_STRAIGHT + " " + spoken(metres), false, event);
    }

    /**
     * "Up/Dn <floor label> floor" (ipsmap_please_up/down, ipsmap_floor), the form TopNavPopup takes
     * apart, with the kind of transport nearest the transfer node (at nodes[j], to nodes[j + 1]).
     */
    private NavInstruction floorInstruction(SAILS api, int j) {
        SAILS.GeoNode from = nodes.get(j), to = nodes.get(j + 1);
        boolean up = to.floornumber > from.floornumber;
        String startFloor = api.getFloorName(from.floornumber);
        String endFloor = api.getFloorName(to.floornumber);
        String label = IpsUtils.getFloorDescription(api, endFloor);
        String poiType = null;
        double best = Double.MAX_VALUE;
        for (LocationRegion region : api.getLocationRegionList(startFloor)) {
            if ("elevator".equals(region.type) || "escalator".equals(region.type) || "stair".equals(region.type)) {
                double d = metres(region.longitude, region.latitude, from.longitude, from.latitude);
                if (d < best) {
                    best = d;
                    poiType = region.type;
                }
            }
        }
        Context context = XJMapSDK.context;
        String text = context.getString(up ? R.string.ipsmap_please_up : R.string.ipsmap_please_down)
                + " " + label + " " + context.getString(R.string.ipsmap_floor);
        String voice = (up ? IpsConstants.NAV_UP_TO : IpsConstants.NAV_DOWN_TO) + label
                + (poiType == null ? "" : " by the " + ("stair".equals(poiType) ? "stairs" : poiType));
        NavInstruction instruction = instruction(NavInstruction.TYPE_FLOOR, text, voice, true, j);
        instruction.poiType = poiType;
        instruction.startFloor = startFloor;
        instruction.endFloor = endFloor;
        return instruction;
    }

    private NavInstruction instruction(int type, String text, String voice, boolean immediate, int index) {
        return new NavInstruction(type, text, voice, immediate, nodes.get(index), index, state(type + "@" + index));
    }

    private int state(String key) {
        return played.contains(key) ? NavInstruction.STATE_PLAYED : NavInstruction.STATE_PENDING;
    }

    private boolean samePath(List other) {
        if (other.size() != nodes.size()) return false;
        for (int i = 0; i < nodes.size(); i++) {
            SAILS.GeoNode a = nodes.get(i), b = (SAILS.GeoNode) other.get(i);
            if (a.longitude != b.longitude || a.latitude != b.latitude || a.floornumber != b.floornumber) return false;
        }
        return true;
    }

    /**
     * Degrees from the heading p->a to the heading a->b, positive to the right; 0 when a leg is
     * too short to have a heading.
     */
    private static double turnAngle(SAILS.GeoNode p, SAILS.GeoNode a, SAILS.GeoNode b) {
        if (metres(p.longitude, p.latitude, a.longitude, a.latitude) < 0.5
                || metres(a.longitude, a.latitude, b.longitude, b.latitude) < 0.5) return 0;
        double cos = Math.cos(Math.toRadians(a.latitude));
        double h1 = Math.atan2((a.longitude - p.longitude) * cos, a.latitude - p.latitude);
        double h2 = Math.atan2((b.longitude - a.longitude) * cos, b.latitude - a.latitude);
        double turn = Math.toDegrees(h2 - h1);
        while (turn > 180) turn -= 360;
        while (turn <= -180) turn += 360;
        return turn;
    }

    private static String spoken(int metres) {
        return metres + (metres == 1 ? " metre" : " metres");
    }

    private static String turnPhrase(double turn) {
        double angle = Math.abs(turn);
        if (turn < 0) {
            return angle <= 60 ? IpsConstants.NAV_TURN_STRAIGHT_LEFT
                    : angle <= 135 ? IpsConstants.NAV_TURN_LEFT : IpsConstants.NAV_TURN_BEHIND_LEFT;
        }
        return angle <= 60 ? IpsConstants.NAV_TURN_STRAIGHT_RIGHT
                : angle <= 135 ? IpsConstants.NAV_TURN_RIGHT : IpsConstants.NAV_TURN_BEHIND_RIGHT;
    }

    private static double metres(double lng1, double lat1, double lng2, double lat2) {
        double cos = Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return Math.hypot((lng2 - lng1) * cos, lat2 - lat1) * METRES_PER_DEGREE;
    }
}
