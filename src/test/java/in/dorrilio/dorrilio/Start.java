/*
 * Only the server is started here, without StandInTest's per-test setup, and stop releases it
 * after the run even if a step throws. The launched activity and 4000 go to AppDriver.follow, and
 * the activity it returns is the one printed and saved. Native graphics and the fixed
 * w360dp-h640dp size give the PNG a real rendering at a set size.
 */
package in.dorrilio.dorrilio;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host here (README: `mvn -q test -Dtest=Start`): with the stand-in servers up,
 * launches the manifest's launcher activity as Android's launcher would, lets startup run, prints the
 * screen it arrives at and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        Activity screen = AppDriver.follow(AppDriver.launchApp(), 4000);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Saved " + AppDriver.savePng(screen, "target/start-screen.png"));
    }

    @After
    public void stop() {
        AppDriver.stopServer();
    }
}
