package com.brimetra.hauseparte;

import com.brimetra.hauseparte.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eventserver.EventServer;

/**
 * The start (not one of the tests): the stub event server on its shipped data, then the app as
 * Android launches it; prints the first screen that the app reaches and its texts.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        EventServer server = new EventServer(8080, "stubs/events.properties");
        Host host = Host.launch();
        host.runUntil(() -> !(host.current instanceof SplashActivity) || !host.texts().isEmpty());
        System.out.println(host.current.getClass().getSimpleName() + ": " + host.texts());
        server.stop();
    }
}
