package in.dorrilio.dorrilio;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.dorrilio.dorrilio.app.InitializeCollegeCodeActivity;
import in.dorrilio.dorrilio.app.LoginMobileNumberEntryActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J2: the college code screen the first start opens. */
@RunWith(RobolectricTestRunner.class)
public class CollegeCodeTest extends StandInTest {

    private Activity screen;

    @Before
    public void openCollegeCodeScreen() {
        // Following for 2500 ms lets startup pass to the college code screen.
        screen = AppDriver.follow(AppDriver.launchApp(), 2500);
        assertEquals(InitializeCollegeCodeActivity.class, screen.getClass());
    }

    @Test
    public void goodCodeStoresBaseUrlAddsInstanceAndOpensLogin() {
        submit("CLG1");
        Intent next = AppDriver.waitForNext();

        assertEquals(LoginMobileNumberEntryActivity.class.getName(), next.getComponent().getClassName());
        // The code screen finishes itself once it moves on to login.
        assertTrue(screen.isFinishing());
        SQLiteHandler db = SQLiteHandler.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("http://college.example/", db.getConfigDetails().get("baseurl"));
        assertEquals(1, db.getInstanceCount());
        assertEquals("http://college.example/", db.getInstance().get("url_0"));
    }

    @Test
    public void emptyCodeIsNotSent() {
        // A code of only whitespace counts as empty.
        submit("  ");
        // The empty check happens before any request, so settling just confirms that nothing else
        // starts.
        AppDriver.settle(500);

        assertEquals("Please enter college code", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void unknownCodeIsRejectedAndNothingStored() {
        submit("CLG9");

        // The rejection comes from the server's reply, so the test waits for any toast before
        // comparing its text.
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The code is wrong, please enter correct code", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());
        assertFalse(screen.isFinishing());
        // A rejected code adds no instance.
        assertEquals(0, SQLiteHandler.getInstance(screen).getInstanceCount());
    }

    @Test
    public void unreachableConfigServerAsksToCheckTheConnection() {
        // With the server stopped, the request fails to connect and the app shows its connection
        // message.
        AppDriver.stopServer();
        submit("CLG1");

        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Something went wrong please check your connection.", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());
    }

    private void submit(String code) {
        AppDriver.enter(screen, R.id.collegeCodeEditText, code);
        AppDriver.click(screen, R.id.collegeCodeSubmitButton);
    }
}
