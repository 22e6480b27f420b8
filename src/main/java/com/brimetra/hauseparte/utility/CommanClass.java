package com.brimetra.hauseparte.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

/**
 * Helpers shared by every screen: the app's preferences, toasts, snackbars and the network check.
 */
public class CommanClass {
    private final Context context;
    private final SharedPreferences preferences;

    public CommanClass(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("hauseparte", Context.MODE_PRIVATE);
    }

    public void savePrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A key never saved reads as "", so callers can call isEmpty() on the result.
     */
    public String loadPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Forgets everything saved for the device, as when the event changes.
     */
    public void logoutapp() {
        preferences.edit().clear().apply();
    }
}
