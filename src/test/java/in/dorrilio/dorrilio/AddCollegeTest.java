package in.dorrilio.dorrilio;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import in.dorrilio.dorrilio.app.AddCollegeCodeActivity;
import in.dorrilio.dorrilio.app.LoginMobileNumberEntryActivity;
import in.dorrilio.dorrilio.app.MainActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J16: adding a second college from the home screen's menu, then signing in to it. */
@RunWith(RobolectricTestRunner.class)
public class AddCollegeTest extends StandInTest {


    @Test
    public void secondCollegeIsAddedAndSignedInBesideTheFirst() {
        // signIn follows the whole first-start flow and returns the home screen.
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Add college", menu.findItem(R.id.action_add_college_code).getTitle().toString());
        // This goes through the menu's own handler, just as a tap would, so the app's click code
        // runs.
        menu.performIdentifierAction(R.id.action_add_college_code, 0);
        // The add screen is started synchronously by the menu handler, so nextStarted is enough
        // here and no wait is needed.
        Activity add = AppDriver.launch(AppDriver.nextStarted());
        assertEquals(AddCollegeCodeActivity.class, add.getClass());
        assertTrue(home.isFinishing());

        AppDriver.enter(add, R.id.collegeCodeEditText, "CLG2");
        AppDriver.click(add, R.id.collegeCodeSubmitButton);
        // The college code is checked by the server, so the next screen starts only after the
        // reply arrives through waitForNext.
        Intent next = AppDriver.waitForNext();
        assertEquals("Instance is added", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginMobileNumberEntryActivity.class.getName(), next.getComponent().getClassName());

        Activity login = AppDriver.launch(next);
        AppDriver.enter(login, R.id.mobileNumberEditText, "9876543210");
        AppDriver.click(login, R.id.mobileNumberSubmitButton);
        Activity otp = AppDriver.launch(AppDriver.waitForNext());
        AppDriver.enter(otp, R.id.otpEditText, server.lastOtp("9876543210"));
        AppDriver.click(otp, R.id.otpSubmitButton);
        Activity home2 = AppDriver.launch(AppDriver.waitForNext());

        assertEquals(MainActivity.class, home2.getClass());
        assertTrue(AppDriver.texts(home2).contains("CLG2"));
        SQLiteHandler db = SQLiteHandler.getInstance(home2);
        // The config now carries the base URL of the college added last.
        assertEquals("http://second-college.example/", db.getConfigDetails().get("baseurl"));
        // The map's keys are code_i, url_i and id_i, indexed in the order colleges were added;
        // here 0 is CLG1 and 1 is CLG2.
        Map<String, String> instances = db.getInstance();
        assertEquals(2, db.getInstanceCount());
        assertEquals("CLG1", instances.get("code_0"));
        assertEquals("CLG2", instances.get("code_1"));
        assertEquals("http://second-college.example/", instances.get("url_1"));
        for (int i = 0; i < 2; i++) {
            // The same faculty user id is stored separately under each instance's id.
            assertEquals("101", db.getUserDetails(Integer.parseInt(instances.get("id_" + i))).get("userId"));
        }
    }
}
