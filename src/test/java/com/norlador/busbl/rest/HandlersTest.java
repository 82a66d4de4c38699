/*
 * Tests the REST handlers against the server kept by AppTestBase, with this class as the listener
 * of every handler. Each callback stores its result in answer or its code in error, and await
 * polls until one of them is set. There is one slot, so each request is awaited before the next is
 * made; a second answer would overwrite the first.
 */
package com.norlador.busbl.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.location.Location;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.norlador.busbl.AppTestBase;
import com.norlador.busbl.ServiceInstanceId;
import com.norlador.busbl.models.BusLineDetails;
import com.norlador.busbl.models.Home;
import com.norlador.busbl.models.ItemBusLine;
import com.norlador.busbl.models.ItemBusStation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class HandlersTest extends AppTestBase implements HandleBusStations.BusStationHandlerListener, HandlerBusLines.BusLinesListener,
        HandlerBusLineDetails.BusLineDetailsListener, HandlerHome.HomeListener, HandlerGcm.GcmListener {

    private final Application app = RuntimeEnvironment.getApplication();
    private Object answer;
    /**
     * The last reported code; 0 means none, which is the value await waits to see change.
     */
    private int error;

    @Override public void onBusStationsGet(ArrayList<ItemBusStation> busStations) { answer = busStations; }
    @Override public void onBusLinesGet(ArrayList<ItemBusLine> busLines) { answer = busLines; }
    @Override public void onBusLineDetailsGet(BusLineDetails busLineDetails) { answer = busLineDetails; }
    @Override public void onHomeGet(Home home) { answer = home; }
    @Override public void onRegisterSuccess() { answer = "registered"; }
    @Override public void onError(int message) { error = message; }

    @SuppressWarnings("unchecked")
    private <T> T await() throws Exception {
        waitFor(() -> answer != null || error != 0);
        T result = (T) answer;
        answer = null;
        return result;
    }

    private int awaitError() throws Exception {
        // An error is expected here, so no success answer may have arrived.
        assertNull(await());
        int code = error;
        error = 0;
        return code;
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Joins names with a trailing semicolon: three stations give "A;B;C;", the form the assertions
     * compare.
     */
    private static String names(ArrayList<ItemBusStation> stations) {
        String names = "";
        for (ItemBusStation station : stations)
            names += station.getName() + ";";
        return names;
    }

    @Test
    public void stationsAndDestinationsNearestFirst() throws Exception {
        HandleBusStations handler = new HandleBusStations(app, this);
        handler.getAll(at(44.7860, 17.1755));
        ArrayList<ItemBusStation> all = await();
        assertEquals(10, all.size());
        assertEquals("Lauš", all.get(0).getName());

        // stations with a direct line to Starčevica (line 1: 5, 1, 2 before it)
        ItemBusStation starcevica = new Gson().fromJson("{\"id\":4}", ItemBusStation.class);
        handler.getDestinations(at(44.7860, 17.1755), starcevica);
        assertEquals("Trg Krajine;Zeleni most;Autobuska stanica;", names(this.<ArrayList<ItemBusStation>>await()));
    }

    @Test
    public void offlineAnswersFromTheCacheOrWithNoConnection() throws Exception {
        HandleBusStations stations = new HandleBusStations(app, this);
        HandlerBusLines lines = new HandlerBusLines(app, this);
        HandlerHome home = new HandlerHome(app, this);
        // Each request is awaited while online, so its data is stored before the connection goes
        // away.
        stations.getAll();
        await();
        lines.getByType(1);
        await();
        home.get(at(44.7705, 17.1880));
        await();
        ItemBusStation starcevica = new Gson().fromJson("{\"id\":4}", ItemBusStation.class);
        stations.getDestinations(null, starcevica);
        String toStarcevica = names(await());

        setOffline();
        // Offline, getAll with no location still answers with the 10 stations fetched above, and
        // the destinations of station 4 match the online list. Station 7 was never fetched and
        // gives ERROR_NO_CONNECTION.
        stations.getAll(null);
        assertEquals(10, this.<ArrayList<ItemBusStation>>await().size());
        stations.getDestinations(null, starcevica);
        assertEquals(toStarcevica, names(await()));
        stations.getDestinations(null, new Gson().fromJson("{\"id\":7}", ItemBusStation.class));
        assertEquals(HandlerBase.ERROR_NO_CONNECTION, awaitError());
        lines.getByType(1);
        assertEquals(2, this.<ArrayList<ItemBusLine>>await().size());
        home.getCached();
        assertEquals("Gospodska ulica", this.<Home>await().getBusStations().get(0).getName());

        // getCached answered from storage, but get with the same location as before still reports
        // no connection. So do lines of type 2 and each request below, none of which was made
        // online.
        home.get(at(44.7705, 17.1880));
        assertEquals(HandlerBase.ERROR_NO_CONNECTION, awaitError());
        lines.getByType(2);
        assertEquals(HandlerBase.ERROR_NO_CONNECTION, awaitError());
        stations.getConnectionStations(5, 7);
        assertEquals(HandlerBase.ERROR_NO_CONNECTION, awaitError());
        new HandlerBusLineDetails(app, this).get(1);
        assertEquals(HandlerBase.ERROR_NO_CONNECTION, awaitError());
        new HandlerGcm(app, this).registerToken("token", "device");
        assertEquals(HandlerBase.ERROR_NO_CONNECTION, awaitError());
    }

    @Test
    public void failedRequestsReportTheirErrorCode() throws Exception {
        // Each kind of request reports a failure with its own constant: id 99 gives
        // ERROR_LOADING_FAILED for line details, ERROR_BUS_LINES for lines by station and
        // ERROR_BUS_STATIONS for destinations.
        new HandlerBusLineDetails(app, this).get(99);
        assertEquals(HandlerBase.ERROR_LOADING_FAILED, awaitError());
        new HandlerBusLines(app, this).getByStation(99);
        assertEquals(HandlerBase.ERROR_BUS_LINES, awaitError());
        new HandleBusStations(app, this).getDestinations(null, new Gson().fromJson("{\"id\":99}", ItemBusStation.class));
        assertEquals(HandlerBase.ERROR_BUS_STATIONS, awaitError());
    }

    @Test
    public void refreshedTokenIsRegisteredWithTheDevice() throws Exception {
        // ANDROID_ID is set first, so the service has a device id to send with the token.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.buildService(ServiceInstanceId.class).create().startCommand(0, 1);
        // The stubbed FirebaseInstanceId is one process-wide instance whose token, once made, does
        // not change, so this value matches any token read inside the service.
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> server.getRegistrations().containsKey(token));
        assertEquals("device-1", server.getRegistrations().get(token));
    }
}
