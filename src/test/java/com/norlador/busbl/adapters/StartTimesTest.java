/*
 * Checks how the two timetable adapters colour a station's start times and where they append the
 * line's legend. The stations helper builds fixture stations from JSON around the adapter's own
 * clock. The times helper binds one row and returns its spanned text, and assertMarked checks the
 * colour spans of station A. Both tests share these helpers, so the fixture layout and the span
 * expectations must change together.
 */
package com.norlador.busbl.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
        // Times are parsed and formatted with one pattern, so a minute either side only shifts the
        // clock reading, e.g. "10:15" gives past "10:14" and next "10:16"; near midnight it wraps,
        // "23:59" giving next "00:00".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        long now = format.parse(currentTime).getTime();
        String past = "\"" + format.format(now - 60000) + "\"";
        String next = "\"" + format.format(now + 60000) + "\"";
        String json = "[{\"name\":\"A\",\"startTimes\":[{\"time\":" + past + "},{\"time\":" + next + "},{\"time\":" + next
                + "},{\"time\":" + next + ",\"tag\":2}]},{\"name\":\"B\",\"startTimes\":[{\"time\":\"00:00\"}]},"
                + "{\"name\":\"C\",\"startTimes\":[{\"time\":" + next + "}]}]";
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, ItemBusStation[].class)));
    }

    /**
     * A fresh FrameLayout parent and the adapter's own view type let the row inflate as in a list;
     * the cast fails if the bound text carries no spans.
     */
    private static Spanned times(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return (Spanned) ((android.widget.TextView) holder.itemView.findViewById(com.norlador.busbl.R.id.text_start_times)).getText();
    }

    /** The past start stays plain, the next one is red, a later one dark, the tagged one in its tag's colour. */
    private static void assertMarked(Spanned times) {
        ForegroundColorSpan[] spans = times.getSpans(0, times.length(), ForegroundColorSpan.class);
        // The first span must begin after one five-character time and its separator, seven
        // characters in, so the past start stays uncoloured.
        assertEquals("00:00, ".length(), times.getSpanStart(spans[0]));
        assertEquals(0xffc0392b, spans[0].getForegroundColor());
        assertEquals(0xff34495e, spans[1].getForegroundColor());
        // This third colour is the "#2980b9" line colour the adapters are given.
        assertEquals(0xff2980b9, spans[2].getForegroundColor());
    }

    @Test
    public void lineStationsMarkTheNextStartAndShowTheLegendOnEndStations() throws Exception {
        AdapterBusLineStations adapter = new AdapterBusLineStations(app, "#2980b9", "Workdays;Saturdays");
        // Building the fixture from adapter.currentTime keeps the past and next starts on the
        // right side of the adapter's clock whenever the test runs.
        ArrayList<ItemBusStation> stations = stations(adapter.currentTime);
        adapter.setList(stations);

        Spanned first = times(adapter, 0);
        // The semicolon-separated info is appended after the times, one entry per line.
        assertTrue(first.toString().endsWith("Workdays\nSaturdays"));
        assertMarked(first);
        // Station B, whose only start is 00:00, reads exactly this text with no legend, while the
        // end stations at positions 0 and 2 both carry it.
        assertEquals("No departures today", times(adapter, 1).toString());
        assertTrue(times(adapter, 2).toString().endsWith("Workdays\nSaturdays"));
    }

    @Test
    public void stationDetailsMarkTheNextStartAndShowTheLegendOnTheLastStationOfALine() throws Exception {
        AdapterStationDetails adapter = new AdapterStationDetails(app);
        ArrayList<ItemBusStation> stations = stations(adapter.currentTime);
        // Position 0 holds the line, whose info field supplies the legend; positions 1 and 2 hold
        // stations A and B.
        adapter.addItem(new Gson().fromJson("{\"number\":\"2\",\"name\":\"L\",\"color\":\"#2980b9\",\"info\":\"Workdays;Saturdays\"}", ItemBusLine.class));
        adapter.addItem(stations.get(0));
        adapter.addItem(stations.get(1));

        Spanned first = times(adapter, 1);
        assertFalse(first.toString().contains("Workdays"));
        assertMarked(first);
        // As the last station of the line, B gets the legend after a blank line despite having no
        // departures, while A gets none.
        assertEquals("No departures today\n\nWorkdays\nSaturdays", times(adapter, 2).toString());
    }
}
