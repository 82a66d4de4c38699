/*
 * Tests the route screen between a start and an end station: direct lines listed and drawn on the
 * map, a fallback to a route with one transfer after a dialog, a transfer picked from the map, and
 * a dialog then closing when no route exists. The four station constants carry only id, name and
 * coordinates. controller builds the activity from two of them, so a test can also drive its
 * lifecycle.
 */
package com.norlador.busbl.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.norlador.busbl.AppTestBase;
import com.norlador.busbl.R;
import com.norlador.busbl.models.ItemBusLine;
import com.norlador.busbl.models.ItemBusStation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ShowRouteTest extends AppTestBase {

    private static final String AUTOBUSKA = "{\"id\":5,\"name\":\"Autobuska stanica\",\"latitude\":44.7868,\"longitude\":17.2102}";
    private static final String STARCEVICA = "{\"id\":4,\"name\":\"Starčevica\",\"latitude\":44.7625,\"longitude\":17.2050}";
    private static final String LAUS = "{\"id\":7,\"name\":\"Lauš\",\"latitude\":44.7860,\"longitude\":17.1755}";
    private static final String CESMA = "{\"id\":9,\"name\":\"Česma\",\"latitude\":44.7600,\"longitude\":17.1720}";

    /**
     * Returns the controller rather than the activity so a test can pause and resume it.
     */
    private static ActivityController<ActivitySearchShowRoute> controller(String from, String to) {
        Gson gson = new Gson();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearchShowRoute.class)
                .putExtra(ActivitySearchShowRoute.EXTRAS_START_STATION, gson.fromJson(from, ItemBusStation.class))
                .putExtra(ActivitySearchShowRoute.EXTRAS_END_STATION, gson.fromJson(to, ItemBusStation.class));
        return Robolectric.buildActivity(ActivitySearchShowRoute.class, intent).setup();
    }

    private static ActivitySearchShowRoute start(String from, String to) {
        return controller(from, to).get();
    }

    @Test
    public void withoutLocationPermissionResumesWithoutTheLocationLayer() {
        // No location permission is granted here, unlike ScreensTest's bike map, so the
        // my-location layer must stay off even after resuming.
        ActivityController<ActivitySearchShowRoute> controller = controller(AUTOBUSKA, STARCEVICA);
        GoogleMap map = BusLineTest.map(controller.get());
        controller.pause().resume();
        assertFalse(map.isMyLocationEnabled());
    }

    @Test
    public void directLinesListedAndDrawn() throws Exception {
        ActivitySearchShowRoute activity = start(AUTOBUSKA, STARCEVICA);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        waitForItems(recycler);
        // line 1 with its stations 5, 1, 2, 4
        assertEquals(5, recycler.getAdapter().getItemCount());
        GoogleMap map = BusLineTest.map(activity);
        // The map holds six markers while the list shows four stations.
        assertEquals(6, map.getMarkers().size());

        // Row 2 is station 1, the second station after the line row, yet its marker sits at index
        // 3, so its title is checked too.
        clickRow(recycler, 2);
        Marker trgKrajine = map.getMarkers().get(3);
        assertEquals("Trg Krajine", trgKrajine.getTitle());
        assertTrue(trgKrajine.isInfoWindowShown());
        assertEquals(trgKrajine.getPosition(), map.getCameraPosition().target);

        clickRow(recycler, 0);
        // Row 0 is the line itself and opens it with the line in the "extrasBusLine" extra.
        assertEquals("1", ((ItemBusLine) shadowOf(activity).getNextStartedActivity().getParcelableExtra("extrasBusLine")).getNumber());

        // The legend button must leave a dialog showing.
        activity.findViewById(R.id.buttonLegend).performClick();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void withoutDirectLineFallsBackToATransferAndAPickedOne() throws Exception {
        ActivitySearchShowRoute activity = start(AUTOBUSKA, LAUS);
        // With no direct line, a dialog comes first, and its positive button accepts the transfer
        // route.
        waitFor(() -> dialog() != null && dialog().isShowing());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        waitForItems(recycler);
        // line 1 from 5 to transfer 2, line 2 from 2 to 7
        assertEquals(7, recycler.getAdapter().getItemCount());

        // tapping a station of the shown lines takes it as the transfer: 5 -> 1 has line 1, 1 -> 7 none
        GoogleMap map = BusLineTest.map(activity);
        // The marker is found by title, not by its place in the marker list.
        Marker trgKrajine = null;
        for (Marker marker : map.getMarkers())
            if (marker.getTitle().equals("Trg Krajine"))
                trgKrajine = marker;
        // onMarkerClick is called directly, as the map would on a tap, and the three-row route
        // must replace the seven-row one.
        activity.onMarkerClick(trgKrajine);
        waitFor(() -> recycler.getAdapter().getItemCount() == 3);
    }

    @Test
    public void withoutAnyRouteSaysSoAndCloses() throws Exception {
        // From Česma to the bus station the test expects no route at all, so after the dialog's
        // positive button the screen must close with this toast.
        ActivitySearchShowRoute activity = start(CESMA, AUTOBUSKA);
        waitFor(() -> dialog() != null && dialog().isShowing());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        assertEquals("No route was found between these stations.", ShadowToast.getTextOfLatestToast());
    }
}
