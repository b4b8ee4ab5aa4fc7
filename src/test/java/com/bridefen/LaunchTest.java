/*
 * Launches SplashActivity under different saved state, server data and network conditions and
 * checks where it leads. A first run goes to registration and sends an auto-registration request.
 * Later runs go to the main screen unless the server's version code is higher, when an update
 * dialog shows and nothing starts. Offline launches get a retry alert or a toast. The last test
 * checks the application's push topic subscription.
 */
package com.bridefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bridefen.SessionManager.SessionManager;
import com.bridefen.activity.MainActivity;
import com.bridefen.activity.OneTimeRegistration;
import com.bridefen.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Launch, auto-registration, the version checks and the push topic. */
public class LaunchTest extends ShopTestSupport {

    /**
     * Builds the splash screen through resume and returns the intent it starts, as reported by
     * startedActivity.
     */
    private static Intent launch() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return startedActivity();
    }

    private static String dialogText(Dialog dialog) {
        // AlertDialog shows its text in the standard android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstRunRegistersTheDeviceAndOpensRegistration() throws Exception {
        // A fixed ANDROID_ID lets the expected auto-registration request be matched exactly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launch-device");
        assertEquals(OneTimeRegistration.class.getName(), launch().getComponent().getClassName());
        // The push token the app saved under "token". The request must carry it together with
        // DeviceType android and the fixed device id.
        String token = new SessionManager(RuntimeEnvironment.getApplication()).getPrefrence("token", "");
        until(() -> shop.received.contains("AutoRegistrationDetails {DeviceToken=" + token + ", DeviceType=android, Mac=launch-device}"));
    }

    @Test
    public void laterRunsOpenMainUnlessTheVersionIsNewer() throws Exception {
        // isFirstTime false marks the device as already set up, so launch must skip registration.
        new SessionManager(RuntimeEnvironment.getApplication()).setPrefrences("isFirstTime", false);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // A blank version code must not block the launch.
        shopData("{\"VersionCode\": \"\"}");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        shopData("{\"VersionCode\": 2}");
        // With the installed versionCode at 2, a server value of 2 still opens main. Only 3, which
        // is greater, brings the update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.bridefen").versionCode = 2;
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        shopData("{\"VersionCode\": 3}");
        // Built directly instead of through launch(), because here no activity may start.
        Robolectric.buildActivity(SplashActivity.class).setup();
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_available), dialogText(ShadowDialog.getLatestDialog()));
        assertNull(nextStartedActivity());
    }

    @Test
    public void offlineLaunchAsksForInternetUntilRetryFindsIt() throws Exception {
        setOnline(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Turn on internet and tap on Retry", dialogText(alert));

        // Retry while still offline must replace the alert with a new one that is showing, and
        // start nothing.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> ShadowDialog.getLatestDialog() != alert);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStartedActivity());

        // Once online, Retry must restart the splash screen itself.
        setOnline(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void goingOfflineBeforeTheVersionArrivesOnlyToasts() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setPrefrences("isFirstTime", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Half a second of looper time lets the launch begin before the network drops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        setOnline(false);
        String internetError = RuntimeEnvironment.getApplication().getString(R.string.internet_error);
        until(() -> ShadowToast.showedToast(internetError));
        assertNull(nextStartedActivity());
    }

    @Test
    public void mainScreenShowsTheUpdateDialogOnlyForANewerVersion() throws Exception {
        // Counting GetVersion calls first lets the wait below see the main screen's own check.
        long versionChecks = calls("GetVersion");
        startMain(null);
        until(() -> calls("GetVersion") > versionChecks);
        // With the default version the check must create no dialog at all.
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        // A server version of 3 must make the main screen show the update dialog.
        shopData("{\"VersionCode\": 3}");
        startMain(null);
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_available), dialogText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void theAppSubscribesToItsPushTopic() {
        // Clears the recorded topics, then reruns the application's onCreate, so the assertions
        // see only the subscriptions made at startup.
        FirebaseMessaging.getInstance().getTopics().clear();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, FirebaseMessaging.getInstance().getTopics().size());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(Constant.FCM_NOTIFICATION_TOPIC));
    }
}
