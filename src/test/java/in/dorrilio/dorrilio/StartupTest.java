package in.dorrilio.dorrilio;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.dorrilio.dorrilio.app.InitializeActivity;
import in.dorrilio.dorrilio.app.InitializeCollegeCodeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void emptyDatabaseOpensCollegeCodeScreenAfterTwoSeconds() {
        Activity splash = AppDriver.launchApp();
        assertEquals(InitializeActivity.class, splash.getClass());

        AppDriver.settle(1900);
        assertNull(AppDriver.nextStarted());
        AppDriver.settle(200);

        Intent next = AppDriver.nextStarted();
        assertEquals(InitializeCollegeCodeActivity.class.getName(), next.getComponent().getClassName());
    }
}
