/*
 * Starts MainActivity under Robolectric against the shop server and checks its tab bar, back
 * handling, notification routing, marquee and booking dialog. A test that needs other data calls
 * shopData before startMain, then polls with until, because the app's server calls finish on other
 * threads. The server answers GetMarquee by joining the Contact array with "~~", and the tests
 * read back through pref which preferences the app cached from each field.
 */
package com.bridefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridefen.SessionManager.SessionManager;
import com.bridefen.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, its marquee and the booking numbers. */
public class MainActivityTest extends ShopTestSupport {

    /**
     * Twelve Contact fields whose non-empty values are all distinct, so each assertion shows which
     * index fed which key: index 0 is the marquee text, 1 is booking_no_1, 6 is address, 7 is
     * email_1 and 11 is contact_no_3.
     */
    private static final String TWELVE_FIELDS = "[\"Fresh rates\", \"+91 98765-43210\", \"\", \"\", \"\", \"\", \"Lane 1\", \"a@b.example\", \"\", \"1\", \"2\", \"3\"]";

    /**
     * The default "" means a key that was never written and a key stored as "" read the same.
     */
    private static String pref(String key) {
        return new SessionManager(RuntimeEnvironment.getApplication()).getPrefrence(key, "");
    }

    @Test
    public void showsFourLabelledTabs() {
        MainActivity activity = startMain(null);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] labels = {"LIVERATE", "UPDATES", "BANK DETAILS", "CONTACT"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            // The label is read from the tvTab view inside each tab's custom view, not from the
            // tab's own text.
            assertEquals(labels[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTab)).getText().toString());
        }
    }

    @Test
    public void selectingATabRefreshesIt() throws Exception {
        MainActivity activity = startMain(null);
        RecyclerView updates = tab(activity, 1).findViewById(R.id.rvUpdate);
        // Waits for the two updates in the default data before replacing them with one.
        until(() -> updates.getAdapter().getItemCount() == 2);
        shopData("{\"Updates\": [{\"Title\": \"Only one\", \"Description\": \"d\", \"Date\": \"1-1-2027\"}]}");
        // The pager starts on tab 0, so this is a real selection; a count of 1 proves selecting
        // the tab fetched the list again rather than keeping the old one.
        pager(activity).setCurrentItem(1);
        until(() -> updates.getAdapter().getItemCount() == 1);
    }

    @Test
    public void backReturnsToTheFirstTabThenLeaves() {
        MainActivity activity = startMain(null);
        pager(activity).setCurrentItem(2);
        // The first back from a tab other than 0 only moves to tab 0; the second back, from tab 0,
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(0, pager(activity).getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNotificationOfType0OpensUpdates() {
        // Type "0" opens on tab 1 (updates); the other value tried, "1", stays on tab 0.
        assertEquals(1, pager(startMain(new Intent().putExtra("notification_type", "0"))).getCurrentItem());
        MainActivity activity = startMain(new Intent().putExtra("notification_type", "1"));
        assertEquals(0, pager(activity).getCurrentItem());
    }

    @Test
    public void theMarqueeScrollsTheCachedTextAndHidesWhenEmpty() throws Exception {
        shopData("{\"Contact\": " + TWELVE_FIELDS + "}");
        MainActivity activity = startMain(null);
        TextView marquee = activity.findViewById(R.id.tvMarquee);
        until(() -> marquee.getVisibility() == View.VISIBLE);
        assertEquals("Fresh rates", marquee.getText().toString());
        // A marquee-ellipsized TextView scrolls only while selected, so this checks that the text
        // will move.
        assertTrue(marquee.isSelected());
        assertEquals("+91 98765-43210", pref("booking_no_1"));
        assertEquals("3", pref("contact_no_3"));

        shopData("{\"Contact\": " + TWELVE_FIELDS.replace("Fresh rates", "") + "}");
        // With field 0 now empty, refreshData fetches again and the marquee hides.
        activity.refreshData();
        until(() -> marquee.getVisibility() == View.GONE);

        shopData("{\"Contact\": " + TWELVE_FIELDS.replace("Fresh rates", "Closed today").replace("\"3\"", "\"\"") + "}");
        activity.refreshData();
        until(() -> marquee.getVisibility() == View.VISIBLE);
        assertEquals("Closed today", marquee.getText().toString());
        // An empty field overwrites the cached "3" instead of being skipped.
        assertEquals("", pref("contact_no_3"));
    }

    @Test
    public void aMarqueeOfFewerThanTwelveFieldsUpdatesOnlyTheFirstKeys() throws Exception {
        // Seeds a value that the eight-field reply below must leave alone.
        new SessionManager(RuntimeEnvironment.getApplication()).setPrefrences("contact_no_1", "old");
        shopData("{\"Contact\": [\"Short\", \"1\", \"2\", \"3\", \"4\", \"5\", \"Lane 2\", \"c@d.example\"]}");
        TextView marquee = startMain(null).findViewById(R.id.tvMarquee);
        until(() -> "c@d.example".equals(pref("email_1")));
        // Runs the looper about half a second longer once email_1 (field 7) arrives, so any later
        // write to the other keys would have shown up.
        settle();
        assertEquals("old", pref("contact_no_1"));
        // Field 0 is "Short", not empty, yet the marquee stays hidden for a reply shorter than
        // twelve fields.
        assertEquals(View.GONE, marquee.getVisibility());
    }

    @Test
    public void theBookingButtonListsTheCachedNumbersAndDialsOne() throws Exception {
        shopData("{\"Contact\": " + TWELVE_FIELDS + "}");
        MainActivity activity = startMain(null);
        // Waits until the Contact reply is cached, since the dialog lists the numbers already
        // stored when the button is clicked.
        until(() -> "Lane 1".equals(pref("address")));
        activity.findViewById(R.id.fbContactUs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView first = dialog.findViewById(R.id.booking_no1);
        assertEquals("+91 98765-43210", first.getText().toString());
        // Only one booking number is non-empty in the data, so the second row is hidden, and so is
        // the "no number" text.
        assertEquals(View.GONE, dialog.findViewById(R.id.booking_no2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvNoBookingNumberAvailable).getVisibility());
        first.performClick();
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps the plus and drops the space and hyphen: "+91 98765-43210" becomes
        // "tel:+919876543210".
        assertEquals("tel:+919876543210", dial.getDataString());
    }

    @Test
    public void withNoCachedNumbersTheDialogSaysSo() throws Exception {
        shopData("{\"Contact\": " + TWELVE_FIELDS.replace("+91 98765-43210", "") + "}");
        MainActivity activity = startMain(null);
        until(() -> "Lane 1".equals(pref("address")));
        activity.findViewById(R.id.fbContactUs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvNoBookingNumberAvailable).getVisibility());
        // With no booking number cached, the heading is hidden along with the rows and the "no
        // number" text shows instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvHeadreGold).getVisibility());
    }
}
