/*
 * Tests the home screen's ongoing, later-today and tomorrow cards against a clock set with
 * AppDriver.clockReads, which changes the default time zone. restoreTimeZone puts back the zone
 * saved at construction after every test, so later tests see the real zone. Data comes either from
 * AppDriver.sync or from storeClass, which writes a course, an association and a period through
 * SQLiteHandler. Card texts are read by id and joined with texts(), so the expected strings spell
 * out each view's text separated by one space. The h1500dp qualifier gives a tall screen;
 * RecyclerViews create views only for visible rows, so the cards read with getChildAt need the
 * room.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import in.dorrilio.dorrilio.adapters.CourseAdapter;
import in.dorrilio.dorrilio.adapters.CourseAssocAdapter;
import in.dorrilio.dorrilio.adapters.CoursePeriodAdaper;
import in.dorrilio.dorrilio.app.MainActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5: the home screen. The phone's time zone (shared by the stand-in) is set so that its clock reads a
 * chosen time, which fixes which of the stand-in's periods are ongoing, later today and tomorrow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class HomeScreenTest extends StandInTest {

    /**
     * Captured when the test instance is built, before any clockReads call changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        // As an @After method this runs even when an assertion fails, so a failed test cannot
        // leave its zone behind.
        TimeZone.setDefault(zone);
    }

    @Test
    public void homeShowsTheFacultyAndTheirClassesAfterASync() {
        AppDriver.clockReads(10, 20);
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        // Before a sync no periods are stored, so the ongoing card is gone and both empty-state
        // messages show.
        assertEquals(View.GONE, home.findViewById(R.id.ongoingClass_Card).getVisibility());
        assertTrue(AppDriver.texts(home).containsAll(Arrays.asList("No class later today", "No class tomorrow onwards")));

        AppDriver.sync();
        // The home screen is launched again after the sync so that it reads the new data while
        // being created.
        home = AppDriver.launch(new Intent(home, MainActivity.class));
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Anitha Rao", text(header, R.id.header_text1));
        assertEquals("9876543210", text(header, R.id.header_text2));

        assertEquals(View.VISIBLE, home.findViewById(R.id.ongoingClass_Card).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.alert_text_view).getVisibility());
        // At 10:20 the CS51 period that started at 10:00 is ongoing; the double space is the empty
        // batch text between section and time.
        assertEquals("CS51 5 A  10:00 AM LH-201", ongoing(home));

        RecyclerView today = home.findViewById(R.id.todaysRecyclerview);
        assertEquals(2, today.getChildCount());
        assertEquals("CS5L 5 A B1 LAB-2", upcoming(today.getChildAt(0), R.id.upComingClassRoom));
        // The countdowns are checked only by their hour prefix, because seconds pass while the
        // test runs: the lab starts within the hour and the theory class one to two hours away.
        assertTrue(text(today.getChildAt(0), R.id.timer).startsWith("Starts in: 00:"));
        assertEquals("CS51 5 A  LH-201", upcoming(today.getChildAt(1), R.id.upComingClassRoom));
        assertTrue(text(today.getChildAt(1), R.id.timer).startsWith("Starts in: 01:"));

        View tomorrow = ((RecyclerView) home.findViewById(R.id.tomorrowsRecyclerview)).getChildAt(0);
        // Tomorrow's date is formatted with the card's pattern in the default zone, by adding
        // 86,400,000 ms (24 hours) to now.
        String date = new SimpleDateFormat("MMM dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals("CS51 5 A  " + date + " 09:00 AM LH-201",
                upcoming(tomorrow, R.id.date, R.id.timer, R.id.upComingClassRoom));
        assertFalse(AppDriver.texts(home).contains("No class later today"));
        assertFalse(AppDriver.texts(home).contains("No class tomorrow onwards"));
    }

    /** A today card rebound to another class counts down to that class alone, and to zero once it has begun. */
    @Test
    public void reboundTodayCardCountsDownForItsNewClassOnly() {
        AppDriver.clockReads(10, 20);
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();
        home = AppDriver.launch(new Intent(home, MainActivity.class));
        RecyclerView today = home.findViewById(R.id.todaysRecyclerview);
        // Holding the first card's ViewHolder lets the test rebind it to other positions without
        // scrolling.
        RecyclerView.ViewHolder card = today.getChildViewHolder(today.getChildAt(0));

        today.getAdapter().bindViewHolder(card, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms on position 0 the card is rebound to position 1. For the next 1.2 s every
        // tick must show that class's 01: countdown, so a timer still counting for position 0
        // would show 00: and fail.
        today.getAdapter().bindViewHolder(card, 1);
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(text(card.itemView, R.id.timer).startsWith("Starts in: 01:"));
        }
        // At 16:00 both classes have begun, so the time left is negative. After one more second
        // the card must read all zeros, not a negative count.
        AppDriver.clockReads(16, 0);
        today.getAdapter().bindViewHolder(card, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Starts in: 00:00:00", text(card.itemView, R.id.timer));
    }

    /** A 12:30 start reads as after noon, not 00:30, and "Batch 0" stays blanked. */
    @Test
    public void ongoingClassAtNoonReadsPmAndHidesBatchZero() {
        // At 12:10 a period from 12:30 to 12:50 is stored, and the test expects the ongoing card
        // to show it with its start read as PM.
        AppDriver.clockReads(12, 10);
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        // LocalDate.now() uses the zone just set, and its toString gives the yyyy-MM-dd date that
        // begins the stored start time.
        storeClass(LocalDate.now() + " 12:30:00", "Batch 0");

        home = AppDriver.launch(new Intent(home, MainActivity.class));
        // The double space shows the batch named "Batch 0" displayed as empty.
        assertEquals("CS51 5 A  12:30 PM LH-201", ongoing(home));
    }

    /** Stores one theory class of CS51 (batch id 0 with the given batch name) and one period of it, as a sync would. */
    private static void storeClass(String start, String batchName) {
        SQLiteHandler db = SQLiteHandler.getInstance(RuntimeEnvironment.getApplication());
        // Every row carries the current instance id, so the home screen's queries for that
        // instance find them.
        int instance = db.getCurrentInstanceId();
        CourseAdapter course = new CourseAdapter();
        course.setCourse_Id(11);
        course.setCourse_Code("CS51");
        course.setCourse_Name("Compiler Design");
        course.setInstanceId(instance);
        db.insertCourses(Collections.singletonList(course));
        CourseAssocAdapter assoc = new CourseAssocAdapter();
        assoc.setCourse_Id(11);
        assoc.setSem_Id(5);
        assoc.setSem_Code("5");
        assoc.setSec_Id(1);
        assoc.setSecCode("A");
        assoc.setBatch_Name(batchName);
        assoc.setPeriod_type_Id(1);
        assoc.setInstanceId(instance);
        db.insertCourseAssoc(Collections.singletonList(assoc));
        CoursePeriodAdaper period = new CoursePeriodAdaper();
        period.setCourse_Id(11);
        period.setSem_Id(5);
        period.setSec_Id(1);
        period.setPeriod_type_Id(1);
        period.setPeriod_id(7001);
        period.setStartTime(start);
        // The end time comes from replacing ":30:" with ":50:", so a start of 12:30:00 ends at
        // 12:50:00; a start without ":30:" would end at the moment it starts.
        period.setEndTime(start.replace(":30:", ":50:"));
        period.setInstanceId(instance);
        period.setRoom("LH-201");
        db.insertPeriods(Collections.singletonList(period));
    }

    /** The ongoing-class card: course, year, section, batch, time and room. */
    private static String ongoing(Activity home) {
        // The order of the ids fixes the order of the joined texts.
        return texts(home.findViewById(R.id.ongoingClass_Card), R.id.ongoingClassCourse, R.id.ongoingClassYear,
                R.id.ongoingClassSec, R.id.ongoingClassBatch, R.id.ongoingClassTime, R.id.ongoingClassRoom);
    }

    /** Course, year, section and batch of an upcoming-class card, then the texts of the other ids. */
    private static String upcoming(View card, int... ids) {
        // The fixed ids and the caller's ids are joined with one more space: course "CS51", year
        // "5", section "A", an empty batch and the room give "CS51 5 A  LH-201".
        return texts(card, R.id.upComingClassCourse, R.id.upComingClassYear, R.id.upComingClassSec,
                R.id.upComingClassBatch) + " " + texts(card, ids);
    }

    /** The texts of the views, joined by spaces (an empty text leaves two spaces). */
    private static String texts(View parent, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // The separator comes before every element except the first, so the result has no
            // leading or trailing space.
            out.append(i == 0 ? "" : " ").append(text(parent, ids[i]));
        }
        return out.toString();
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing under parent or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
