package in.dorrilio.dorrilio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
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
public class MenusTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        AppDriver.startServer();
    }

    @After
    public void stop() {
        AppDriver.stopServer();
    }

    @Test
    public void refreshClearsTheDownloadedDataAndSyncsAgain() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();

        shadowOf(home).clickMenuItem(R.id.action_refresh);
        assertEquals(0, count("courses") + count("course_association") + count("periods") + count("students"));
        assertEquals(ServiceClass.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());

        AppDriver.sync();
        assertEquals(2, count("courses"));
        assertEquals(8, count("students"));
    }

    @Test
    public void logoutStopsTheSyncWipesTheAccountAndStartsOver() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();

        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals(ServiceClass.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, count("user") + count("config") + count("instance") + count("periods"));
        assertTrue(home.isFinishing());
        Intent next = AppDriver.nextStarted();
        assertEquals(InitializeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(InitializeCollegeCodeActivity.class, AppDriver.follow(AppDriver.launch(next), 2500).getClass());
    }

    @Test
    public void changeCollegeListsTheStoredCollegesAndSwitches() {
        Activity home = AppDriver.addCollege(AppDriver.signIn("CLG1", "9876543210"), "CLG2", "9876543210");
        assertEquals("CLG2", ((TextView) home.findViewById(R.id.instanceName)).getText().toString());

        shadowOf(home).clickMenuItem(R.id.action_change_college_code);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(home).containsAll(Arrays.asList("Change Instance", "Please select the instance", "CLG1", "CLG2")));
        assertTrue(radio(dialog.getWindow().getDecorView(), "CLG2").isChecked());
        radio(dialog.getWindow().getDecorView(), "CLG1").performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);

        assertEquals("Instance changed", ShadowToast.getTextOfLatestToast());
        assertEquals("http://college.example/", SQLiteHandler.getInstance(app).getConfigDetails().get("baseurl"));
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
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        for (int item : new int[]{R.id.action_refresh, R.id.action_logout, R.id.action_add_college_code}) {
            ShadowToast.reset();
            shadowOf(home).clickMenuItem(item);
            assertEquals("Please check your network and Try again later", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, count("courses"));
        assertEquals(1, count("user"));
        assertNull(AppDriver.nextStarted());
        assertNull(shadowOf(app).peekNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    private static RadioButton radio(View view, String text) {
        if (view instanceof RadioButton && ((RadioButton) view).getText().toString().equals(text)) {
            return (RadioButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RadioButton found = radio(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int count(String table) {
        try (Cursor cursor = SQLiteHandler.getInstance(app).getReadableDatabase().rawQuery("SELECT count(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
