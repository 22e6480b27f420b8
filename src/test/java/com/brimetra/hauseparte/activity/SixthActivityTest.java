package com.brimetra.hauseparte.activity;

import com.brimetra.hauseparte.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SixthActivityTest extends AppTestBase {

    @Test
    public void closingScreenShowsTheEventAndItsMessage() {
        registered("1");
        open(SixthActivity.class);
        assertEquals("[Test Party, $ 10, Bring a friend]", host.texts().toString());
    }

    @Test
    public void noStoredMessageShowsDefaultMsg() {
        registered("1");
        prefs.savePrefString("event_message", "");
        open(SixthActivity.class);
        assertEquals(string(R.string.default_msg), host.texts().get(2));
    }

    @Test
    public void refusedMessageRequestShowsDefaultMsg() throws Exception {
        registered("1");
        prefs.savePrefString("event_id", "9");
        open(SixthActivity.class);
        assertTrue(host.runUntil(() -> host.texts().contains("Unknown event")));
        assertEquals(string(R.string.default_msg), host.texts().get(2));
    }

    @Test
    public void noServerShowsWsErrorAndDefaultMsg() throws Exception {
        server.stop();
        registered("1");
        open(SixthActivity.class);
        assertTrue(host.runUntil(() -> host.texts().contains(string(R.string.ws_error))));
        assertEquals(string(R.string.default_msg), host.texts().get(2));
    }
}
