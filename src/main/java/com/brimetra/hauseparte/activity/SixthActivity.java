/*
 * Shows the stored event name, entry fee and event message, with a default message string in place
 * of an empty stored one. On creation it posts the saved event_id to the event-message endpoint. A
 * failure status or a network error shows a snackbar and resets the text to the default. An
 * unparsable response also resets it, without a snackbar.
 */
package com.brimetra.hauseparte.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SixthActivity extends AppCompatActivity {
    LinearLayout llMainSixth;
    TextView tvEntryFee, tvEventName, tvMsg;
    CommanClass cc;
    /**
     * Read once in onCreate and passed to the request method, whose getParams captures it, so
     * later changes to the preference do not affect the request.
     */
    String event_id;
    /**
     * onCreate overwrites this with the stored value, and its empty check there chooses between
     * that value and the default string.
     */
    String event_message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixth);

        cc = new CommanClass(SixthActivity.this);
        // Records this screen's class name under the state preference on each creation.
        cc.savePrefString("state", getClass().getSimpleName());

        llMainSixth = findViewById(R.id.ll_main_sixth);
        tvEntryFee = findViewById(R.id.tv_entry_fee);
        tvEventName = findViewById(R.id.tv_event_name);
        tvMsg = findViewById(R.id.tv_msg);

        event_id = cc.loadPrefString("event_id");
        tvEventName.setText(cc.loadPrefString("event_name"));
        tvEntryFee.setText("$ " + cc.loadPrefString("entry_fees"));
        event_message = cc.loadPrefString("event_message");
        // An empty stored message shows the default_msg resource instead, so the text is filled
        // before the request returns.
        if (event_message.isEmpty()) {
            tvMsg.setText(getResources().getString(R.string.default_msg));
        } else {
            tvMsg.setText(event_message);
        }
        MakeJsonCallForMessage(event_id);
    }

    private void MakeJsonCallForMessage(final String event_id) {

        //Creating a string request
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, ConnectionURL.url_get_event_message,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("@@GetMessage", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success is the string "1". Any other value shows the server's
                            // message in a snackbar.
                            if (jsonObject.getString("success").equals("1")) {
                                jsonObject.getJSONObject("data");

                            } else {
                                cc.showSnackbar(llMainSixth, jsonObject.getString("message"));
                                tvMsg.setText(getResources().getString(R.string.default_msg));
                            }

                        } catch (JSONException e) {
                            // A malformed body or a missing key falls back to the default message
                            // without a snackbar.
                            tvMsg.setText(getResources().getString(R.string.default_msg));

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                cc.showSnackbar(llMainSixth, getString(R.string.ws_error));
                // A network failure both warns through a snackbar and resets the text, replacing
                // any stored message shown earlier.
                tvMsg.setText(getResources().getString(R.string.default_msg));


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("event_id", event_id);


                //returning parameters
                return params;
            }
        };
        // Sets a 20 second initial timeout with Volley's default retry count and backoff, and
        // queues the request under the same tag the other screens use.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "Temp");
    }

}
