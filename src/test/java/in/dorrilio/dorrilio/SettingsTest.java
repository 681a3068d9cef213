/*
 * Signs in, opens Settings from the home screen's navigation drawer and checks that sort by name
 * starts checked, then picks USN and submits. Submitting must show a toast, store "2" as the
 * current user's "sort" value and finish the screen. The home screen started next must open
 * Settings with USN checked. openSettings is the shared step: it fires the drawer item, checks
 * that the started intent names SettingActivity, and launches it.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.dorrilio.dorrilio.app.MainActivity;
import in.dorrilio.dorrilio.app.SettingActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: the drawer's Settings, the stored sort order of student lists. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTest {

    @Test
    public void settingsShowTheStoredSortOrderAndStoreTheChosenOne() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        Activity settings = openSettings(home);
        assertTrue(((RadioButton) settings.findViewById(R.id.settingSortByName)).isChecked());

        AppDriver.click(settings, R.id.settingSortByUSN);
        AppDriver.click(settings, R.id.settingSubmit);
        assertEquals("Setting is changed to USN", ShadowToast.getTextOfLatestToast());
        SQLiteHandler db = SQLiteHandler.getInstance(RuntimeEnvironment.getApplication());
        // The stored value is checked as well as the radio button, so the choice is shown to
        // outlive the screen.
        assertEquals("2", db.getUserDetails(db.getCurrentInstanceId()).get("sort"));
        assertTrue(settings.isFinishing());

        // Submitting starts the home screen again. Opening Settings from that new screen shows the
        // radio state is read back from storage.
        home = AppDriver.launch(AppDriver.nextStarted());
        assertEquals(MainActivity.class, home.getClass());
        assertTrue(((RadioButton) openSettings(home).findViewById(R.id.settingSortByUSN)).isChecked());
    }

    private static Activity openSettings(Activity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_admin, 0);
        Intent intent = AppDriver.nextStarted();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return AppDriver.launch(intent);
    }
}
