/*
 * Shows one bus line: its number and name in the toolbar, its stations in a list on a sliding
 * panel, and its stations and route on the map. The line comes from the intent, and its details
 * are fetched through the handler only once the map is ready and laid out, so gMap is already set
 * when onBusLineDetailsGet runs. The result fills the list and the markers in the same order,
 * which lets a list position index markersList. Panel callbacks slide the toolbar away and swap
 * the drag area, while map clicks and list picks collapse the panel.
 */
package com.norlador.busbl.home;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.R;
import com.norlador.busbl.adapters.AdapterBusLineStations;
import com.norlador.busbl.models.BusLineDetails;
import com.norlador.busbl.models.ItemBusLine;
import com.norlador.busbl.models.ItemBusStation;
import com.norlador.busbl.rest.HandlerBusLineDetails;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.nineoldandroids.view.ViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

/**
 * Displays single Bus Line details
 */
public class ActivityBusLine extends ActivityBase implements DialogInterface.OnClickListener, HandlerBusLineDetails.BusLineDetailsListener,
        SlidingUpPanelLayout.PanelSlideListener, AdapterBusLineStations.AdapterBusLineStationsListener, GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {
    // intent bus line extra
    public static final String EXTRAS_BUS_LINE = "extrasBusLine";
    // when clicked on marker -> zoom level
    private static final int MARKER_ZOOM = 15;
    // adapter
    private AdapterBusLineStations adapter;
    // selected bus line
    private ItemBusLine itemBusLine;
    // requests handler
    private HandlerBusLineDetails handler;
    // views
    private View layoutLoading;
    private TextView textNumber;
    private TextView textName;
    // map
    private GoogleMap gMap;
    // list of markers
    private ArrayList<Marker> markersList = new ArrayList<>();
    private SlidingUpPanelLayout slidingPanel;
    private MapView mapView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bus_line;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // selected bus line
        itemBusLine = getIntent().getExtras().getParcelable(EXTRAS_BUS_LINE);
        // get views
        layoutLoading = findViewById(R.id.layoutLoading);
        textNumber = (TextView) findViewById(R.id.text_bus_line_number);
        textName = (TextView) findViewById(R.id.text_bus_line_name);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingPanel.setPanelSlideListener(this);
        // The panel stays disabled until details arrive, so the still-empty station list cannot be
        // dragged open during loading.
        slidingPanel.setEnabled(false);
        // requests
        handler = new HandlerBusLineDetails(this, this);
        // map
        mapView = (MapView) findViewById(R.id.map_view);
        // Same manual MapView lifecycle as the other map screens: an empty Bundle restores no
        // earlier state, and onResume follows at once.
        mapView.onCreate(new Bundle());
        mapView.onResume();
        MapsInitializer.initialize(this);

        //recycler view
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is built with the line's color and info before any stations exist;
        // onBusLineDetailsGet fills it later through setList.
        adapter = new AdapterBusLineStations(this, itemBusLine.getColor(), itemBusLine.getInfo());
        adapter.setOnPickListener(this);
        recyclerView.setAdapter(adapter);

        // set title
        textNumber.setText(Html.fromHtml(String.format(getString(R.string.bus_line_number),
                itemBusLine.getNumber().trim().equals("*") ? getString(R.string.bus_line_no_number) : itemBusLine.getNumber())));
        // set name
        textName.setText(itemBusLine.getName());

        // wait for map to load
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Stored for onBusLineDetailsGet and for the pick and click callbacks, which all
                // rely on it being set; that holds because the fetch only starts further down,
                // inside this callback.
                gMap = googleMap;
                gMap.setOnMapClickListener(ActivityBusLine.this);
                gMap.setOnInfoWindowClickListener(ActivityBusLine.this);

                // wait for map layout to load to get the height
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so the fetch runs once, on the first layout
                        // pass; below API 16 only the older removeGlobalOnLayoutListener exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // The fetch waits for layout because newLatLngBounds with only a padding
                        // needs the map view to have a size when onBusLineDetailsGet moves the
                        // camera.
                        handler.get(itemBusLine.getId());
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    // on error dialog click listener
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Used only by the error dialog, which cannot be cancelled, so one of these two buttons
        // always closes it.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // try again
                layoutLoading.setVisibility(View.VISIBLE);
                // A retry calls the same fetch directly, since the map is already laid out by
                // then.
                handler.get(itemBusLine.getId());
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                //cancel
                finish();
                break;
        }
    }

    // on details loaded
    @Override
    public void onBusLineDetailsGet(BusLineDetails details) {
        layoutLoading.setVisibility(View.GONE);
        slidingPanel.setEnabled(true);

        //populate list
        adapter.setList(details.getBusStations());

        // populate map
        for (ItemBusStation station : details.getBusStations()) {
            // Markers are added in station order, so markersList.get(i) belongs to the station at
            // adapter position i, which onBusStationPicked relies on.
            Marker marker = gMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_bus_station)).anchor(0.5f, 0.5f)
                    .title(station.getName()).snippet(station.getAddress())
                    .position(new LatLng(station.getLatitude(), station.getLongitude())));
            markersList.add(marker);
        }
        // add polyline
        gMap.addPolyline(new PolylineOptions().geodesic(true)
                .color(itemBusLine.getParsedColor()).addAll(details.getRoute()));
        // set camera position to fill the entire map
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds cover the route points, not the stations; the route must hold at least one
        // point, because building empty bounds throws an IllegalStateException.
        for (LatLng latLng : details.getRoute()) {
            builder.include(latLng);
        }
        // The margin_huge dimension, in pixels, is the padding that keeps the route away from the
        // map edges.
        gMap.moveCamera(CameraUpdateFactory
                .newLatLngBounds(builder.build(), getResources().getDimensionPixelSize(R.dimen.margin_huge)));
    }

    // error
    @Override
    public void onError(int code) {
        // Loading is made INVISIBLE here but GONE on success; a retry from the dialog sets it back
        // to VISIBLE.
        layoutLoading.setVisibility(View.INVISIBLE);
        //show error dialog
        new AlertDialog.Builder(this, R.style.DialogAppTheme)
                .setTitle(R.string.error__loading_failed)
                .setMessage(R.string.error__check_connection)
                .setPositiveButton(R.string.error_try_again, this)
                .setNegativeButton(R.string.base__cancel, this)
                .setCancelable(false)
                .create().show();
    }


    /**
     * Sliding panel methods (sliding panel )
     */

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // hide the toolbar by translating it up if the offset is >= 1/2 (panel is moved to full position)
        if (slideOffset >= 0.5f) {
            // Maps offsets 0.5 to 1 onto 0 to minus the toolbar height; with offset 0.75 and a
            // toolbar 56 px high, y = -(0.25) * 2 * 56 = -28, half hidden, and at 1.0 it reaches
            // -56, fully hidden.
            float y = -(slideOffset - 0.5f) * 2f * toolbar.getHeight();
            // View has no setTranslationY below API 11, so the NineOldAndroids helper does the
            // translation on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                toolbar.setTranslationY(y);
            else
                ViewHelper.setTranslationY(toolbar, y);
        }
    }

    @Override
    public void onPanelHidden(View panel) {
    }

    @Override
    public void onPanelCollapsed(View panel) {
        // reset overlay toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Below the halfway mark onPanelSlide stops moving the toolbar, so a fast collapse
            // could leave it partly hidden; the toolbar is reset here explicitly.
            toolbar.setTranslationY(0f);
        } else {
            ViewHelper.setTranslationY(toolbar, 0f);
        }
        // set drag view to full
        slidingPanel.setDragView(R.id.dragViewFull);
    }

    /**
     * While the panel is fully open, only the mini handle drags it.
     */
    @Override
    public void onPanelExpanded(View panel) {
        // set drag view to mini
        slidingPanel.setDragView(R.id.dragViewMini);
    }

    @Override
    public void onPanelAnchored(View panel) {
        // The toolbar is shown again on anchor, the same reset as on collapse, and the full drag
        // view is restored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            toolbar.setTranslationY(0f);
        } else {
            ViewHelper.setTranslationY(toolbar, 0f);
        }
        // set drag view to full
        slidingPanel.setDragView(R.id.dragViewFull);
    }

    /**
     * Station item click call back ( list )
     */
    @Override
    public void onBusStationPicked(int position) {
        // collapse sliding panel
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // show marker info
        markersList.get(position).showInfoWindow();
        // move camera to marker location
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().
                target(markersList.get(position).getPosition()).zoom(MARKER_ZOOM).build()));
    }


    /**
     * Map callbacks
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // hide sliding panel
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * A click on a marker's info window collapses the panel just like a plain map click, so the
     * map is left in view.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // hide sliding panel
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

}
