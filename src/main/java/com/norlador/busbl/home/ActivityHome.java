/*
 * Builds the home screen from the stations and notifications that the starting intent carries,
 * then drives the other screens from its buttons. Tapping a station page's details loads that
 * station's lines through HandlerBusLines and lists them. Route search is a chain of two station
 * pickers: the first result starts the second picker, and the second result opens the route
 * screen. A settings result recreates the activity so the chosen language takes effect.
 */
package com.norlador.busbl.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.R;
import com.norlador.busbl.adapters.AdapterStationDetails;
import com.norlador.busbl.adapters.AdapterStationsPager;
import com.norlador.busbl.models.ItemBusLine;
import com.norlador.busbl.models.ItemBusStation;
import com.norlador.busbl.models.ItemNotification;
import com.norlador.busbl.rest.HandlerBusLines;

import java.util.ArrayList;

/**
 * Home screen: the nearby stations, the notifications and the way into every other screen.
 */
public class ActivityHome extends ActivityBase implements View.OnClickListener, AdapterStationsPager.AdapterStationPagerListener,
        HandlerBusLines.BusLinesListener, AdapterStationDetails.AdapterStationDetailsListener {

    /**
     * These codes tie each result in onActivityResult to the picker or screen that sent it, so
     * they must stay distinct.
     */
    private static final int REQUEST_START_STATION = 1;
    private static final int REQUEST_END_STATION = 2;
    private static final int REQUEST_SETTINGS = 3;

    private ViewPager pager;
    private AdapterStationsPager adapterStationsPager;
    private AdapterStationDetails adapterStationDetails;
    private HandlerBusLines handlerBusLines;
    // station whose lines are loading or shown
    private ItemBusStation stationDetails;
    // picked start station of a route search
    private ItemBusStation stationStart;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.app_name);

        // Either list is null when the intent lacks it; null stations leave the pager empty and
        // null notifications give an empty text.
        ArrayList<ItemBusStation> busStations = getIntent().getParcelableArrayListExtra("keyBusStations");
        ArrayList<ItemNotification> notifications = getIntent().getParcelableArrayListExtra("keyNotifications");

        // nearby stations
        pager = (ViewPager) findViewById(R.id.pager);
        adapterStationsPager = new AdapterStationsPager(this, this);
        pager.setAdapter(adapterStationsPager);
        if (busStations != null)
            adapterStationsPager.setList(busStations);

        // notifications
        String text = "";
        // Each notification becomes a bold title and its message followed by a blank line, so
        // title "A" with message "B" gives "<b>A</b><br>B<br><br>". Tags inside a title or message
        // are rendered as HTML too.
        if (notifications != null) {
            for (ItemNotification notification : notifications)
                text += "<b>" + notification.getTitle() + "</b><br>" + notification.getMessage() + "<br><br>";
        }
        ((TextView) findViewById(R.id.textNotifications)).setText(Html.fromHtml(text));

        // lines through the station of the current page
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterStationDetails = new AdapterStationDetails(this);
        adapterStationDetails.setPickedListener(this);
        recyclerView.setAdapter(adapterStationDetails);
        // A single handler serves every details request, which lets onDestroy cancel the one in
        // flight by station id.
        handlerBusLines = new HandlerBusLines(this, this);

        findViewById(R.id.buttonBusLinesCity).setOnClickListener(this);
        findViewById(R.id.buttonBusLinesOut).setOnClickListener(this);
        findViewById(R.id.buttonFindRoute).setOnClickListener(this);
        findViewById(R.id.buttonTickets).setOnClickListener(this);
        findViewById(R.id.buttonBlBike).setOnClickListener(this);
        findViewById(R.id.buttonSettings).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // stationDetails is set only after a details tap; the load still running for that station
        // is cancelled so its answer does not reach a destroyed activity.
        if (stationDetails != null)
            handlerBusLines.cancelRequestByStation(stationDetails.getId());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBusLinesCity:
                // Extra 1 opens the city lines and 2 the lines going out of town, matching the two
                // buttons.
                startActivity(new Intent(this, ActivityBusLines.class).putExtra(ActivityBusLines.EXTRAS_TYPE, 1));
                break;
            case R.id.buttonBusLinesOut:
                startActivity(new Intent(this, ActivityBusLines.class).putExtra(ActivityBusLines.EXTRAS_TYPE, 2));
                break;
            case R.id.buttonFindRoute:
                startActivityForResult(new Intent(this, ActivitySearch.class), REQUEST_START_STATION);
                break;
            case R.id.buttonTickets:
                startActivity(new Intent(this, ActivityTickets.class));
                break;
            case R.id.buttonBlBike:
                startActivity(new Intent(this, ActivityBlBike.class));
                break;
            case R.id.buttonSettings:
                startActivityForResult(new Intent(this, ActivitySettings.class), REQUEST_SETTINGS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or settings screen ends here, so cancelling the first picker also
        // drops the route search.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_START_STATION:
                // the start is picked, now pick the end
                stationStart = data.getParcelableExtra(ActivitySearch.EXTRAS_STATION);
                // Passing the start to the second picker tells it which station is already chosen.
                startActivityForResult(new Intent(this, ActivitySearch.class)
                        .putExtra(ActivitySearch.EXTRAS_STATION, stationStart), REQUEST_END_STATION);
                break;
            case REQUEST_END_STATION:
                startActivity(new Intent(this, ActivitySearchShowRoute.class)
                        .putExtra(ActivitySearchShowRoute.EXTRAS_START_STATION, stationStart)
                        .putExtra(ActivitySearchShowRoute.EXTRAS_END_STATION,
                                (ItemBusStation) data.getParcelableExtra(ActivitySearch.EXTRAS_STATION)));
                break;
            case REQUEST_SETTINGS:
                // the language has changed
                recreate();
                break;
        }
    }

    @Override
    public void onDetailsClicked() {
        // The pager's current index selects from the adapter's list, so the list must hold at
        // least that many stations when details are tapped.
        stationDetails = adapterStationsPager.getList().get(pager.getCurrentItem());
        handlerBusLines.getByStation(stationDetails.getId());
    }

    @Override
    public void onBusLinesGet(ArrayList<ItemBusLine> busLines) {
        // The list is flattened: each line is followed by its stations, so line L1 with S1 and S2
        // and line L2 with S3 give L1, S1, S2, L2, S3. The old rows are cleared first so a second
        // station's lines replace the first's.
        adapterStationDetails.getList().clear();
        for (ItemBusLine line : busLines) {
            adapterStationDetails.addItem(line);
            for (ItemBusStation station : line.getBusStations())
                adapterStationDetails.addItem(station);
        }
        adapterStationDetails.notifyDataSetChanged();
    }

    @Override
    public void onError(int message) {
        // The handler's message code is ignored, and every failure shows the same generic text.
        Toast.makeText(this, R.string.error__loading_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBusLinePicked(ItemBusLine line) {
        Intent intent = new Intent(this, ActivityBusLine.class);
        intent.putExtra(ActivityBusLine.EXTRAS_BUS_LINE, line);
        startActivity(intent);
    }

    @Override
    public void onBusStationPicked(ItemBusStation station) {
    }
}
