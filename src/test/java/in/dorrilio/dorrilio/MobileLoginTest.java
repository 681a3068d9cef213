/*
 * Opens the mobile number screen before each test by following the first launch to the
 * college-code screen and submitting CLG1. A test then submits a number and inspects the intent
 * the screen starts. A known number leads to the OTP screen with the number and user id as extras
 * and an OTP recorded by the server. A number the server reports as not activated wipes the stored
 * college and returns to code entry.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.dorrilio.dorrilio.app.InitializeCollegeCodeActivity;
import in.dorrilio.dorrilio.app.LoginMobileNumberEntryActivity;
import in.dorrilio.dorrilio.app.LoginOtpVerificationActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J3: the mobile number screen, reached from the first start through the college code CLG1. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest extends StandInTest {

    private Activity screen;

    @Before
    public void openLoginScreen() {
        // follow gives the start-up screen up to 2500 ms to move on before the code is submitted.
        screen = AppDriver.submitCollegeCode(AppDriver.follow(AppDriver.launchApp(), 2500), "CLG1");
        assertEquals(LoginMobileNumberEntryActivity.class, screen.getClass());
    }

    @Test
    public void knownMobileGetsAnOtpAndOpensTheOtpScreen() {
        Intent next = submit("9876543210");

        assertEquals(LoginOtpVerificationActivity.class.getName(), next.getComponent().getClassName());
        // The user id the server returned for this number travels as a string extra.
        assertEquals("9876543210", next.getStringExtra("mobilenumber"));
        assertEquals("101", next.getStringExtra("userId"));
        assertNotNull(server.lastOtp("9876543210"));
    }

    @Test
    public void notActivatedMobileForgetsTheCollegeAndGoesBackToTheCode() {
        Intent next = submit("9123456780");

        assertEquals("Your number is not activated to use mobile app", ShadowToast.getTextOfLatestToast());
        assertEquals(InitializeCollegeCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        SQLiteHandler db = SQLiteHandler.getInstance(screen);
        // Both the config details and the instance rows are removed, so the app asks for a college
        // code again.
        assertTrue(db.getConfigDetails().isEmpty());
        assertEquals(0, db.getInstanceCount());
    }

    private Intent submit(String mobile) {
        AppDriver.enter(screen, R.id.mobileNumberEditText, mobile);
        AppDriver.click(screen, R.id.mobileNumberSubmitButton);
        // The server answers asynchronously, so this waits for the screen to start its next
        // activity and returns that intent.
        return AppDriver.waitForNext();
    }
}
