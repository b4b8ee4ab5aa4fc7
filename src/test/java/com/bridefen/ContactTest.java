/*
 * Exercises tab 3 of the main screen: the contact details bound from the shop data, dialling a
 * tapped number, and the feedback form. Every test starts from the contact helper, which waits
 * until the address has text before reading the tab. Form tests drive the form through submit and
 * then check a toast, a thank-you dialog and the cleared fields.
 */
package com.bridefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The contact details of tab 3 and the feedback form. */
public class ContactTest extends ShopTestSupport {

    /**
     * Waiting on the address text keeps tests from reading the tab before its details are bound.
     */
    private static View contact() throws InterruptedException {
        View contact = tab(startMain(null), 3);
        until(() -> ((TextView) contact.findViewById(R.id.tvAddress)).length() > 0);
        return contact;
    }

    /**
     * Sets all three fields on every call, so values left from an earlier case are always
     * overwritten.
     */
    private static void submit(View contact, String name, String email, String message) {
        ((EditText) contact.findViewById(R.id.evName)).setText(name);
        ((EditText) contact.findViewById(R.id.evEmail)).setText(email);
        ((EditText) contact.findViewById(R.id.evFeedbackMSG)).setText(message);
        contact.findViewById(R.id.btnFeedbackSubmit).performClick();
    }

    /**
     * Expected messages come from the app's resources, so the assertions follow the string files.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void showsTheCachedContactDetailsAndDialsATappedNumber() throws Exception {
        View contact = contact();
        assertEquals("12 Jewellers Lane, Zaveri Bazaar, Mumbai 400002", text(contact, R.id.tvAddress));
        assertEquals("+91 98765 43211", text(contact, R.id.tvBookingNo2));
        assertEquals(View.GONE, contact.findViewById(R.id.tvBookingNo3).getVisibility());
        // One URL span means the email is shown as a single tappable link.
        assertEquals(1, ((TextView) contact.findViewById(R.id.tvEmail_1)).getUrls().length);
        assertEquals(View.GONE, contact.findViewById(R.id.tvEmail_2).getVisibility());
        // Tapping the second contact number must start the dialer with a tel: URI, not place a
        // call.
        contact.findViewById(R.id.tvContact2).performClick();
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+912223456790", dial.getDataString());
    }

    @Test
    public void emptySectionsAreHidden() throws Exception {
        // A Contact array of twelve strings with only two filled. The test expects the address
        // section kept and every section without text hidden.
        shopData("{\"Contact\": [\"M\", \"\", \"\", \"\", \"\", \"\", \"Lane 3\", \"\", \"\", \"\", \"\", \"\"]}");
        View contact = contact();
        assertEquals(View.VISIBLE, contact.findViewById(R.id.llAddresss).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.llbooking).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.llemail).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.llContactNo).getVisibility());
    }

    @Test
    public void feedbackIsSentThankedAndCleared() throws Exception {
        View contact = contact();
        submit(contact, "Asha", "asha@example.com", "Please add platinum");
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Thank you Asha for your valuable feedback", text(dialog.getWindow().getDecorView(), android.R.id.message));
        // After a successful send the name and message fields are expected empty.
        assertEquals("", text(contact, R.id.evName));
        assertEquals("", text(contact, R.id.evFeedbackMSG));
        // 1.5 s of looper time must be enough for the thank-you dialog to close by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackFieldsAreCheckedInOrderAndNeedTheNetwork() throws Exception {
        View contact = contact();
        // Each row is name, email, message and the one toast expected. Each row passes every
        // earlier check and fails only the next, which proves the checks run in this order and
        // stop at the first failure.
        String[][] cases = {
                {"", "", "", string(R.string.error_empty_name)},
                {"Asha", "", "", string(R.string.error_empty_email)},
                {"Asha", "asha@", "", string(R.string.error_valid_email)},
                {"Asha", "asha@example.com", "", string(R.string.error_empty_feedback_message)},
        };
        for (String[] c : cases) {
            // Resetting makes the count of exactly one toast hold per case.
            ShadowToast.reset();
            submit(contact, c[0], c[1], c[2]);
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // With every field valid but the network off, the internet error toast is expected instead
        // of a send.
        setOnline(false);
        submit(contact, "Asha", "asha@example.com", "Hi");
        assertEquals(string(R.string.internet_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortFeedbackReplyIsThankedAndAnEmptyOneIsAnError() throws Exception {
        // With this reply value the thanks must use the generic wording with no name, and the form
        // must still be cleared.
        shopData("{\"FeedbackReply\": \"true~1\"}");
        View contact = contact();
        submit(contact, "Asha", "asha@example.com", "Hi");
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Thank you For Your valuable feedback", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals("", text(contact, R.id.evName));

        // An empty reply must end in an error toast instead of a thank-you.
        shopData("{\"FeedbackReply\": \"\"}");
        submit(contact, "Asha", "asha@example.com", "Hi");
        until(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }
}
