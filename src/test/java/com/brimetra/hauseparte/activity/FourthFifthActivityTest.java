package com.brimetra.hauseparte.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brimetra.hauseparte.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FourthFifthActivityTest extends AppTestBase {

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void pickingALocationFromTheDialogShowsItOnFifthActivity() throws Exception {
        registered("1");
        FourthActivity fourth = open(FourthActivity.class);
        assertTrue(host.texts().contains("$ 10"));
        assertTrue(host.runUntil(() -> fourth.locationInfos.size() == 2 && !fourth.dialog.isShowing()));

        fourth.findViewById(R.id.tv_choose_location).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_location);
        assertTrue(host.runUntil(() -> list.getChildCount() == 2));
        assertEquals("Station 19:00", text(list, 0, R.id.tv_location_name) + " " + text(list, 0, R.id.tv_pickup_time));
        assertEquals("Harbour 19:30", text(list, 1, R.id.tv_location_name) + " " + text(list, 1, R.id.tv_pickup_time));

        list.getChildAt(1).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof FifthActivity));
        assertTrue(fourth.isFinishing());
        assertEquals("Harbour", prefs.loadPrefString("location_name"));
        assertTrue(host.texts().contains("Harbour"));
    }

    @Test
    public void ticketCountsDownAndBackOpensFourthActivity() throws Exception {
        registered("1");
        FifthActivity fifth = open(FifthActivity.class);
        assertEquals("[Test Party, Station, $ 10]", host.texts().subList(0, 3).toString());
        assertTrue(host.runUntil(() -> host.texts().get(3).matches("\\d{5} : \\d\\d : \\d\\d : \\d\\d")));

        fifth.findViewById(R.id.iv_back).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof FourthActivity));
        assertTrue(fifth.isFinishing());
    }
}
