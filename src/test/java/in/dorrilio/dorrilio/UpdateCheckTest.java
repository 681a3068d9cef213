package in.dorrilio.dorrilio;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import in.dorrilio.dorrilio.app.MainActivity;


import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5's update check: the home screen asks the update server (the app's version is 7). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends StandInTest {


    @Test
    public void newerVersionOffersAnUpdate() {
        server.set("maxVersion", "8");

        List<String> texts = homeDialogTexts();
        assertTrue(texts.contains("Update"));
        assertTrue(texts.contains("New version of app is availabale\nDo you want to update.....?"));
        assertFalse(texts.contains("Update App"));
    }

    @Test
    public void versionBelowTheMinimumDemandsTheUpdate() {
        server.set("minVersion", "8");
        server.set("maxVersion", "8");

        List<String> texts = homeDialogTexts();
        assertTrue(texts.contains("Update App"));
        assertTrue(texts.contains("New version of app is available\nPlease update the application"));
    }

    @Test
    public void refusedVersionCheckIsGivenUpWithAToast() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        server.set("status", "403");

        AppDriver.launch(new Intent(home, MainActivity.class));
        assertTrue(AppDriver.waitForToast("error"));
    }

    /** Signs in and waits for the home screen's dialog; returns what the screen shows with it. */
    private List<String> homeDialogTexts() {
        Activity home = AppDriver.signIn("CLG1", "9876543210");
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        return AppDriver.texts(home);
    }
}
