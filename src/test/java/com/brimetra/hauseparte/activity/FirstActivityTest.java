package com.brimetra.hauseparte.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetra.hauseparte.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstActivityTest extends AppTestBase {
    private FirstActivity first;

    @Before
    public void openAfterSplash() {
        prefs.savePrefString("deviceId", "device-1");
        prefs.savePrefString("event_id", "1");
        first = open(FirstActivity.class);
    }

    private void pickBirthDate() {
        first.findViewById(R.id.tv_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registeringSavesTheEventAndOpensSecondActivity() throws Exception {
        pickBirthDate();
        assertEquals("17-05-1990", ((TextView) first.findViewById(R.id.tv_select_date)).getText().toString());
        first.findViewById(R.id.iv_male).performClick();
        assertEquals(string(R.string.select_male), ShadowToast.getTextOfLatestToast());
        assertEquals(new PorterDuffColorFilter(Color.argb(255, 136, 136, 136), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) first.findViewById(R.id.iv_female)).getColorFilter());

        first.findViewById(R.id.cb_terms).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof SecondActivity));
        assertEquals("1", prefs.loadPrefString("gender"));
        assertEquals("1990-05-17", prefs.loadPrefString("d_o_b"));
        assertEquals("Station", prefs.loadPrefString("location_name"));
        assertEquals("2099-01-01 20:00:00", prefs.loadPrefString("event_date"));
        assertTrue(host.texts().contains("Test Party"));
    }

    @Test
    public void tickingAsksForBirthDateThenGenderAndClearsTheBox() {
        CheckBox terms = first.findViewById(R.id.cb_terms);
        terms.performClick();
        assertEquals(string(R.string.enter_birthdate), ShadowToast.getTextOfLatestToast());
        assertFalse(terms.isChecked());

        pickBirthDate();
        terms.performClick();
        assertEquals(string(R.string.enter_gender), ShadowToast.getTextOfLatestToast());
        assertFalse(terms.isChecked());
    }
}
