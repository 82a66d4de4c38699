package server;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norlador.busbl.R;
import com.norlador.busbl.adapters.AdapterStationsPager;
import com.norlador.busbl.home.ActivityHome;
import com.norlador.busbl.home.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start runner (not a test): opens ActivitySplash under Robolectric, the app's host here, with the
 * REST server replacement on loopback, and prints what ActivityHome shows.
 * Run: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        RestServer server = RestServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            // location allowed, no fix known yet: the app uses its default location
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.textAppVersion)).getText());
            Intent next = null;
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null)
                throw new AssertionError("ActivitySplash opened no screen");
            ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().get();
            AdapterStationsPager pager = (AdapterStationsPager) ((ViewPager) home.findViewById(R.id.pager)).getAdapter();
            System.out.println("Home: " + pager.getCount() + " nearby stations");
            for (int i = 0; i < pager.getCount(); i++)
                System.out.println("  " + pager.getList().get(i).getName() + ", " + pager.getList().get(i).getAddress());
            System.out.println("Notifications:\n" + ((TextView) home.findViewById(R.id.textNotifications)).getText());
        } finally {
            server.stop();
        }
    }
}
