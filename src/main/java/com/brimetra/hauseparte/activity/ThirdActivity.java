/*
 * Shows the current event's name, spots left and entry fee from preferences, and counts down to
 * the event start. It also lets the user reserve a spot with an email address. On creation it
 * saves this class as "state", so SplashActivity reopens it on the next launch. Tapping the
 * reserve card validates the email and posts it with the saved device, event, gender, birth date
 * and token values. The reply opens FifthActivity when "success" is "1" or SixthActivity when it
 * is "0".
 */
package com.brimetra.hauseparte.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class ThirdActivity extends AppCompatActivity {
    private TextView tvPartyTitle, tvEntryFee, tvTimer, tvSpotsLeft;
    private CardView cvReserve;
    private EditText etEmailId;
    private String fcmId;
    CountDownTimer countDownTimer;
    CommanClass cc;
    LinearLayout llMainThird;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);
        cc = new CommanClass(ThirdActivity.this);
        // Written on every creation so that SplashActivity's routing resumes on this screen after
        // a restart.
        cc.savePrefString("state", ThirdActivity.class.getSimpleName());
        tvPartyTitle = findViewById(R.id.tv_party_title);
        tvEntryFee = findViewById(R.id.tv_entry_fee);
        tvTimer = findViewById(R.id.tv_timer);
        tvSpotsLeft = findViewById(R.id.tv_spots_left);
        cvReserve = findViewById(R.id.cv_reserve);
        etEmailId = findViewById(R.id.et_email_id);
        llMainThird = findViewById(R.id.ll_main_third);
        // The token saved by SplashActivity is read once here and reused in every reservation
        // request.
        fcmId = cc.loadPrefString("fcmId");

        setUpView();

        cvReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field and a malformed address get the same toast; only a matching
                // address sends the request.
                if (idValidate()) {
                    makeJsonCallForSaveMySpot(etEmailId.getText().toString().trim());
                } else {
                    cc.showToast(getResources().getString(R.string.enter_email_id));
                }
            }
        });
    }


    /**
     * Posts the reservation and toasts the server message for any reply that parses. On "1", the
     * returned user_id and the email are saved before FifthActivity opens; on "0", SixthActivity
     * opens. A body that fails to parse is only logged, and the user stays here.
     */
    private void makeJsonCallForSaveMySpot(final String emailId) {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, ConnectionURL.url_save_my_spot, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("@@SaveMySpot", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The toast comes before the branch, so the message also shows when the reply
                    // sends the user to SixthActivity.
                    cc.showToast(jsonObject.getString("message"));
                    if (jsonObject.getString("success").equals("1")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        cc.savePrefString("user_id", object.getString("user_id"));
                        cc.savePrefString("emailId", emailId);
                        startActivity(new Intent(ThirdActivity.this, FifthActivity.class));
                        finish();
                    } else if (jsonObject.getString("success").equals("0")) {
                        startActivity(new Intent(ThirdActivity.this, SixthActivity.class));
                        finish();
                    } else if (jsonObject.getString("success").equals("2")) {

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                cc.showSnackbar(llMainThird, getString(R.string.ws_error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", cc.loadPrefString("deviceId"));
                params.put("device_type", getString(R.string.device_type));
                params.put("gcm_registration_id", fcmId);
                params.put("event_id", cc.loadPrefString("event_id"));
                params.put("gender", cc.loadPrefString("gender"));
                params.put("d_o_b", cc.loadPrefString("d_o_b"));
                params.put("email", emailId);
                Log.e("params:mobile", params.toString());
                return params;
            }

        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "Temp");
    }

    private boolean idValidate() {
        boolean val = false;
        if (!etEmailId.getText().toString().isEmpty()) {
            String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
            String email = etEmailId.getText().toString().trim();
            if (email.matches(emailPattern)) {
                val = true;
            }
        }
        return val;
    }

    /**
     * All labels come from preferences written by earlier screens; missing keys simply show
     * whatever loadPrefString returns.
     */
    private void setUpView() {
        tvPartyTitle.setText(cc.loadPrefString("event_name"));
        tvSpotsLeft.setText(cc.loadPrefString("spots_available"));
        tvEntryFee.setText("$ " + cc.loadPrefString("entry_fees"));

        //Timer start
        String givenDateString = cc.loadPrefString("event_date");
        // The saved event_date must be in "yyyy-MM-dd HH:mm:ss" form and is read in the device's
        // default time zone. If it fails to parse, no timer starts and tvTimer keeps its layout
        // text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date mDate = sdf.parse(givenDateString);
            long timeInMilliseconds = mDate.getTime();
            long time = System.currentTimeMillis();
            // diff is the number of milliseconds from now until the event starts, and it is the
            // countdown length.
            long diff = timeInMilliseconds - time;
            setUpTimer(diff);

            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //Timer end
    }

    /**
     * Each tick splits the remaining milliseconds into days, hours, minutes and seconds. For
     * example, 90,061,000 ms gives 90061 s, 1501 min, 25 h and 1 day, shown as "01 : 01 : 01 :
     * 01".
     */
    private void setUpTimer(long timeLeft) {
        Log.e("@@TimeElapse", timeLeft + "");
        countDownTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millis) {
                long seconds = millis / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;
                String hms = String.format("%02d : %02d : %02d : %02d", days, (hours % 24), (minutes % 60), (seconds % 60));
                tvTimer.setText(hms);
            }

            @Override
            public void onFinish() {}
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating tvTimer after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
