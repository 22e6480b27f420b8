/*
 * Collects the user's birth date and gender, then registers them for an event and stores the
 * returned event details. Tapping the date field opens a DatePickerDialog whose listener writes
 * the chosen day into myCalendar and updateLabel. The two gender icons set selectedGender and tint
 * the chosen icon. Ticking the terms checkbox runs isValidate and, only if both values are set,
 * posts them through Volley with device and event identifiers. A success response saves the event
 * fields, location and user choices to preferences and moves on to SecondActivity; a response
 * without success clears the checkbox.
 */
package com.brimetra.hauseparte.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llMain;
    CommanClass cc;
    private TextView tvSelectDate;
    private ImageView ivMale, ivFemale;
    /**
     * Holds the picked date; it starts at today, and each later dialog opens on the last picked
     * day.
     */
    Calendar myCalendar;
    CheckBox cb_info;

    /**
     * Gender code sent to the server: "1" for male, "2" for female, empty until an icon is tapped.
     */
    String selectedGender = "";
    /**
     * Birth date as yyyy-MM-dd, set only by updateLabel; empty until a date is picked.
     */
    String selectedBirthDate = "";
    private String fcmId = "";
    /******
     * CalendarDailog Date Listener
     ****/
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        cc = new CommanClass(this);
        cc.savePrefString("state", getClass().getSimpleName());
        Log.e("@@Class", getClass().getSimpleName());
        myCalendar = Calendar.getInstance();
        llMain = findViewById(R.id.ll_main);
        tvSelectDate = findViewById(R.id.tv_select_date);
        ivMale = findViewById(R.id.iv_male);
        ivFemale = findViewById(R.id.iv_female);
        cb_info = findViewById(R.id.cb_terms);
        tvSelectDate.setOnClickListener(this);
        ivMale.setOnClickListener(this);
        ivFemale.setOnClickListener(this);
        cb_info.setOnClickListener(this);

        // Read once here and reused by getParams for every request made from this screen.
        fcmId = cc.loadPrefString("fcmId");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_date:
                openDateSelectDialog();
                break;
            case R.id.iv_male:
                cc.showToast(getResources().getString(R.string.select_male));
                // Gray marks the unselected icon and white the selected one, so only the last tap
                // shows as chosen.
                selectedGender = "1";
                ivFemale.setColorFilter(Color.GRAY);
                ivMale.setColorFilter(Color.WHITE);
                break;
            case R.id.iv_female:
                cc.showToast(getResources().getString(R.string.select_female));
                selectedGender = "2";
                ivMale.setColorFilter(Color.GRAY);
                ivFemale.setColorFilter(Color.WHITE);
                break;
            case R.id.cb_terms:
                if (isValidate()) {
                    // The checkbox state is driven by code: it is forced on when validation
                    // passes, and cleared if validation fails or the server answers without
                    // success.
                    cb_info.setChecked(true);
                    makeJsonCallForGetEventDetails();
                } else {
                    cb_info.setChecked(false);
                }
                break;
        }
    }

    private void openDateSelectDialog() {
        new DatePickerDialog(this, R.style.DialogTheme, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Method to make json object request where json response starts wtih {
     */

    private void makeJsonCallForGetEventDetails() {
        Log.e("#Gneder","##"+selectedGender);
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                ConnectionURL.url_get_event_details,

              new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("@@GetEventDetail", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            cc.showToast(jsonObject.getString("message"));
                            // "success" is compared as the string "1"; any other value clears the
                            // checkbox so the user can tick it again to retry.
                            if (jsonObject.getString("success").equals("1")) {

                                JSONObject jsonObjectEvent = jsonObject.getJSONObject("data");

                                // These keys are read by later screens; FifthActivity shows
                                // event_name, entry_fees and location_name and counts down to
                                // event_date.
                                cc.savePrefString("event_name", jsonObjectEvent.getString("event_name"));
                                cc.savePrefString("entry_fees", jsonObjectEvent.getString("entry_fees"));
                                cc.savePrefString("total_capacity", jsonObjectEvent.getString("total_capacity"));
                                cc.savePrefString("male_capacity", jsonObjectEvent.getString("male_capacity"));
                                cc.savePrefString("female_capacity", jsonObjectEvent.getString("female_capacity"));
                                cc.savePrefString("event_date", jsonObjectEvent.getString("event_date"));
                                cc.savePrefString("event_message", jsonObjectEvent.getString("event_message"));

                                JSONArray jsonArrayEventLoc = jsonObjectEvent.getJSONArray("event_locations");
                                // Only the first entry of event_locations is used; an empty array
                                // throws JSONException and the screen stays put.
                                JSONObject jsonObjectLM = jsonArrayEventLoc.getJSONObject(0);

                                Log.e("Location", jsonObjectLM.getString("location_name"));
                                cc.savePrefString("location_name", jsonObjectLM.getString("location_name"));

                                // The user's own choices are saved only after all event data has
                                // been read, right before moving on.
                                cc.savePrefString("gender", selectedGender);
                                cc.savePrefString("d_o_b", selectedBirthDate);

                                startActivity(new Intent(FirstActivity.this, SecondActivity.class));
                                // Finishing removes this screen, so pressing back from
                                // SecondActivity does not return here.
                                finish();

                            }else{
                                cb_info.setChecked(false);
                            }


                        } catch (JSONException e) {
                            // A malformed body or missing key lands here with only a stack trace,
                            // and the checkbox stays checked.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show a snackbar on llMain; the checkbox is left
                // checked.
                cc.showSnackbar(llMain, getString(R.string.ws_error));
            }
        }) {

            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when building the body, so the values are read at send time,
                // not when the request is created.
                Map<String, String> params = new HashMap<>();
                params.put("device_id", cc.loadPrefString("deviceId"));
                params.put("device_type", getString(R.string.device_type));
                params.put("gcm_registration_id", fcmId);
                params.put("event_id", cc.loadPrefString("event_id"));
                params.put("d_o_b", selectedBirthDate);
                params.put("gender", selectedGender);
                return params;
            }
        };

        // Waits 20000 ms per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "Temp");
    }

    /*********
     * Check All Validations for Event Detail
     ********/
    private boolean isValidate() {
        // The birth date is checked first, so when both values are missing only the birth date
        // message appears.
        if (selectedBirthDate.isEmpty()) {
            cc.showToast(getResources().getString(R.string.enter_birthdate));
            return false;
        } else if (selectedGender.isEmpty()) {
            cc.showToast(getResources().getString(R.string.enter_gender));
            return false;
        }
        return true;
    }

    private void updateLabel() {
        // The label shows the day first while the server gets the year first; picking 5 March 1990
        // displays 05-03-1990 and stores 1990-03-05.
        String myFormat = "dd-MM-yyyy";
        String myFormat1 = "yyyy-MM-dd";
         // Locale.US keeps Western digits whatever the device language.
         SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat1, Locale.US);
        tvSelectDate.setText(sdf.format(myCalendar.getTime()));
        selectedBirthDate = sdf1.format(myCalendar.getTime());
    }
}
