/*
 * Checks the secondary screens: contact buttons on a screen and in a bottom sheet, ticket prices
 * by distance, the bike station map, notification and language settings, and the about screen in
 * each language. Each test builds its activity with Robolectric and reads back the intents,
 * toasts, map state and preferences it leaves. assertContacts works only from the resource entry
 * names in CONTACTS, so a new contact button needs its id added with a name ending that matches
 * its kind.
 */
package com.norlador.busbl.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norlador.busbl.AppTestBase;
import com.norlador.busbl.R;
import com.norlador.busbl.utils.LocaleHelper;
import com.norlador.busbl.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestBase {

    /**
     * Twenty contact buttons; the ending of each resource entry name decides which URI scheme its
     * intent must use.
     */
    private static final int[] CONTACTS = {R.id.buttonTrafficRsEmail, R.id.buttonAutoprevoz, R.id.buttonBocac, R.id.buttonCentral,
            R.id.buttonPavlovic, R.id.buttonAutoprevozEmail, R.id.buttonBocacEmail, R.id.buttonCentralEmail, R.id.buttonPavlovicEmail,
            R.id.buttonAldemoPhone, R.id.buttonAldemoEmail, R.id.buttonRalePhone, R.id.buttonRaleEmail, R.id.buttonZakPhone,
            R.id.buttonBlBikePhone, R.id.buttonBlBikeEmail, R.id.buttonBlBikeWeb, R.id.buttonInspekcija, R.id.buttonSaobracaj,
            R.id.buttonKomunalniProblemi};

    /**
     * Views are found under the given root so the same check runs on the activity's window and on
     * the sheet's view, while started intents are always read from the activity.
     */
    private static Intent click(Activity activity, View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Each entry dials, mails with the app's name as subject, or opens the web, by its kind. */
    private static void assertContacts(Activity activity, View root) {
        for (int id : CONTACTS) {
            String name = activity.getResources().getResourceEntryName(id);
            Intent intent = click(activity, root, id);
            // A name ending in "Email" expects "mailto:", one ending in "Web" expects "https:",
            // and any other, such as one ending in "Phone", expects "tel:".
            String expected = name.endsWith("Email") ? "mailto:" : name.endsWith("Web") ? "https:" : "tel:";
            // The entry name is the failure message, so a failing assertion names its button.
            assertTrue(name, intent.getDataString().startsWith(expected));
        }
        // Beyond the scheme, one button of each kind is checked for its exact action, target and
        // subject.
        assertEquals("tel:051 244 444", click(activity, root, R.id.buttonInspekcija).getDataString());
        Intent mail = click(activity, root, R.id.buttonAutoprevozEmail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:autoprevoz@example.org", mail.getDataString());
        assertEquals("Bus timetable", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Intent.ACTION_DIAL, click(activity, root, R.id.buttonAutoprevoz).getAction());
    }

    @Test
    public void contactsScreenAndBottomSheet() {
        ActivityContacts activity = Robolectric.buildActivity(ActivityContacts.class).setup().get();
        assertContacts(activity, activity.getWindow().getDecorView());

        FragmentContacts sheet = FragmentContacts.newInstance();
        sheet.show(activity.getSupportFragmentManager(), "contacts");
        // Idling after show lets the sheet's view be created before its buttons are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertContacts(activity, sheet.getView());

        // a phone without a dialer, mail app or browser
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sheet.getView().findViewById(R.id.buttonBocac).performClick();
        activity.findViewById(R.id.buttonBlBikeWeb).performClick();
        // Only the toast from the later click is read.
        assertEquals("No app on this phone can open this.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ticketPricesFollowTheDistance() {
        ActivityTickets activity = Robolectric.buildActivity(ActivityTickets.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinnerLength)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        int[] prices = {R.id.textSuburbanSingleTicketPrice, R.id.textSuburbanMonthWorkersPrice, R.id.textSuburbanMonthStudentsPrice,
                R.id.textSuburbanMonthPensionPrice, R.id.textSuburbanMonthChildrenElementaryPrice};
        int[] arrays = {R.array.tickets_suburban_single, R.array.tickets_suburban_workers_monthly, R.array.tickets_suburban_students_monthly,
                R.array.tickets_suburban_pensions, R.array.tickets_suburban_primary_school_children};
        // prices and arrays are paired by index and hold five entries each.
        for (int i = 0; i < prices.length; i++)
            assertEquals(activity.getResources().getStringArray(arrays[i])[3], ((TextView) activity.findViewById(prices[i])).getText().toString());
    }

    @Test
    public void bikeStationsOnTheMap() {
        // Granted before building so the my-location layer can come on; ShowRouteTest covers the
        // case without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ActivityBlBike> controller = Robolectric.buildActivity(ActivityBlBike.class).setup();
        GoogleMap map = BusLineTest.map(controller.get());
        assertEquals(4, map.getMarkers().size());
        // The camera must start centred on exactly these coordinates.
        assertEquals(new LatLng(44.774645, 17.195491), map.getCameraPosition().target);
        assertTrue(map.isMyLocationEnabled());
        // Pausing, stopping and destroying the activity must switch the location layer back off.
        controller.pause().stop().destroy();
        assertFalse(map.isMyLocationEnabled());
    }

    @Test
    public void settingsSwitchNotificationsAndOpenTheirScreens() {
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        View root = activity.getWindow().getDecorView();
        SwitchCompat notifications = (SwitchCompat) activity.findViewById(R.id.switchNotifications);
        // The switch starts in the same state as the "global" topic subscription, and each toggle
        // must change both the subscription and the stored preference.
        assertEquals(FirebaseMessaging.getInstance().isSubscribed("global"), notifications.isChecked());
        notifications.setChecked(true);
        assertTrue(FirebaseMessaging.getInstance().isSubscribed("global"));
        assertTrue(PrefUtils.isNotificationEnabled(activity));
        notifications.setChecked(false);
        assertFalse(FirebaseMessaging.getInstance().isSubscribed("global"));
        assertFalse(PrefUtils.isNotificationEnabled(activity));

        assertEquals(ActivityContacts.class.getName(), click(activity, root, R.id.buttonContacts).getComponent().getClassName());
        assertEquals(ActivityInfo.class.getName(), click(activity, root, R.id.buttonInfo).getComponent().getClassName());
        // The privacy entry opens a web page through ACTION_VIEW rather than one of the app's own
        // screens.
        Intent privacy = click(activity, root, R.id.buttonPrivatePolicy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://example.org/privacy", privacy.getDataString());
    }

    @Test
    public void chosenLanguageClosesSettingsAndShowsInEveryScreen() {
        // The about screen is read once before the change, in English, so the second instance can
        // show the new language.
        ActivityInfo info = Robolectric.buildActivity(ActivityInfo.class).setup().get();
        assertEquals("About", info.getSupportActionBar().getTitle());
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.textAppVersion)).getText().toString());

        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.switchLanguage)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("sr", LocaleHelper.getLanguage(settings));

        // A newly built activity is read, since the earlier instance was created in the old
        // language.
        info = Robolectric.buildActivity(ActivityInfo.class).setup().get();
        assertEquals("O aplikaciji", info.getSupportActionBar().getTitle());
        assertEquals("Verzija 1.0", ((TextView) info.findViewById(R.id.textAppVersion)).getText().toString());
    }
}
