/*
 * Drives connectivity changes through Robolectric's shadow ConnectivityManager and checks two
 * receivers: the start screen's toasts and the sync service's restart. Each test changes the
 * network with network(), which sets the active NetworkInfo, broadcasts CONNECTIVITY_ACTION and
 * idles the main looper, so the receivers have run before any assertion. The toast count and the
 * shadow application's started-service queue are what is observed. Pausing the activity or
 * destroying the service must stop further reactions.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import in.dorrilio.dorrilio.helper.ServiceClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The system's connectivity broadcasts reach the listeners the app registers, once each. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStartScreenHearsEachChangeOnceWhileResumed() {
        Activity start = AppDriver.launchApp();

        network(false);
        // The first broadcast with no active network gives exactly one toast, so a second toast
        // here would mean the screen reacted twice to one change.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("not Connected", ShadowToast.getTextOfLatestToast());
        network(true);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());

        // Once the screen is paused, a further change must leave the toast count at 2.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(start);
        network(false);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theSyncServiceStartsAgainWhenTheNetworkReturns() {
        AppDriver.signIn("CLG1", "9876543210");
        ServiceClass service = AppDriver.sync();

        network(false);
        // Losing the network starts nothing; only its return restarts the service.
        assertNull(shadowOf(app).getNextStartedService());
        network(true);
        assertEquals(ServiceClass.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // getNextStartedService removes the intent it returns, so this second null proves one
        // broadcast started the service only once.
        assertNull(shadowOf(app).getNextStartedService());

        // After onDestroy the service must no longer react, so a restored network starts nothing.
        service.onDestroy();
        network(true);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The network goes or comes, and the system broadcasts the change. */
    private void network(boolean connected) {
        // A null active NetworkInfo is what makes the device read as offline; a connected one is a
        // Wi-Fi network in state CONNECTED.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so without idling it the receivers would
        // not yet have run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
