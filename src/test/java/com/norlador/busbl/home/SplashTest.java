/*
 * Robolectric tests that start ActivitySplash along each path it can take: a known location, a
 * permission denied once or for good, a failed location client, a permission granted later in
 * settings, and no connection with or without stored data. Each test reads the ActivityHome intent
 * returned by waitForStarted and checks its first station. Started activities come off one
 * Robolectric queue, so the drains and reads in each test must keep their order.
 */
package com.norlador.busbl.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.norlador.busbl.AppTestBase;
import com.norlador.busbl.R;
import com.norlador.busbl.models.ItemBusStation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class SplashTest extends AppTestBase {

    /**
     * The one permission the splash asks for: tests grant it, compare index 0 with the last
     * request and pass the array back as the answer.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    private static ActivitySplash start() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Runs what setup posted to the main looper. The stubbed GoogleApiClient calls onConnected
        // only from a posted runnable, so without this idle the location step would not start.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Fails unless the intent opens ActivityHome, then names the first station in
     * "keyBusStations"; an empty list throws IndexOutOfBoundsException.
     */
    private static String firstStation(Intent home) {
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        ArrayList<ItemBusStation> stations = home.getParcelableArrayListExtra("keyBusStations");
        return stations.get(0).getName();
    }

    @Test
    public void opensHomeWithStationsNearTheLastKnownLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(44.7860);
        location.setLongitude(17.1755);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Seeded as GPS's last known fix, which the stubbed fused location API reads back through
        // LocationManager once the client is connected.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        ActivitySplash splash = start();
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.textAppVersion)).getText().toString());
        Intent home = waitForStarted(splash);
        assertEquals("Lauš", firstStation(home));
        assertEquals(2, home.getParcelableArrayListExtra("keyNotifications").size());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedLocationLoadsTheDefaultLocation() throws Exception {
        ActivitySplash splash = start();
        // Nothing is granted in this test, so starting the splash asks for the location
        // permission.
        assertEquals(LOCATION[0], shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Takes any activity already started off Robolectric's queue, so the next one read was
        // started after the permission answer.
        shadowOf(splash).getNextStartedActivity();
        // denied once: Android may ask again, so no settings dialog
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        splash.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Gospodska ulica", firstStation(waitForStarted(splash)));
    }

    @Test
    public void failedLocationClientLoadsTheDefaultLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Only create() runs here, not the full setup, and the failure is then reported by calling
        // the listener directly.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).create().get();
        splash.onConnectionFailed(new ConnectionResult(8));
        assertEquals("Gospodska ulica", firstStation(waitForStarted(splash)));
    }

    @Test
    public void deniedForGoodOffersTheSettingsScreenOrTheDefaultLocation() throws Exception {
        ActivitySplash splash = start();
        shadowOf(splash).getNextStartedActivity();
        // With no rationale set, the denial brings up a dialog whose positive button opens this
        // app's details screen in system settings.
        splash.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.norlador.busbl", settings.getData().toString());

        // A second denial shows the dialog again; its negative button falls back to the
        // default-location stations.
        splash.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Gospodska ulica", firstStation(waitForStarted(splash)));
    }

    @Test
    public void grantedInTheSettingsScreenLoadsOnceTheClientReconnects() throws Exception {
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ActivitySplash splash = controller.get();
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The permission is granted while the splash is away; it is stopped, restarted, given the
        // settings result (RESULT_CANCELED) and resumed, and only then loads.
        controller.pause().stop().restart();
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertEquals("Gospodska ulica", firstStation(waitForStarted(splash)));
    }

    @Test
    public void withoutConnectionOffersRetryAndCachedData() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // A first start with a connection runs through to ActivityHome, so the later offline start
        // has stored data behind its Continue button.
        waitForStarted(start());
        setOffline();

        ActivitySplash splash = start();
        assertEquals("Continue", dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Gospodska ulica", firstStation(waitForStarted(splash)));
    }

    @Test
    public void withoutConnectionAndCacheOffersRetryOrCancel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        setOffline();
        ActivitySplash splash = start();
        clickDialog(DialogInterface.BUTTON_NEUTRAL);

        // With nothing stored, Continue leads to a second dialog. Its Try again button brings up a
        // new dialog rather than the same one; its neutral button, then the next dialog's negative
        // button, finish the splash without starting any activity.
        AlertDialog empty = dialog();
        assertEquals("Try again", empty.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog() != empty);
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
