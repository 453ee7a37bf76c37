/*
 * Receives SAILS routing events and drives the activity's navigation state through navStatus,
 * reading and writing the activity's fields directly. 100 ms after a route succeeds, status 3
 * finishes planning by fitting the view and building a NavigationMonitor, while status 4 or 5
 * settles into 4; following starts at 500 ms. Each distance refresh then updates the panels and
 * zoom, and shows and speaks the monitor's instruction. It sets status 6 once close enough on the
 * end region's floor. locateMode 0 uses the simulated arrival prompt and threshold, and any other
 * mode the real ones.
 */
package com.alveno.map.ui.activity;

import android.os.Handler;

import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.IpsConstants;
import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.location.xunjimap.utils.L;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.service.NavInstruction;
import com.alveno.map.service.NavigationMonitor;
import com.sails.engine.LocationRegion;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;

import java.util.List;

final class RoutingUpdateListener implements PathRoutingManager.OnRoutingUpdateListener {
    final XJMapActivity activity;

    RoutingUpdateListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onArrived(LocationRegion currentFloorEndRegion) {
        // locateMode 0 uses the simulated arrival prompt and any other mode the real one. Arrival
        // counts only on the end region's floor while in status 4 or 5.
        if (activity.locateMode != 0) {
            // endRegion is dereferenced without a check, so an end region is expected whenever
            // arrival fires. onTotalDistanceRefresh can also set status 6, whichever comes first.
            if (activity.sails.getFloorNumber() == activity.endRegion.getFloorNumber()) {
                if (activity.navStatus == 4 || activity.navStatus == 5) {
                    //真实
                    if (activity.voiceEnabled) {
                        activity.voicePlayer.textToVoice(IpsConstants.NAV_REACH_REAL, true);
                    }
                    activity.navStatus = 6;
                    activity.refreshStatus();
                }
            }
        }
        if (activity.locateMode == 0) {
            if (activity.sails.getFloorNumber() == activity.endRegion.getFloorNumber()) {
                if (activity.navStatus == 4 || activity.navStatus == 5) {
                    //模拟
                    if (activity.voiceEnabled) {
                        activity.voicePlayer.textToVoice(IpsConstants.NAV_REACH_SIMU, true);
                    }
                    activity.navStatus = 6;
                    activity.refreshStatus();
                }
            }
        }
    }

    @Override
    public void onRouteSuccess() {
        // 路线规划成功！
        activity.routeSucceeded = true;
        // The status checks run when the task fires 100 ms later, not now. Status 3 finishes
        // planning, status 4 or 5 becomes 4, and any other status is left alone.
        new Handler().postDelayed(() -> {
            if (activity.navStatus != 4 && activity.navStatus != 5) {
                if (activity.navStatus == 3) {
                    activity.mapView.setMode(SAILSMapView.GENERAL);
                    int mapLeftWidth = DensityUtils.getScreenWidth(activity.context) - DensityUtils.dp2px(activity.context, 240);
                    // Fits the current floor's route into the screen width minus 240 dp, as in
                    // MapClickHandler.
                    activity.mapView.autoSetMapZoomAndView(activity.routingManager.getCurrentFloorRoutingPathNodes(), mapLeftWidth);

                    activity.onRoutePlanned();
                    if (activity.routePanel.isShowing()) {
                        activity.hideRoutePanel();
                    }

                    // Any earlier monitor is reset before a new one is built from the full node
                    // list; a null list returns without building one.
                    if (activity.navigationMonitor != null) {
                        activity.navigationMonitor.reset();
                    }

                    List list = activity.routingManager.getCurrentAllPathNodes();
                    if (list == null) return;
                    // A route of 10000 nodes or more is refused with a location-error toast and a
                    // fall back to status 0, and no new monitor is built.
                    if (list.size() < 10000) {
                        activity.navigationMonitor = new NavigationMonitor(activity.sails, list);
                    } else {
                        T.showShort(activity.getString(R.string.ipsmap_location_error));
                        activity.navStatus = 0;
                        activity.refreshStatus();
                    }
                }
                return;
            }
            activity.navStatus = 4;
            activity.refreshStatus();
        }, 100);
        // Posted at 500 ms, so on the same looper it runs after the 100 ms status task above.
        new Handler().postDelayed(new NavigationRefreshRunnable(this), 500);
    }

    @Override
    public void onRouteFail() {
        // 路线规划失败
        activity.routeSucceeded = false;
    }

    @Override
    public void onPathDrawFinish() {
    }

    @Override
    public void onTotalDistanceRefresh(int distance) {
        // Until the counter reaches 5 only the planned total (status 3) is taken.
        activity.distanceRefreshCount++;
        // The counter grows on every call. If it starts at 0, refreshes 1 to 4 return here unless
        // in status 3, and from the fifth on every status passes.
        if (activity.distanceRefreshCount < 5 && activity.navStatus != 3)
            return;

        activity.refreshNavigationInfo();

        if (activity.navStatus == 3) {
            activity.totalDistance = distance;
            activity.totalTime = IpsUtils.getDistanceTime(distance);

        } else if (activity.navStatus == 4 || activity.navStatus == 5) {
            activity.remainingDistance = distance;
            // The remaining distance is stored first. A value over 10000 then skips the hint,
            // location label, instructions, zoom and arrival checks for this call.
            if (distance > 10000) {
                return;
            }
            // Only status 4 writes the remaining-distance and time hint; status 5 keeps whatever
            // hint is shown.
            if (activity.navStatus == 4) {
                String hint = activity.getString(R.string.ipsmap_left) + distance +
                        activity.getString(R.string.ipsmap_need_time) + IpsUtils.getDistanceTime(distance);
                activity.navigationPanel.setHint(hint);
            }

            // 楼层显示
            String currentFloor = "";
            if (activity.sails.getCurrentInBuildingName() != null) {
                currentFloor += activity.sails.getCurrentInBuildingName().label + IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor());
            } else {
                currentFloor += IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor());
            }
            activity.navigationPanel.setMyLocation(currentFloor);

            // 直瞬移处理
            SAILS.GeoNode node = new SAILS.GeoNode(activity.sails.getLongitude(), activity.sails.getLatitude());
            node.floornumber = activity.sails.getFloorNumber();
            // The monitor gets the current position as a GeoNode with its floor number, plus the
            // full route and locateMode. A null result skips the instruction handling below.
            NavInstruction instruction = activity.navigationMonitor.check(node, activity.sails, activity.routingManager.getCurrentAllPathNodes(), activity.locateMode);

            // While centre lock is on, zoom moves between two levels. With no current building
            // name and a target of navigationZoom, it animates out to navigationZoom - 1, after
            // re-checking every condition 500 ms later. With a building name and a target of
            // either level, it animates at once to navigationZoom. For example, navigation zoom 19
            // gives 18 without a building and 19 with one.
            if (activity.sails.getCurrentInBuildingName() == null && activity.mapView.isCenterLock() && activity.targetZoom == activity.building.getNavigationZoom()) {
                if (activity.getMapZoom() != activity.building.getNavigationZoom() - 1.0) {
                    new Handler().postDelayed(() -> {
                        if (activity.sails.getCurrentInBuildingName() == null && activity.mapView.isCenterLock() && activity.targetZoom == activity.building.getNavigationZoom()) {
                            if (activity.getMapZoom() != activity.building.getNavigationZoom() - 1.0) {
                                activity.mapView.clearAnimation();
                                activity.mapView.setAnimationToZoom((float) (activity.building.getNavigationZoom() - 1.0));
                            }
                        }
                    }, 500);
                }
            } else if (activity.sails.getCurrentInBuildingName() != null && activity.mapView.isCenterLock() && (activity.targetZoom == activity.building.getNavigationZoom() - 1.0 || activity.targetZoom == activity.building.getNavigationZoom())) {
                if (activity.getMapZoom() != activity.building.getNavigationZoom()) {
                    activity.mapView.clearAnimation();
                    activity.mapView.setAnimationToZoom((float) activity.building.getNavigationZoom());
                }
            }

            if (instruction != null) {
                L.d("ddd", instruction.toString());
                // Every instruction goes to the top popup unless its text starts with the arrive
                // string; a null text is passed through as well.
                if (instruction.getInstructionText() != null && !instruction.getInstructionText().startsWith(activity.getString(R.string.ipsmap_arrive)) || instruction.getInstructionText() == null)
                    activity.topNavPopup.updateInstruction(instruction);
                activity.onInstructionUpdated(instruction);

                // Immediate instructions speak at once. Each broadcast, looked up by instruction
                // type, is spoken only while PENDING. It is then set to PLAYED and reported
                // through markPlayed, so the same broadcast is not repeated here.
                if (instruction.isImmediate() && activity.voiceEnabled) {
                    // Floor-type prompts go through textToVoiceFloor.
                    if (instruction.getType() == NavInstruction.TYPE_FLOOR) {
                        if (instruction.getBroadcasts().get(instruction.getType()).getState() == NavInstruction.STATE_PENDING) {
                            activity.voicePlayer.textToVoiceFloor(instruction.getVoiceText(), true);
                            instruction.getBroadcasts().get(instruction.getType()).setState(NavInstruction.STATE_PLAYED);
                            activity.navigationMonitor.markPlayed(instruction);
                        }
                    }
                    // A rerouted instruction takes the same play-once path, but through textToVoice.
                    if (instruction.getAction() == NavInstruction.ACTION_REROUTED) {
                        if (instruction.getBroadcasts().get(instruction.getType()).getState() == NavInstruction.STATE_PENDING) {
                            activity.voicePlayer.textToVoice(instruction.getVoiceText(), true);
                            instruction.getBroadcasts().get(instruction.getType()).setState(NavInstruction.STATE_PLAYED);
                            activity.navigationMonitor.markPlayed(instruction);
                        }
                    }
                    // Alert prompts also trigger alertUser before the voice.
                    if (instruction.getType() == NavInstruction.TYPE_ALERT) {
                        if (instruction.getBroadcasts().get(NavInstruction.TYPE_ALERT).getState() == NavInstruction.STATE_PENDING) {
                            activity.alertUser();
                            activity.voicePlayer.textToVoice(instruction.getVoiceText(), true);
                            instruction.getBroadcasts().get(instruction.getType()).setState(NavInstruction.STATE_PLAYED);
                            activity.navigationMonitor.markPlayed(instruction);
                        }
                    }
                } else if (!instruction.isImmediate() && activity.voiceEnabled) {
                    // floorVoiceReady lets only one arrive-floor prompt wait at a time: it is
                    // cleared now and set again when the delayed task runs. While it is false, any
                    // further arrive-floor instruction is dropped without speaking.
                    if (instruction.getType() == NavInstruction.TYPE_ARRIVE_FLOOR && activity.floorVoiceReady) {
                        activity.floorVoiceReady = false;
                        // 延迟5s播报
                        new Handler().postDelayed(() -> {
                            if (instruction.getType() == NavInstruction.TYPE_ARRIVE_FLOOR) {
                                SAILS.GeoNode geoNode = instruction.getNode();
                                // Later arrive-floor prompts are allowed again either way. The floor
                                // check applies only with a fix; without one the prompt always plays.
                                activity.floorVoiceReady = true;
                                if (activity.isLocated()) {
                                    if (activity.sails.getFloorNumber() != geoNode.floornumber) {
                                        return;
                                    }
                                }
                                // Reached when the fix is on the instruction's floor, or when
                                // there is no fix. The popup is updated even if the broadcast was
                                // already played.
                                activity.topNavPopup.updateInstruction(instruction);
                                if (instruction.getBroadcasts().get(instruction.getType()).getState() == NavInstruction.STATE_PENDING) {
                                    activity.voicePlayer.textToVoiceFloor(instruction.getVoiceText(), false);
                                    instruction.getBroadcasts().get(instruction.getType()).setState(NavInstruction.STATE_PLAYED);
                                    activity.navigationMonitor.markPlayed(instruction);
                                }
                            }
                        }, 5000);
                    } else if (instruction.getType() != NavInstruction.TYPE_ARRIVE_FLOOR) {
                        if (instruction.getBroadcasts().get(instruction.getType()).getState() == NavInstruction.STATE_PENDING) {
                            // Other deferred types keep the speech outcome: PLAYED when
                            // textToVoice returns true and FAILED otherwise. markPlayed is called
                            // in both cases.
                            int state = activity.voicePlayer.textToVoice(instruction.getVoiceText(), false) ? NavInstruction.STATE_PLAYED : NavInstruction.STATE_FAILED;
                            instruction.getBroadcasts().get(instruction.getType()).setState(state);
                            activity.navigationMonitor.markPlayed(instruction);
                        }
                    }
                }
            }

            // 真实
            if ((distance < 6 && !activity.sails.isUseGPS()) || (distance < 15 && activity.sails.isUseGPS())) {
                // Real arrival needs a remaining distance under 6 without GPS or under 15 with it,
                // a non-zero locateMode and the end region's floor. For example, a distance of 10
                // counts only while isUseGPS is true.
                if (activity.locateMode != 0) {
                    if (activity.sails.getFloorNumber() == activity.endRegion.getFloorNumber()) {
                        if (activity.voiceEnabled) {
                            activity.voicePlayer.textToVoice(IpsConstants.NAV_REACH_REAL, true);
                        }
                        activity.navStatus = 6;
                        activity.refreshStatus();
                    }
                }
            }
            // 模拟
            if (distance < 2) {
                // Simulated arrival (locateMode 0) uses a tighter bound, under 2, with the same
                // floor check.
                if (activity.locateMode == 0) {
                    if (activity.sails.getFloorNumber() == activity.endRegion.getFloorNumber()) {
                        if (activity.voiceEnabled) {
                            activity.voicePlayer.textToVoice(IpsConstants.NAV_REACH_SIMU, true);
                        }
                        activity.navStatus = 6;
                        activity.refreshStatus();
                    }
                }
            }
        } else if (activity.navStatus == 6) {
            // Once in status 6, refreshes only keep the location label current, built the same way
            // as above.
            String currentFloor = "";
            if (activity.sails.getCurrentInBuildingName() != null) {
                currentFloor += activity.sails.getCurrentInBuildingName().label + IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor());
            } else {
                currentFloor += IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor());
            }
            activity.navigationPanel.setMyLocation(currentFloor);
        }
    }

    @Override
    public void onReachNearestTransferDistanceRefresh(int reachDistance, int totalDistance) {
    }

    @Override
    public void onSwitchFloorInfoRefresh(List<PathRoutingManager.SwitchFloorInfo> list, int count) {
    }

    @Override
    public void onPathRearranged() {
        if (activity.locateMode != 0) {
            // Reroutes are announced only outside locateMode 0. The routing handler is re-enabled,
            // and the message is toasted and, with voice on, spoken.
            activity.routingManager.enableHandler();
            T.showShort(activity.getString(R.string.ipsmap_rerange));

            if (activity.voiceEnabled) {
                activity.voicePlayer.textToVoice(activity.getString(R.string.ipsmap_rerange), true);
            }
        }
    }
}
