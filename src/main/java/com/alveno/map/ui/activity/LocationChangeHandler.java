/*
 * Keeps the map activity's screen in step with each location update from the positioning engine.
 * Inside a building it refreshes the current region on a change of region or while locationMode is
 * on, and on the 29th update it decides whether to offer a parking check-in or a find-car prompt.
 * It also follows a floor change when the map is center-locked, and in locationMode it builds or
 * shows the my-location panel and fills the route panel's start point. Outside the building it
 * only shows a timed out-of-building tip and returns. All other state it touches lives on the
 * XJMapActivity, apart from the last seen region and the reused start-point dialog.
 */
package com.alveno.map.ui.activity;

import android.animation.ObjectAnimator;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.view.View;

import com.alveno.location.xunjimap.utils.Constants;
import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.XJMapSDK;
import com.alveno.map.ui.widget.BottomSheetPanel;
import com.alveno.map.ui.widget.ConfirmDialog2;
import com.alveno.map.ui.widget.SharePopup;
import com.sails.engine.LocationRegion;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;
import com.sails.engine.core.model.GeoPoint;

/**
 * Reads and writes the activity's package-visible fields directly, so changing those fields or
 * their meaning changes this handler's behaviour.
 */
final class LocationChangeHandler implements SAILS.OnLocationChangeEventListener {

    final XJMapActivity activity;
    /**
     * Last non-null region seen inside the building, compared by label to detect a region change;
     * this class never sets it back to null.
     */
    LocationRegion lastRegion;
    /**
     * The start-point dialog, made once and shown again, so updates while it is open do not stack
     * new ones.
     */
    ConfirmDialog2 startDialog;

    LocationChangeHandler(XJMapActivity activity) {
        this.activity = activity;
    }

    /**
     * The steps run in a fixed order: the in-building block, then the floor follow, then either
     * the out-of-building branch, which returns early, or the remaining locationMode work.
     */
    @Override
    public void OnLocationChange() {
        if (activity.isInBuilding()) {
            LocationRegion region = activity.sails.getCurrentInBuildingName();
            // Refreshes when locationMode is on and a region exists, when the region label differs
            // from the last one, or on the first region ever seen; a null region never refreshes.
            // Example: moving from label A to label B refreshes once, and a later update still in
            // B refreshes only if locationMode is on.
            if ((activity.locationMode && region != null)
                    || (lastRegion != null && region != null && !lastRegion.label.equals(region.label))
                    || (lastRegion == null && region != null)
                    ) {
                activity.refreshCurrentRegion();
            }
            // Keeping the old region through updates that report none means returning to the same
            // region after a gap does not count as a change.
            if (region != null) {
                lastRegion = region;
            }

            // after a fixed number of location updates, check the parking state
            activity.locationChangeCount++;
            // Equality, not a threshold, so this block runs only on exactly the 29th in-building
            // update; later updates push the count past 29 and skip it.
            if (activity.locationChangeCount == 29) {
                activity.onLocationSettled();
                // Both prompts need parking not finished, panelState 0 and no navigation. With no
                // recorded stop, the check-in prompt appears only if the position lies in a
                // parking area; with a recorded stop, the find-car prompt appears with its arrow
                // and line and a tip.
                if (!activity.parkingInfo.getFinish() && !activity.parkingInfo.isHasStop() && activity.panelState == 0 && !activity.inNavigation) {
                    if (activity.sails.isInParkingArea(activity.sails.getLongitude(), activity.sails.getLatitude(), activity.sails.getFloor()) != null) {
                        activity.parkingIcon.setImageResource(R.drawable.ipsmap_stop_car);
                        activity.findCarArrow.setVisibility(View.GONE);
                        activity.findCarLine.setVisibility(View.GONE);
                        activity.parkingIcon.setVisibility(View.VISIBLE);
                        activity.parkingText.setText(R.string.ipsmap_punch_card);
                        activity.parkingLayout.setVisibility(View.VISIBLE);
                    }
                } else if (!activity.parkingInfo.getFinish() && activity.parkingInfo.isHasStop() && activity.panelState == 0 && !activity.inNavigation) {
                    activity.parkingIcon.setImageResource(R.drawable.ipsmap_iv_findcar);
                    activity.findCarArrow.setVisibility(View.VISIBLE);
                    activity.findCarLine.setVisibility(View.VISIBLE);
                    activity.parkingIcon.setVisibility(View.VISIBLE);
                    activity.parkingText.setText(activity.getString(R.string.ipsmap_find_card));
                    activity.parkingLayout.setVisibility(View.VISIBLE);
                    activity.showFindCarTip();
                }
            }
        }
        // With center lock on, follow the user onto a different floor and reset to the map's
        // navigation zoom.
        if (activity.mapView.isCenterLock() && activity.isInBuilding() && !activity.sails.getFloor().equals(activity.mapView.getCurrentBrowseFloorName())) {
            activity.mapView.loadCurrentLocationFloorMap();
            activity.mapView.getMapViewPosition().setZoomLevel((float) activity.building.getNavigationZoom());
        }
        // Outside the building nothing after this branch runs, including the region, panel and
        // route updates.
        if (!activity.isInBuilding()) {
            // Shown only when locationMode is on and neither the notice nor the tip is already
            // visible, so repeated updates do not queue more hide callbacks while the tip is up.
            // After 10 seconds the tip hides and the tips and nearby shops are refreshed.
            if (!activity.isInBuilding() && activity.locationMode && activity.noticeLayout.getVisibility() == View.GONE && activity.outOfBuildingTip.getVisibility() == View.GONE) {
                // With no static handler, no tip is shown at all, because nothing would hide it
                // again.
                if (XJMapActivity.handler != null) {
                    activity.outOfBuildingTip.setVisibility(View.VISIBLE);
                    XJMapActivity.handler.postDelayed(() -> {
                        activity.outOfBuildingTip.setVisibility(View.GONE);
                        activity.updateTips();
                        activity.showNearbyShopping(activity.nearbyShops);
                    }, 10 * 1000);
                }
            }
            return;
        }

        final boolean isInThisMap = activity.mapView.isInMap(new GeoPoint(activity.sails.getLatitude(), activity.sails.getLongitude()));
        // Comparing with the stored flag makes the analytics event fire only when the in-map state
        // flips, not on every update.
        if (isInThisMap != activity.inThisMap) {
            activity.inThisMap = isInThisMap;
            MixpanelEvent.isInThisMap(activity.inThisMap);
        }

        // This class never sets locationFixed, so the fix-timing event and onFirstLocationFix
        // repeat on each update until the activity records the fix.
        if (!activity.locationFixed) {
            MixpanelEvent.timeLocationFixTrack();
            activity.onFirstLocationFix();
        }

        if (activity.locationMode) {
            // Turns on center lock with heading follow only when it is off; the zoom below is
            // reset on every update in locationMode.
            if (!activity.mapView.isCenterLock()) {
                activity.mapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
            }
            activity.mapView.getMapViewPosition().setZoomLevel((float) activity.building.getNavigationZoom());

            // The floor picker is synced only when the building has more than one floor.
            if (activity.floorList.size() > 1)
                activity.floorPicker.setSelectedItemPosition(activity.getFloorIndex(activity.sails.getFloor()));

            String gpsLocationText = activity.getString(R.string.ipsmap_you_location);
            if (activity.regionName != null)
                gpsLocationText += activity.regionName;

            activity.refreshCurrentRegion();
            String sdkLocationText;
            if (XJMapSDK.getConfig() != null) {
                String floorDescription = IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor());
                sdkLocationText = gpsLocationText + floorDescription;
                // The panel is built once, when none exists and locateMode is not 0, and its text
                // is fixed at that point; later updates only show it again.
                if (activity.myLocationPanel == null && activity.locateMode != 0) {
                    // The first action shares the location: it builds a share address from the
                    // building id, floor, coordinates and app details, shows the share popup, and
                    // slides the bottom layout up by the popup's height over 300 ms. Both actions
                    // refuse with a toast when outside the building.
                    activity.myLocationPanel = new BottomSheetPanel(activity.context, activity.findViewById(R.id.ll_my_loc), sdkLocationText, v -> {
                        if (!activity.isInBuilding()) {
                            T.showShort(R.string.ipsmap_not_in_this_building);
                            return;
                        }
                        MixpanelEvent.locShareMyLocation();
                        activity.myLocationPanel.hide();
                        activity.collapsePanels();
                        String title = activity.getString(R.string.ipsmap_firend_lcoation);
                        String description = activity.building.getName() + "(" + IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor()) + ")";
                        String url = "https://share.indoor.example/share?" +
                                "map_id=" + activity.building.getObjectId() +
                                "&loc_name=" + title +
                                "&loc_floor=" + activity.sails.getFloor() +
                                "&lat=" + activity.sails.getLatitude() +
                                "&lng=" + activity.sails.getLongitude() +
                                "&app_name=" + Constants.getAppName(activity.context) +
                                "&pkg_name=" + activity.getPackageName() +
                                "&scheme=" + XJMapSDK.app.getScheme();
                        activity.sharePopup = new SharePopup(activity.context, url, title, description, "myLocation", view -> {
                            // Closing the popup sets panelState back to 0 so the bottom layout and
                            // panels behave as in the idle state again.
                            activity.panelState = 0;
                            activity.resetBottomLayout();
                        });
                        activity.sharePopup.showAt(activity.rootView);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.bottomLayout, "translationY", activity.bottomLayout.getTranslationY(), -activity.sharePopup.getContentHeight());
                        animator.setDuration(300);
                        animator.start();
                    }, v -> {
                        if (!activity.isInBuilding()) {
                            T.showShort(R.string.ipsmap_not_in_this_building);
                            return;
                        }
                        activity.myLocationPanel.hide();
                        activity.collapsePanels();
                        activity.onMyLocationAction();
                    });
                    // Expanded and collapsed both collapse the other panels.
                    activity.myLocationPanel.setStateListener(state -> {
                        switch (state) {
                            case BottomSheetBehavior.STATE_EXPANDED:
                                activity.collapsePanels();
                                break;
                            case BottomSheetBehavior.STATE_COLLAPSED:
                                activity.collapsePanels();
                                break;
                        }
                    });
                }
                // Shown only with panelState 0 and no navigation running, the same state the
                // parking prompts require.
                if (activity.panelState == 0 && !activity.inNavigation) {
                    activity.showMyLocationPanel();
                }
            }

            // In panelState 3 the route panel's start is settled. A named start other than my
            // location asks through the dialog; an empty start becomes my location and planning
            // starts at once; any other start keeps its name and enables navigation only when it
            // already is my location.
            if (activity.panelState == 3) {
                String startName = activity.routePanel.getStartName();
                if (activity.isInBuilding() && !TextUtils.isEmpty(startName) && !activity.getString(R.string.ipsmap_my_location).equals(startName)) {
                    // ask whether to start from the current location
                    if (startDialog == null) {
                        startDialog = new ConfirmDialog2(activity.context, activity.getString(R.string.ipsmap_yes)
                                , activity.getString(R.string.ipsmap_no), activity.getString(R.string.ipsmap_dialog_content_start));
                        startDialog.setPositiveListener(new YesClickListener(this, startDialog));
                        startDialog.setNegativeListener(new NoClickListener(this, startDialog));
                    }
                    startDialog.show();
                } else {
                    if (TextUtils.isEmpty(startName)) {
                        activity.setStartRegion(PathRoutingManager.MY_LOCATION);
                        activity.startRoutePlanning();
                        activity.routePanel.setNavigationEnabled(true);
                        activity.routePanel.setStartName(activity.getString(R.string.ipsmap_my_location));
                        activity.routePanel.setStartFloor(IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor()));
                        activity.routePanel.setTargetFloor(activity.getFloorName(activity.endRegion));
                    } else {
                        activity.routePanel.setNavigationEnabled(activity.getString(R.string.ipsmap_my_location).equals(startName));
                        activity.routePanel.setStartName(startName);
                        activity.routePanel.setTargetFloor(activity.getFloorName(activity.endRegion));
                    }
                }
            }
            // When the user's floor differs from the browsed floor and the last selection was my
            // location, locateMode becomes 1, or 2 in a WiFi building, before applyLocateMode.
            if (activity.locateMode != 0 && !activity.sails.getFloor().equals(activity.mapView.getCurrentBrowseFloorName())) {
                if ("result_select_my_location".equals(activity.selectType)) {
                    activity.locateMode = 1;
                    if (activity.building != null && activity.building.isWiFi()) {
                        activity.locateMode = 2;
                    }
                    activity.applyLocateMode();
                }
            }

            // Being located inside the building in locationMode hides any out-of-building tip
            // still showing.
            activity.outOfBuildingTip.setVisibility(View.GONE);
            activity.updateTips();
        }
    }
}
