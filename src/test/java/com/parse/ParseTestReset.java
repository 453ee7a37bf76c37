package com.parse;

/** Lets the next test's Application initialise Parse again (Parse keeps static state). */
public final class ParseTestReset {
    public static void reset() {
        // The command cache only registered for connectivity if the permission was granted.
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
