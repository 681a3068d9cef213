/*
 * Reaches the OTP screen before each test through college code CLG1 and mobile 9876543210, and
 * keeps the screen and the database helper in fields. OTPs come from server.lastOtp. The server
 * replies asynchronously, so tests poll with AppDriver.waitFor before reading stored data. The
 * right OTP stores the user and college, schedules a repeating sync alarm, starts the service, and
 * opens home only after a five-second delay. A wrong OTP shows a toast and stores nothing.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import in.dorrilio.dorrilio.app.LoginMobileNumberEntryActivity;
import in.dorrilio.dorrilio.app.LoginOtpVerificationActivity;
import in.dorrilio.dorrilio.app.MainActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;
import in.dorrilio.dorrilio.helper.ServiceClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the OTP screen, reached from the first start through CLG1 and mobile 9876543210. */
@RunWith(RobolectricTestRunner.class)
public class OtpVerificationTest extends StandInTest {

    private Activity screen;
    private SQLiteHandler db;

    @Before
    public void openOtpScreen() {
        Activity login = AppDriver.submitCollegeCode(AppDriver.follow(AppDriver.launchApp(), 2500), "CLG1");
        screen = AppDriver.submitMobile(login, "9876543210");
        assertEquals(LoginOtpVerificationActivity.class, screen.getClass());
        // The helper is taken from the screen's context once setup has reached the OTP screen, and
        // every test reads through it.
        db = SQLiteHandler.getInstance(screen);
    }

    @Test
    public void rightOtpStoresUserAndCollegeSetsTheSyncAlarmAndOpensHomeAfterFiveSeconds() {
        submit(server.lastOtp("9876543210"));
        int instance = db.getCurrentInstanceId();
        // The user row appears only after the server's reply is handled, so it is polled for
        // rather than read at once.
        assertTrue(AppDriver.waitFor(() -> !db.getUserDetails(instance).isEmpty()));

        Map<String, String> user = db.getUserDetails(instance);
        assertEquals("101", user.get("userId"));
        assertEquals("9876543210", user.get("mobile"));
        assertEquals("Anitha Rao", user.get("name"));
        // The timestamp the server returned is stored unchanged.
        assertEquals("tk7Qm2Lx9Pz", user.get("timestamp"));
        assertEquals("CLG1", db.currentInstanceCode(instance));
        assertEquals("Sree Vidya Education Trust", db.getCollegeDetails(instance).get("society"));
        assertEquals("Sree Vidya College of Engineering", db.getCollegeDetails(instance).get("clgName"));

        ScheduledAlarm alarm = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm repeats every 10000 ms, and its PendingIntent targets ServiceClass; the
        // service is also started right away.
        assertEquals(10000, alarm.getIntervalMs());
        assertEquals(ServiceClass.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(ServiceClass.class.getName(),
                shadowOf(screen.getApplication()).getNextStartedService().getComponent().getClassName());

        // Nothing has started at 4.9 s and home has started by 5.1 s, which brackets the
        // five-second delay.
        AppDriver.settle(4900);
        assertNull(AppDriver.nextStarted());
        AppDriver.settle(200);
        Intent next = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** "Already have an OTP? Enter it" on a new mobile number screen, with the OTP asked for earlier. */
    @Test
    public void otpAskedForEarlierIsEnteredThroughTheLink() {
        // A new mobile number screen is opened; the OTP requested during setup is still the
        // server's last one for this number.
        Activity login = AppDriver.launch(new Intent(screen, LoginMobileNumberEntryActivity.class));
        AppDriver.enter(login, R.id.mobileNumberEditText, "9876543210");
        AppDriver.click(login, R.id.enterOtpTextView);
        // The link starts an OTP screen, which replaces the field so that submit types into it.
        screen = AppDriver.launch(AppDriver.nextStarted());

        submit(server.lastOtp("9876543210"));
        assertTrue(AppDriver.waitFor(() -> !db.getUserDetails(db.getCurrentInstanceId()).isEmpty()));
        assertEquals("101", db.getUserDetails(db.getCurrentInstanceId()).get("userId"));
    }

    @Test
    public void wrongOtpIsRejectedAndNoUserStored() {
        String otp = server.lastOtp("9876543210");
        // Choosing between two fixed codes guarantees a code that differs from the real one.
        submit(otp.equals("000000") ? "111111" : "000000");

        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Wrong OTP entered", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getUserDetails(db.getCurrentInstanceId()).isEmpty());
        // Waiting past the five-second delay shows that no home screen follows a rejected code.
        AppDriver.settle(5500);
        assertNull(AppDriver.nextStarted());
    }

    private void submit(String otp) {
        AppDriver.enter(screen, R.id.otpEditText, otp);
        AppDriver.click(screen, R.id.otpSubmitButton);
    }
}
