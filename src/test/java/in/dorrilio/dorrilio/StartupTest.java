/*
 * Drives the launcher activity in four start-up cases: an empty database, a signed-in user the
 * server accepts, a server that answers 403, and a user the server reports as not eligible. Each
 * case signs in first where it needs stored config, sets the server's answer with server.set,
 * launches the app and checks which screen, toast or dialog follows. The not-eligible case also
 * reads SQLiteHandler to show that the stored config and the user row are gone.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.dorrilio.dorrilio.app.InitializeActivity;
import in.dorrilio.dorrilio.app.InitializeCollegeCodeActivity;
import in.dorrilio.dorrilio.app.MainActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1: the launcher's start-up check, on a fresh install and for a signed-in faculty member. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends StandInTest {


    @Test
    public void emptyDatabaseOpensCollegeCodeScreenAfterTwoSeconds() {
        Activity splash = AppDriver.launchApp();
        assertEquals(InitializeActivity.class, splash.getClass());

        // Settling 1900 and then 200 brackets the two-second delay: nothing has started at 1900,
        // and the college-code screen has started by 2100.
        AppDriver.settle(1900);
        assertNull(AppDriver.nextStarted());
        AppDriver.settle(200);

        Intent next = AppDriver.nextStarted();
        assertEquals(InitializeCollegeCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eligibleUserShowsTheCollegeThenGoesHome() {
        AppDriver.signIn("CLG1", "9876543210");

        Activity splash = AppDriver.launchApp();
        assertTrue(AppDriver.texts(splash).contains("Sree Vidya College of Engineering"));
        assertTrue(AppDriver.texts(splash).contains("Sree Vidya Education Trust"));
        Intent next = AppDriver.waitForNext();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedEligibilityCheckIsGivenUpWithAToast() {
        AppDriver.signIn("CLG1", "9876543210");
        // With every request answered 403 the check cannot succeed, so the expected outcome is a
        // toast and no next screen.
        server.set("status", "403");

        AppDriver.launchApp();
        assertTrue(AppDriver.waitForToast("Something went wrong please try again later"));
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void userNoLongerEligibleGetsTheActivationDialogAndLosesTheConfig() {
        AppDriver.signIn("CLG1", "9876543210");
        // Setting eligible.101 to "0" makes the server answer that this user is not eligible,
        // while requests still succeed.
        server.set("eligible.101", "0");

        Activity splash = AppDriver.launchApp();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));

        assertTrue(AppDriver.texts(splash).contains("Activation"));
        assertTrue(AppDriver.texts(splash).contains("Your number is not activated to use mobile app"));
        assertNull(AppDriver.nextStarted());
        SQLiteHandler db = SQLiteHandler.getInstance(splash);
        assertTrue(db.getConfigDetails().isEmpty());
        // The user row that signIn stored must be removed along with the config.
        assertTrue(db.getUserDetails(1).isEmpty());
    }
}
