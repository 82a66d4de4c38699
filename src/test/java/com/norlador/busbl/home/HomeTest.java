/*
 * Covers the home screen as reached through the splash screen: the pager of nearby stations, the
 * notification text, the lines of the current station, the buttons that open other screens, the
 * two-step route search, and recreation after a settings change. start grants location permission,
 * launches the splash screen and builds home from the intent it starts, keeping the controller so
 * a later test can tell whether home was replaced.
 */
package com.norlador.busbl.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norlador.busbl.AppTestBase;
import com.norlador.busbl.R;
import com.norlador.busbl.adapters.AdapterStationsPager;
import com.norlador.busbl.models.ItemBusLine;
import com.norlador.busbl.models.ItemBusStation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTestBase {

    /**
     * Set by start and read by languageChangedInSettingsRecreatesHome to compare the live activity
     * with the first one.
     */
    private ActivityController<ActivityHome> controller;

    private ActivityHome start() throws Exception {
        // Permission is granted before either activity is built, so both run as on a phone that
        // already allowed location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Home is built from the splash screen's own started intent, so it receives whatever
        // extras the splash screen puts there.
        Intent home = waitForStarted(Robolectric.buildActivity(ActivitySplash.class).setup().get());
        controller = Robolectric.buildActivity(ActivityHome.class, home).setup();
        return controller.get();
    }

    /**
     * Returns the intent the click started, or null if it started none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsNearbyStationsNotificationsAndTheLinesOfTheCurrentStation() throws Exception {
        ActivityHome home = start();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(((TextView) home.findViewById(R.id.textNotifications)).getText().toString().contains("Novi red vožnje"));

        // current page: Zeleni most, where lines 1 and 2 stop
        pager.setCurrentItem(2);
        pager.getChildAt(0).findViewById(R.id.text_show_more).performClick();
        RecyclerView recycler = (RecyclerView) home.findViewById(R.id.recycler);
        waitForItems(recycler);
        // The recycler is looked up on the home screen itself, not inside the page whose link was
        // tapped.
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertEquals("Zeleni most", ((TextView) clickRow(recycler, 1).findViewById(R.id.text_station_name)).getText().toString());
        // Row 1 is tapped first only to read its name; the line check below reads the next started
        // activity, so it relies on that tap starting none.
        clickRow(recycler, 0);
        Intent line = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityBusLine.class.getName(), line.getComponent().getClassName());
        assertEquals("1", ((ItemBusLine) line.getParcelableExtra("extrasBusLine")).getNumber());
    }

    @Test
    public void opensEveryScreen() throws Exception {
        ActivityHome home = start();
        // A missing extra would read as the default 0, so a button that starts the list without a
        // type fails here.
        assertEquals(1, click(home, R.id.buttonBusLinesCity).getIntExtra(ActivityBusLines.EXTRAS_TYPE, 0));
        assertEquals(2, click(home, R.id.buttonBusLinesOut).getIntExtra(ActivityBusLines.EXTRAS_TYPE, 0));
        assertEquals(ActivityTickets.class.getName(), click(home, R.id.buttonTickets).getComponent().getClassName());
        assertEquals(ActivityBlBike.class.getName(), click(home, R.id.buttonBlBike).getComponent().getClassName());
        assertEquals(ActivitySettings.class.getName(), click(home, R.id.buttonSettings).getComponent().getClassName());
    }

    @Test
    public void findRoutePicksStartThenEndStation() throws Exception {
        ActivityHome home = start();
        // The search screen's answer is fed back through receiveResult, as if the user had picked
        // a station there.
        Intent pickStart = click(home, R.id.buttonFindRoute);
        assertEquals(ActivitySearch.class.getName(), pickStart.getComponent().getClassName());
        AdapterStationsPager stations = (AdapterStationsPager) ((ViewPager) home.findViewById(R.id.pager)).getAdapter();
        // The first two stations on the pager serve as known start and end stations.
        ItemBusStation first = stations.getList().get(0);
        ItemBusStation second = stations.getList().get(1);

        shadowOf(home).receiveResult(pickStart, Activity.RESULT_OK, new Intent().putExtra(ActivitySearch.EXTRAS_STATION, first));
        Intent pickEnd = shadowOf(home).getNextStartedActivity();
        // The second search gets the start station as its extra, which SearchTest shows switches
        // that screen to asking for a destination.
        assertEquals(first.getName(), ((ItemBusStation) pickEnd.getParcelableExtra(ActivitySearch.EXTRAS_STATION)).getName());

        shadowOf(home).receiveResult(pickEnd, Activity.RESULT_OK, new Intent().putExtra(ActivitySearch.EXTRAS_STATION, second));
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySearchShowRoute.class.getName(), route.getComponent().getClassName());
        // Ids are compared, not objects, because the stations pass through parcelable extras.
        assertEquals(first.getId(), ((ItemBusStation) route.getParcelableExtra(ActivitySearchShowRoute.EXTRAS_START_STATION)).getId());
        assertEquals(second.getId(), ((ItemBusStation) route.getParcelableExtra(ActivitySearchShowRoute.EXTRAS_END_STATION)).getId());
    }

    @Test
    public void languageChangedInSettingsRecreatesHome() throws Exception {
        ActivityHome home = start();
        Intent settings = click(home, R.id.buttonSettings);
        // A RESULT_OK with no data from settings must replace home; idling the main looper lets
        // posted work run before controller.get() is compared.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(home, controller.get());
    }
}
