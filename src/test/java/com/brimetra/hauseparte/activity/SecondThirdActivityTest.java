package com.brimetra.hauseparte.activity;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brimetra.hauseparte.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SecondThirdActivityTest extends AppTestBase {

    @Test
    public void rsvpSavesTheSpotsLeftAndOpensThirdActivity() throws Exception {
        registered("1");
        prefs.savePrefString("event_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000)));
        SecondActivity second = open(SecondActivity.class);
        assertEquals("[Test Party, 2, $ 10]", host.texts().subList(0, 3).toString());
        assertTrue(host.runUntil(() -> host.texts().get(3).matches("00 : 00 : \\d\\d : \\d\\d")));

        second.findViewById(R.id.cv_rspv).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof ThirdActivity));
        assertEquals("2", prefs.loadPrefString("spots_available"));
        assertEquals("[Test Party, 2, $ 10]", host.texts().subList(0, 3).toString());
        // The finished countdown screen no longer sends the user on when the event time comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(host.runUntil(() -> host.current instanceof SixthActivity, 200));
    }

    @Test
    public void rsvpWithNoSpotForTheGenderOpensSixthActivity() throws Exception {
        registered("2");
        SecondActivity second = open(SecondActivity.class);
        assertEquals("0", host.texts().get(1));
        second.findViewById(R.id.cv_rspv).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof SixthActivity));
        assertEquals("", prefs.loadPrefString("spots_available"));
    }

    @Test
    public void countdownEndOpensSixthActivity() throws Exception {
        registered("1");
        prefs.savePrefString("event_date", "2000-01-01 00:00:00");
        open(SecondActivity.class);
        assertTrue(host.runUntil(() -> host.current instanceof SixthActivity));
    }

    private ThirdActivity reserve(String email) {
        ThirdActivity third = open(ThirdActivity.class);
        ((EditText) third.findViewById(R.id.et_email_id)).setText(email);
        third.findViewById(R.id.cv_reserve).performClick();
        return third;
    }

    @Test
    public void reservingSavesTheUserAndOpensFifthActivity() throws Exception {
        registered("1");
        prefs.savePrefString("spots_available", "2");
        ThirdActivity third = reserve("guest@Mail.party-1.com");
        assertEquals("[Test Party, 2, $ 10]", host.texts().subList(0, 3).toString());
        assertTrue(host.runUntil(() -> host.current instanceof FifthActivity));
        assertEquals("1", prefs.loadPrefString("user_id"));
        assertEquals("guest@Mail.party-1.com", prefs.loadPrefString("emailId"));
        TextView timer = third.findViewById(R.id.tv_timer);
        String shown = timer.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, timer.getText().toString());
    }

    @Test
    public void reservingTakenEmailStaysAndNoSpotOpensSixthActivity() throws Exception {
        registered("1");
        reserve("guest@party.com");
        assertTrue(host.runUntil(() -> host.current instanceof FifthActivity));

        ThirdActivity third = reserve("guest@party.com");
        assertTrue(host.runUntil(() -> "This email already holds a spot".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.current == third && !third.isFinishing());

        prefs.savePrefString("gender", "2");
        reserve("other@party.com");
        assertTrue(host.runUntil(() -> host.current instanceof SixthActivity));
    }

    @Test
    public void invalidEmailSendsNothing() throws Exception {
        registered("1");
        reserve("guest@party");
        assertEquals(string(R.string.enter_email_id), ShadowToast.getTextOfLatestToast());
        assertFalse(host.runUntil(() -> ShadowToast.shownToastCount() > 1, 2000));
        assertTrue(host.current instanceof ThirdActivity);
    }
}
