/*
 * Base for the attendance tests: before each test it signs in to CLG1 through the real screens and
 * runs one sync. It then offers steps that move through the home drawer, course lists, class
 * lists, period lists and student lists. List rows are reached by scrolling a RecyclerView and
 * reading its bound view holders. takeAttendance combines these steps, from the drawer through
 * submission, and returns the period id.
 */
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

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertTrue;

/**
 * Tests of the attendance screens start signed in to CLG1 with the first sync done; these are the steps through the
 * app's screens they take from the home screen.
 */
abstract class AttendanceScreens extends StandInTest {

    static final String CHAITRA = "4SV21CS012", FARHAN = "4SV21CS023", GAYATRI = "4SV21CS031";

    /**
     * Set before each test; subclasses replace it when they relaunch the home screen.
     */
    Activity home;

    @Before
    public void signIn() {
        home = AppDriver.signIn("CLG1", "9876543210");
        // The first sync fills the local tables that the attendance screens read.
        AppDriver.sync();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The menu of the screen's action bar. */
    static Menu optionsMenu(Activity screen) {
        // The action bar is taken as the first Toolbar found under the decor view.
        return AppDriver.find(screen.getWindow().getDecorView(), Toolbar.class, null).getMenu();
    }

    /** Picks a drawer item of the home screen; returns the screen it starts. */
    Activity drawer(int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Drawer items start their screen through the app, so the test waits for that start.
        return AppDriver.launch(AppDriver.waitForNext());
    }

    /** Drawer item -> course with that code -> its first class; returns the class's period list. */
    Activity openClass(int drawerItem, String courseCode) {
        Activity courses = drawer(drawerItem);
        // The matching row's cardView is what handles the tap.
        row(courses, R.id.CourseListRecyclerView, courseCode).findViewById(R.id.cardView).performClick();
        Activity classes = AppDriver.launch(AppDriver.waitForNext());
        // Position 0 is the course's first class.
        return open(classes, R.id.CourseListRecyclerView, 0, R.id.course_assoc_cardView);
    }

    /** Taps a view in a row of a list; returns the screen that starts. */
    static Activity open(Activity screen, int list, int position, int target) {
        // The row is fetched through holder so it is bound before the tap.
        holder(screen, list, position).itemView.findViewById(target).performClick();
        Activity next = AppDriver.launch(AppDriver.waitForNext());
        // Gives the new screen time to load before it is read.
        AppDriver.settle(300);
        return next;
    }

    static RecyclerView.ViewHolder holder(Activity screen, int list, int position) {
        RecyclerView view = screen.findViewById(list);
        // A RecyclerView binds only rows near the visible area, so it scrolls first and settles to
        // let layout run; otherwise the holder lookup returns null.
        view.scrollToPosition(position);
        AppDriver.settle(100);
        return view.findViewHolderForAdapterPosition(position);
    }

    /** The row of a list that shows the text. */
    static View row(Activity screen, int list, String text) {
        RecyclerView view = screen.findViewById(list);
        // Rows are checked in order and the first one showing the text wins; an AssertionError is
        // raised when none does.
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            View row = holder(screen, list, i).itemView;
            if (shows(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        // Only exact text equality in a TextView counts, searched through every descendant.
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
        // Lets any request started by the button run and reply.
        AppDriver.settle(500);
    }

    /** YES to "Attendance data is not available locally...", then waits for the students the server's reply fills in. */
    static void fetchFromServer(Activity students) {
        answer(DialogInterface.BUTTON_POSITIVE);
        RecyclerView list = students.findViewById(R.id.StudentAttendanceListRecyclerView);
        // The adapter stays null until the server's student list arrives; waitFor allows up to 10
        // s of real time.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null));
        AppDriver.settle(200);
    }

    /** Takes attendance for the latest pending period of a course's first class, marking the USNs absent. */
    String takeAttendance(String courseCode, String... absent) {
        // Row 0 of the period list is the latest pending period.
        Activity students = open(openClass(R.id.nav_attendance, courseCode), R.id.CoursePeriodListRecyclerView, 0,
                R.id.course_Period_card);
        for (String usn : absent) {
            // Students not named stay at the screen's default mark.
            row(students, R.id.StudentAttendanceListRecyclerView, usn).findViewById(R.id.Absent_btn).performClick();
        }
        submit(students);
        // The students screen carries the period id in its starting intent.
        return students.getIntent().getStringExtra("periodId");
    }

    /** Submit, the topic the faculty's setting asks for, and YES to the confirmation. */
    static void submit(Activity students) {
        RecyclerView list = students.findViewById(R.id.StudentAttendanceListRecyclerView);
        // The submit button sits in the last row of the list, at position itemCount minus 1.
        holder(students, R.id.StudentAttendanceListRecyclerView, list.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.submit_attendance).performClick();
        AppDriver.settle(100);
        AlertDialog topic = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) topic.findViewById(R.id.topic)).setText("Lexical analysis");
        topic.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        // The second dialog is the confirmation; YES sends the attendance.
        answer(DialogInterface.BUTTON_POSITIVE);
    }
}
