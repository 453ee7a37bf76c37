package com.alveno.map.service;

import com.sails.engine.SAILS;

import java.util.HashMap;
import java.util.Map;

/**
 * One navigation hint made by NavigationMonitor: what to show, what to say and where it applies.
 */
public final class NavInstruction {
    public static final int TYPE_STRAIGHT = 0;
    public static final int TYPE_TURN = 1;
    /** Change floors at the transfer node just ahead; spoken at once. */
    public static final int TYPE_FLOOR = 2;
    /** The user has reached the floor after a change; spoken after a delay. */
    public static final int TYPE_ARRIVE_FLOOR = 3;
    /** Within a few metres of the destination. */
    public static final int TYPE_ARRIVE = 4;
    /** Away from the route; spoken at once. */
    public static final int TYPE_ALERT = 5;

    public static final int STATE_PENDING = 0;
    public static final int STATE_PLAYED = 1;
    public static final int STATE_FAILED = 2;

    /** Action of the first go-straight hint after the route was re-planned; it is spoken at once. */
    public static final int ACTION_REROUTED = 10;

    private final int type;
    private final String text;
    private final String voiceText;
    private final boolean immediate;
    private final SAILS.GeoNode node;
    /** Type and route node index: the same key is the same instruction, spoken once. */
    final String key;
    private final Map<Integer, BroadcastItem> broadcasts = new HashMap<>();
    int action;
    String poiType;
    String startFloor;
    String endFloor;

    NavInstruction(int type, String text, String voiceText, boolean immediate, SAILS.GeoNode node, int nodeIndex, int state) {
        this.type = type;
        this.text = text;
        this.voiceText = voiceText;
        this.immediate = immediate;
        this.node = node;
        this.key = type + "@" + nodeIndex;
        broadcasts.put(type, new BroadcastItem(state));
    }

    public int getType() {
        return type;
    }

    /**
     * The text shown in the top bar.
     */
    public String getInstructionText() {
        return text;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public boolean isImmediate() {
        return immediate;
    }

    /**
     * ACTION_REROUTED or 0.
     */
    public int getAction() {
        return action;
    }

    /**
     * The broadcast of this instruction, keyed by its type.
     */
    public Map<Integer, BroadcastItem> getBroadcasts() {
        return broadcasts;
    }

    /**
     * The route node it applies to: the corner, the transfer node, the arrival node on the new
     * floor, or the user's position for an alert.
     */
    public SAILS.GeoNode getNode() {
        return node;
    }

    /**
     * "elevator", "escalator" or "stair" for floor changes, else null.
     */
    public String getPoiType() {
        return poiType;
    }

    /**
     * Raw floor name before a floor change, else null.
     */
    public String getStartFloor() {
        return startFloor;
    }

    /**
     * Raw floor name after a floor change, else null.
     */
    public String getEndFloor() {
        return endFloor;
    }

    /** The same kind at the same route node. */
    @Override
    public boolean equals(Object other) {
        return other instanceof NavInstruction && key.equals(((NavInstruction) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "NavInstruction{type=" + type + ", action=" + action + ", immediate=" + immediate + ", key=" + key
                + ", text='" + text + "', voice='" + voiceText + "', poiType=" + poiType
                + ", floors=" + startFloor + "->" + endFloor + ", state=" + broadcasts.get(type).getState() + "}";
    }
}
