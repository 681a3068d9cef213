/*
 * Exercises two activities that are reached only by explicit intent, first checking that the
 * manifest leaves neither exported. Tests sign in, and sometimes sync, so the tables hold rows.
 * They open a screen with open(), click its buttons through AppDriver and check SQL row counts.
 * Buttons that reset the setup must finish the screen and start InitializeActivity.
 * assertStartsOver checks this and launches that screen, so a test can follow it onward. The
 * change-college test adds a second college first, so there are two to choose between.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.dorrilio.dorrilio.app.ChangeCollegeCodeActivity;
import in.dorrilio.dorrilio.app.DevActivity;
import in.dorrilio.dorrilio.app.InitializeActivity;
import in.dorrilio.dorrilio.app.InitializeCollegeCodeActivity;
import in.dorrilio.dorrilio.app.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens no other screen opens, reached by an explicit intent: DevActivity (J23) and ChangeCollegeCodeActivity (J24). */
@RunWith(RobolectricTestRunner.class)
public class HiddenScreensTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void devScreenClearsWhatEachButtonNames() throws Exception {
        for (Class<?> screen : new Class<?>[]{DevActivity.class, ChangeCollegeCodeActivity.class}) {
            // Reads the exported flag from PackageManager metadata: false means other apps cannot
            // launch these screens.
            assertFalse(app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0).exported);
        }
        AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();
        Activity dev = open(DevActivity.class);

        AppDriver.click(dev, R.id.clearPeriods);
        AppDriver.click(dev, R.id.clearStudents);
        AppDriver.click(dev, R.id.clearStudentCourseAssociation);
        // The first three buttons leave the dev screen open: the sum of the three counts is zero
        // and no activity was started.
        assertEquals(0, AppDriver.count("SELECT count(*) FROM periods") + AppDriver.count("SELECT count(*) FROM students") + AppDriver.count("SELECT count(*) FROM student_course_association"));
        assertNull(AppDriver.nextStarted());

        AppDriver.click(dev, R.id.clearCourseAssociation);
        assertEquals(0, AppDriver.count("SELECT count(*) FROM course_association"));
        // Clearing the course associations keeps the two synced courses, yet still restarts the
        // app.
        assertEquals(2, AppDriver.count("SELECT count(*) FROM courses"));
        assertStartsOver(dev);

        // assertStartsOver left the dev screen finishing, so a fresh one is opened for the next
        // button.
        dev = open(DevActivity.class);
        AppDriver.click(dev, R.id.clearCourses);
        assertEquals(0, AppDriver.count("SELECT count(*) FROM courses"));
        // Clearing the courses keeps the signed-in user's single row.
        assertEquals(1, AppDriver.count("SELECT count(*) FROM user"));
        assertStartsOver(dev);
    }

    @Test
    public void devLogoutAndChangeCollegeStartOverAtTheCollegeCode() {
        // Both buttons run in one loop with a fresh sign-in each pass, because each button wipes
        // the user and config rows.
        for (int button : new int[]{R.id.buttonLogout, R.id.buttonChangeCollege}) {
            AppDriver.signIn("CLG1", "9876543210");
            Activity dev = open(DevActivity.class);
            AppDriver.click(dev, button);
            assertEquals(0, AppDriver.count("SELECT count(*) FROM user") + AppDriver.count("SELECT count(*) FROM config"));
            // With nothing stored, the start-up screen must move on to the college-code screen
            // within 2500 ms.
            assertEquals(InitializeCollegeCodeActivity.class, AppDriver.follow(assertStartsOver(dev), 2500).getClass());
        }
    }

    @Test
    public void changeCollegeScreenSwitchesTheCollege() {
        AppDriver.addCollege(AppDriver.signIn("CLG1", "9876543210"), "CLG2", "9876543210");
        Activity change = open(ChangeCollegeCodeActivity.class);
        View root = change.getWindow().getDecorView();
        // addCollege leaves the second college current, so its option starts checked.
        assertTrue(((CompoundButton) AppDriver.find(root, TextView.class, "http://second-college.example/")).isChecked());

        AppDriver.find(root, TextView.class, "http://college.example/").performClick();
        AppDriver.find(root, TextView.class, "Change").performClick();
        // The toast text and result code 2 are checked as the screen produces them, and the screen
        // must finish after switching.
        assertEquals("0, http://college.example/", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(change).getResultCode());
        assertTrue(change.isFinishing());
        // A newly opened home screen shows the first college's code as the current instance.
        Activity home = open(MainActivity.class);
        assertEquals("CLG1", ((TextView) home.findViewById(R.id.instanceName)).getText().toString());
    }

    private Activity open(Class<? extends Activity> screen) {
        // Builds the explicit intent from the application context.
        return AppDriver.launch(new Intent(app, screen));
    }

    /** The screen finished and started the start-up screen, which is returned. */
    private static Activity assertStartsOver(Activity screen) {
        // Fails if the screen is still running or if the next started activity is not
        // InitializeActivity; nextStarted returning null would fail at getComponent.
        assertTrue(screen.isFinishing());
        Intent next = AppDriver.nextStarted();
        assertEquals(InitializeActivity.class.getName(), next.getComponent().getClassName());
        return AppDriver.launch(next);
    }

}
