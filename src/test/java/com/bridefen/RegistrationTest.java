/*
 * Drives OneTimeRegistration by filling its four fields and clicking register, then checks the
 * intent it starts, the isFirstTime preference, the duplicate-device toast and the order in which
 * fields are checked. The server keeps every registered Mac for the life of the JVM and answers a
 * repeat with "This device is already registered~name". Each test therefore gives the device its
 * own ANDROID_ID, so that registrations from earlier tests don't collide with it.
 */
package com.bridefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.bridefen.SessionManager.SessionManager;
import com.bridefen.activity.MainActivity;
import com.bridefen.activity.OneTimeRegistration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The one-time registration. */
public class RegistrationTest extends ShopTestSupport {

    private static OneTimeRegistration fill(String name, String firm, String mobile, String city) {
        // A new activity is built on each call, so one test can register twice.
        OneTimeRegistration activity = Robolectric.buildActivity(OneTimeRegistration.class).setup().get();
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        ((EditText) activity.findViewById(R.id.etFirm)).setText(firm);
        ((EditText) activity.findViewById(R.id.etContactNm)).setText(mobile);
        ((EditText) activity.findViewById(R.id.etCity)).setText(city);
        activity.findViewById(R.id.btnRegister).performClick();
        return activity;
    }

    private static void device(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void registeringStoresItAndOpensMain() throws Exception {
        device("registering-device");
        fill("Asha", "Asha Gems", "9876543210", "Pune");
        // Registration answers on another thread, so the MainActivity intent is polled for rather
        // than read at once.
        Intent next = startedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("otr", next.getStringExtra("key_from_otr"));
        // The default true makes this fail if the app never wrote the key.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).getPrefrence("isFirstTime", true));
    }

    @Test
    public void aSecondRegistrationOfTheDeviceIsToasted() throws Exception {
        device("twice-registered-device");
        fill("Ravi", "Ravi Jewels", "9876543211", "Surat");
        // Takes the first registration's intent off the queue, so the null below covers only what
        // the second click starts.
        startedActivity();
        fill("Ravi", "Ravi Jewels", "9876543211", "Surat");
        // The toast shows the part of the server's reply before "~", without the name.
        until(() -> "This device is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStartedActivity());
    }

    @Test
    public void fieldsAreCheckedInOrderAndOnlyTheFirstFailureIsToasted() {
        // Each row is name, firm, mobile, city and the expected toast; each row fills every
        // earlier field, so the check after them is the one reached.
        String[][] cases = {
                {"", "", "", "", "Please enter Name"},
                {"Asha", "", "", "", "Please enter Firm name"},
                {"Asha", "Asha Gems", "", "", "Please enter mobile number"},
                {"Asha", "Asha Gems", "98765", "", "Please enter valid mobile number"},
                {"Asha", "Asha Gems", "9876543210", "", "Please enter city"},
        };
        for (String[] c : cases) {
            // Cleared for each row, so a count of 1 proves that one click shows only one toast.
            ShadowToast.reset();
            fill(c[0], c[1], c[2], c[3]);
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // Comes after the table, so those cases run with the network still on; with it off, valid
        // input stops at the connection check.
        setOnline(false);
        fill("Asha", "Asha Gems", "9876543210", "Pune");
        assertEquals("Please check your inter connection", ShadowToast.getTextOfLatestToast());
    }
}
