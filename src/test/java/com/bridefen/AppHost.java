/*
 * Steps the app's main looper in 100 ms slices against real time. After each slice it takes one
 * pending activity start, builds that activity as the current screen, and every three seconds
 * prints the visible texts of that screen and of the latest showing dialog. The loop ends at the
 * wall-clock deadline, and only the newest built activity is printed.
 */
package com.bridefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridefen.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import shopserver.ShopServer;

/**
 * Not a test: the host that runs the app as Android would, started by the README's start command
 * (mvn test does not run it). It starts the stand-in shop server, launches SplashActivity from the
 * launcher intent, starts each activity the app asks for, and prints the screen's visible texts
 * every three seconds for host.seconds seconds (60 by default).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        ShopServer.start();
        // Built like the launcher's own intent, so the splash screen sees the same action and
        // category as a real start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        // setup takes the activity through create, start and resume and makes it visible before
        // the loop begins.
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // host.seconds is a system property in seconds. The default 60 puts the deadline 60000 ms
        // from now.
        long end = System.currentTimeMillis() + Long.getLong("host.seconds", 60) * 1000;
        // Each pass sleeps 100 ms of real time and then idles the looper 100 ms of its own clock,
        // so delayed posts run at about real pace.
        for (long nextPrint = 0; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // One start request is taken per pass, and any others wait for later passes. Intents
            // without an explicit component, such as a dial intent, are skipped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The previous activity is not finished; only the newest one is printed from now
                // on.
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
            if (System.currentTimeMillis() >= nextPrint) {
                StringBuilder screen = new StringBuilder("== " + activity.getClass().getSimpleName() + ":");
                texts(activity.getWindow().getDecorView(), screen);
                // A dialog has its own window, so its texts are collected separately, and only the
                // most recent dialog is checked.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    texts(dialog.getWindow().getDecorView(), screen.append("\n   dialog:"));
                }
                System.out.println(screen);
                // nextPrint starts at 0, so the first pass prints at once and later prints come
                // three seconds apart.
                nextPrint = System.currentTimeMillis() + 3000;
            }
        }
    }

    private static void texts(View view, StringBuilder screen) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty EditText is shown by its hint in brackets, such as [Name]. Other empty
            // texts are left out.
            CharSequence text = textView.getText().length() == 0 && view instanceof EditText ? "[" + textView.getHint() + "]" : textView.getText();
            if (text.length() > 0) {
                screen.append(" | ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
