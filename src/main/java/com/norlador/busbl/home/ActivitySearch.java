/*
 * Lets the user pick one bus station from a searchable list and hands it back to the calling
 * screen as a result. onCreate asks HandleBusStations for every station, which answers through
 * onBusStationsGet (fills the list) or onError (shows a retry panel whose button repeats the
 * request). The action bar SearchView sends each keystroke to onQueryTextChange, which filters the
 * full list into the adapter. Picking a row sets RESULT_OK with the station under EXTRAS_STATION
 * and finishes.
 */
package com.norlador.busbl.home;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.R;
import com.norlador.busbl.adapters.AdapterStations;
import com.norlador.busbl.models.ItemBusStation;
import com.norlador.busbl.rest.HandleBusStations;
import com.norlador.busbl.utils.AppUtils;

import java.util.ArrayList;

public class ActivitySearch extends ActivityBase implements HandleBusStations.BusStationHandlerListener, AdapterStations.AdapterStationsListener, SearchView.OnQueryTextListener, View.OnClickListener{

    /**
     * Key used both for the optional station passed in and for the station returned in the result
     * intent.
     */
    public static final String EXTRAS_STATION ="extrasStation";

    /**
     * Full, unfiltered station list from the last successful load, and the source for every filter
     * pass. It stays empty until data arrives, so typing before then shows nothing.
     */
    private ArrayList<ItemBusStation> list = new ArrayList<>();
    private AdapterStations adapter;
    /**
     * Non-null only when the caller passed a station, which marks this screen as choosing the end
     * station rather than the start.
     */
    private ItemBusStation busStationStart;
    private View progressBar;
    private View layoutError;

    private HandleBusStations handleBusStations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get if this is start or end station
        Bundle extras = getIntent().getExtras();
        // Without extras the screen stays in start-station mode.
        if (extras != null)
            busStationStart = extras.getParcelable(EXTRAS_STATION);

        //get action bar and set title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(busStationStart == null ? R.string.home__find_route_start : R.string.home__find_route_end);

        //find progress bar in main layout
        progressBar = findViewById(R.id.progressBar);
        layoutError = findViewById(R.id.layoutError);
        findViewById(R.id.btnTryAgain).setOnClickListener(this);

        //init content recycler view
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterStations(this);
        recyclerView.setAdapter(adapter);

        //get bus stations
        handleBusStations = new HandleBusStations(this, this);
        // The result arrives later through onBusStationsGet or onError. The progress bar stays
        // visible until one of them hides it.
        handleBusStations.getAll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_search, menu);

        // Associate searchable configuration with the SearchView
        // Get the SearchView and set the searchable configuration
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        // The request is dropped only when the screen is closing; an ordinary pause lets it finish
        // and deliver its callback.
        if (isFinishing())
            handleBusStations.cancelRequest();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnTryAgain:
                // Retry puts the screen back into the loading state before asking for all stations
                // again.
                layoutError.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                handleBusStations.getAll();
                break;
        }
    }

    @Override
    public void onBusStationsGet(ArrayList<ItemBusStation> list) {
        // Kept separately from the adapter so later filters always start from the full set rather
        // than from an earlier filtered subset.
        this.list = list;
        progressBar.setVisibility(View.GONE);
        adapter.setList(list);
    }

    @Override
    public void onError(int errorCode) {
        // The error code is not used; every failure shows the same retry panel.
        progressBar.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBusStationPicked(ItemBusStation station) {
        //return selected station to calling screen
        Intent intent = new Intent();
        intent.putExtra(EXTRAS_STATION, station);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A station is kept only if the query is no longer than its name or its address, and that
        // name or address contains the query. Both sides go through AppUtils.encodeString and
        // toLowerCase, so case does not matter.
        int length = newText.length();

        //filter stations based on string
        if (length > 0) {
            ArrayList<ItemBusStation> tmpList = new ArrayList<>();
            for (ItemBusStation station : list)
                if ((length <= station.getName().length() || length <= station.getAddress().length()) &&
                    ((AppUtils.encodeString(station.getName())).toLowerCase().contains(AppUtils.encodeString(newText).toLowerCase()) ||
                    (AppUtils.encodeString(station.getAddress())).toLowerCase().contains(AppUtils.encodeString(newText).toLowerCase())))
                    tmpList.add(station);
            adapter.setList(tmpList);
        } else {
            // An empty query restores the full list.
            adapter.setList(list);
        }

        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_station;
    }
}
