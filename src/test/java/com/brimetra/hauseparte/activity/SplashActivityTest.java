package com.brimetra.hauseparte.activity;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brimetra.hauseparte.Host;
import com.brimetra.hauseparte.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import eventserver.EventServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    private Host launch() {
        Host launched = Host.launch();
        assertTrue(launched.current instanceof SplashActivity);
        return launched;
    }

    @Test
    public void firstRunSavesDeviceAndEventThenOpensFirstActivity() throws Exception {
        Host app = launch();
        assertTrue(app.runUntil(() -> app.current instanceof FirstActivity));
        assertEquals("1", prefs.loadPrefString("event_id"));
        assertEquals("device-1", prefs.loadPrefString("deviceId"));
        assertFalse(prefs.loadPrefString("fcmId").isEmpty());
    }

    @Test
    public void sameEventReloadsDetailsAndResumesSecondActivity() throws Exception {
        registered("1");
        prefs.savePrefString("state", "SecondActivity");
        prefs.savePrefString("event_name", "");
        Host app = launch();
        assertTrue(app.runUntil(() -> app.current instanceof SecondActivity));
        assertEquals("Test Party", prefs.loadPrefString("event_name"));
        assertTrue(app.texts().contains("Test Party"));
    }

    @Test
    public void newEventLogsOutAndOpensFirstActivity() throws Exception {
        registered("1");
        prefs.savePrefString("event_id", "0");
        prefs.savePrefString("state", "FifthActivity");
        Host app = launch();
        assertTrue(app.runUntil(() -> app.current instanceof FirstActivity));
        assertEquals("1", prefs.loadPrefString("event_id"));
        assertEquals("", prefs.loadPrefString("gender"));
    }

    @Test
    public void offlineShowsInternetConnection() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host app = launch();
        assertTrue(app.runUntil(() -> app.texts().contains(string(R.string.internet_connection))));
        assertEquals("", prefs.loadPrefString("event_id"));
    }

    @Test
    public void noOpenEventShowsTheServersMessage() throws Exception {
        server.stop();
        File noEvent = File.createTempFile("no-event", ".properties");
        Files.writeString(noEvent.toPath(), "current_event_id=\n");
        server = new EventServer(8080, noEvent.getPath());
        Host app = launch();
        assertTrue(app.runUntil(() -> app.texts().contains("No event is open right now")));
        assertTrue(app.current instanceof SplashActivity);
    }

    @Test
    public void noServerShowsWsError() throws Exception {
        server.stop();
        Host app = launch();
        assertTrue(app.runUntil(() -> app.texts().contains(string(R.string.ws_error))));
        assertTrue(app.current instanceof SplashActivity);
    }
}
