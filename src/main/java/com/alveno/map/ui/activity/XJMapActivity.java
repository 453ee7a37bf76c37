/*
 * Runs the map screen of one building. onCreate binds the views, creates the SAILS engine and map
 * view with three overlays, builds the popups and dialogs, shows a loading dialog and asks the
 * presenter for the building. onBuildingLoaded restores the parking record, picks locateMode and
 * hands the building id and mapLoadCallback to the engine. The screen's views follow navStatus,
 * and refreshStatus must run after every change of it because inNavigation and keepLocating are
 * derived there. Navigation runs on three java.util.Timers that cancelNavigationTimers stops
 * together, while sharing and Bluetooth checks have their own timers, which onStop and onDestroy
 * cancel.
 */
package com.alveno.map.ui.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;
import com.alveno.location.xunjimap.model.bean.BuildingData;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.ShareGroup;
import com.alveno.location.xunjimap.utils.DensityUtils;
import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.location.xunjimap.utils.IpsUtils;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.model.bean.CarCheckData;
import com.alveno.map.presenter.BuildingSelector;
import com.alveno.map.presenter.contract.BuildingViewCallback;
import com.alveno.map.service.BleHelper;
import com.alveno.map.service.NavInstruction;
import com.alveno.map.service.NavigationMonitor;
import com.alveno.map.service.VoicePlayer;
import com.alveno.map.ui.adapter.SearchHistoryAdapter;
import com.alveno.map.ui.item.AndroidLsrItemFactory;
import com.alveno.map.ui.item.LocationRegionFactory;
import com.alveno.map.ui.item.RegionSearchFactory;
import com.alveno.map.ui.widget.BottomNavPopup;
import com.alveno.map.ui.widget.BottomSheetPanel;
import com.alveno.map.ui.widget.CalibrationView;
import com.alveno.map.ui.widget.ConfirmDialog;
import com.alveno.map.ui.widget.ConfirmDialog2;
import com.alveno.map.ui.widget.FloorPicker;
import com.alveno.map.ui.widget.LocShareNameDialog;
import com.alveno.map.ui.widget.NavFinishDialog;
import com.alveno.map.ui.widget.NavFinishTopPopup;
import com.alveno.map.ui.widget.NavInfoPopup;
import com.alveno.map.ui.widget.SharePopup;
import com.alveno.map.ui.widget.TopNavPopup;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.sails.engine.LocationRegion;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;
import com.sails.engine.core.model.GeoPoint;
import com.sails.engine.overlay.ListOverlay;
import com.sails.engine.overlay.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The map screen: opens a building's map and runs locating, search results, route planning,
 * navigation, parking, location sharing and signal records through the helpers of this package.
 * navStatus: 0 idle, 1 search results shown, 3 route planning, 4 navigating, 5 paused with a
 * countdown, 6 arrived. locateMode: 0 simulation, 1 beacons, 2 WiFi building.
 */
public class XJMapActivity extends AppCompatActivity implements BuildingViewCallback {
    /** The Parse objectId of the building to open; without it, the building of the config's ipsmap_building_id. */
    public static final String EXTRA_BUILDING_ID = "building_id";
    /**
     * Used as both the first delay and the period of bleTimer, so the first Bluetooth check runs
     * one minute after the timer starts, not at once.
     */
    private static final long BLE_CHECK_MS = 60 * 1000;

    /**
     * Static, so every instance of the activity shares one handler: each onCreate replaces it with
     * one bound to the new activity, and onDestroy clears its queue and sets it to null.
     * recordStep posts itself to it once a second.
     */
    static Handler handler;

    Context context;
    View rootView;
    BuildingSelector presenter;
    BuildingData building;
    /**
     * Starts as an empty record so the car dialog has an object before any building arrives;
     * onBuildingLoaded and onLocationSettled replace it with the stored record.
     */
    CarCheckData parkingInfo = new CarCheckData();
    ShareGroup currentGroup;
    MapLoadStatusCallback mapLoadCallback;

    SAILS sails;
    SAILSMapView mapView;
    PathRoutingManager routingManager;
    NavigationMonitor navigationMonitor;
    /**
     * Only in simulation (locateMode 0): a copy of the route's nodes that updateNavigation
     * consumes from the front, one node per route tick; null for real locating.
     */
    List<SAILS.GeoNode> routeNodes;
    List<String> floorList;
    FloorPicker floorPicker;
    Marker floorMarker;
    /**
     * These four lists grow together in onInstructionUpdated, one entry each per floor change, so
     * index i of each list belongs to the same transfer node.
     */
    final List<NavInstruction> teleportStartInstructions = new ArrayList<>();
    final List<NavInstruction> teleportEndInstructions = new ArrayList<>();
    final List<Marker> teleportStartMarkers = new ArrayList<>();
    final List<Marker> teleportEndMarkers = new ArrayList<>();
    final ListOverlay teleportOverlay = new ListOverlay();
    /**
     * Markers are added and cleared through this list rather than through the overlay itself;
     * onInstructionUpdated adds both markers of a floor change here.
     */
    final List<Marker> teleportIcons = teleportOverlay.getOverlayItems();
    final ListOverlay regionOverlay = new ListOverlay();
    final List<Marker> searchMarkers = regionOverlay.getOverlayItems();
    final ListOverlay floorOverlay = new ListOverlay();
    LocationRegion startRegion;
    LocationRegion endRegion;
    List<SAILS.GeoNode> currentRoute;
    /**
     * The regions behind the search markers, in the same order as resultDatas when filled by
     * showSearchResults, so a row position indexes both lists.
     */
    final List<LocationRegion> searchResults = new ArrayList<>();
    final List<LocationRegion> endCandidates = new ArrayList<>();
    /**
     * Every region of type "shop" on every floor, collected by initFloorData.
     */
    final List<LocationRegion> nearbyShops = new ArrayList<>();

    int navStatus;
    /**
     * Beacons until a building is loaded; onBuildingLoaded and the idle state reset it to 2 for a
     * WiFi building or 1 otherwise.
     */
    int locateMode = 1;
    /**
     * 3 while the route panel is shown, 0 after the idle reset.
     */
    int panelState;
    boolean inNavigation;
    boolean isTracking;
    boolean keepLocating;
    boolean locationMode;
    /**
     * Set by onFirstLocationFix and not cleared in this class; isLocated additionally needs the
     * user to be inside this building.
     */
    boolean locationFixed;
    boolean inThisMap;
    boolean routeSucceeded;
    boolean voiceEnabled = true;
    boolean floorVoiceReady = true;
    boolean isPlaying;
    boolean recording;
    /**
     * One line per second while recording and located, as "longitude,latitude,floor"; emptied when
     * recording starts and uploaded as record.txt by saveRecordFile.
     */
    final StringBuilder recordedFixes = new StringBuilder();
    int countdown = 3;
    /**
     * Reset to 0 by startNavigationTimers; onArrived and uploadFeedback read it as seconds.
     */
    int elapsedTicks;
    int locationChangeCount;
    int distanceRefreshCount;
    int totalDistance;
    String totalTime;
    int remainingDistance;
    double targetZoom;
    int bottomPanelColor;
    String selectType;
    String regionName;
    String currentFloorName;
    SAILS.SignalStatus signalStatus;

    VoicePlayer voicePlayer;
    BleHelper bleHelper;
    CalibrationView calibrationView;
    ProgressDialog loadingDialog;
    AlertDialog navigationDialog;
    AlertDialog stopDialog;
    ConfirmDialog locateDialog;
    ConfirmDialog carConfirmDialog;
    Dialog carDialog;
    TopNavPopup topNavPopup;
    BottomNavPopup routePanel;
    NavInfoPopup navigationPanel;
    BottomSheetPanel myLocationPanel;
    SharePopup sharePopup;
    NavFinishTopPopup navFinishTopPopup;
    NavFinishDialog navFinishDialog;
    SearchPanelListener searchPanelListener;

    View bottomLayout, bottomPanel, mainPanel, playerPanel, fileListPanel;
    TextView fileNameText, playButton, usedTimeText, totalTimeText;
    SeekBar playerSeekBar;
    ProgressBar loadingProgressBar;
    View locationView, locationSearchView, shareGroupLayout;
    TextView locationLabel;
    ImageView parkingIcon;
    View findCarArrow, findCarLine, parkingLayout, noticeLayout, outOfBuildingTip;
    TextView parkingText;
    RecyclerView searchResultView;
    final List<AndroidLSRData> lsrFileList = new ArrayList<>();
    final ArrayList<LocationRegionData> resultDatas = new ArrayList<>();
    final List<LocationRegionData> groupMembers = new ArrayList<>();
    SearchHistoryAdapter lsrAdapter, resultAdapter, groupAdapter;

    /**
     * A java.util.Timer runs its tasks on its own thread and cannot take new tasks once cancelled,
     * so each start below creates a fresh Timer.
     */
    Timer locationTimer, countdownTimer, routeTimer, elapsedTimer, bleTimer;

    /**
     * With a null id, onCreate falls back to the configured ipsmap_building_id.
     */
    public static Intent newIntent(Context context, String buildingObjectId) {
        return new Intent(context, XJMapActivity.class).putExtra(EXTRA_BUILDING_ID, buildingObjectId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipsmap_activity_map);
        context = this;
        // Created before bindViews and the helpers, so any listener built from here on finds a
        // handler.
        handler = new ActivityMessageHandler(this);
        rootView = findViewById(R.id.rl_root);
        // Must run before the next lines: groupAdapter, used at once by the share-member factory,
        // is created inside bindViews.
        bindViews();

        sails = new SAILS(this);
        groupAdapter.setFactory(new LocationRegionFactory(this, sails));
        mapView = findViewById(R.id.map_view);
        mapView.setSAILSEngine(sails);
        // The routing manager belongs to the map view, so it is only available after the engine
        // has been attached.
        routingManager = mapView.getRoutingManager();
        mapView.addOverlay(regionOverlay);
        mapView.addOverlay(teleportOverlay);
        mapView.addOverlay(floorOverlay);

        presenter = new BuildingSelector(this);
        voicePlayer = new VoicePlayer(this);
        bleHelper = new BleHelper();
        calibrationView = new CalibrationView(this);
        topNavPopup = new TopNavPopup(this);
        searchPanelListener = new SearchPanelListener(this);
        // Takes searchPanelListener, so it has to be built after that listener.
        routePanel = new BottomNavPopup(this, new NavigationControlListener(this), new RouteModeListener(this), searchPanelListener);
        // The first callback keeps voiceEnabled in step with the panel's voice switch; the others
        // exit navigation or pause it to show the whole route.
        navigationPanel = new NavInfoPopup(this, status -> voiceEnabled = status, v -> exitNavigation(), v -> showRouteOverview());
        navFinishTopPopup = new NavFinishTopPopup(this);
        navFinishDialog = new NavFinishDialog(this, v -> closeFinish(), v -> uploadFeedback());
        locateDialog = new ConfirmDialog(this, getString(R.string.ipsmap_locate_content), new LocateClickListener(this), new ResetClickListener(this));
        carDialog = new Dialog(this, R.style.IpsmapDialogCommon);
        carDialog.setContentView(R.layout.ipsmap_dialog_car);
        carDialog.findViewById(R.id.tv_save_car).setOnClickListener(new ConfirmCarDialogListener(this));
        carDialog.findViewById(R.id.tv_update_car).setOnClickListener(new UpdateCarClickListener(this));
        // The lambda reads parkingInfo when tapped, so it sees the record loaded or replaced
        // later, not the empty one present during onCreate.
        carDialog.findViewById(R.id.tv_show_car).setOnClickListener(v -> new CarLocationClickListener(this, parkingInfo).onClick(v));

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadingDialog.setMessage(getString(R.string.ipsmap_loading_map));
        loadingDialog.setCancelable(false);
        // Shown and not cancellable before the load starts, so the user cannot touch a map that
        // has no building yet; onDestroy dismisses it.
        loadingDialog.show();
        mapLoadCallback = new MapLoadStatusCallback(this);
        String buildingId = getIntent().getStringExtra(EXTRA_BUILDING_ID);
        // An intent without the extra opens the building named in the app's resources.
        presenter.loadBuilding(buildingId != null ? buildingId : getString(R.string.ipsmap_building_id));
    }

    private void bindViews() {
        floorPicker = findViewById(R.id.floor_picker);
        // Picking a floor first stops following the user, so the chosen floor is not replaced by
        // the user's floor at the next position.
        floorPicker.setOnItemSelectedListener(position -> {
            stopFollowing();
            mapView.loadFloorMap(floorList.get(position));
        });
        loadingProgressBar = findViewById(R.id.pb_loading);
        locationSearchView = findViewById(R.id.tv_search);
        locationSearchView.setOnClickListener(v -> searchPanelListener.onTargetClick());
        outOfBuildingTip = findViewById(R.id.tv_out_building);
        noticeLayout = findViewById(R.id.tv_notice);
        parkingLayout = findViewById(R.id.ll_parking);
        parkingLayout.setOnClickListener(v -> carDialog.show());
        parkingIcon = findViewById(R.id.iv_parking);
        findCarArrow = findViewById(R.id.tv_find_car_arrow);
        findCarLine = findViewById(R.id.v_find_car_line);
        parkingText = findViewById(R.id.tv_parking);
        bottomLayout = findViewById(R.id.ll_bottom);
        locationView = findViewById(R.id.tv_locate);
        locationView.setOnClickListener(v -> locateDialog.show());
        locationLabel = findViewById(R.id.tv_location_label);
        findViewById(R.id.tv_go).setOnClickListener(new NavigationClickListener(this));
        findViewById(R.id.tv_car).setOnClickListener(v -> carDialog.show());
        findViewById(R.id.tv_menu).setOnClickListener(new MenuClickListener(this));

        bottomPanel = findViewById(R.id.ll_bottom_panel);
        bottomPanel.setOnClickListener(new EmptyClickListener(this));
        mainPanel = findViewById(R.id.ll_main_panel);
        playerPanel = findViewById(R.id.ll_player_panel);
        fileListPanel = findViewById(R.id.ll_file_list);
        fileNameText = findViewById(R.id.tv_file_name);
        findViewById(R.id.tv_records).setOnClickListener(new ShowRouteInfoClickListener(this));
        findViewById(R.id.tv_record).setOnClickListener(v -> toggleRecording());
        findViewById(R.id.tv_player).setOnClickListener(new HidePanelClickListener(this));
        playButton = findViewById(R.id.tv_play);
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        findViewById(R.id.tv_stop).setOnClickListener(new StopClickListener(this));
        playerSeekBar = findViewById(R.id.sb_progress);
        playerSeekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        usedTimeText = findViewById(R.id.tv_used_time);
        totalTimeText = findViewById(R.id.tv_total_time);
        findViewById(R.id.tv_player_back).setOnClickListener(new ShowMainPanelClickListener(this));
        findViewById(R.id.tv_list_back).setOnClickListener(new ShowMainPanelClickListener(this));

        // Each call gives a RecyclerView a vertical list and an adapter over the given list; the
        // adapter only shows rows once a factory is set.
        lsrAdapter = list(R.id.rv_lsr_files, lsrFileList);
        lsrAdapter.setFactory(new AndroidLsrItemFactory(this, new LsrSelectionListener(this)));
        searchResultView = findViewById(R.id.rv_search_result);
        resultAdapter = list(R.id.rv_search_result, resultDatas);
        shareGroupLayout = findViewById(R.id.ll_share_group);
        groupAdapter = list(R.id.rv_share_members, groupMembers);
        findViewById(R.id.tv_stop_share).setOnClickListener(v -> stopSharing());
    }

    /**
     * Takes a raw List because the three adapters hold different row types; showSearchResults
     * calls it again to put a fresh adapter on the result list.
     */
    private SearchHistoryAdapter list(int id, List items) {
        RecyclerView view = findViewById(id);
        view.setLayoutManager(new LinearLayoutManager(this));
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(items);
        view.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void onBuildingLoaded(BuildingData data) {
        building = data;
        // Parking records are stored per building, keyed by the building's objectId.
        parkingInfo = CarCheckData.load(this, building.getObjectId());
        // A finished check-in belonged to the last visit: this one may park again.
        if (parkingInfo.getFinish()) (parkingInfo = new CarCheckData()).save(this, building.getObjectId());
        // Loading a building never picks simulation; only 2 (WiFi) or 1 (beacons) come from here.
        locateMode = building.isWiFi() ? 2 : 1;
        targetZoom = building.getNavigationZoom();
        // Loading is asynchronous; the outcome arrives at mapLoadCallback, which was created in
        // onCreate before this can be reached.
        sails.loadCloudBuilding(building.getBuildingId(), mapLoadCallback);
    }

    @Override
    public void onError(IpsException error) {
        // Before a building has arrived, an error means the map cannot load and goes to the load
        // callback as a network failure; afterwards it is only shown as a short toast.
        if (building == null) {
            mapLoadCallback.onNetworkLoadingFailed(error.getMessage());
        } else {
            T.showShort(error.getMessage());
        }
    }

    /** Registers the helpers on the engine, the map view and the routing manager. */
    void initListener() {
        sails.setOnLocationChangeEventListener(new LocationChangeHandler(this));
        sails.setSignalStatusChangeCallback(new SignalStatusListener(this));
        sails.setNeedMagneticCalibrationCallback(new CalibrationCallback(this));
        sails.setLocationSignalPlayerListener(new SignalPlayerListener(this));
        mapView.setOnFloorChangedListener(new FloorChangeListener(this));
        mapView.setOnMapClickListener(new MapClickHandler(this));
        routingManager.setOnRoutingUpdateListener(new RoutingUpdateListener(this));
        sails.startLocatingEngine();
        // run() is called directly, so the regions are saved on this thread before the Bluetooth
        // timer starts.
        new SaveRegionsRunnable(this).run();
        startBleTimer();
    }

    /** While the screen shows, Bluetooth is checked every minute and restarted when due. */
    private void startBleTimer() {
        // One runnable is made here and reused by every tick; each tick runs it on the timer's
        // thread, not the main thread.
        BleRestartRunnable bleRestart = new BleRestartRunnable(this);
        bleTimer = new Timer();
        bleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                bleRestart.run();
            }
        }, BLE_CHECK_MS, BLE_CHECK_MS);
    }

    /** Fills the floor picker and opens the building's first floor. */
    void initFloorData() {
        // The picker's label at position i describes floorList's entry i, so the picker's listener
        // can map a position straight back to a floor name.
        floorList = sails.getFloorNameList();
        List<String> labels = new ArrayList<>();
        for (String floor : floorList) {
            labels.add(sails.getFloorDescription(floor));
            for (LocationRegion region : sails.getLocationRegionList(floor)) {
                if ("shop".equals(region.type)) nearbyShops.add(region);
            }
        }
        floorPicker.setData(labels);
        String floor = building.getGpsFloorlayer();
        // The building's GPS floor layer opens first when it names a known floor; otherwise the
        // first floor of the engine's list.
        mapView.loadFloorMap(floorList.contains(floor) ? floor : floorList.get(0));
    }

    /**
     * Flattens every region of every floor into data rows, each tagged with its floor and this
     * building's name.
     */
    ArrayList<LocationRegionData> localRegions() {
        ArrayList<LocationRegionData> list = new ArrayList<>();
        for (String floor : sails.getFloorNameList()) {
            for (LocationRegion region : sails.getLocationRegionList(floor)) {
                list.add(new LocationRegionData(region.label, region.type, floor, region.longitude, region.latitude, building.getName()));
            }
        }
        return list;
    }

    int getFloorIndex(String floorName) {
        // -1 both before the floors have loaded and for a name the building does not have.
        return floorList == null ? -1 : floorList.indexOf(floorName);
    }

    String getFloorName(LocationRegion region) {
        return region == null ? null : region.floorName;
    }

    String getFloorLabel(LocationRegion region) {
        return region == null ? "" : region.getFloorDescription();
    }

    /** The text of the start's building line in the route panel. */
    String getBuildingName(LocationRegion region) {
        // The region is not read: every start shows this building's name.
        return building.getName();
    }

    double getMapZoom() {
        return mapView.getMapViewPosition().getZoomLevel();
    }

    boolean isInBuilding() {
        return sails.isInThisBuilding();
    }

    boolean isLocated() {
        // Both conditions are needed: the engine can be outside the building after a first fix,
        // and a position there must not count as located.
        return locationFixed && sails.isInThisBuilding();
    }

    private String locationText() {
        // The text is "you location", then the region label when there is one, then the floor's
        // description.
        return getString(R.string.ipsmap_you_location) + (regionName == null ? "" : regionName)
                + IpsUtils.getFloorDescription(sails, sails.getFloor());
    }

    void refreshCurrentRegion() {
        LocationRegion region = sails.getCurrentInBuildingName();
        // With no region the name becomes null, and the label and panels fall back to the floor
        // alone.
        regionName = region == null ? null : region.label;
        locationLabel.setText(locationText());
        if (myLocationPanel != null) myLocationPanel.setLocation(locationText());
    }

    LocationRegionData getCurrentRegionData() {
        // Without a region name the row is called "my location"; its type is "location".
        return new LocationRegionData(regionName == null ? getString(R.string.ipsmap_my_location) : regionName, "location",
                sails.getFloor(), sails.getLongitude(), sails.getLatitude(), building.getName());
    }

    void onFirstLocationFix() {
        locationFixed = true;
        // The first fix also turns following mode on, so the location views appear once a position
        // exists.
        locationMode = true;
        animateLocationView();
    }

    /** Shows the locate button and label, or the search bar, as the map's mode and the fix allow. */
    private void animateLocationView() {
        // Fades the locate view in over 300 ms; the listener gets the map mode as it is now and
        // sets the views' visibility from it.
        locationView.animate().alpha(1f).setDuration(300).setListener(new ViewVisibilityAnimatorListener(this, mapView.getMode()));
    }

    /** Follows the user's position with the map, unless the position is simulated. */
    void applyLocateMode() {
        // A simulated walk or a missing fix leaves the map where it is.
        if (locateMode == 0 || !isLocated()) return;
        followUser();
        mapView.loadCurrentLocationFloorMap();
    }

    /** A floor or place the user picks stays while positions come: the map stops following the user. */
    private void stopFollowing() {
        // locationMode is cleared even when the map was not locked; the map mode only changes if
        // it was.
        locationMode = false;
        if (!mapView.isCenterLock()) return;
        mapView.setMode(SAILSMapView.GENERAL);
        animateLocationView();
    }

    private void followUser() {
        locationMode = true;
        // The two flags are combined with a bitwise or: the map stays centred on the user and
        // turns with the phone's heading.
        mapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
        animateLocationView();
    }

    void startFollowing() {
        // Outside navigation a call does nothing, so the map keeps the view the user chose.
        if (inNavigation) applyLocateMode();
    }

    void onLocationSettled() {
        // Re-reads the stored parking record, picking up changes saved since the building loaded.
        parkingInfo = CarCheckData.load(this, building.getObjectId());
    }

    void showFindCarTip() {
        voicePlayer.textToVoice(getString(R.string.ipsmap_find_card), false);
    }

    void showMyLocationPanel() {
        if (myLocationPanel == null) return;
        myLocationPanel.setLocation(locationText());
        myLocationPanel.show();
    }

    void collapsePanels() {
        parkingLayout.setVisibility(View.GONE);
        searchResultView.setVisibility(View.GONE);
    }

    void dismissPopups() {
        if (sharePopup != null) sharePopup.dismiss();
        if (myLocationPanel != null) myLocationPanel.hide();
        parkingLayout.setVisibility(View.GONE);
    }

    void resetBottomLayout() {
        // Slides the bottom layout from its current offset back to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getTranslationY(), 0);
        animator.setDuration(300);
        animator.start();
    }

    /** Outside the building, after the short tip, a lasting notice says so. */
    void updateTips() {
        // The lasting notice needs all three: the user outside, the map following the user, and
        // the short tip already hidden.
        boolean outside = !isInBuilding() && locationMode && outOfBuildingTip.getVisibility() == View.GONE;
        noticeLayout.setVisibility(outside ? View.VISIBLE : View.GONE);
    }

    void showNearbyShopping(List<LocationRegion> shops) {
        clearMarkers();
        for (LocationRegion shop : shops) searchMarkers.add(marker(shop));
    }

    void updateSignalView(SAILS.SignalStatus status) {
        // Strong beacon signal gives the dark primary colour, weak gives the accent colour, and
        // any other status, null included, gives grey.
        locationView.setBackgroundColor(ContextCompat.getColor(this, status == SAILS.SignalStatus.STRONG_BEACON_SIGNAL
                ? R.color.ipsmap_colorPrimaryDark : status == SAILS.SignalStatus.WEAK_BEACON_SIGNAL ? R.color.ipsmap_colorAccent : R.color.ipsmap_tvGrey));
    }

    void alertUser() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // getSystemService may return null for the vibrator; then there is no vibration.
        if (vibrator != null) vibrator.vibrate(300);
    }

    // ---- floors and overlays ----

    private Marker marker(LocationRegion region) {
        return new Marker(mapView, new GeoPoint(region.latitude, region.longitude), region.floorName);
    }

    private Marker marker(SAILS.GeoNode node, String floorName) {
        return new Marker(mapView, new GeoPoint(node.latitude, node.longitude), floorName);
    }

    /** Off the user's floor, a marker at the user's position leads back to it. */
    void refreshFloorOverlays() {
        // Cleared and rebuilt on each call, so at most one floor marker exists: at the user's
        // position, drawn on the floor being browsed, only when it is not the user's floor.
        floorOverlay.getOverlayItems().clear();
        floorMarker = null;
        if (isLocated() && !sails.getFloor().equals(currentFloorName)) {
            floorMarker = new Marker(mapView, new GeoPoint(sails.getLatitude(), sails.getLongitude()), currentFloorName);
            floorOverlay.getOverlayItems().add(floorMarker);
        }
        mapView.invalidate();
    }

    void onFloorMarkerClick() {
        mapView.loadCurrentLocationFloorMap();
    }

    void showRoutePoints() {
        // Markers are rebuilt from searchResults, so they always mirror that list after this call.
        searchMarkers.clear();
        for (LocationRegion region : searchResults) searchMarkers.add(marker(region));
        mapView.invalidate();
    }

    void refreshRouteOverlay() {
        if (!mapView.isCenterLock()) {
            // A locked map stays on the user; otherwise the view fits the route's nodes on the
            // current floor into the map's width.
            mapView.autoSetMapZoomAndView(routingManager.getCurrentFloorRoutingPathNodes(), mapView.getWidth());
        }
        mapView.invalidate();
    }

    void clearMarkers() {
        searchMarkers.clear();
        mapView.invalidate();
    }

    void clearRegions() {
        searchResults.clear();
        clearMarkers();
    }

    void showRegions(List<LocationRegion> regions) {
        // Appends to what is already shown; callers that want only these regions call clearRegions
        // first.
        searchResults.addAll(regions);
        showRoutePoints();
        if (!regions.isEmpty()) mapView.loadFloorMap(regions.get(0).floorName);
    }

    /** With one region shown in state 3, it becomes the target of a route from the user. */
    void refreshRegions() {
        // Only a single region shown during route planning counts; for example two results, or
        // state 1, leave everything as it is.
        if (navStatus != 3 || searchResults.size() != 1) return;
        setEndRegions(new ArrayList<>(searchResults));
        // Without a fix no start is set here, and startRoutePlanning then shows the panel waiting
        // for one.
        if (isLocated()) useMyLocationAsStart();
        startRoutePlanning();
    }

    /** The locate dialog's Yes: shows the user's region, and the map follows the user again. */
    void navigateToRegion(LocationRegionData region) {
        // The marker goes on the node showPlace returns, so it sits at the centre of the fitted
        // view.
        searchMarkers.add(marker(showPlace(region), region.getFloorName()));
        followUser();
    }

    /** Opens the place's floor with the map centred on it. */
    private SAILS.GeoNode showPlace(LocationRegionData place) {
        mapView.loadFloorMap(place.getFloorName());
        SAILS.GeoNode node = new SAILS.GeoNode(place.getLongitude(), place.getLatitude());
        // Fitting the view to a single node centres the map on the place.
        mapView.autoSetMapZoomAndView(Collections.singletonList(node), mapView.getWidth());
        return node;
    }

    // ---- search results, start and target ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and data is handled; any other result, a cancel
        // included, is ignored.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) return;
        selectType = data.getStringExtra("type");
        if ("result_select_my_location".equals(selectType)) {
            useMyLocationAsStart();
            startRoutePlanning();
            return;
        }
        ArrayList<LocationRegionData> results = new ArrayList<>();
        // A single picked region wins over a search result list; with neither, an empty list is
        // shown and the result view hides.
        LocationRegionData region = (LocationRegionData) data.getSerializableExtra("result_select_region");
        if (region != null) {
            results.add(region);
        } else if (data.getSerializableExtra("result_search_result") != null) {
            results.addAll((ArrayList<LocationRegionData>) data.getSerializableExtra("result_search_result"));
        }
        // A selection type of "start" makes each row's go button offer its place as the start;
        // anything else offers it as the target.
        showSearchResults(results, "start".equals(selectType));
    }

    /** Lists the results on the map; a row's go button offers it as start or target. */
    void showSearchResults(List<LocationRegionData> results, boolean forStart) {
        resultDatas.clear();
        resultDatas.addAll(results);
        // Distances are written into the data rows before the regions are rebuilt from them, so
        // the rows carry them when the adapter is created.
        if (isLocated()) measureResults();
        clearRegions();
        for (LocationRegionData data : results) {
            // Each data row becomes a LocationRegion on its floor, with its type copied, in the
            // same order as resultDatas.
            LocationRegion region = new LocationRegion(data.getName(), data.getLongitude(), data.getLatitude(), data.getFloorName(), sails);
            region.type = data.getType();
            searchResults.add(region);
        }
        showRoutePoints();
        RegionSearchFactory factory = new RegionSearchFactory(this, sails, forStart ? RegionSearchFactory.goText : RegionSearchFactory.goThisText);
        // The go listener indexes searchResults with the row position, which holds because both
        // lists were filled from results in the same order.
        factory.setGoListener(position -> offerRegion(searchResults.get(position), forStart));
        factory.setItemClickListener(this::showResult);
        // A fresh adapter: the first factory that accepts a row makes it, so an old one would stay.
        resultAdapter = list(R.id.rv_search_result, resultDatas);
        resultAdapter.setFactory(factory);
        searchResultView.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
        if (!searchResults.isEmpty()) mapView.loadFloorMap(searchResults.get(0).floorName);
        // State 1 has no case in refreshStatus, so the call there only refreshes inNavigation and
        // keepLocating.
        navStatus = 1;
        refreshStatus();
    }

    /** Each result's straight-line distance from the user; the nearest is marked first, those on the user's floor same-floor. */
    private void measureResults() {
        // One array is reused: Location.distanceBetween writes the distance in metres into element
        // 0 on each call.
        float[] metres = new float[1];
        LocationRegionData nearest = null;
        for (LocationRegionData data : resultDatas) {
            Location.distanceBetween(sails.getLatitude(), sails.getLongitude(), data.getLatitude(), data.getLongitude(), metres);
            data.setDistanceTemp(metres[0]);
            data.setSameFloor(sails.getFloor().equals(data.getFloorName()));
            // Strictly less, so on a tie the earlier row stays nearest; for 40 m, 25 m and 25 m,
            // the second row is marked first.
            if (nearest == null || data.getDistanceTemp() < nearest.getDistanceTemp()) nearest = data;
        }
        if (nearest != null) nearest.setFirst(true);
    }

    /** A tapped result row is selected and its place shown on the map. */
    private void showResult(int position) {
        LocationRegionData picked = resultDatas.get(position);
        // Compared by identity, so only the tapped row ends up selected even if two rows hold
        // equal data.
        for (LocationRegionData data : resultDatas) data.setSelected(data == picked);
        resultAdapter.notifyDataSetChanged();
        stopFollowing();
        showPlace(picked);
    }

    void offerRegion(LocationRegion region, boolean forStart) {
        // A mutable one-element list, because the click listeners hand it on to setEndRegions,
        // which copies its entries.
        List<LocationRegion> regions = new ArrayList<>(Collections.singletonList(region));
        ConfirmDialog2 dialog = new ConfirmDialog2(this, getString(R.string.ipsmap_yes), getString(R.string.ipsmap_no),
                getString(forStart ? R.string.ipsmap_dialog_content_as_start : R.string.ipsmap_dialog_content_as_target, region.getName()));
        // Yes uses RegionSelectClickListener when the place is offered as the start, and
        // RegionChangeClickListener when offered as the target.
        dialog.setPositiveListener(forStart ? new RegionSelectClickListener(this, regions, dialog) : new RegionChangeClickListener(this, regions, dialog));
        dialog.setNegativeListener(v -> {
            dialog.dismiss();
            searchResultView.setVisibility(View.VISIBLE);
        });
        // The result list hides while the dialog is up; No brings it back.
        searchResultView.setVisibility(View.GONE);
        dialog.show();
    }

    void setStartRegion(LocationRegion region) {
        startRegion = region;
        // The field and the routing manager are set together, so startRoutePlanning sees the same
        // start the engine routes from.
        routingManager.setStartRegion(region);
    }

    private void useMyLocationAsStart() {
        // PathRoutingManager.MY_LOCATION is compared by identity in onRoutePlanned to tell the
        // user's position from a region.
        setStartRegion(PathRoutingManager.MY_LOCATION);
        routePanel.setNavigationEnabled(true);
        routePanel.setStartName(getString(R.string.ipsmap_my_location));
        routePanel.setStartFloor(IpsUtils.getFloorDescription(sails, sails.getFloor()));
    }

    void setEndRegions(List<LocationRegion> regions) {
        // Candidates are appended; only the first region of this call becomes the target, or null
        // for an empty list.
        endCandidates.addAll(regions);
        endRegion = regions.isEmpty() ? null : regions.get(0);
        routingManager.setTargetRegion(endRegion);
        showRoutePanel();
    }

    private void showRoutePanel() {
        routePanel.setStartBuilding(building.getName());
        routePanel.setTargetBuilding(building.getName());
        routePanel.setTargetRegion(endRegion);
        routePanel.show(rootView);
        // Marks the route panel as showing; the idle state sets it back to 0.
        panelState = 3;
    }

    /** Plans the route once both ends are set; until then the panel waits for the missing end. */
    void startRoutePlanning() {
        // With either end missing, no route is requested; the panel shows so the user can fill in
        // the other end.
        if (startRegion == null || endRegion == null) {
            showRoutePanel();
            return;
        }
        navStatus = 3;
        refreshStatus();
        routingManager.setStartRegion(startRegion);
        routingManager.setTargetRegion(endRegion);
        // Both ends are set again before enableHandler, so routing starts from the current pair;
        // clearRoute calls disableHandler to stop it.
        routingManager.enableHandler();
    }

    void onRoutePlanned() {
        // && binds tighter than ||: a region start compares its own floor with the target's,
        // MY_LOCATION compares the user's floor; for example the user on floor 1 and a target on
        // floor 2 gives true.
        boolean multiFloor = startRegion != PathRoutingManager.MY_LOCATION && startRegion.getFloorNumber() != endRegion.getFloorNumber()
                || startRegion == PathRoutingManager.MY_LOCATION && sails.getFloorNumber() != endRegion.getFloorNumber();
        routePanel.setMultiFloorVisible(multiFloor);
        routePanel.setEscalatorVisible(multiFloor);
        routePanel.setTargetRegion(endRegion);
        routePanel.setTargetFloor(getFloorLabel(endRegion));
    }

    /** Shown again so that the popup takes the height of its new rows. */
    void hideRoutePanel() {
        routePanel.dismiss();
        routePanel.show(rootView);
    }

    void hideSearchViews() {
        searchResultView.setVisibility(View.GONE);
        locationSearchView.setVisibility(View.GONE);
    }

    void clearRoute() {
        // Stops routing updates and forgets every route node, floor-change instruction and marker,
        // then redraws the map without them.
        routingManager.disableHandler();
        currentRoute = null;
        routeNodes = null;
        routeSucceeded = false;
        teleportStartInstructions.clear();
        teleportEndInstructions.clear();
        teleportStartMarkers.clear();
        teleportEndMarkers.clear();
        teleportIcons.clear();
        mapView.invalidate();
    }

    // ---- navigation ----

    /** Shows each state's views; called after every change of navStatus. */
    void refreshStatus() {
        // Paused (5) still counts as navigating; positions keep being taken while navigating or
        // sharing.
        inNavigation = navStatus == 4 || navStatus == 5;
        keepLocating = inNavigation || isTracking;
        switch (navStatus) {
            case 0:
                routePanel.hideAndReset();
                topNavPopup.reset();
                navigationPanel.hide();
                panelState = 0;
                startRegion = null;
                endRegion = null;
                // The idle reset clears both ends and the whole route, so the next plan starts
                // empty.
                clearRoute();
                // A finished simulation hands locating back to the building's own mode.
                if (building != null) locateMode = building.isWiFi() ? 2 : 1;
                locationSearchView.setVisibility(View.VISIBLE);
                break;
            case 3:
                showRoutePanel();
                break;
            case 4:
                routePanel.dismiss();
                // The route as it is when navigation starts is kept in currentRoute.
                currentRoute = routingManager.getCurrentAllPathNodes();
                break;
            case 6:
                onArrived();
                break;
            default:
                break;
        }
    }

    void showNavigationViews() {
        routePanel.dismiss();
        if (myLocationPanel != null) myLocationPanel.hide();
        topNavPopup.show(rootView);
        // endRegion must be set here; the navigation views are only reached with a planned route.
        navigationPanel.setTarget(endRegion.getName());
        navigationPanel.show(rootView);
        mapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
    }

    void startNavigationTimers() {
        // Old timers are cancelled first, so a second start does not leave two route ticks
        // running.
        cancelNavigationTimers();
        elapsedTicks = 0;
        floorVoiceReady = true;
        // A copy, because updateNavigation removes nodes from it and the routing manager's own
        // list must stay whole.
        routeNodes = locateMode == 0 ? new ArrayList<>(routingManager.getCurrentAllPathNodes()) : null;
        routeTimer = new Timer();
        // Both timers first fire one second after the start and then once a second.
        routeTimer.schedule(new RouteTickTask(), 1000, 1000);
        elapsedTimer = new Timer();
        elapsedTimer.schedule(new ElapsedTimeTask(this), 1000, 1000);
    }

    private void cancelNavigationTimers() {
        for (Timer timer : new Timer[]{routeTimer, elapsedTimer, countdownTimer}) {
            if (timer != null) timer.cancel();
        }
    }

    /** Each route tick: the simulated walk takes its next step, a real one keeps the user's floor shown. */
    void updateNavigation() {
        if (navStatus != 4) return;
        if (locateMode == 0) {
            // Each tick moves the simulated user to the next route node; a route of 20 nodes takes
            // 20 ticks, then the position stays on the last node.
            if (routeNodes != null && !routeNodes.isEmpty()) sails.setSimulatedLocation(routeNodes.remove(0));
        } else if (mapView.isCenterLock() && isLocated() && !sails.getFloor().equals(mapView.getCurrentBrowseFloorName())) {
            mapView.loadCurrentLocationFloorMap();
        }
    }

    void refreshNavigationInfo() {
        if (endRegion != null) navigationPanel.setTarget(endRegion.getName());
    }

    /** Floor changes show their transport in the top bar and get a marker on both floors; a tap on one shows the other floor. */
    void onInstructionUpdated(NavInstruction instruction) {
        if (instruction.getType() == NavInstruction.TYPE_FLOOR) topNavPopup.loadPicture(null);
        else topNavPopup.setPictureMode(false);
        // contains uses NavInstruction.equals, which compares type and node index, so the same
        // floor change coming back on each position is recorded once.
        if (instruction.getType() != NavInstruction.TYPE_FLOOR || teleportStartInstructions.contains(instruction)) return;
        teleportStartInstructions.add(instruction);
        // Both markers sit at the transfer node's position: the one kept as start is placed on the
        // floor after the change, the one kept as end on the floor before.
        teleportStartMarkers.add(marker(instruction.getNode(), instruction.getEndFloor()));
        teleportEndInstructions.add(instruction);
        teleportEndMarkers.add(marker(instruction.getNode(), instruction.getStartFloor()));
        teleportIcons.add(teleportStartMarkers.get(teleportStartMarkers.size() - 1));
        teleportIcons.add(teleportEndMarkers.get(teleportEndMarkers.size() - 1));
    }

    /** A tap on the navigation info shows the whole route; a countdown then resumes following. */
    void showRouteOverview() {
        if (navStatus != 4) return;
        // State 5 makes updateNavigation return early, so a simulated walk stops stepping while
        // the overview shows.
        navStatus = 5;
        refreshStatus();
        mapView.setMode(SAILSMapView.GENERAL);
        mapView.autoSetMapZoomAndView(routingManager.getCurrentFloorRoutingPathNodes(), mapView.getWidth());
        navigationPanel.showPaused();
        countdown = 3;
        countdownTimer = new Timer();
        // Three seconds of countdown, the first tick one second after the tap.
        countdownTimer.schedule(new CountdownTickTask(), 1000, 1000);
    }

    void finishCountdown() {
        if (countdownTimer != null) countdownTimer.cancel();
        // Puts the map back into following the user with the phone's heading.
        mapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
    }

    void exitNavigation() {
        // Timers stop before the status changes, so no tick runs against the reset route.
        cancelNavigationTimers();
        navStatus = 0;
        refreshStatus();
    }

    private void onArrived() {
        cancelNavigationTimers();
        navigationPanel.hide();
        topNavPopup.reset();
        navFinishTopPopup.setStartRegion(routePanel.getStartName());
        navFinishTopPopup.setTargetRegion(endRegion.getName());
        // Distance and time as "<metres>m <minutes>min<seconds>s": for 240 m and 135 ticks this
        // reads "240m 2min15s".
        navFinishTopPopup.setDistanceTime(totalDistance + "m " + elapsedTicks / 60 + "min" + elapsedTicks % 60 + "s");
        navFinishTopPopup.show(rootView);
        navFinishDialog.show();
        // Arriving at a target named as the car's location marks the parking record finished, and
        // onBuildingLoaded on the next visit then starts a new record.
        if (getString(R.string.ipsmap_car_location).equals(endRegion.getName())) {
            parkingInfo.setFinish(true);
            parkingInfo.save(this, building.getObjectId());
        }
        // Arrival ends a running recording and asks for the record's name, with a listener for the
        // dialog's cancel.
        if (recording) {
            recording = false;
            new LocShareNameDialog(this, getString(R.string.ipsmap_record_name_hint), new NameInputCancelListener(this, building.getName())).show();
        }
    }

    void closeFinish() {
        navFinishDialog.reset();
        navFinishTopPopup.hide();
        navStatus = 0;
        refreshStatus();
    }

    /** Saves the rating, the chosen comments and the text as a feedback row on the Parse server. */
    void uploadFeedback() {
        // The row holds the building's objectId, both end names, the distance in metres, the walk
        // in seconds and the dialog's answers.
        ParseObject feedback = new ParseObject("Feedback");
        feedback.put("building", building.getObjectId());
        feedback.put("start", navFinishTopPopup.getStartRegion());
        feedback.put("target", navFinishTopPopup.getTargetRegion());
        feedback.put("distance", totalDistance);
        feedback.put("seconds", elapsedTicks);
        feedback.put("score", navFinishDialog.getScore());
        feedback.put("comments", navFinishDialog.getSelectedComments());
        feedback.put("content", navFinishDialog.getContent());
        feedback.saveInBackground(new FeedbackSaveCallback(this, false));
        // Runs straight after the save is started, so the screen returns to idle without waiting
        // for the server.
        closeFinish();
    }

    boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            // The first permission not granted returns false; an empty array returns true.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    void requestAppPermissions(int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 3 is handled, and only the first permission's result is checked.
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted();
        }
    }

    /** With storage allowed, the walk is recorded and offered as a signal record on arrival. */
    void onPermissionsGranted() {
        // A recording already running is left alone, so a second grant does not stop it.
        if (!recording) toggleRecording();
    }

    void initNavigationDialog() {
        navigationDialog = new AlertDialog.Builder(this).setMessage(R.string.ipsmap_nav_dialog_content)
                .setPositiveButton(R.string.ipsmap_search_target, (dialog, which) -> {
                    useMyLocationAsStart();
                    searchPanelListener.onTargetClick();
                })
                .setNegativeButton(R.string.ipsmap_no, new DialogDismissListener(this)).create();
    }

    // ---- parking ----

    void prepareStopDialog(CarCheckData car) {
        // The message names the floor the car was parked on; the positive button shows the stored
        // car's place.
        stopDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ipsmap_stop_dialog_content, sails.getFloorDescription(car.getFloor())))
                .setPositiveButton(R.string.ipsmap_find_card, (dialog, which) -> new CarLocationClickListener(this, car).onClick(null))
                .setNegativeButton(R.string.ipsmap_no, new DialogDismissListener(this)).create();
    }

    void saveCarLocation(LocationRegionData region) {
        // A new parking spot: stopped and not yet found, saved under this building's objectId.
        parkingInfo.setLongitude(region.getLongitude());
        parkingInfo.setLatitude(region.getLatitude());
        parkingInfo.setFloor(region.getFloorName());
        parkingInfo.setHasStop(true);
        parkingInfo.setFinish(false);
        parkingInfo.save(this, building.getObjectId());
        parkingLayout.setVisibility(View.GONE);
        carDialog.dismiss();
        T.showShort(R.string.ipsmap_car_saved);
    }

    // ---- location sharing ----

    /** Starts sharing positions in a group; the location timer publishes and lists them. */
    void onMyLocationAction() {
        // An existing group is reused, so stopping and starting again shares in the same group.
        if (currentGroup == null) currentGroup = new ShareGroup();
        isTracking = true;
        keepLocating = true;
        shareGroupLayout.setVisibility(View.VISIBLE);
        if (locationTimer != null) locationTimer.cancel();
        locationTimer = new Timer();
        // The first tick runs at once, then every five seconds; a running timer is cancelled first
        // so two never publish together.
        locationTimer.schedule(new LocationTickTask(), 0, 5000);
    }

    void prepareLocationRefresh() {
        if (isLocated()) {
            // Nothing is published without a fix in this building; the device model is sent along
            // with the position.
            presenter.publishLocation(building.getObjectId(), currentGroup.getGroupId(), Build.MODEL, sails.getFloor(),
                    sails.getLongitude(), sails.getLatitude());
        }
    }

    @Override
    public void onLocationsLoaded(List<LocationRegionData> locations) {
        groupMembers.clear();
        groupMembers.addAll(locations);
        groupAdapter.notifyDataSetChanged();
    }

    void stopSharing() {
        isTracking = false;
        // Positions keep being taken if navigation is still running.
        keepLocating = inNavigation;
        if (locationTimer != null) locationTimer.cancel();
        shareGroupLayout.setVisibility(View.GONE);
    }

    // ---- signal records ----

    void openMenu() {
        // Each tap toggles the bottom panel and returns it to its main page.
        boolean show = bottomPanel.getVisibility() != View.VISIBLE;
        bottomPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        mainPanel.setVisibility(View.VISIBLE);
        playerPanel.setVisibility(View.GONE);
        fileListPanel.setVisibility(View.GONE);
        if (building != null) fileNameText.setText(building.getName());
    }

    @Override
    public void onLsrFilesLoaded(String buildingName) {
        lsrAdapter.notifyDataSetChanged();
    }

    void playLsrData(byte[] data) {
        // After a new record is loaded, the player shows as stopped at the start.
        sails.LSPLoad(data);
        isPlaying = false;
        playButton.setText(R.string.ipsmap_start);
        playerSeekBar.setProgress(0);
    }

    /**
     * Re-posts itself once a second while recording is true; once it is false the next run returns
     * without re-posting, which ends the loop. Ten located seconds add ten lines.
     */
    private final Runnable recordStep = new Runnable() {
        @Override
        public void run() {
            if (!recording) return;
            if (isLocated()) recordedFixes.append(sails.getLongitude()).append(',').append(sails.getLatitude()).append(',').append(sails.getFloor()).append('\n');
            handler.postDelayed(this, 1000);
        }
    };

    /** The first tap records the positions met, one a second; the second asks the record's name. */
    void toggleRecording() {
        if (!recording) {
            recording = true;
            recordedFixes.setLength(0);
            // The first sample is taken as soon as the handler runs the post.
            handler.post(recordStep);
            T.showShort(R.string.ipsmap_recording);
        } else {
            recording = false;
            // Recording stops before the dialog, so no samples are added while the name is typed.
            new LocShareNameDialog(this, getString(R.string.ipsmap_record_name_hint), new NameInputListener(this, building.getName())).show();
        }
    }

    /** Saves the recorded positions as a new signal record of the building on the Parse server. */
    void saveRecordFile(String buildingName, String fileName, boolean notify) {
        // The callback is told the opposite of notify.
        SaveCallback callback = new FeedbackSaveCallback(this, !notify);
        // The positions are uploaded with the platform's default charset.
        ParseFile file = new ParseFile("record.txt", recordedFixes.toString().getBytes());
        // The file must be saved before the record that points to it; if the file fails, the error
        // goes to the callback and no record is made.
        file.saveInBackground((SaveCallback) e -> {
            if (e != null) {
                callback.done(e);
                return;
            }
            ParseObject record = ParseObject.create(AndroidLSRData.class);
            record.put("name", fileName);
            record.put("buildingName", buildingName);
            record.put("buildingId", building.getBuildingId());
            record.put("file", file);
            record.saveInBackground(callback);
        });
        // The screen returns to idle right away; the upload continues in the background.
        navStatus = 0;
        refreshStatus();
    }

    // ---- lifecycle ----

    @Override
    protected void onStart() {
        super.onStart();
        // onStop queues message 3; a return before the handler has taken it removes it, so a quick
        // return cancels it.
        handler.removeMessages(3);
        // Only once the floors have loaded: the engine is restarted if it stopped, and a new
        // Bluetooth timer replaces the one onStop cancelled.
        if (floorList != null) {
            if (!sails.isLocatingEngineStarted()) sails.startLocatingEngine();
            startBleTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The Bluetooth timer is cancelled while the screen is hidden.
        if (bleTimer != null) bleTimer.cancel();
        handler.sendEmptyMessage(3);
    }

    @Override
    protected void onDestroy() {
        // Every timer is cancelled first, so no tick runs against a released engine or view.
        cancelNavigationTimers();
        for (Timer timer : new Timer[]{locationTimer, bleTimer}) {
            if (timer != null) timer.cancel();
        }
        // Clearing recording stops recordStep from posting again, before the handler's queue is
        // emptied.
        recording = false;
        handler.removeCallbacksAndMessages(null);
        // The static handler is cleared, so this activity is not held by it after destruction.
        handler = null;
        sails.LSPStop();
        // The engine's record player and locating stop before the voice player and popups are
        // released.
        sails.stopLocatingEngine();
        voicePlayer.release();
        loadingDialog.dismiss();
        routePanel.dismiss();
        navigationPanel.hide();
        topNavPopup.reset();
        navFinishTopPopup.hide();
        if (sharePopup != null) sharePopup.dismiss();
        super.onDestroy();
    }
}
