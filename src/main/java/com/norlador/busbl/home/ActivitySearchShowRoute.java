package com.norlador.busbl.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.R;
import com.norlador.busbl.adapters.AdapterStationDetails;
import com.norlador.busbl.models.ItemBusLine;
import com.norlador.busbl.models.ItemBusStation;
import com.norlador.busbl.permissions.PermissionUtil;
import com.norlador.busbl.rest.HandleBusStations;
import com.norlador.busbl.rest.HandlerBase;
import com.norlador.busbl.rest.HandlerBusLines;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nineoldandroids.view.ViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Allow user to view all bus lines from station a to station b
 * Draw this stations and lines on map
 * Lines are listed in bottom list, which has collapsed and expanded state
 */
public class ActivitySearchShowRoute extends ActivityBase implements DialogInterface.OnClickListener, SlidingUpPanelLayout.PanelSlideListener, HandlerBusLines.BusLinesListener, AdapterStationDetails.AdapterStationDetailsListener,
        HandleBusStations.BusStationHandlerListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, View.OnClickListener{

    /**
     * Both extras are required: onCreate reads them without a null check.
     */
    public static final String EXTRAS_START_STATION = "extrasStartStation";
    public static final String EXTRAS_END_STATION = "extrasEndStation";

    /**
     * Zoom level used when centering on a station picked from the list.
     */
    private static final int MARKER_ZOOM = 15;

    //bus stations
    private ItemBusStation stationStart;
    private ItemBusStation stationEnd;
    //transfer station of the connection lines asked for last, null while only direct lines were asked
    private ItemBusStation stationConnection;
    //google map object and its view
    private GoogleMap gMap;
    private MapView mapView;

    //save all bus station markers
    private HashMap<ItemBusStation, Marker> markersStationList = new HashMap<>();
    //save changing bus stations marker
    private HashMap<Marker, ItemBusStation> markersConnectionStationList = new HashMap<>();
    //save all showed lines and clear them when data comes from server
    private ArrayList<Polyline> polylines = new ArrayList<>();
    //sliding panel main layout and adapter for bus lines
    private SlidingUpPanelLayout slidingPanel;
    private AdapterStationDetails adapterStationDetails;
    //loading views
    private View layoutLoading;

    //use this object to get bus lines from server
    private HandlerBusLines handlerBusLines;
    //use this object to get bus stations from server
    private HandleBusStations handleBusStations;

    //dialog shown when there is no direct line
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init extras
        stationStart = getIntent().getExtras().getParcelable(EXTRAS_START_STATION);
        stationEnd = getIntent().getExtras().getParcelable(EXTRAS_END_STATION);

        //set list start and end start
        ((TextView)findViewById(R.id.text_start_station)).setText(stationStart.getName());
        ((TextView)findViewById(R.id.text_end_station)).setText(stationEnd.getName());

        //init button
        findViewById(R.id.buttonLegend).setOnClickListener(this);

        //init toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //init loading layout
        layoutLoading = findViewById(R.id.layoutLoading);

        //set slide panel
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingPanel.setPanelSlideListener(this);
        // The panel stays locked until at least one direct bus line has arrived in onBusLinesGet.
        slidingPanel.setEnabled(false);

        //init maps
        mapView = (MapView)findViewById(R.id.map_view);
        // MapView is hosted outside a map fragment, so its lifecycle calls are made here and in
        // onDestroy by hand.
        mapView.onCreate(new Bundle());
        mapView.onResume();
        MapsInitializer.initialize(this);

        //init recycle view
        RecyclerView recyclerStations = (RecyclerView)findViewById(R.id.recycler);
        recyclerStations.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterStationDetails = new AdapterStationDetails(this);
        adapterStationDetails.setPickedListener(this);
        recyclerStations.setAdapter(adapterStationDetails);

        //init handle objects
        handleBusStations = new HandleBusStations(this, this);
        handlerBusLines = new HandlerBusLines(this, this);

        //if maps are ready
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                //get google map object
                gMap = googleMap;
                gMap.setOnMapClickListener(ActivitySearchShowRoute.this);
                gMap.setOnMarkerClickListener(ActivitySearchShowRoute.this);
                gMap.setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_large), 0,0);
                //the first onResume ran before the map was ready
                if (PermissionUtil.isPermissionsGranted(ActivitySearchShowRoute.this, Manifest.permission.ACCESS_FINE_LOCATION))
                    gMap.setMyLocationEnabled(true);

                //wait for map layout before moving the camera
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //remove listener
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        //add markers
                        addMarker(stationStart, R.drawable.marker_bus_station, false, false);
                        addMarker(stationEnd, R.drawable.marker_bus_station, false, false);

                        //move camera to show both markers
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(new LatLng(stationStart.getLatitude(), stationStart.getLongitude()));
                        builder.include(new LatLng(stationEnd.getLatitude(), stationEnd.getLongitude()));
                        gMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), getResources().getDimensionPixelSize(R.dimen.margin_huge)));

                        //get direct lines from start station to end station
                        handlerBusLines.getDirectBusLines(stationStart.getId(), stationEnd.getId());
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // My-location layer is turned on only while the screen is visible and off again in
        // onPause. Without the location permission the map throws, so the layer stays off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            if (gMap != null && !gMap.isMyLocationEnabled()
                    && PermissionUtil.isPermissionsGranted(this, Manifest.permission.ACCESS_FINE_LOCATION))
                gMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onPause() {
        if (isFinishing())
            handleBusStations.cancelRequest();
        if (gMap != null && gMap.isMyLocationEnabled())
            gMap.setMyLocationEnabled(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonLegend:
                new AlertDialog.Builder(this, R.style.DialogAppTheme)
                        .setView(getLayoutInflater().inflate(R.layout.dialog_legend, null))
                        .setPositiveButton(R.string.base__confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();
                break;
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // In the upper half of the slide the toolbar moves up with the panel. Offset 0.5 leaves it
        // in place, 0.75 moves it up half its height, 1.0 hides it fully.
        if (slideOffset >= 0.5){
            float translationY = -((slideOffset - 0.5f) *2) * toolbar.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                toolbar.setTranslationY(translationY);
            else
                ViewHelper.setTranslationY(toolbar, translationY);
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            toolbar.setTranslationY(0);
        else
            ViewHelper.setTranslationY(toolbar, 0);
        // The collapsed and anchored states use the full drag area; the expanded state uses only
        // the mini handle.
        slidingPanel.setDragView(R.id.dragViewFull);
    }

    @Override
    public void onPanelExpanded(View panel) {
        slidingPanel.setDragView(R.id.dragViewMini);
    }

    @Override
    public void onPanelAnchored(View panel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            toolbar.setTranslationY(0);
        else
            ViewHelper.setTranslationY(toolbar, 0);
        slidingPanel.setDragView(R.id.dragViewFull);
    }

    @Override
    public void onPanelHidden(View panel) {

    }

    @Override
    public void onBusLinesGet(ArrayList<ItemBusLine> lines) {
        // An empty result means there is no direct line, so the user is offered a search for a
        // transfer station.
        if (lines.size() > 0){
            //enable sliding menu
            slidingPanel.setEnabled(true);
            //clear old stations and lines
            adapterStationDetails.getList().clear();
            // The old lines' station markers leave the map and both marker maps; the start, end
            // and transfer station markers stay.
            for (Marker m: markersStationList.values()) {
                m.remove();
                markersConnectionStationList.remove(m);
            }
            markersStationList.clear();
            //clear polyline from map
            for (Polyline p: polylines)
                p.remove();
            polylines.clear();

            //populate recycle list and show lines and callout stations
            for (ItemBusLine l: lines){
                adapterStationDetails.addItem(l);
                for (ItemBusStation b: l.getBusStations()){
                    // Stations on the lines become clickable transfer candidates and can be looked
                    // up from the list in onBusStationPicked.
                    addMarker(b, R.drawable.marker_bus_station_start, true, true);
                    adapterStationDetails.addItem(b);
                }
                //add polyline for bus route
                polylines.add(gMap.addPolyline(new PolylineOptions()
                        .geodesic(true)
                        .color(l.getParsedColor())
                        .addAll(l.getRoute())
                ));
            }
            // A single refresh after all addItem calls.
            adapterStationDetails.notifyDataSetChanged();

            //hide loading layout
            layoutLoading.setVisibility(View.GONE);
        } else {// No lines, show alert dialog for connection lines

            //if dialog is null
            if (alertDialog == null){
                //create dialog
                alertDialog = new AlertDialog.Builder(this, R.style.DialogAppTheme)
                        .setTitle(R.string.show_route__no_direct_line_title)
                        .setMessage(R.string.show_route__no_direct_line_info)
                        .setPositiveButton(R.string.base__confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //hide dialog and get transfer stations
                                handleBusStations.getConnectionStations(stationStart.getId(), stationEnd.getId());
                            }
                        }).setNegativeButton(R.string.base__cancel, this)
                        .setCancelable(false)
                        .create();
                alertDialog.show();
            } else {
                if (!alertDialog.isShowing())
                    alertDialog.show();
            }
        }
    }

    @Override
    public void onBusStationsGet(ArrayList<ItemBusStation> list) {
        // The first returned station is taken as the initial transfer point; tapping another
        // station marker changes it in onMarkerClick.
        if (list.size() > 0) {

            //list all stations on map
            for (ItemBusStation b : list)
                addMarker(b, R.drawable.marker_bus_station_second, true, false);

            //get bus lines from start station to transfer station and transfer station to end station
            stationConnection = list.get(0);
            handlerBusLines.getConnectionBusLines(stationStart.getId(), stationConnection.getId(), stationEnd.getId());

        } else {
            // No transfer station either, so no route exists and the screen closes.
            Toast.makeText(this, R.string.show_route__no_founded_route, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onError(int errorCode) {
        switch (errorCode){
            // Only the station and bus-line request errors are handled here; other codes are
            // ignored.
            case HandlerBase.ERROR_BUS_STATIONS:
                //stations
                new AlertDialog.Builder(this, R.style.DialogAppTheme)
                        .setTitle(R.string.error__loading_failed)
                        .setMessage(R.string.error__check_connection)
                        .setPositiveButton(R.string.error_try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //show loading and try again to get data from server
                                layoutLoading.setVisibility(View.VISIBLE);
                                handleBusStations.getConnectionStations(stationStart.getId(), stationEnd.getId());
                            }
                        }).setNegativeButton(R.string.base__cancel, this)
                        .setCancelable(false)
                        .create()
                        .show();
                break;
            case HandlerBase.ERROR_BUS_LINES:
                //handle bus lines
                layoutLoading.setVisibility(View.INVISIBLE);
                new AlertDialog.Builder(this, R.style.DialogAppTheme)
                        .setTitle(R.string.error__loading_failed)
                        .setMessage(R.string.error__check_connection)
                        .setPositiveButton(R.string.error_try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //show loading and try again to get data from server
                                layoutLoading.setVisibility(View.VISIBLE);
                                // The retry asks again for the lines that failed: via the transfer
                                // station once one is chosen, else the direct lines.
                                if (stationConnection != null)
                                    handlerBusLines.getConnectionBusLines(stationStart.getId(), stationConnection.getId(), stationEnd.getId());
                                else
                                    handlerBusLines.getDirectBusLines(stationStart.getId(), stationEnd.getId());
                            }
                        }).setNegativeButton(R.string.base__cancel, this)
                        .setCancelable(false)
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBusLinePicked(ItemBusLine line) {
        Intent intent = new Intent(this, ActivityBusLine.class);
        intent.putExtra("extrasBusLine", line);
        startActivity(intent);
    }

    @Override
    public void onBusStationPicked(ItemBusStation station) {
        //center map to given station
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // This throws if the station has no marker in markersStationList, so only stations added
        // from bus lines should reach this method.
        markersStationList.get(station).showInfoWindow();
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(markersStationList.get(station).getPosition())
                .zoom(MARKER_ZOOM).build())
        );
    }

    /**
     * Shared negative-button handler for the dialogs: cancelling any of them closes the screen.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE)
            finish();
    }

    /**
     * Add station marker to map
     * @param station bus line station
     * @param pinIcon marker icon resource
     * @param isAllList add marker to clickable connection stations list
     * @param isConnectionList add marker to all stations list
     */
    private void addMarker(ItemBusStation station, int pinIcon, boolean isAllList, boolean isConnectionList){
        Marker marker = gMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(pinIcon))
                .anchor(.5f, .5f)
                .title(station.getName())
                .snippet(station.getAddress())
                .position(new LatLng(station.getLatitude(), station.getLongitude())));

        if (isAllList)
            markersConnectionStationList.put(marker, station);

        if (isConnectionList)
            markersStationList.put(station, marker);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        //if this marker is clicked hide slide menu
        collapseSlidePanel();
        // Only markers registered as transfer candidates start a new route request; the start and
        // end markers do not.
        if (markersConnectionStationList.containsKey(marker)) {
            //get bus lines again because transfer station has changed
            stationConnection = markersConnectionStationList.get(marker);
            handlerBusLines.getConnectionBusLines(stationStart.getId(), stationConnection.getId(), stationEnd.getId());
        }
        // Returning false keeps the map's default marker behaviour, which shows the info window.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        collapseSlidePanel();
    }

    private void collapseSlidePanel(){
        //if this is opened or anchored close it
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_route;
    }
}
