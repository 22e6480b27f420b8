package com.brimetra.hauseparte.activity;

import android.content.Intent;

import com.brimetra.hauseparte.Host;
import com.brimetra.hauseparte.utility.CommanClass;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eventserver.EventServer;

/**
 * Runs each test against the stub event server on the tests' own data
 * (src/test/resources/test-events.properties), at the address that ConnectionURL names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    EventServer server;
    final Host host = new Host();
    final CommanClass prefs = new CommanClass(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        server = new EventServer(8080, "src/test/resources/test-events.properties");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What a device registered for event 1 with this gender has saved, as FirstActivity leaves it. */
    void registered(String gender) {
        String[][] saved = {{"deviceId", "device-1"}, {"fcmId", "token-1"}, {"event_id", "1"},
                {"event_name", "Test Party"}, {"entry_fees", "10"}, {"total_capacity", "2"},
                {"male_capacity", "2"}, {"female_capacity", "0"}, {"event_date", "2099-01-01 20:00:00"},
                {"event_message", "Bring a friend"}, {"location_name", "Station"},
                {"gender", gender}, {"d_o_b", "1990-05-17"}};
        for (String[] pref : saved) {
            prefs.savePrefString(pref[0], pref[1]);
        }
    }

    <T> T open(Class<T> screen) {
        return screen.cast(host.start(new Intent(RuntimeEnvironment.getApplication(), screen)));
    }

    String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
