package in.dorrilio.dorrilio;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import in.dorrilio.dorrilio.helper.SQLiteHandler;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Recorded attendance from the home screen's drawer: change (J9) and view (J10) it, one student's totals (J11) and the
 * periods taken on the desktop (J12), against the stand-in after the app's own sync.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedAttendanceTest {

    static final String CHAITRA = "4SV21CS012", FARHAN = "4SV21CS023", GAYATRI = "4SV21CS031";

    StandInServer server;
    Activity home;

    @Before
    public void signIn() throws Exception {
        freshDatabase();
        server = AppDriver.startServer();
        home = AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();
    }

    @After
    public void stop() throws Exception {
        AppDriver.stopServer();
        freshDatabase();
    }

    @Test
    public void changeFetchesUploadedAttendanceFromServerAndResubmitsIt() {
        String period = takeAttendance(home, "CS51", CHAITRA);
        AppDriver.sync();

        Activity periods = openClass(home, R.id.nav_change, "CS51");
        assertTrue(AppDriver.texts(periods).contains("1 Recorded attendance"));
        Activity students = open(periods, R.id.CoursePeriodListRecyclerView, 0, R.id.course_Period_card);
        assertTrue(AppDriver.texts(students).contains("Attendance data is not available locally\nDo you want to get it from server..?"));
        fetchFromServer(students);
        assertTrue(AppDriver.texts(students).containsAll(List.of("P:7", "A:1", "NC:0")));

        row(students, R.id.StudentAttendanceListRecyclerView, FARHAN).findViewById(R.id.Absent_btn).performClick();
        submit(students);
        AppDriver.sync();
        assertEquals("2", server.attendance(period).get("1005")[0]);
        assertEquals("2", server.attendance(period).get("1003")[0]);
        assertEquals("1", server.attendance(period).get("1001")[0]);
    }

    @Test
    public void viewShowsAttendanceStillOnThePhoneWithoutAsking() {
        takeAttendance(home, "CS51", CHAITRA);

        Activity periods = openClass(home, R.id.nav_view, "CS51");
        Activity students = open(periods, R.id.CoursePeriodListRecyclerView, 0, R.id.course_Period_card);
        List<String> texts = AppDriver.texts(students);
        assertTrue(texts.toString(), texts.containsAll(List.of("P:7", "A:1", "NC:0")));
        assertFalse(texts.contains("Confirm..."));
    }

    @Test
    public void studentViewShowsTotalsAndEachClassFromServer() {
        takeAttendance(home, "CS51", CHAITRA);
        AppDriver.sync();
        Activity students = open(openClass(home, R.id.nav_view, "CS51"), R.id.CoursePeriodListRecyclerView, 0,
                R.id.course_Period_card);
        fetchFromServer(students);

        row(students, R.id.StudentAttendanceListRecyclerView, GAYATRI).findViewById(R.id.view).performClick();
        Activity student = AppDriver.launch(AppDriver.waitForNext());
        assertTrue(AppDriver.waitFor(() -> !text(student, R.id.percentage).isEmpty()));
        assertEquals("2", text(student, R.id.totalClassesTaken));
        assertEquals("1", text(student, R.id.totalClassesPresent));
        assertEquals("50%", text(student, R.id.percentage));
        AppDriver.click(student, R.id.viewEachClassDetails);
        AppDriver.settle(200);
        List<String> texts = AppDriver.texts(student);
        assertTrue(texts.toString(), texts.containsAll(List.of("View Less Details", "Present", "Absent")));
    }

    @Test
    public void studentWithNoSubmittedClassesShowsNoneTakenAndNoDetails() {
        Activity students = open(openClass(home, R.id.nav_attendance, "CS5L"), R.id.CoursePeriodListRecyclerView, 0,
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
        Activity students = desktopStudents(home);
        assertTrue(AppDriver.texts(students).containsAll(List.of("P:6", "A:2", "NC:0")));

        AppDriver.click(students, R.id.ActivityAbsent);
        AppDriver.settle(200);
        assertEquals(2, ((RecyclerView) students.findViewById(R.id.StudentAttendanceListRecyclerView)).getAdapter().getItemCount());
        View chaitra = row(students, R.id.StudentAttendanceListRecyclerView, CHAITRA);
        row(students, R.id.StudentAttendanceListRecyclerView, GAYATRI);
        assertFalse(chaitra.findViewById(R.id.Present_btn).hasOnClickListeners());
    }

    @Test
    public void desktopStudentsSortMenuChecksTheStoredSort() {
        SQLiteHandler db = SQLiteHandler.getInstance(home);
        db.updateSort(3, db.getCurrentInstanceId());
        Menu menu = optionsMenu(desktopStudents(home));
        assertTrue(menu.findItem(R.id.submenuRollNo).isChecked());
        assertFalse(menu.findItem(R.id.submenuName).isChecked());
    }

    /**
     * CS51's recorded periods -> More -> the stand-in's desktop period (yesterday 09:00) -> its students, fetched from
     * the server.
     */
    static Activity desktopStudents(Activity home) {
        AppDriver.click(openClass(home, R.id.nav_change, "CS51"), R.id.MoreButton);
        Activity desktop = AppDriver.launch(AppDriver.waitForNext());
        AppDriver.settle(300);
        List<String> texts = AppDriver.texts(desktop);
        assertTrue(texts.toString(), texts.containsAll(List.of(yesterday(), "09:00 AM to 09:50 AM", "View")));
        Activity students = open(desktop, R.id.CoursePeriodListRecyclerView, 0, R.id.course_Period_card);
        fetchFromServer(students);
        return students;
    }

    /**
     * The app's shared database helper (a static) outlives a test in Robolectric's class loader, still holding that
     * test's database: drop it before and after each test.
     */
    static void freshDatabase() throws Exception {
        Field shared = SQLiteHandler.class.getDeclaredField("mInstance");
        shared.setAccessible(true);
        if (shared.get(null) != null) {
            ((SQLiteHandler) shared.get(null)).close();
        }
        shared.set(null, null);
    }

    private static String yesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        return new SimpleDateFormat("MMM dd").format(day.getTime());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ steps through the app's screens

    /** The menu of the screen's action bar. */
    static Menu optionsMenu(Activity screen) {
        return toolbar(screen.getWindow().getDecorView()).getMenu();
    }

    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks a drawer item of the home screen; returns the screen it starts. */
    static Activity drawer(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return AppDriver.launch(AppDriver.waitForNext());
    }

    /** Drawer item -> course with that code -> its first class; returns the class's period list. */
    static Activity openClass(Activity home, int drawerItem, String courseCode) {
        Activity courses = drawer(home, drawerItem);
        row(courses, R.id.CourseListRecyclerView, courseCode).findViewById(R.id.cardView).performClick();
        Activity classes = AppDriver.launch(AppDriver.waitForNext());
        return open(classes, R.id.CourseListRecyclerView, 0, R.id.course_assoc_cardView);
    }

    /** Taps a view in a row of a list; returns the screen that starts. */
    static Activity open(Activity screen, int list, int position, int target) {
        holder(screen, list, position).itemView.findViewById(target).performClick();
        Activity next = AppDriver.launch(AppDriver.waitForNext());
        AppDriver.settle(300);
        return next;
    }

    static RecyclerView.ViewHolder holder(Activity screen, int list, int position) {
        RecyclerView view = screen.findViewById(list);
        view.scrollToPosition(position);
        AppDriver.settle(100);
        return view.findViewHolderForAdapterPosition(position);
    }

    /** The row of a list that shows the text. */
    static View row(Activity screen, int list, String text) {
        RecyclerView view = screen.findViewById(list);
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            View row = holder(screen, list, i).itemView;
            if (shows(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Presses a button of the open dialog. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppDriver.settle(500);
    }

    /** YES to "Attendance data is not available locally...", then waits for the students the server's reply fills in. */
    static void fetchFromServer(Activity students) {
        answer(DialogInterface.BUTTON_POSITIVE);
        RecyclerView list = students.findViewById(R.id.StudentAttendanceListRecyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null));
        AppDriver.settle(200);
    }

    /** Takes attendance for the latest pending period of a course's first class, marking the USNs absent. */
    static String takeAttendance(Activity home, String courseCode, String... absent) {
        Activity students = open(openClass(home, R.id.nav_attendance, courseCode), R.id.CoursePeriodListRecyclerView, 0,
                R.id.course_Period_card);
        for (String usn : absent) {
            row(students, R.id.StudentAttendanceListRecyclerView, usn).findViewById(R.id.Absent_btn).performClick();
        }
        submit(students);
        return students.getIntent().getStringExtra("periodId");
    }

    /** Submit, the topic the faculty's setting asks for, and YES to the confirmation. */
    static void submit(Activity students) {
        RecyclerView list = students.findViewById(R.id.StudentAttendanceListRecyclerView);
        holder(students, R.id.StudentAttendanceListRecyclerView, list.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.submit_attendance).performClick();
        AppDriver.settle(100);
        AlertDialog topic = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) topic.findViewById(R.id.topic)).setText("Lexical analysis");
        topic.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        answer(DialogInterface.BUTTON_POSITIVE);
    }
}
