/*
 * Shows the event's title, per-gender capacity, entry fee and a countdown to the stored event
 * date, all read from preferences. Gender "1" selects the male values and any other value the
 * female ones, both here and when saving remaining spots. Tapping the RSVP card posts device,
 * push-registration, event and gender data. A success response stores the spots for the user's
 * gender and moves to ThirdActivity. Any other success value, like the countdown reaching zero,
 * moves to SixthActivity. Either move finishes this screen, and onDestroy cancels the timer.
 */
package com.brimetra.hauseparte.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimetra.hauseparte.R;
import com.brimetra.hauseparte.network.AppController;
import com.brimetra.hauseparte.network.ConnectionURL;
import com.brimetra.hauseparte.utility.CommanClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivity extends AppCompatActivity {
    private TextView tvPartyTitle, tvCapacity, tvAmount,tvTimer;
    private LinearLayout llSecondMain;
    private CardView cvRspv;

    CommanClass cc;
    /**
     * Loaded once in onCreate and sent as gcm_registration_id with each RSVP request.
     */
    private String fcmId;
    /**
     * Held so onDestroy can cancel it. It stays null if the event date failed to parse.
     */
    CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        cc = new CommanClass(SecondActivity.this);
        cc.savePrefString("state", getClass().getSimpleName());
        Log.e("@@Class", getClass().getSimpleName());


        llSecondMain = findViewById(R.id.ll_second_main);
        tvPartyTitle = findViewById(R.id.tv_party_title);
        tvCapacity = findViewById(R.id.tv_capacity);
        tvAmount = findViewById(R.id.tv_amount);
        tvTimer = findViewById(R.id.tv_timer);
        cvRspv = findViewById(R.id.cv_rspv);

        fcmId  = cc.loadPrefString("fcmId");


        setUpView();

        cvRspv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeJsonCallForGetRemainingSpot();
            }
        });
    }

    private void makeJsonCallForGetRemainingSpot() {
        //Creating a string request
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, ConnectionURL.url_get_remaining_spots,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("@@GetRemainingSpots", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The message is toasted before the success check, so it shows on both
                            // outcomes.
                            cc.showToast(jsonObject.getString("message"));
                            if (jsonObject.getString("success").equals("1")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // Same gender rule as setUpView: "1", compared case-insensitively,
                                // reads the male field and anything else the female field. Either
                                // way the value is saved under the one spots_available key.
                                if (cc.loadPrefString("gender").equalsIgnoreCase("1")) {

                                    cc.savePrefString("spots_available",jsonObject1.getString("spots_available_for_male"));
                                } else {
                                    cc.savePrefString("spots_available",jsonObject1.getString("spots_available_for_female"));
                                }


                                startActivity(new Intent(SecondActivity.this,ThirdActivity.class));
                                // Finishing takes this screen off the back stack, and onDestroy
                                // then cancels the countdown.
                                finish();
                            }else {
                                startActivity(new Intent(SecondActivity.this,SixthActivity.class));
                                finish();
                            }
                        } catch (JSONException e) {
                            // A malformed response or a missing key leaves the user on this screen
                            // with no navigation.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only shows a snackbar, so the screen stays and the card can be
                // tapped again.
                cc.showSnackbar(llSecondMain, getString(R.string.ws_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("device_id", cc.loadPrefString("deviceId"));
                // device_type comes from a string resource; the other values come from preferences
                // and fcmId.
                params.put("device_type", getString(R.string.device_type));
                params.put("gcm_registration_id", fcmId);
                params.put("event_id",cc.loadPrefString("event_id"));
                params.put("gender",cc.loadPrefString("gender"));

                //returning parameters
                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "Temp");
    }

    private void setUpView() {

        tvPartyTitle.setText(cc.loadPrefString("event_name"));
        String capacity ;
        if (cc.loadPrefString("gender").equalsIgnoreCase("1")) {
            capacity = cc.loadPrefString("male_capacity");
        } else {
            capacity = cc.loadPrefString("female_capacity");

        }

        tvCapacity.setText(capacity);
        tvAmount.setText("$ "+cc.loadPrefString("entry_fees"));

        // The date is expected as yyyy-MM-dd HH:mm:ss and is parsed in the device's default time
        // zone. Any other shape throws ParseException, which is only logged, so no countdown
        // starts.
        String givenDateString = cc.loadPrefString("event_date");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date mDate = sdf.parse(givenDateString);
            long timeInMilliseconds = mDate.getTime();
            long time = System.currentTimeMillis();
            // This is the number of milliseconds from now until the event. Once the event time has
            // passed it is zero or negative, and CountDownTimer then calls onFinish straight away.
            long diff = timeInMilliseconds - time;
            setUpTimer(diff);

            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setUpTimer(long timeLeft) {
        Log.e("@@TimeElapse",""+timeLeft);

        // Ticks once per second, counting down from timeLeft.
        countDownTimer = new CountDownTimer(timeLeft, 1000) {


            public void onTick(long millisUntilFinished) {

                //Convert milliseconds to days, hours, minutes and seconds
                long days = millisUntilFinished / 86400000;
                // Each unit takes the remainder left by the larger one. For 90,061,000 ms, days =
                // 1; the remainder 3,661,000 gives hours = 1, then 61,000 gives minutes = 1 and
                // 1,000 gives seconds = 1, shown as "01 : 01 : 01 : 01".
                long hours = (millisUntilFinished % 86400000) / 3600000;
                long minutes = ((millisUntilFinished % 86400000) % 3600000) / 60000;
                long seconds = (((millisUntilFinished % 86400000) % 3600000) % 60000) / 1000;
                String hms = String.format("%02d : %02d : %02d : %02d", days, hours, minutes,
                        seconds);
                tvTimer.setText(hms);
            }


            // Reaching the event time sends the user to SixthActivity, the same screen as a
            // non-success RSVP response.
            public void onFinish() {
                startActivity(new Intent(SecondActivity.this,SixthActivity.class));
                finish();
            }
        }.start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this cancel, the timer would keep ticking after the screen is gone, and onFinish
        // would later start SixthActivity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
