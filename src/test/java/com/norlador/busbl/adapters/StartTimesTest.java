package com.norlador.busbl.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.norlador.busbl.AppTestBase;
import com.norlador.busbl.models.ItemBusLine;
import com.norlador.busbl.models.ItemBusStation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class StartTimesTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Stations: past, upcoming, upcoming, upcoming with tag 2; a lone 00:00; one upcoming. */
    private static ArrayList<ItemBusStation> stations(String currentTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        long now = format.parse(currentTime).getTime();
        String past = "\"" + format.format(now - 60000) + "\"";
        String next = "\"" + format.format(now + 60000) + "\"";
        String json = "[{\"name\":\"A\",\"startTimes\":[{\"time\":" + past + "},{\"time\":" + next + "},{\"time\":" + next
                + "},{\"time\":" + next + ",\"tag\":2}]},{\"name\":\"B\",\"startTimes\":[{\"time\":\"00:00\"}]},"
                + "{\"name\":\"C\",\"startTimes\":[{\"time\":" + next + "}]}]";
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, ItemBusStation[].class)));
    }

    private static String times(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((android.widget.TextView) holder.itemView.findViewById(com.norlador.busbl.R.id.text_start_times)).getText().toString();
    }

    private static void assertMarked(ItemBusStation station) {
        assertFalse(station.getStartTimes().get(0).getTime().contains("font"));
        assertTrue(station.getStartTimes().get(1).getTime().contains("#c0392b"));
        assertTrue(station.getStartTimes().get(2).getTime().contains("#34495e"));
        assertTrue(station.getStartTimes().get(3).getTime().contains("#2980b9"));
    }

    @Test
    public void lineStationsMarkTheNextStartAndShowTheLegendOnEndStations() throws Exception {
        AdapterBusLineStations adapter = new AdapterBusLineStations(app, "#2980b9", "Workdays;Saturdays");
        ArrayList<ItemBusStation> stations = stations(adapter.currentTme);
        adapter.setList(stations);

        assertTrue(times(adapter, 0).endsWith("Workdays\nSaturdays"));
        assertMarked(stations.get(0));
        assertEquals("No departures today", times(adapter, 1));
        assertTrue(times(adapter, 2).endsWith("Workdays\nSaturdays"));
    }

    @Test
    public void stationDetailsMarkTheNextStartAndShowTheLegendOnTheLastStationOfALine() throws Exception {
        AdapterStationDetails adapter = new AdapterStationDetails(app);
        ArrayList<ItemBusStation> stations = stations(adapter.currentTme);
        adapter.addItem(new Gson().fromJson("{\"number\":\"2\",\"name\":\"L\",\"color\":\"#2980b9\",\"info\":\"Workdays;Saturdays\"}", ItemBusLine.class));
        adapter.addItem(stations.get(0));
        adapter.addItem(stations.get(1));

        assertFalse(times(adapter, 1).contains("Workdays"));
        assertMarked(stations.get(0));
        assertEquals("No departures today\n\nWorkdays\nSaturdays", times(adapter, 2));
    }
}
