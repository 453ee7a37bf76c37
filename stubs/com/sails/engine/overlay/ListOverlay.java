/* Stand-in for the SAILS engine's marker layer (see SAILS.java). */
package com.sails.engine.overlay;

import java.util.ArrayList;
import java.util.List;

public class ListOverlay {
    private final List<Marker> items = new ArrayList<>();

    public List<Marker> getOverlayItems() {
        return items;
    }
}
