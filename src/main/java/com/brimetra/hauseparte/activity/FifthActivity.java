/*
 * Shows a countdown screen for an event whose details an earlier screen stored in shared
 * preferences: its name, location, entry fee and start time. onCreate binds the views and calls
 * setUpView. setUpView fills the text fields, wires the back arrow and turns the stored event date
 * into the milliseconds left. setUpTimer then runs a one-second CountDownTimer that rewrites
 * tvTimer as days, hours, minutes and seconds, and onDestroy cancels that timer.
 */
package com.brimetra.hauseparte.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetra.hauseparte.R;
import com.brimetra.hauseparte.utility.CommanClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FifthActivity extends AppCompatActivity {
    private LinearLayout llMainFifth;
    private TextView tvEntryFee, tvTimer;
    private TextView tvEventName;
    private TextView tvLocation;
    /**
     * Kept as a field so onDestroy can cancel it; it stays null when the event date fails to
     * parse.
     */
    CountDownTimer countDownTimer;
    CommanClass cc;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fifth);
        cc = new CommanClass(this);
        // Records this screen's simple class name under the "state" preference each time it is
        // created.
        cc.savePrefString("state", getClass().getSimpleName());
        llMainFifth = findViewById(R.id.ll_main_fifth);
        tvEntryFee = findViewById(R.id.tv_entry_fee);
        tvTimer = findViewById(R.id.tv_timer);
        tvEventName = findViewById(R.id.tv_event_name);
        tvLocation = findViewById(R.id.tv_location);
        iv_back= findViewById(R.id.iv_back);

        setUpView();
    }

    private void setUpView(){
        tvEventName.setText(cc.loadPrefString("event_name"));
        tvLocation.setText(cc.loadPrefString("location_name"));
        tvEntryFee.setText("$ "+cc.loadPrefString("entry_fees"));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow starts FourthActivity and finishes this one, so this screen is
                // not left on the back stack.
                startActivity(new Intent(FifthActivity.this,FourthActivity.class));
                finish();
            }
        });

        String  givenDateString = cc.loadPrefString("event_date");
        // The stored date must match this pattern exactly and is read in the device's default time
        // zone; otherwise ParseException skips the timer.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date mDate = sdf.parse(givenDateString);
            long timeInMilliseconds = mDate.getTime();
            long time = System.currentTimeMillis();
            // Milliseconds from now until the event; for an event one day ahead this is about
            // 86400000.
            long diff = timeInMilliseconds-time;
            setUpTimer(diff);
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void setUpTimer(long timeLeft) {
        Log.e("@@TimeElapse", String.valueOf(timeLeft));
        countDownTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time by day, hour, minute and second; for 90061000 ms this
                // gives 1, 1, 1, 1 and shows 01 : 01 : 01 : 01.
                long days = millisUntilFinished / 86400000;
                long restOfDay = millisUntilFinished % 86400000;
                long hours = restOfDay / 3600000;
                long restOfHour = restOfDay % 3600000;
                long mins = restOfHour / 60000;
                long restOfMinute = restOfHour % 60000;
                long sec = restOfMinute / 1000;

                // Using %02d to get two digit
                // as output instead of one.
                String time = String.format("%02d : %02d : %02d : %02d",
                        days, hours, mins, sec);

                tvTimer.setText(time);
            }

            @Override
            public void onFinish() {

            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
