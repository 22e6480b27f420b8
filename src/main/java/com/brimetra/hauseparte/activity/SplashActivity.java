/*
 * Decides where the app resumes on launch. onCreate reads the device's ANDROID_ID and, on first
 * run only, stores this class's name as the saved "state". callCountDown then gets a push token,
 * either from preferences or through GetFCMID, and CountDown waits 2.5 seconds before acting on
 * it. With a usable token and a connection, the device id, device type and token are posted to the
 * event-status endpoint. The event_id it returns is compared with the saved one to either reopen
 * the screen named by "state" or reset to FirstActivity. fcm_id, device_id and the preferences
 * behind cc are shared by all these steps.
 */
package com.brimetra.hauseparte.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.brimetra.hauseparte.R;
import com.brimetra.hauseparte.network.AppController;
import com.brimetra.hauseparte.network.ConnectionURL;
import com.brimetra.hauseparte.utility.CommanClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * fcm_id starts empty so CountDown treats the token as not yet known; device_id is filled in
     * onCreate before any request is built.
     */
    String fcm_id = "", device_id = "";
    CommanClass cc;

    ConstraintLayout cl_main;
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // ANDROID_ID is read once here. It is sent as device_id in the status request, but it is
        // saved under "deviceId" only after the server answers.
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        cc = new CommanClass(SplashActivity.this);
        Log.e("@@Class", getClass().getSimpleName());
        // "state" is seeded only when empty, so a screen name saved later by another activity
        // (ThirdActivity writes its own) is kept and used for routing in
        // makeJsonCallForGetEventStatus.
        if (cc.loadPrefString("state").isEmpty())
            cc.savePrefString("state", getClass().getSimpleName());

        Log.e("@@Device_id", device_id);
        // cl_main is the anchor view for every snackbar this screen shows.
        cl_main = findViewById(R.id.cl_main);

        // Starts the token-then-timer loop that eventually triggers the status request.
        callCountDown();
    }

    /**
     * Runs one 2.5 second wait, ignoring the one-second ticks, and then checks fcm_id. An empty,
     * null or literal "null" token sends control back to callCountDown, which re-reads preferences
     * or fetches again, so the screen loops until a token exists. A valid token with no connection
     * only shows a snackbar and is not retried.
     */
    public void CountDown() {
        mCountDownTimer = new CountDownTimer(2500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (fcm_id != null) {
                    if (fcm_id.equals("") && fcm_id.isEmpty()) {
                        callCountDown();
                    } else {
                        if (!fcm_id.equalsIgnoreCase("null")) {
                            if (cc.isConnectingToInternet()) {
                                makeJsonCallForGetEventStatus();
                            } else {
                                cc.showSnackbar(cl_main, getResources().getString(R.string.internet_connection));
                            }
                        } else {
                            callCountDown();
                        }
                    }
                } else {
                    callCountDown();
                }
            }
        };
        // mCountDownTimer always holds the most recent timer, since each retry replaces the
        // reference, so onDestroy cancels the one still pending.
        mCountDownTimer.start();
    }

    /**
     * Fetches the Firebase instance token off the main thread. Back on the main thread, it stores
     * the token in fcm_id and under "fcmId" before starting CountDown, so a later launch can take
     * the token from preferences.
     */
    class GetFCMID extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPostExecute(String s) {
            fcm_id = s;
            Log.e("@@fcm_id", fcm_id + "_");
            cc.savePrefString("fcmId", fcm_id);
            CountDown();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // getToken can return null before a token has been generated; CountDown then sends
            // control back through callCountDown.
            return FirebaseInstanceId.getInstance().getToken();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Prefers the token saved under "fcmId". A non-empty saved value is copied into fcm_id and the
     * timer starts at once; a null or empty one launches GetFCMID to obtain a token first.
     */
    private void callCountDown() {
        String data = cc.loadPrefString("fcmId");
        if (data != null) {
            if (!data.isEmpty() && !data.equals("")) {
                Log.e("@@fcm_id", data + "_-_");
                fcm_id = data;
                CountDown();
            } else {
                new GetFCMID().execute();
            }
        } else {
            new GetFCMID().execute();
        }
    }

    /**
     * Posts device_id, the device_type string resource and fcm_id, then routes on the reply. If
     * "success" is "1" and data.event_id equals the saved "event_id" (ignoring case), the saved
     * flow resumes: state Splash or First opens FirstActivity, Second fetches event details first,
     * and Third to Sixth open the matching activity. A different event id logs out and starts over
     * at FirstActivity with the new id. No saved id means a first visit, which also goes to
     * FirstActivity.
     */
    private void makeJsonCallForGetEventStatus() {
        Log.e("@@Device_id", device_id);
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, ConnectionURL.url_get_event_stauts, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("@@GetEventStatus", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equals("1")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        Log.e("@@event_id", object.getString("event_id"));
                        String eventId = cc.loadPrefString("event_id");
                        if (!eventId.isEmpty()) {
                            if (eventId.equalsIgnoreCase(object.getString("event_id"))) {
                                // deviceId is stored before routing because
                                // makeJsonCallForGetEventDetails and ThirdActivity read the device
                                // id from preferences rather than from this field.
                                cc.savePrefString("deviceId", device_id);
                                // If the saved state matches none of these names, nothing is
                                // opened and the splash stays on screen.
                                if (cc.loadPrefString("state").equalsIgnoreCase(SplashActivity.class.getSimpleName()) ||
                                        cc.loadPrefString("state").equalsIgnoreCase(FirstActivity.class.getSimpleName())) {
                                    cc.savePrefString("event_id", object.getString("event_id"));
                                    startActivity(new Intent(SplashActivity.this, FirstActivity.class));
                                    finish();
                                } else if (cc.loadPrefString("state").equalsIgnoreCase(SecondActivity.class.getSimpleName())) {
                                    makeJsonCallForGetEventDetails();
                                } else if (cc.loadPrefString("state").equalsIgnoreCase(ThirdActivity.class.getSimpleName())) {
                                    startActivity(new Intent(SplashActivity.this, ThirdActivity.class));
                                    finish();
                                } else if (cc.loadPrefString("state").equalsIgnoreCase(FourthActivity.class.getSimpleName())) {
                                    startActivity(new Intent(SplashActivity.this, FourthActivity.class));
                                    finish();
                                } else if (cc.loadPrefString("state").equalsIgnoreCase(FifthActivity.class.getSimpleName())) {
                                    startActivity(new Intent(SplashActivity.this, FifthActivity.class));
                                    finish();
                                } else if (cc.loadPrefString("state").equalsIgnoreCase(SixthActivity.class.getSimpleName())) {
                                    startActivity(new Intent(SplashActivity.this, SixthActivity.class));
                                    finish();
                                }
                            } else {
                                //Event id changed, so log out
                                cc.logoutapp();

                                // These are written after logoutapp, so whatever that call clears,
                                // the device id and the new event id are in place when
                                // FirstActivity starts.
                                cc.savePrefString("deviceId", device_id);
                                cc.savePrefString("event_id", object.getString("event_id"));
                                startActivity(new Intent(SplashActivity.this, FirstActivity.class));
                                finish();
                            }
                        } else {
                            cc.savePrefString("deviceId", device_id);
                            cc.savePrefString("event_id", object.getString("event_id"));
                            startActivity(new Intent(SplashActivity.this, FirstActivity.class));
                            finish();
                        }
                    } else {
                        // Any other success value shows the server's message and leaves the user
                        // on the splash.
                        cc.showSnackbar(cl_main, jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    // A body that is not JSON or lacks an expected key ends here with the generic
                    // web-service error.
                    e.printStackTrace();
                    cc.showSnackbar(cl_main, getString(R.string.ws_error));
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts, after the retries set below, show the same
                // generic error; nothing restarts the flow.
                cc.showSnackbar(cl_main, getString(R.string.ws_error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", device_id);
                params.put("device_type", getString(R.string.device_type));
                params.put("gcm_registration_id", fcm_id);
                return params;
            }

        };
        // Each attempt waits up to 20 seconds, with Volley's default retry count and backoff
        // multiplier; the details request uses the same policy.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "Temp");
    }

    /**
     * Called only when the saved state is SecondActivity. It re-reads event details using the
     * stored device, event, birth date and gender values, saves seven event fields to preferences,
     * and then opens SecondActivity.
     */
    private void makeJsonCallForGetEventDetails() {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, ConnectionURL.url_get_event_details, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("@@GetEventDetail", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equals("1")) {
                        JSONObject object = jsonObject.getJSONObject("data");

                        cc.savePrefString("event_name", object.getString("event_name"));
                        cc.savePrefString("entry_fees", object.getString("entry_fees"));
                        cc.savePrefString("total_capacity", object.getString("total_capacity"));
                        cc.savePrefString("male_capacity", object.getString("male_capacity"));
                        cc.savePrefString("female_capacity", object.getString("female_capacity"));
                        cc.savePrefString("event_date", object.getString("event_date"));
                        cc.savePrefString("event_message", object.getString("event_message"));
                        startActivity(new Intent(SplashActivity.this, SecondActivity.class));
                        finish();
                    } else {
                        // Unlike the status call, a non-"1" reply here is reported with a toast
                        // instead of a snackbar.
                        cc.showToast(jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    cc.showSnackbar(cl_main, getString(R.string.ws_error));
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                cc.showSnackbar(cl_main, getString(R.string.ws_error));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("device_id", cc.loadPrefString("deviceId"));
                params.put("device_type", getString(R.string.device_type));
                params.put("gcm_registration_id", fcm_id);
                params.put("event_id", cc.loadPrefString("event_id"));
                params.put("d_o_b", cc.loadPrefString("d_o_b"));
                params.put("gender", cc.loadPrefString("gender"));
                return params;
            }

        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "Temp");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from starting requests or new activities after this
        // screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
