/*
 * Drives the single-line screen from an intent carrying the line parsed from LINE_2, then checks
 * its header, station list and map markers, and the dialog shown when loading fails. The map
 * helper is also used by other test classes to reach a screen's GoogleMap once its asynchronous
 * callback has run.
 */
package com.norlador.busbl.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.norlador.busbl.AppTestBase;
import com.norlador.busbl.R;
import com.norlador.busbl.models.ItemBusLine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BusLineTest extends AppTestBase {

    static final String LINE_2 = "{\"id\":2,\"number\":\"2\",\"name\":\"Borik - Lauš\",\"color\":\"#2980b9\",\"info\":\"Samo radnim danima;Samo subotom\"}";

    /**
     * getMapAsync hands over the map through a callback, so a one-element array holds it and
     * idling the main looper runs that callback before returning; the result stays null if it
     * never arrived.
     */
    static GoogleMap map(android.app.Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static ActivityBusLine start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBusLine.class)
                .putExtra(ActivityBusLine.EXTRAS_BUS_LINE, new Gson().fromJson(LINE_2, ItemBusLine.class));
        // setup() takes the activity through create, start and resume, so its views exist and
        // loading has begun when this returns.
        return Robolectric.buildActivity(ActivityBusLine.class, intent).setup().get();
    }

    @Test
    public void showsTheLineItsStationsOnTheMapAndFocusesAPickedStation() throws Exception {
        ActivityBusLine activity = start();
        // The header pairs a label with the line's number field, "2" in LINE_2.
        assertEquals("Line 2", ((TextView) activity.findViewById(R.id.text_bus_line_number)).getText().toString());
        assertEquals("Borik - Lauš", ((TextView) activity.findViewById(R.id.text_bus_line_name)).getText().toString());

        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        waitForItems(recycler);
        assertEquals(4, recycler.getAdapter().getItemCount());
        GoogleMap map = map(activity);
        assertEquals(4, map.getMarkers().size());
        assertEquals("Borik", map.getMarkers().get(0).getTitle());

        // Row 2 and marker 2 stand for the same station, so picking the row must open that
        // marker's info window and move the camera onto it.
        clickRow(recycler, 2);
        Marker zeleniMost = map.getMarkers().get(2);
        assertTrue(zeleniMost.isInfoWindowShown());
        assertEquals(zeleniMost.getPosition(), map.getCameraPosition().target);
    }

    @Test
    public void failedLoadOffersTryAgainOrCancel() throws Exception {
        // Going offline before start makes the first load fail, which shows up as a dialog; its
        // negative button must close the screen.
        setOffline();
        ActivityBusLine activity = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
