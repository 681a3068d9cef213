/*
 * Gives each subclass a StandInServer started before every test and stopped after it, so no test
 * sees answers set by another. Tests change what the server answers through server.
 */
package in.dorrilio.dorrilio;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/** A test against fresh stand-in servers, started before each test on the port the build sets. */
public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startStandIn() {
        server = AppDriver.startServer();
    }

    @After
    public void stopStandIn() {
        AppDriver.stopServer();
    }
}
