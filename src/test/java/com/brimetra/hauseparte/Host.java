package com.brimetra.hauseparte;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part under Robolectric: launches the app, starts each activity that it asks for and
 * runs the main looper while the app's requests and timers run.
 */
public class Host {
    public Activity current;
    private ActivityController<? extends Activity> controller;

    /** Launches the manifest's MAIN/LAUNCHER activity on a device with an ANDROID_ID. */
    public static Host launch() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Host host = new Host();
        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return host;
    }

    /** Starts the activity that intent names and, as Android does, destroys a finished one that it replaces. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
            if (controller != null && current.isFinishing()) {
                controller.pause().stop().destroy();
            }
            controller = next;
            current = next.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until done holds or millis pass; answers done. */
    public boolean runUntil(BooleanSupplier done, int millis) throws InterruptedException {
        for (int waited = 0; waited < millis && !done.getAsBoolean(); waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                start(next);
            }
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    public boolean runUntil(BooleanSupplier done) throws InterruptedException {
        return runUntil(done, 20000);
    }

    /**
     * The texts that the current activity shows below its action bar (a field's hint while it is
     * empty), snackbars included.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current.findViewById(android.R.id.content), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
