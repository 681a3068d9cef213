/*
 * Tests the recorded-attendance screens reached from the drawer, using the AttendanceScreens base
 * helpers (takeAttendance, openClass, open, row, fetchFromServer, answer, submit) and the server's
 * status setting and attendance map. Most tests record a CS51 period through the app, may upload
 * it with AppDriver.sync, then open the period list and its students. When a period's attendance
 * is not on the phone, the screen offers to fetch it from the server. Every outcome (success, a
 * 403 refusal or an empty reply) must close the progress dialog. desktopPeriods and
 * desktopStudents open the More list of periods taken on the desktop, then one period's students.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import in.dorrilio.dorrilio.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Recorded attendance from the home screen's drawer: change (J9) and view (J10) it, one student's totals (J11) and the
 * periods taken on the desktop (J12), against the stand-in after the app's own sync.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedAttendanceTest extends AttendanceScreens {

    @Test
    public void changeFetchesUploadedAttendanceFromServerAndResubmitsIt() {
        // takeAttendance returns the period's id, used later to read the server's copy.
        String period = takeAttendance("CS51", CHAITRA);
        AppDriver.sync();

        Activity periods = openClass(R.id.nav_change, "CS51");
        assertTrue(AppDriver.texts(periods).contains("1 Recorded attendance"));
        Activity students = open(periods, R.id.CoursePeriodListRecyclerView, 0, R.id.course_Period_card);
        // After the sync the test expects this period's attendance to be off the phone, so the
        // screen asks before fetching it.
        assertTrue(AppDriver.texts(students).contains("Attendance data is not available locally\nDo you want to get it from server..?"));
        fetchFromServer(students);
        // The fetched totals must be P:7, A:1, NC:0.
        assertTrue(AppDriver.texts(students).containsAll(List.of("P:7", "A:1", "NC:0")));

        row(students, R.id.StudentAttendanceListRecyclerView, FARHAN).findViewById(R.id.Absent_btn).performClick();
        submit(students);
        AppDriver.sync();
        // After the change is submitted and synced, the first field the server holds reads 2 for
        // two students and 1 for a third.
        assertEquals("2", server.attendance(period).get("1005")[0]);
        assertEquals("2", server.attendance(period).get("1003")[0]);
        assertEquals("1", server.attendance(period).get("1001")[0]);
    }

    /** The server refuses the fetch, then holds nothing for the period: each ends the progress dialog. */
    @Test
    public void changeFetchRefusedOrEmptyEndsTheProgressDialog() {
        takeAttendance("CS51", CHAITRA);
        // Deleting the local attendance rows makes the screen offer the fetch.
        SQLiteHandler.getInstance(home).getWritableDatabase().delete("student_course_attendance", null, null);
        // Status 403 makes the fetch fail, which must show a toast and close the dialog.
        server.set("status", "403");
        open(openClass(R.id.nav_change, "CS51"), R.id.CoursePeriodListRecyclerView, 0, R.id.course_Period_card);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitForToast("Server not responding, please try again later"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With status 200 the server holds nothing for this period, which was never synced, yet
        // the dialog must still close.
        server.set("status", "200");
        open(openClass(R.id.nav_change, "CS51"), R.id.CoursePeriodListRecyclerView, 0, R.id.course_Period_card);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void viewShowsAttendanceStillOnThePhoneWithoutAsking() {
        takeAttendance("CS51", CHAITRA);

        Activity periods = openClass(R.id.nav_view, "CS51");
        Activity students = open(periods, R.id.CoursePeriodListRecyclerView, 0, R.id.course_Period_card);
        List<String> texts = AppDriver.texts(students);
        // View reads the attendance still on the phone, so no confirmation is asked.
        assertTrue(texts.toString(), texts.containsAll(List.of("P:7", "A:1", "NC:0")));
        assertFalse(texts.contains("Confirm..."));
    }

    @Test
    public void studentViewShowsTotalsAndEachClassFromServer() {
        takeAttendance("CS51", CHAITRA);
        AppDriver.sync();
        Activity students = open(openClass(R.id.nav_view, "CS51"), R.id.CoursePeriodListRecyclerView, 0,
                R.id.course_Period_card);
        fetchFromServer(students);

        // The row's view button opens the per-student screen, whose totals load from the server.
        row(students, R.id.StudentAttendanceListRecyclerView, GAYATRI).findViewById(R.id.view).performClick();
        Activity student = AppDriver.launch(AppDriver.waitForNext());
        assertTrue(AppDriver.waitFor(() -> !text(student, R.id.percentage).isEmpty()));
        assertEquals("2", text(student, R.id.totalClassesTaken));
        assertEquals("1", text(student, R.id.totalClassesPresent));
        // One class present out of two taken gives 50%.
        assertEquals("50%", text(student, R.id.percentage));
        AppDriver.click(student, R.id.viewEachClassDetails);
        AppDriver.settle(200);
        List<String> texts = AppDriver.texts(student);
        assertTrue(texts.toString(), texts.containsAll(List.of("View Less Details", "Present", "Absent")));

        // Launching the same intent again under status 403 must show the refusal toast.
        server.set("status", "403");
        AppDriver.launch(student.getIntent());
        assertTrue(AppDriver.waitForToast("Server not responding, please try again later"));
    }

    @Test
    public void studentWithNoSubmittedClassesShowsNoneTakenAndNoDetails() {
        // The test expects CS5L's student to have no submitted classes: totals read 0 and the
        // details list stays empty.
        Activity students = open(openClass(R.id.nav_attendance, "CS5L"), R.id.CoursePeriodListRecyclerView, 0,
                R.id.course_Period_card);
        row(students, R.id.StudentAttendanceListRecyclerView, CHAITRA).findViewById(R.id.view).performClick();
        Activity student = AppDriver.launch(AppDriver.waitForNext());
        AppDriver.settle(500);
        assertEquals("0", text(student, R.id.totalClassesTaken));

        AppDriver.click(student, R.id.viewEachClassDetails);
        AppDriver.settle(200);
        assertEquals(0, ((RecyclerView) student.findViewById(R.id.viewStudentAttendanceDetails)).getAdapter().getItemCount());
    }

    @Test
    public void desktopPeriodShowsItsStudentsFromServerReadOnly() {
        Activity students = desktopStudents();
        assertTrue(AppDriver.texts(students).containsAll(List.of("P:6", "A:2", "NC:0")));

        // The ActivityAbsent button must leave only the two rows counted as A, and row finds both
        // expected students among them.
        AppDriver.click(students, R.id.ActivityAbsent);
        AppDriver.settle(200);
        assertEquals(2, ((RecyclerView) students.findViewById(R.id.StudentAttendanceListRecyclerView)).getAdapter().getItemCount());
        View chaitra = row(students, R.id.StudentAttendanceListRecyclerView, CHAITRA);
        row(students, R.id.StudentAttendanceListRecyclerView, GAYATRI);
        // Desktop rows are read-only: the present button has no click listener.
        assertFalse(chaitra.findViewById(R.id.Present_btn).hasOnClickListeners());
    }

    /** The desktop students' fetch refused, then a period the server holds nothing for, then a two-character USN searched. */
    @Test
    public void desktopStudentsFetchRefusedOrEmptyEndsTheProgressDialogAndShortUsnIsSearchedWhole() {
        server.set("status", "403");
        open(desktopPeriods(), R.id.CoursePeriodListRecyclerView, 0, R.id.course_Period_card);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitForToast("Server not responding, please try again later"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.set("status", "200");
        // With a two-character USN, searching "31" must still match that student's whole USN and
        // list exactly one row.
        SQLiteHandler.getInstance(home).getWritableDatabase()
                .execSQL("UPDATE students SET usn = ? WHERE name = ?", new Object[]{"31", "Gayatri Bhat"});
        Activity students = desktopStudents();
        AppDriver.search(students, "31");
        assertEquals(1, ((RecyclerView) students.findViewById(R.id.StudentAttendanceListRecyclerView)).getAdapter().getItemCount());

        String period = takeAttendance("CS51", CHAITRA);
        SQLiteHandler.getInstance(home).getWritableDatabase().execSQL(
                "UPDATE periods SET synced = CASE WHEN period_Id = ? THEN 2 ELSE 0 END WHERE is_Taken = 1", new Object[]{period});
        open(desktopPeriods(), R.id.CoursePeriodListRecyclerView, 0, R.id.course_Period_card);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void desktopStudentsSortMenuChecksTheStoredSort() {
        SQLiteHandler db = SQLiteHandler.getInstance(home);
        // The stored sort value 3 must check the roll-number item and leave the name item
        // unchecked.
        db.updateSort(3, db.getCurrentInstanceId());
        Menu menu = optionsMenu(desktopStudents());
        assertTrue(menu.findItem(R.id.submenuRollNo).isChecked());
        assertFalse(menu.findItem(R.id.submenuName).isChecked());
    }

    /**
     * CS51's recorded periods -> More -> the stand-in's desktop period (yesterday 09:00) -> its students, fetched from
     * the server.
     */
    Activity desktopStudents() {
        Activity desktop = desktopPeriods();
        List<String> texts = AppDriver.texts(desktop);
        // The desktop period is listed with yesterday's date, a 09:00 AM to 09:50 AM slot and a
        // View label.
        assertTrue(texts.toString(), texts.containsAll(List.of(yesterday(), "09:00 AM to 09:50 AM", "View")));
        Activity students = open(desktop, R.id.CoursePeriodListRecyclerView, 0, R.id.course_Period_card);
        fetchFromServer(students);
        return students;
    }

    /** CS51's recorded periods -> More: the periods taken on the desktop. */
    Activity desktopPeriods() {
        AppDriver.click(openClass(R.id.nav_change, "CS51"), R.id.MoreButton);
        Activity desktop = AppDriver.launch(AppDriver.waitForNext());
        // Gives the list 300 ms to load before its rows are read.
        AppDriver.settle(300);
        return desktop;
    }

    private static String yesterday() {
        // Moves the default-zone calendar back one day, and the MMM dd pattern matches the dates
        // the list shows.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        return new SimpleDateFormat("MMM dd").format(day.getTime());
    }
}
