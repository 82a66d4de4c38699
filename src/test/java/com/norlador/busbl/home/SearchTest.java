/*
 * Tests the station search screen: loading, filtering and returning the tapped station as its
 * result. It titles itself as a start or a destination picker depending on whether a station
 * arrives in its intent. Queries go straight into onQueryTextChange, so filtering is checked
 * without typing into a search view.
 */
package com.norlador.busbl.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norlador.busbl.AppTestBase;
import com.norlador.busbl.R;
import com.norlador.busbl.adapters.AdapterStations;
import com.norlador.busbl.models.ItemBusStation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTestBase {

    @Test
    public void loadsFiltersAndReturnsTheTappedStation() throws Exception {
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        assertEquals("Choose start station", activity.getSupportActionBar().getTitle());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        waitForItems(recycler);
        // The fixture has ten stations, all shown while the query is empty.
        assertEquals(10, recycler.getAdapter().getItemCount());

        // name, folded case and diacritics
        activity.onQueryTextChange("OBILICEVO");
        // An upper-case query without diacritics still puts "Obilićevo" first.
        assertEquals("Obilićevo", ((AdapterStations) recycler.getAdapter()).getList().get(0).getName());
        // address
        activity.onQueryTextChange("Dučića");
        // "Dučića" is part of an address, not a name, and matches Lauš alone.
        assertEquals("Lauš", ((AdapterStations) recycler.getAdapter()).getList().get(0).getName());
        assertEquals(1, recycler.getAdapter().getItemCount());
        activity.onQueryTextChange("");
        assertEquals(10, recycler.getAdapter().getItemCount());

        activity.onQueryTextChange("laus");
        // Tapping the only remaining row must close the screen with RESULT_OK and the station in
        // EXTRAS_STATION, id 7 being Lauš.
        clickRow(recycler, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, ((ItemBusStation) shadowOf(activity).getResultIntent().getParcelableExtra(ActivitySearch.EXTRAS_STATION)).getId());
    }

    @Test
    public void endStationTitleAndTryAgainAfterAFailedLoad() throws Exception {
        setOffline();
        // Only id and name are set; a station in the extra is enough to switch the title to the
        // destination.
        ItemBusStation start = new com.google.gson.Gson().fromJson("{\"id\":5,\"name\":\"Autobuska stanica\"}", ItemBusStation.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class).putExtra(ActivitySearch.EXTRAS_STATION, start);
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
        assertEquals("Choose destination station", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutError).getVisibility());

        setOnline();
        // Once back online, the retry must load the list and hide the error view.
        activity.findViewById(R.id.btnTryAgain).performClick();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        waitForItems(recycler);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutError).getVisibility());
    }
}
