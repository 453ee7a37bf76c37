/* Stand-in for the SAILS engine's signal-player listener (see SAILS.java). */
package com.sails.engine;

public interface LocationSignalPlayerListener {
    void onProgressChanged(float progress, float usedTime, float remainingTime);
}
