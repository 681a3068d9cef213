package in.dorrilio.dorrilio;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.EnumSet;
import java.util.List;

import in.dorrilio.dorrilio.app.AlertActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attendance the stand-in reports as taken on the desktop (J22): the notification, the home screen's bell and the
 * alerts screen (J14).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends AttendanceScreens {

    @Test
    public void periodTakenOnDesktopIsNotifiedCountedOnTheBellAndShownInAlerts() {
        // Two days back keeps the period in the past whatever the time of day the test runs.
        String day = LocalDate.now().minusDays(2).toString();
        server.takeOnDesktop(server.periodStartingAt("CLG1", day + " 09:00:00"));
        // The sync cycle is what finds the desktop-taken period and posts the notification.
        AppDriver.sync();

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Attendance taken on desktop", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notification's tap intent is read through Robolectric's shadow to check that it
        // opens AlertActivity.
        assertEquals(AlertActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Relaunching with the same intent makes the home screen read the alert count again.
        home = AppDriver.launch(home.getIntent());
        TextView count = home.findViewById(R.id.alert_text_view);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());

        Activity alerts = openAlerts(home);
        String card = ((TextView) alerts.findViewById(R.id.AlertText)).getText().toString();
        // Rearranges the ISO yyyy-MM-dd day into the dd-MM-yyyy form the card shows.
        String shownDay = day.substring(8) + "-" + day.substring(5, 7) + "-" + day.substring(0, 4);
        assertTrue(card, card.startsWith("The attendance for \n5,\nCS51,\nA,\n"));
        // The card puts two spaces between the date and the time.
        assertTrue(card, card.contains("and Period " + shownDay + "  09:00:00\nhas been entered on a Dorrilio-desktop"));
        assertTrue(AppDriver.texts(alerts).contains("Hence the attendance entered on this mobile has been ignored."));

        home = AppDriver.launch(home.getIntent());
        // After the alerts screen has been viewed, the bell's count is hidden again.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.alert_text_view).getVisibility());
    }

    @Test
    public void attendanceSentForAPeriodTakenOnDesktopIsIgnoredWithAnAlert() {
        // Marks CHAITRA absent, submits, and keeps the period id for the server-side checks.
        String period = takeAttendance("CS51", CHAITRA);
        server.takeOnDesktop(period);
        AppDriver.sync();

        // The submission happens before the desktop marks the period, so the mobile's data reaches
        // the server only after the desktop has already taken it.
        assertEquals("The Attendance already submitted from desktop", ShadowToast.getTextOfLatestToast());
        assertEquals(1, notifications().size());
        assertEquals("desktop", server.takenBy(period));
        // The server keeps the desktop's value for student 1003 rather than the mobile's.
        assertEquals("1", server.attendance(period).get("1003")[0]);
        home = AppDriver.launch(home.getIntent());
        assertEquals("1", ((TextView) home.findViewById(R.id.alert_text_view)).getText().toString());
    }

    @Test
    public void alertCardLeavesOutTheSectionOrBatchTheFacultyHides() {
        LocalDate day = LocalDate.now().minusDays(1);
        // Walks back from yesterday to the nearest Monday, Wednesday or Friday; if yesterday was a
        // Sunday, for example, it steps back two days to Friday.
        while (!EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY).contains(day.getDayOfWeek())) {
            day = day.minusDays(1);
        }
        server.takeOnDesktop(server.periodStartingAt("CLG1", day + " 14:00:00"));
        AppDriver.sync();

        // With section hidden and batch shown, the card has the batch line (B1) and no section
        // line.
        showSectionAndBatch(0, 1);
        String card = alertCard();
        assertTrue(card, card.startsWith("The attendance for \n5,\nCS5L,\nB1\nand Period "));
        assertTrue(card, card.contains(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + "  14:00:00"));

        // With section shown and batch hidden, the card has section A and no batch line.
        showSectionAndBatch(1, 0);
        card = alertCard();
        assertTrue(card, card.startsWith("The attendance for \n5,\nCS5L,\nA\nand Period "));
    }

    /** The faculty's section and batch flags (1 shows, 0 hides), as verifyotp stored them. */
    private static void showSectionAndBatch(int section, int batch) {
        // This updates every row of the user table, bypassing the app's code.
        SQLiteHandler.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE user SET sec = ?, batch = ?", new Object[]{section, batch});
    }

    private String alertCard() {
        home = AppDriver.launch(home.getIntent());
        return ((TextView) openAlerts(home).findViewById(R.id.AlertText)).getText().toString();
    }

    /** Taps the bell on the screen's action bar. */
    private static Activity openAlerts(Activity screen) {
        ((View) screen.findViewById(R.id.alert_bell).getParent()).performClick();
        Activity alerts = AppDriver.launch(AppDriver.waitForNext());
        assertEquals(AlertActivity.class, alerts.getClass());
        // Gives the alerts list time to load and bind before its text is read.
        AppDriver.settle(300);
        return alerts;
    }

    private static List<Notification> notifications() {
        // Robolectric's notification manager shadow records every notification posted during the
        // test.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
