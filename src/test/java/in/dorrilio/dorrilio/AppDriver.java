package in.dorrilio.dorrilio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Set;
import java.util.function.BooleanSupplier;

import in.dorrilio.dorrilio.helper.ConnectivityReceiver;
import in.dorrilio.dorrilio.helper.SQLiteHandler;
import in.dorrilio.dorrilio.helper.ServiceClass;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: starts the stand-in servers on the proxy port
 * the build sets (http.proxyPort), lets the main looper and Volley's threads run, creates each
 * activity the app starts, and reads or saves what a screen shows.
 */
public final class AppDriver {

    /**
     * Only one server runs at a time; stopServer clears this field so a later startServer begins
     * fresh.
     */
    private static StandInServer server;

    private AppDriver() {
    }

    /** Fresh stand-in servers with the data file's state. */
    public static StandInServer startServer() {
        // The old server is stopped first so its port is free for the new one.
        stopServer();
        // The port comes from the http.proxyPort system property, so the app's HTTP traffic
        // reaches this server.
        server = StandInServer.start(Integer.getInteger("http.proxyPort"));
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the app's clock forward by millis, letting replies from Volley's threads arrive meanwhile. */
    public static void settle(long millis) {
        // Time advances in 50 ms steps and rounds up: 300 gives 6 steps, and 120 gives 3 steps, or
        // 150 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep lets background threads deliver responses to the main looper
            // before the next step.
            pause(2);
        }
    }

    /** Idles the main looper (clock moving 50 ms a step) until the condition holds or 10 s real time pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is in real time, so how much app time passes depends on how many 50 ms
        // steps fit into those 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after idling, so even a condition that is already true
            // costs 50 ms of app time.
            if (condition.getAsBoolean()) {
                return true;
            }
            pause(10);
        }
        return false;
    }

    /** Creates, starts and resumes the activity the intent names, as Android would. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup runs create, start, postCreate and resume and makes the activity visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's launcher activity (the manifest's MAIN/LAUNCHER), launched on a device that has an ANDROID_ID. */
    public static Activity launchApp() {
        // Singletons are reset before the launcher activity is built, so it opens the current
        // test's database.
        newProcess();
        // The device id is set to a fixed non-empty value because the app reads ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f9c2a7d51e04b68");
        return launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The intent of the activity the app started most recently, or null. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns, so a second call gives the next started
        // activity or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Follows every activity the app starts, for up to millis of app time; returns the last one. */
    public static Activity follow(Activity screen, long millis) {
        // The loop checks every 100 ms; 2500 means 25 checks. Each check launches at most one
        // started activity, so two starts within one step are picked up on successive steps.
        for (long t = 0; t < millis; t += 100) {
            settle(100);
            Intent next = nextStarted();
            if (next != null) {
                screen = launch(next);
            }
        }
        return screen;
    }

    /** Waits (app time moving) for the app to start an activity; returns its intent, or null. */
    public static Intent waitForNext() {
        // The one-element array lets the lambda keep the intent it removed, since a second
        // nextStarted call would not return it again.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    public static void enter(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Types the query into the search box of the screen's action bar. */
    public static void search(Activity screen, String query) {
        // The search item is taken from the first ActionMenuView under the decor view.
        MenuItem item = find(screen.getWindow().getDecorView(), ActionMenuView.class, null).getMenu().findItem(R.id.search);
        // The action view has to be expanded before its SearchView is shown. Passing false to
        // setQuery changes the text without submitting it.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
    }

    /** Waits for the toast with this text. */
    public static boolean waitForToast(String text) {
        // Only the latest toast is compared, so an earlier matching toast that has since been
        // replaced does not count.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Signs in through the real screens from the app's start: college code, mobile number and the OTP
     * the stand-in sent to it. Returns the home screen.
     */
    public static Activity signIn(String collegeCode, String mobile) {
        // Following for 2500 ms lets the startup screens pass until the college code screen is
        // reached.
        return logIn(follow(launchApp(), 2500), collegeCode, mobile);
    }

    /** From the college code screen: the code, the mobile number and the OTP the stand-in sent; returns home. */
    private static Activity logIn(Activity screen, String collegeCode, String mobile) {
        screen = submitMobile(submitCollegeCode(screen, collegeCode), mobile);
        enter(screen, R.id.otpEditText, server.lastOtp(mobile));
        click(screen, R.id.otpSubmitButton);
        return launch(waitForNext());
    }

    /** Enters the code on a college code screen; returns the screen it opens (the mobile number screen). */
    public static Activity submitCollegeCode(Activity screen, String collegeCode) {
        enter(screen, R.id.collegeCodeEditText, collegeCode);
        click(screen, R.id.collegeCodeSubmitButton);
        return launch(waitForNext());
    }

    /** Enters the number on the mobile number screen; returns the screen it opens (the OTP screen). */
    public static Activity submitMobile(Activity screen, String mobile) {
        enter(screen, R.id.mobileNumberEditText, mobile);
        click(screen, R.id.mobileNumberSubmitButton);
        return launch(waitForNext());
    }

    /** Runs one cycle of the background sync as the app starts it, and lets its replies arrive. */
    public static ServiceClass sync() {
        // This uses the service start the app requested earlier, for example during sign-in;
        // without one there is no intent to build from.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand is called with flags 0 and start id 1, as a first start would be.
        ServiceClass service = Robolectric.buildService(ServiceClass.class, started).create().startCommand(0, 1).get();
        // 60 steps advance 3 s of app time and sleep at least 600 ms of real time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause(10);
        }
        return service;
    }

    /** Adds a college from the home screen's menu (Add college) and logs in there; returns the new home screen. */
    public static Activity addCollege(Activity home, String collegeCode, String mobile) {
        // The shadow's clickMenuItem runs the activity's menu handler for that item.
        shadowOf(home).clickMenuItem(R.id.action_add_college_code);
        return logIn(launch(waitForNext()), collegeCode, mobile);
    }

    /**
     * Starts the app's process-wide state afresh as a new process would (tests share one class loader):
     * the database helper reopens the current application's file, and no connectivity listener is left.
     */
    private static void newProcess() {
        try {
            // Clearing the static instance makes the next getInstance build a helper for the
            // current application.
            Field db = SQLiteHandler.class.getDeclaredField("mInstance");
            db.setAccessible(true);
            db.set(null, null);
            // Without this, listeners registered by activities from earlier tests would keep
            // getting callbacks.
            Field listeners = ConnectivityReceiver.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((Set<?>) listeners.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of the type, in the tree below root, that shows the text (any text when null). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // When text is given, root is cast to TextView, so type must be a TextView subtype in that
        // case.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        // The search is depth-first in child order and returns the first match found.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first column of the query's first row in the app's database. */
    public static int count(String sql, String... args) {
        // The cursor is closed by try-with-resources. Whatever integer is in the first column is
        // returned, not only counts.
        try (Cursor cursor = SQLiteHandler.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** Sets the default time zone so that the clock (the app's and the stand-in's) now reads hour:minute. */
    public static void clockReads(int hour, int minute) {
        // Minutes since midnight UTC, from 0 to 1439.
        int utc = (int) (System.currentTimeMillis() / 60000 % 1440);
        // The difference is wrapped into -720..719. For example, at 23:00 UTC asking for 01:00
        // gives floorMod(60-1380+720, 1440)-720 = 120, which is GMT+02:00.
        int offset = Math.floorMod(hour * 60 + minute - utc + 720, 1440) - 720;
        // This builds a custom GMT+hh:mm or GMT-hh:mm zone id.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** The texts shown: the screen's visible text views, then an open dialog's, then the last toast. */
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is read, and only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes precedence; an empty field shows its hint wrapped in brackets.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves the screen as a PNG (needs native graphics). */
    public static File savePng(Activity screen, String path) throws IOException {
        View root = screen.getWindow().getDecorView();
        // The bitmap size is the decor view's laid-out size, so the screen must have gone through
        // layout first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
