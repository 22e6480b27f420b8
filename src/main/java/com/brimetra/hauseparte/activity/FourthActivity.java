/*
 * Lets the user pick a pickup location for the event saved in preferences, with the entry fee
 * shown alongside. Each time the screen resumes, it posts the saved event_id while a blocking
 * progress dialog is up. It then refills the shared locationInfos list from the response's
 * data.event_locations array. Tapping the choose-location text opens an alert whose RecyclerView
 * adapter is built over that same list, so a fetch that finishes while the alert is open appears
 * through notifyDataSetChanged.
 */
package com.brimetra.hauseparte.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimetra.hauseparte.R;
import com.brimetra.hauseparte.adapter.MyAdapter;
import com.brimetra.hauseparte.model.LocationInfo;
import com.brimetra.hauseparte.network.AppController;
import com.brimetra.hauseparte.network.ConnectionURL;
import com.brimetra.hauseparte.utility.CommanClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourthActivity extends AppCompatActivity {
    TextView tv_choose_location, tv_entry_fee;
    LinearLayout ll_main_fourth;
    CommanClass cc;

    /**
     * This single list instance is shared with every adapter made in showDialog. It is cleared and
     * refilled in place rather than replaced, so those adapters keep seeing current data.
     */
    ArrayList<LocationInfo> locationInfos;
    ProgressDialog dialog;
    /**
     * This stays null until showDialog runs. The response handler checks it before notifying, and
     * each opening of the alert replaces it with a new adapter over locationInfos.
     */
    MyAdapter myAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourth);
        cc = new CommanClass(FourthActivity.this);
        // Records this screen's simple class name under the state preference each time it is
        // created.
        cc.savePrefString("state", getClass().getSimpleName());
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        // The dialog is not cancelable, so the back key cannot dismiss it while the request is in
        // flight; only the response and error handlers dismiss it.
        dialog.setCancelable(false);
        dialog.setTitle("Please Wait");

        tv_choose_location = findViewById(R.id.tv_choose_location);
        tv_entry_fee = findViewById(R.id.tv_entry_fee);
        ll_main_fourth = findViewById(R.id.ll_main_fourth);

        // A stored entry_fees of 25 shows as "$ 25".
        tv_entry_fee.setText("$ "+cc.loadPrefString("entry_fees"));
        locationInfos = new ArrayList<>();


        tv_choose_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate repeats the request whenever the activity comes
        // back to the foreground.
        makeJsonCallForGetLocation();
    }

    private void makeJsonCallForGetLocation() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        //Creating a string request
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, ConnectionURL.url_get_pickup_locations,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("@@SaveMySpot", response);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success is the string "1". Any other value sends the server's
                            // message to a toast and leaves the list as it was.
                            if (jsonObject.getString("success").equals("1")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsonObject1.getJSONArray("event_locations");

                                // Clearing first stops repeated resumes from appending duplicates.
                                // If a later entry lacks one of the three keys, getString throws
                                // and the entries added before it stay in the list.
                                locationInfos.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject locationObject = jsonArray.getJSONObject(i);
                                    LocationInfo info = new LocationInfo();
                                    info.setLocationName(locationObject.getString("location_name"));
                                    info.setLocation_id(locationObject.getString("location_id"));
                                    info.setPickup_location_time(locationObject.getString("pickup_location_time"));
                                    locationInfos.add(info);
                                }

                            } else {
                                cc.showToast(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after success, failure or a parse error, but only once an
                        // adapter exists, that is, after the alert has been opened.
                        if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the list keeps whatever the last successful fetch left in
                // it.
                cc.showSnackbar(ll_main_fourth, getString(R.string.ws_error));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("event_id", cc.loadPrefString("event_id"));

                //returning parameters
                return params;
            }
        };
        // Sets a 20 second initial timeout with Volley's default retry count and backoff
        // multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "Temp");
    }


    /**
     * The adapter shows locationInfos. If the fetch has not finished yet, the list shows empty
     * until the response arrives.
     */
    public void showDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(FourthActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder1.setCancelable(false);
        View dialogView = inflater.inflate(R.layout.dialog_pickup_location, null);
        builder1.setView(dialogView);
        final AlertDialog alert = builder1.create();
        alert.setCanceledOnTouchOutside(true);
        // This sets the soft-input mode on the activity's window, not the alert's.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        RecyclerView rv_location = dialogView.findViewById(R.id.rv_location);
        // A fresh adapter is made on each opening and stored in the field so the response handler
        // can refresh it.
        myAdapter = new MyAdapter(locationInfos, FourthActivity.this);
        LinearLayoutManager llm = new LinearLayoutManager(FourthActivity.this);
        rv_location.setLayoutManager(llm);
        rv_location.setAdapter(myAdapter);

        alert.show();

    }
}
