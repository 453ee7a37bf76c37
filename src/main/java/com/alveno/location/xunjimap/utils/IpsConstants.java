package com.alveno.location.xunjimap.utils;

/**
 * Spoken and shown navigation texts. TopNavPopup picks its arrow with contains() in the order
 * left, bear left, sharp left, right, sharp right, bear right, straight, so no phrase contains an
 * earlier one.
 */
public final class IpsConstants {
    public static final String NAV_TURN_LEFT = "Turn left";
    public static final String NAV_TURN_STRAIGHT_LEFT = "Bear left";
    public static final String NAV_TURN_BEHIND_LEFT = "Sharp left";
    public static final String NAV_TURN_RIGHT = "Turn right";
    public static final String NAV_TURN_BEHIND_RIGHT = "Sharp right";
    public static final String NAV_TURN_STRAIGHT_RIGHT = "Bear right";
    public static final String NAV_GO_STRAIGHT = "Go straight";
    public static final String NAV_GO_ALONG = "Follow the route";
    public static final String NAV_UP_TO = "Please go up to ";
    public static final String NAV_DOWN_TO = "Please go down to ";
    public static final String NAV_ARRIVE_FLOOR = "You are now on ";
    public static final String NAV_OFF_ROUTE = "You are off the route, please return to it";
    public static final String NAV_REACH_REAL = "You have arrived at your destination, navigation is over";
    public static final String NAV_REACH_SIMU = "Simulated navigation is over, you have arrived at your destination";
}
