/*
 * Starts MainActivity and reads the updates list of tab 1 and the bank list of tab 2 against the
 * shop data. Rows from the default data are checked field by field, and the bank logo is awaited
 * from the server's /media/ path. When a list is empty, the server's reply starts "false~"
 * followed by a message; the test checks that the message shows in tvNoDataFound and that the list
 * is hidden.
 */
package com.bridefen;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridefen.activity.MainActivity;

import org.junit.Test;

/** The updates of tab 1 and the bank details of tab 2. */
public class UpdatesAndBankTest extends ShopTestSupport {

    @Test
    public void updatesAreListed() throws Exception {
        RecyclerView updates = tab(startMain(null), 1).findViewById(R.id.rvUpdate);
        // Counts laid-out child rows, not adapter items, so the views of row 0 can be read.
        until(() -> updates.getChildCount() == 2);
        View first = updates.getChildAt(0);
        assertEquals("Market closed on Sunday", text(first, R.id.tvTitle));
        assertEquals("The booking desk is closed on Sunday; live rates resume on Monday at 9 am.", text(first, R.id.tvDescription));
        assertEquals("15-12-2026", text(first, R.id.tvDate));
    }

    @Test
    public void bankAccountsAreListedWithTheirLogos() throws Exception {
        RecyclerView banks = tab(startMain(null), 2).findViewById(R.id.rvBankDetails);
        until(() -> banks.getChildCount() == 2);
        View second = banks.getChildAt(1);
        assertEquals("City Bank", text(second, R.id.tvBankName));
        assertEquals("Bridefen Bullion", text(second, R.id.tvAccountName));
        assertEquals("55500011122", text(second, R.id.tvAccountNo));
        assertEquals("CITI0000456", text(second, R.id.tvIFSCCode));
        assertEquals("Kalbadevi", text(second, R.id.tvBranchName));
        ImageView logo = second.findViewById(R.id.ivBankLogo);
        // The logo is fetched over HTTP after binding, so it is polled for.
        until(() -> logo.getDrawable() != null);
    }

    @Test
    public void falseRepliesShowTheirMessage() throws Exception {
        // Empty arrays make the server answer "false~" with the default data's NoUpdates and
        // NoBanks texts, which these assertions expect.
        shopData("{\"Updates\": [], \"Banks\": []}");
        MainActivity activity = startMain(null);
        TextView noUpdates = tab(activity, 1).findViewById(R.id.tvNoDataFound);
        TextView noBanks = tab(activity, 2).findViewById(R.id.tvNoDataFound);
        until(() -> "No updates yet".equals(noUpdates.getText().toString()) && "No bank details yet".equals(noBanks.getText().toString()));
        assertEquals(View.VISIBLE, noUpdates.getVisibility());
        assertEquals(View.VISIBLE, noBanks.getVisibility());
        assertEquals(View.GONE, tab(activity, 1).findViewById(R.id.rvUpdate).getVisibility());
        assertEquals(View.GONE, tab(activity, 2).findViewById(R.id.rvBankDetails).getVisibility());

        // With both messages empty, the reply is just "false~", and the app falls back to "No data
        // found".
        shopData("{\"Updates\": [], \"Banks\": [], \"NoUpdates\": \"\", \"NoBanks\": \"\"}");
        activity = startMain(null);
        View updates = tab(activity, 1).findViewById(R.id.tvNoDataFound), banks = tab(activity, 2).findViewById(R.id.tvNoDataFound);
        until(() -> updates.getVisibility() == View.VISIBLE && banks.getVisibility() == View.VISIBLE);
        assertEquals("No data found", ((TextView) banks).getText().toString());
    }
}
