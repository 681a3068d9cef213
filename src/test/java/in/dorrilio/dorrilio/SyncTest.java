/*
 * Exercises ServiceClass, the background sync, against the StandInServer, checking results in the
 * local SQLite tables. After signIn a repeating alarm is scheduled for ServiceClass.
 * AppDriver.sync runs a sync cycle, and syncOnAlarm fires that alarm first. The tests cover the
 * rows downloaded for a college, attendance sent back for periods taken on the phone, periods
 * taken on the desktop, a refresh the server asks for, several stored colleges and the request
 * queue. period looks up a server period id by college and start time, and takeOnPhone writes
 * attendance the way the student list's Submit does; both feed the sync checks.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import in.dorrilio.dorrilio.app.MainActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;
import in.dorrilio.dorrilio.helper.ServiceClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the background sync (ServiceClass) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class SyncTest extends StandInTest {


    @Test
    public void syncDownloadsTheFacultysDataAndSendsAttendanceTakenOnThePhone() {
        AppDriver.signIn("CLG1", "9876543210");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The alarm repeats every 10000 ms and its PendingIntent targets ServiceClass; syncOnAlarm
        // later fires this same alarm.
        assertEquals(10000, alarm.interval);
        assertEquals(ServiceClass.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        AppDriver.sync();
        // After one sync the faculty's CLG1 data is local: 2 courses, 2 course associations, 8
        // students and 16 student-course rows.
        assertEquals(2, AppDriver.count("SELECT count(*) FROM courses"));
        assertEquals(2, AppDriver.count("SELECT count(*) FROM course_association"));
        assertEquals(8, AppDriver.count("SELECT count(*) FROM students"));
        assertEquals(16, AppDriver.count("SELECT count(*) FROM student_course_association"));
        // The period two days back at 09:00 arrives untaken (is_Taken=0), and takeOnPhone then
        // fills it in.
        String period = period("CLG1", -2, "09:00");
        assertEquals(1, AppDriver.count("SELECT count(*) FROM periods WHERE period_Id=? AND is_Taken=0", period));

        takeOnPhone(period);
        // The server then records eight statuses for the period, "2" for student 1003, with the
        // app as the taker.
        syncOnAlarm();
        Map<String, String[]> sent = server.attendance(period);
        assertEquals("app", server.takenBy(period));
        assertEquals(8, sent.size());
        assertEquals("2", sent.get("1003")[0]);
        // Rows that were sent are removed from student_course_attendance, and the period is marked
        // synced=1.
        assertEquals(0, AppDriver.count("SELECT count(*) FROM student_course_attendance"));
        assertEquals(1, AppDriver.count("SELECT count(*) FROM periods WHERE period_Id=? AND synced=1", period));
    }

    /** Every request goes through the app's one queue, and a refused one is given up, not retried without end. */
    @Test
    public void syncUsesTheAppsOneQueueAndGivesUpARefusedRequest() {
        AppDriver.signIn("CLG1", "9876543210");
        // Counting NetworkDispatcher threads before and after a sync shows that the sync starts no
        // queue of its own, because a started Volley queue adds dispatcher threads.
        long dispatchers = dispatchers();
        AppDriver.sync();
        assertEquals(dispatchers, dispatchers());

        // A 403 answer reaches Volley as AuthFailureError. The test waits until ConnectivityClass
        // logs it for API_getcourse, which shows the failure reaches the error listener.
        server.set("status", "403");
        AppDriver.sync();
        assertTrue(AppDriver.waitFor(() -> ShadowLog.getLogsForTag("ConnectivityClass").stream()
                .anyMatch(log -> log.msg.equals("API_getcourse: com.android.volley.AuthFailureError"))));
    }

    /** A raised database version rebuilds every table, the attendance taken on the phone's too. */
    @Test
    public void databaseUpgradeRebuildsEveryTable() {
        SQLiteHandler db = SQLiteHandler.getInstance(RuntimeEnvironment.getApplication());
        // onUpgrade is called directly from version 1 to 2. The count below would throw if
        // student_course_attendance were dropped and not created again, and must be 0 after the
        // rebuild.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, AppDriver.count("SELECT count(*) FROM student_course_attendance"));
    }

    private static long dispatchers() {
        // Counts every live thread in the JVM that is a NetworkDispatcher, so dispatchers started
        // earlier in this process are included.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void periodsTakenOnTheDesktopAreMarkedAndAlerted() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();
        // pending is tomorrow's 09:00 period and never taken. takenOnPhone is three days back and
        // gets phone attendance before the server marks both periods as taken on the desktop.
        String pending = period("CLG1", 1, "09:00");
        String takenOnPhone = period("CLG1", -3, "09:00");
        takeOnPhone(takenOnPhone);
        server.takeOnDesktop(pending);
        server.takeOnDesktop(takenOnPhone);

        syncOnAlarm();
        // Both periods end taken with synced=2 and one unseen alert each. The phone's attendance
        // rows are dropped, and the server keeps desktop as the taker, so the desktop copy stands
        // over the phone's.
        assertEquals("The Attendance already submitted from desktop", ShadowToast.getTextOfLatestToast());
        for (String period : new String[]{pending, takenOnPhone}) {
            assertEquals(1, AppDriver.count("SELECT count(*) FROM periods WHERE period_Id=? AND is_Taken=1 AND synced=2", period));
            assertEquals(1, AppDriver.count("SELECT count(*) FROM alert WHERE period_Id=? AND seen_status=0", period));
        }
        assertEquals(0, AppDriver.count("SELECT count(*) FROM student_course_attendance"));
        assertEquals("desktop", server.takenBy(takenOnPhone));

        // A freshly launched home screen counts the two unseen alerts into its badge.
        home = AppDriver.launch(new Intent(home, MainActivity.class));
        TextView badge = home.findViewById(R.id.alert_text_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void refreshAskedByTheServerClearsTheDownloadedTablesOnce() {
        AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();
        // Setting refresh.101 to "1" asks for a refresh. The next cycle empties the five
        // downloaded tables but keeps the single user row, so the faculty stays signed in.
        server.set("refresh.101", "1");

        syncOnAlarm();
        for (String table : new String[]{"courses", "course_association", "periods", "students", "student_course_association"}) {
            assertEquals(table, 0, AppDriver.count("SELECT count(*) FROM " + table));
        }
        assertEquals(1, AppDriver.count("SELECT count(*) FROM user"));

        // The following cycle downloads again instead of clearing, so 2 courses and 8 students
        // return.
        syncOnAlarm();
        assertEquals(2, AppDriver.count("SELECT count(*) FROM courses"));
        assertEquals(8, AppDriver.count("SELECT count(*) FROM students"));
    }

    @Test
    public void eachStoredCollegeIsSynced() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        // addCollege stores a second college for the same number. The loop expects instance 1 for
        // CLG1 and 2 for CLG2, each with its own 2 courses, 8 students and tomorrow's 09:00
        // period.
        AppDriver.addCollege(home, "CLG2", "9876543210");

        AppDriver.sync();
        for (String[] college : new String[][]{{"CLG1", "1"}, {"CLG2", "2"}}) {
            String instance = college[1];
            assertEquals(2, AppDriver.count("SELECT count(*) FROM courses WHERE course_Instance_Id=?", instance));
            assertEquals(8, AppDriver.count("SELECT count(*) FROM students WHERE student_Instance_Id=?", instance));
            assertEquals(1, AppDriver.count("SELECT count(*) FROM periods WHERE period_Id=? AND period_Instance_Id=?",
                    period(college[0], 1, "09:00"), instance));
        }
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The app's repeating alarm goes off and starts the next sync cycle. */
    private static void syncOnAlarm() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        AppDriver.sync();
    }

    /** The stand-in's period of a college that starts on today + days at time. */
    private String period(String college, int days, String time) {
        // Builds the start time as date, space, time and ":00"; for example, days -2 and "09:00"
        // give two days ago at 09:00:00. The test fails if the server has no such period.
        String id = server.periodStartingAt(college, LocalDate.now().plusDays(days) + " " + time + ":00");
        assertNotNull(id);
        return id;
    }

    /** Stores attendance for a period as the student list's Submit does (1003 absent, the others present). */
    private static void takeOnPhone(String period) {
        SQLiteHandler db = SQLiteHandler.getInstance(RuntimeEnvironment.getApplication());
        // Uses the current instance so the rows belong to the college signIn selected.
        int instance = db.getCurrentInstanceId();
        Map<String, String> status = new HashMap<>();
        Map<String, String> reasons = new HashMap<>();
        // Students 1001 to 1008 get status "1", except 1003 with "2"; every reason is "0".
        for (int student = 1001; student <= 1008; student++) {
            status.put(String.valueOf(student), student == 1003 ? "2" : "1");
            reasons.put(String.valueOf(student), "0");
        }
        String date = LocalDate.now() + " 10:00:00";
        // Follows Submit's order: old rows are deleted and the period marked not synced, then the
        // new rows are inserted and the period table records the taken date. The final check
        // confirms the stored rows are found.
        db.deleteStudentAttendance(period, instance);
        db.setAttendanceNotSynced(period, instance);
        db.insertStudentAttendance(status, period, date, "Parsing", "LL(1)", instance, reasons);
        db.UpdatePeriodTable(period, date, instance);
        assertTrue(db.getAttendanceStudentAvailablity(period, instance) == 1);
    }

}
