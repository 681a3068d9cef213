/*
 * Drives the home screen's options menu and drawer with clickMenuItem and performIdentifierAction,
 * after a sign-in and usually a sync, so the tables hold rows to clear. Effects are checked
 * through table row counts, the shadow application's started and stopped service queues, the next
 * started activity, and the latest toast or dialog. The last test removes the active network to
 * show that each networked action only toasts and changes nothing.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import in.dorrilio.dorrilio.app.InitializeActivity;
import in.dorrilio.dorrilio.app.InitializeCollegeCodeActivity;
import in.dorrilio.dorrilio.app.MainActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;
import in.dorrilio.dorrilio.helper.ServiceClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's options menu (J15 Change college, J18 Refresh, J19 Logout) and the drawer's About (J20). */
@RunWith(RobolectricTestRunner.class)
public class MenusTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refreshClearsTheDownloadedDataAndSyncsAgain() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();

        shadowOf(home).clickMenuItem(R.id.action_refresh);
        // Refresh empties the four downloaded tables; peekNextStartedService, unlike
        // getNextStartedService, leaves the service intent queued.
        assertEquals(0, AppDriver.count("SELECT count(*) FROM courses") + AppDriver.count("SELECT count(*) FROM course_association") + AppDriver.count("SELECT count(*) FROM periods") + AppDriver.count("SELECT count(*) FROM students"));
        assertEquals(ServiceClass.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());

        AppDriver.sync();
        // A second sync fills the tables again: two courses and eight students.
        assertEquals(2, AppDriver.count("SELECT count(*) FROM courses"));
        assertEquals(8, AppDriver.count("SELECT count(*) FROM students"));
    }

    @Test
    public void logoutStopsTheSyncWipesTheAccountAndStartsOver() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();

        shadowOf(home).clickMenuItem(R.id.action_logout);
        // Logout stops the sync service as well as wiping the data.
        assertEquals(ServiceClass.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The user, config, instance and periods tables are all emptied, so the four counts sum to
        // zero.
        assertEquals(0, AppDriver.count("SELECT count(*) FROM user") + AppDriver.count("SELECT count(*) FROM config") + AppDriver.count("SELECT count(*) FROM instance") + AppDriver.count("SELECT count(*) FROM periods"));
        assertTrue(home.isFinishing());
        Intent next = AppDriver.nextStarted();
        assertEquals(InitializeActivity.class.getName(), next.getComponent().getClassName());
        // With nothing stored, the restarted start-up screen moves on to the college-code screen
        // within 2500 ms.
        assertEquals(InitializeCollegeCodeActivity.class, AppDriver.follow(AppDriver.launch(next), 2500).getClass());
    }

    @Test
    public void changeCollegeListsTheStoredCollegesAndSwitches() {
        Activity home = AppDriver.addCollege(AppDriver.signIn("CLG1", "9876543210"), "CLG2", "9876543210");
        // After addCollege the home screen shows the newly added college as current.
        assertEquals("CLG2", ((TextView) home.findViewById(R.id.instanceName)).getText().toString());

        shadowOf(home).clickMenuItem(R.id.action_change_college_code);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The texts read through the home activity include the dialog's title and message and one
        // radio button for each stored college.
        assertTrue(AppDriver.texts(home).containsAll(Arrays.asList("Change Instance", "Please select the instance", "CLG1", "CLG2")));
        assertTrue(AppDriver.find(dialog.getWindow().getDecorView(), RadioButton.class, "CLG2").isChecked());
        AppDriver.find(dialog.getWindow().getDecorView(), RadioButton.class, "CLG1").performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the dialog's handler 100 ms to run before its effects are checked.
        AppDriver.settle(100);

        assertEquals("Instance changed", ShadowToast.getTextOfLatestToast());
        // Switching replaces the config's baseurl with the first college's.
        assertEquals("http://college.example/", SQLiteHandler.getInstance(app).getConfigDetails().get("baseurl"));
        // The change starts the home screen again, which must now show CLG1.
        Activity again = AppDriver.launch(AppDriver.nextStarted());
        assertEquals(MainActivity.class, again.getClass());
        assertEquals("CLG1", ((TextView) again.findViewById(R.id.instanceName)).getText().toString());
    }

    @Test
    public void aboutNamesTheApp() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals("Faculty Attendance", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkRefreshLogoutAndAddCollegeOnlyAskForIt() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();
        // Only the shadow's active network is cleared; no broadcast is sent, so no connectivity
        // receiver runs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        for (int item : new int[]{R.id.action_refresh, R.id.action_logout, R.id.action_add_college_code}) {
            // Reset on every pass so each item's own toast is checked, not one left by the item
            // before it.
            ShadowToast.reset();
            shadowOf(home).clickMenuItem(item);
            assertEquals("Please check your network and Try again later", ShadowToast.getTextOfLatestToast());
        }
        // After all three items the data is intact and nothing was started or stopped.
        assertEquals(2, AppDriver.count("SELECT count(*) FROM courses"));
        assertEquals(1, AppDriver.count("SELECT count(*) FROM user"));
        assertNull(AppDriver.nextStarted());
        assertNull(shadowOf(app).peekNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }

}
