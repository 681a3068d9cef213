/*
 * Drives the attendance screens from a signed-in, synced home screen: the course list, a course's
 * classes, a class's periods, and the student list where statuses are marked and submitted.
 * signInAndSync fixes the clock at 14:10, signs in, syncs and restarts the app so home shows the
 * downloaded data; restoreTimeZone puts the default zone back. The helpers find list rows by the
 * texts they show, tap cards, launch the next started intent and fill the topic and confirmation
 * dialogs. The server's record is read afterwards. Offline cases remove the active network and
 * later restore it from network.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import in.dorrilio.dorrilio.helper.SQLiteHandler;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking attendance (J6, J7), adding a period (J8) and attendance not yet sent (J13), each from the
 * home screen of a signed-in faculty member whose data the app's own sync brought. The device is put
 * in a time zone where it is 14:10 now, so the ongoing class is an afternoon one and earlier periods
 * of today exist, whatever the hour of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // tall enough that every student row and the submit button are laid out
public class TakeAttendanceTest extends StandInTest {

    /**
     * The eight students in the order the student list shows them; names() results are compared
     * with this list.
     */
    private static final List<String> CLASS = Arrays.asList("Aditi Kulkarni", "Bharath Shetty", "Chaitra Naik",
            "Deepak Gowda", "Farhan Ahmed", "Gayatri Bhat", "Harish Poojary", "Ishwarya Menon");
    /**
     * The label of today's 14:00 period, which is the one ongoing at 14:10.
     */
    private static final String TODAY_14 = "02:00 PM to 02:50 PM";

    private TimeZone zone;
    private Activity home;
    private NetworkInfo network;

    @Before
    public void signInAndSync() {
        // clockReads changes the default time zone, so the original zone is kept here for
        // restoreTimeZone.
        zone = TimeZone.getDefault();
        AppDriver.clockReads(14, 10);
        AppDriver.signIn("CLG1", "9876543210");
        AppDriver.sync();
        // restartApp passes through the start-up check to a home screen that reads what sync
        // stored.
        home = restartApp();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void pendingPeriodIsTakenAndTheNextSyncSendsExactlyWhatWasMarked() {
        Activity courses = drawer(R.id.nav_attendance);
        assertTrue(AppDriver.texts(courses).containsAll(Arrays.asList("CS51", "Compiler Design", "CS5L")));
        Activity classes = open(courses, R.id.CourseListRecyclerView, "CS51", R.id.cardView);
        // The class row's pending count is read first, so the periods header, and later its drop
        // by one, can be compared with it.
        String pending = text(row(classes, R.id.CourseListRecyclerView, "Theory"), R.id.countOfClasses);
        Activity periods = open(classes, R.id.CourseListRecyclerView, "Theory", R.id.course_assoc_cardView);
        assertEquals(pending + " pending attendance", text(periods, R.id.headerText));
        Activity list = open(periods, R.id.CoursePeriodListRecyclerView, TODAY_14, R.id.course_Period_card);
        assertEquals(CLASS, names(list));

        // Row texts carry a leading space, so the match strings include it; names() trims it away.
        row(list, R.id.StudentAttendanceListRecyclerView, " Bharath Shetty").findViewById(R.id.Absent_btn).performClick();
        row(list, R.id.StudentAttendanceListRecyclerView, " Chaitra Naik").findViewById(R.id.Leave_btn).performClick();
        // Leave opens a popup of reasons, and Medical is chosen from it.
        choose("Medical");
        assertTrue(AppDriver.texts(list).containsAll(Arrays.asList("P:6", "A:1", "NC:1")));
        // Each filter narrows the list: Absent to the absent student, Leave to the one on leave,
        // Present to the other six, and All back to the whole class.
        AppDriver.click(list, R.id.ActivityAbsent);
        assertEquals(Arrays.asList("Bharath Shetty"), names(list));
        AppDriver.click(list, R.id.ActivityLeave);
        assertEquals(Arrays.asList("Chaitra Naik"), names(list));
        AppDriver.click(list, R.id.ActivityPresent);
        assertEquals(6, names(list).size());
        AppDriver.click(list, R.id.ActivityAll);
        assertEquals(CLASS, names(list));
        AppDriver.search(list, "1");  // roll no 1 or a USN whose last three hold a 1; every whole USN holds "21"
        assertEquals(Arrays.asList("Aditi Kulkarni", "Chaitra Naik", "Deepak Gowda", "Gayatri Bhat"), names(list));
        AppDriver.search(list, "");
        assertEquals(CLASS, names(list));

        AlertDialog topic = openTopicDialog(list);
        // Submitting with an empty topic sets an error on the field and leaves the dialog open.
        topic.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("Enter Topic", ((EditText) topic.findViewById(R.id.topic)).getError().toString());
        assertTrue(topic.isShowing());
        // Nanoseconds are dropped because the sent date has whole seconds; the sent time must fall
        // between before and after.
        LocalDateTime before = LocalDateTime.now().withNano(0);
        submit(topic, "Parsing", "LL(1) grammars");
        LocalDateTime after = LocalDateTime.now();
        assertTrue(AppDriver.texts(list).contains("[toast] Attendance performed"));

        // Submitting finishes the student list. Its result is passed back to the periods screen,
        // which restarts with one fewer pending period and without today's 14:00 period.
        periods = returnTo(periods, list);
        assertEquals((Integer.parseInt(pending) - 1) + " pending attendance", text(periods, R.id.headerText));
        assertFalse(AppDriver.texts(periods).contains(TODAY_14));

        AppDriver.sync();
        String pid = todayAt("14:00");
        // The student list was opened with the server's id for today's 14:00 period.
        assertEquals(pid, list.getIntent().getStringExtra("periodId"));
        // Statuses are ordered by student id: the absent student as "2 0", the one on leave as "3
        // Medical", and the rest as "1 0".
        assertEquals("{1001=1 0, 1002=2 0, 1003=3 Medical, 1004=1 0, 1005=1 0, 1006=1 0, 1007=1 0, 1008=1 0}",
                statuses(server.attendance(pid)));
        // attendanceSent holds topic, subtopic and date, in that order.
        String[] with = server.attendanceSent(pid);
        assertEquals("Parsing", with[0]);
        assertEquals("LL(1) grammars", with[1]);
        LocalDateTime date = LocalDateTime.parse(with[2], DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertTrue("sent date " + with[2] + " is the time of submitting, 24-hour",
                !date.isBefore(before) && !date.isAfter(after));
    }

    /** A USN of fewer than three characters is searched whole. */
    @Test
    public void searchTakesAShortUsnWhole() {
        // Gives one student the two-character USN "31", so the search for "31" must find that
        // student alone.
        SQLiteHandler.getInstance(home).getWritableDatabase()
                .execSQL("UPDATE students SET usn = ? WHERE name = ?", new Object[]{"31", "Gayatri Bhat"});
        Activity classes = open(drawer(R.id.nav_attendance), R.id.CourseListRecyclerView, "CS51", R.id.cardView);
        Activity periods = open(classes, R.id.CourseListRecyclerView, "Theory", R.id.course_assoc_cardView);
        Activity list = open(periods, R.id.CoursePeriodListRecyclerView, TODAY_14, R.id.course_Period_card);
        AppDriver.search(list, "31");
        assertEquals(Arrays.asList("Gayatri Bhat"), names(list));
    }

    @Test
    public void ongoingClassCardTakesAttendanceForThatPeriod() {
        // At 14:10 the home screen shows the 14:00 period as the ongoing class. Its card opens the
        // student list directly, and that list labels the period in 24-hour time.
        assertTrue(AppDriver.texts(home).containsAll(Arrays.asList("Ongoing class (tap to take attendance)", "02:00 PM")));
        AppDriver.click(home, R.id.ongoingClass_Card);
        Activity list = AppDriver.launch(AppDriver.nextStarted());
        assertEquals(CLASS, names(list));
        assertTrue(AppDriver.texts(list).contains("14:00 to 14:50"));

        // An empty subtopic is accepted, and after a sync all eight students reach the server.
        submit(openTopicDialog(list), "Lexical analysis", "");
        AppDriver.sync();
        assertEquals(8, server.attendance(todayAt("14:00")).size());
    }

    @Test
    public void addedPeriodIsKeptOnThePhoneThenCreatedOnTheServerForTheTeacher() {
        Activity periods = open(open(drawer(R.id.nav_attendance), R.id.CourseListRecyclerView, "CS51", R.id.cardView),
                R.id.CourseListRecyclerView, "Theory", R.id.course_assoc_cardView);
        // The fab opens the add-period dialog. Each submit reports one missing field at a time, in
        // this order: date, start time, end time, comment.
        AppDriver.click(periods, R.id.fab);
        AppDriver.settle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button submit = dialog.getButton(Dialog.BUTTON_POSITIVE);
        submit.performClick();
        assertEquals("Select date", error(dialog, R.id.periodDate));
        dialog.findViewById(R.id.periodDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick(); // today
        AppDriver.settle(100);
        submit.performClick();
        assertEquals("Select start time", error(dialog, R.id.StartTime));
        pickTime(dialog, R.id.StartTime, 12, 0);
        submit.performClick();
        assertEquals("Select end date", error(dialog, R.id.EndTime));
        pickTime(dialog, R.id.EndTime, 12, 50);
        submit.performClick();
        assertEquals("Enter comment", error(dialog, R.id.comments));
        ((EditText) dialog.findViewById(R.id.comments)).setText("Extra class");
        submit.performClick();
        assertTrue(AppDriver.texts(periods).contains("[toast] Period added "));

        // The next started screen lists the added 12:00 PM period while the server has received
        // nothing, so the period is kept on the phone until a sync.
        AppDriver.settle(5000);
        periods = AppDriver.launch(AppDriver.nextStarted());
        assertTrue(AppDriver.texts(periods).contains("12:00 PM to 12:50 PM"));
        assertTrue(server.addedPeriods().isEmpty());

        // The sync creates the period on the server, and the id the server assigns is the one the
        // student list is later opened with.
        AppDriver.sync();
        Map<String, String[]> added = server.addedPeriods();
        assertEquals(1, added.size());
        String id = added.keySet().iterator().next();
        String today = LocalDate.now().toString();
        // college, user, the phone's own id for it, start, end, course, comment, teacher (the class's, not the course id)
        assertEquals(Arrays.asList("CLG1", "101", "1", today + " 12:00:00", today + " 12:50:00", "11", "Extra class", "301"),
                Arrays.asList(added.get(id)));
        // Relaunching the periods screen reads the period again, now under the server's id.
        periods = AppDriver.launch(periods.getIntent());
        Activity list = open(periods, R.id.CoursePeriodListRecyclerView, "12:00 PM to 12:50 PM", R.id.course_Period_card);
        assertEquals(id, list.getIntent().getStringExtra("periodId"));
    }

    @Test
    public void attendanceTakenOfflineIsListedAndSentWithSendNow() {
        Activity notSent = takeOfflineAndOpenNotSent();
        // With no active network, Send now only shows a toast and starts no service.
        AppDriver.click(notSent, R.id.sendNow);
        assertTrue(AppDriver.texts(notSent).contains("[toast] Please connect to the network and try again later"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        goOnline();
        // Online, Send now shows its progress text and starts a service, and the sync that follows
        // delivers the eight statuses.
        AppDriver.click(notSent, R.id.sendNow);
        assertTrue(AppDriver.texts(notSent).contains("Trying to send......"));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        AppDriver.sync();
        assertEquals(8, server.attendance(todayAt("14:00")).size());
        // After 4000 the not-sent screen has started again, shows 0, and toasts that nothing is
        // pending.
        AppDriver.settle(4000);
        notSent = AppDriver.launch(AppDriver.nextStarted());
        assertEquals("0", text(notSent, R.id.NotSyncedCount));
        assertTrue(AppDriver.texts(notSent).contains("[toast] No Pending Attendance "));
    }

    @Test
    public void attendanceTakenOfflineIsSentWhenTheNetworkReturns() {
        Activity notSent = takeOfflineAndOpenNotSent();
        goOnline();
        // A CONNECTIVITY_ACTION broadcast while a network is present starts the send without
        // tapping Send now.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle(100);
        assertTrue(AppDriver.texts(notSent).contains("Trying to send......"));
        AppDriver.sync();
        assertEquals(8, server.attendance(todayAt("14:00")).size());
        AppDriver.settle(4000);
        assertEquals("0", text(AppDriver.launch(AppDriver.nextStarted()), R.id.NotSyncedCount));
    }

    /** Offline: today's 14:00 theory period taken, then the drawer's starred item opens the list of unsent ones. */
    private Activity takeOfflineAndOpenNotSent() {
        assertEquals("Attendance not sent", navItem(home, R.id.nav_periods).getTitle().toString());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so goOnline can restore it; setting null makes the app see
        // no connection.
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity periods = open(open(drawer(R.id.nav_attendance), R.id.CourseListRecyclerView, "CS51", R.id.cardView),
                R.id.CourseListRecyclerView, "Theory", R.id.course_assoc_cardView);
        Activity list = open(periods, R.id.CoursePeriodListRecyclerView, TODAY_14, R.id.course_Period_card);
        submit(openTopicDialog(list), "Parsing", "");
        assertTrue(AppDriver.texts(list).contains(
                "[toast] Attendance performed, it will send to server when network is available"));

        home = restartApp();
        // After the restart, unsent attendance adds a trailing star to the drawer item.
        assertEquals("Attendance alerts *", navItem(home, R.id.nav_periods).getTitle().toString());
        Activity notSent = drawer(R.id.nav_periods);
        assertEquals("1", text(notSent, R.id.NotSyncedCount));
        List<String> texts = AppDriver.texts(notSent);
        assertTrue(texts.contains("CS51"));
        assertTrue(texts.stream().anyMatch(t -> t.endsWith(TODAY_14)));
        // Started services are cleared, so later checks see only what Send now or the broadcast
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return notSent;
    }

    private void goOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** The app started again from its launcher: the start-up check, then the home screen. */
    private static Activity restartApp() {
        // settle(2100) covers the start-up check's two-second delay before the home screen intent
        // is taken.
        AppDriver.launchApp();
        AppDriver.settle(2100);
        return AppDriver.launch(AppDriver.waitForNext());
    }

    /**
     * Fires a drawer item on the current home screen and launches the screen it starts.
     */
    private Activity drawer(int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return AppDriver.launch(AppDriver.waitForNext());
    }

    private static MenuItem navItem(Activity home, int item) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item);
    }

    /** Taps the card of the list row showing text and returns the screen it opens. */
    private static Activity open(Activity screen, int list, String text, int card) {
        // The card may be the row itself or a view inside it, so the click goes to whichever one
        // has the card id.
        View row = row(screen, list, text);
        (row.getId() == card ? row : row.findViewById(card)).performClick();
        return AppDriver.launch(AppDriver.waitForNext());
    }

    private static View row(Activity screen, int list, String text) {
        // Settling first lets the RecyclerView lay out. Only rows laid out as children are
        // searched, which is why the screen qualifier is tall.
        AppDriver.settle(300);
        RecyclerView rows = screen.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(rows.getChildAt(i), texts);
            if (texts.contains(text)) {
                return rows.getChildAt(i);
            }
        }
        // Reached when no laid-out row has a TextView whose whole text equals text.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Walks the view tree depth first and adds each TextView's text in the order found.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The student names the list shows, in order. */
    private static List<String> names(Activity list) {
        AppDriver.settle(300);
        RecyclerView rows = list.findViewById(R.id.StudentAttendanceListRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.StudentName);
            // Rows without a StudentName view are skipped, and names are trimmed of the leading
            // space the rows show.
            if (name != null) {
                names.add(name.getText().toString().trim());
            }
        }
        return names;
    }

    private static String text(Activity screen, int id) {
        // Searches from the decor view, so views anywhere in the window are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks a reason from the leave popup menu. */
    private static void choose(String title) {
        AppDriver.settle(100);
        // The reasons appear as a ListView in the latest popup window, and performItemClick at the
        // matching position picks one.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        fail("no menu item " + title);
    }

    private static AlertDialog openTopicDialog(Activity list) {
        // Tapping submit opens the topic dialog, which is taken as the latest dialog once the app
        // has settled.
        AppDriver.click(list, R.id.submit_attendance);
        AppDriver.settle(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Enters the topic, then answers YES to the confirmation. */
    private static void submit(AlertDialog topicDialog, String topic, String subTopic) {
        ((EditText) topicDialog.findViewById(R.id.topic)).setText(topic);
        ((EditText) topicDialog.findViewById(R.id.subtopic)).setText(subTopic);
        // The topic dialog's positive button opens a confirmation, and that dialog, now the
        // latest, is answered with its positive button.
        topicDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
    }

    /** The screen's result reaches the one that opened it, which starts itself again; returns that new one. */
    private static Activity returnTo(Activity parent, Activity child) {
        // The child must be finishing once settled. Its result code and intent are delivered to
        // parent by hand, and the screen parent then starts is launched and returned.
        AppDriver.settle(500);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return AppDriver.launch(AppDriver.waitForNext());
    }

    private static String error(Dialog dialog, int field) {
        CharSequence error = ((EditText) dialog.findViewById(field)).getError();
        // Returns null when the field has no error.
        return error == null ? null : error.toString();
    }

    private static void pickTime(Dialog dialog, int field, int hour, int minute) {
        dialog.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker, and its positive button then passes the time to the field.
        picker.updateTime(hour, minute);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
    }

    private String todayAt(String time) {
        // Returns the server's period id for CLG1 starting today at time; for example, "14:00"
        // gives today at 14:00:00.
        return server.periodStartingAt("CLG1", LocalDate.now() + " " + time + ":00");
    }

    /** studId=status reason, by studId. */
    private static String statuses(Map<String, String[]> attendance) {
        // A TreeMap orders entries by student id, so the string does not depend on the server's
        // map order; each value is the status and reason joined by a space.
        Map<String, String> shown = new TreeMap<>();
        attendance.forEach((student, row) -> shown.put(student, row[0] + " " + row[1]));
        return shown.toString();
    }
}
