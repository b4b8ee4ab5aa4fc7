/*
 * Checks tab 0 of the main screen as the WebSocket feed fills its three lists. The first test uses
 * the default feed: it waits for the row counts, reads symbol names and header titles, and expects
 * a changed bid to turn white. The second replaces the feed with one whose Data entry disables the
 * rates and whose header flags hide some columns. It expects the feed's message to be shown in
 * place of the rates.
 */
package com.bridefen;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** The live rates of tab 0, from the WebSocket feed. */
public class LiveRateTest extends ShopTestSupport {

    @Test
    public void theFeedFillsTheThreeListsAndColoursChangedRates() throws Exception {
        View rates = tab(startMain(null), 0);
        RecyclerView main = rates.findViewById(R.id.rvMainProduct);
        RecyclerView spot = rates.findViewById(R.id.rvComexproduct);
        RecyclerView future = rates.findViewById(R.id.rvMCXproduct);
        // Waits until the main, spot and future lists show 2, 3 and 2 rows.
        until(() -> main.getChildCount() == 2 && spot.getChildCount() == 3 && future.getChildCount() == 2);
        assertEquals("GOLD 999 (10 g)", text(main.getChildAt(0), R.id.tvSymbolName));
        assertEquals("SILVER SPOT", text(spot.getChildAt(1), R.id.tvSymbolName));
        assertEquals("SILVER MAR", text(future.getChildAt(1), R.id.tvSymbolName));
        // With the default header every title is shown and the high/low column stays visible.
        assertEquals("BUY", text(rates, R.id.tvBuyTitle));
        assertEquals("SELL", text(rates, R.id.tvSellTitle));
        assertEquals("PRODUCT", text(rates, R.id.tv_mainSymbol));
        assertEquals(View.VISIBLE, rates.findViewById(R.id.tvHighValue).getVisibility());
        TextView bid = main.getChildAt(0).findViewById(R.id.tvBuyValue);
        // The first row's bid text is expected to turn white once its rate changes.
        until(() -> bid.getCurrentTextColor() == Color.WHITE);
    }

    @Test
    public void headerFlagsHideColumnsAndDisplayRateFalseShowsItsMessage() throws Exception {
        // Each header title is followed by its flag, and false hides that column. Here BUY, HIGH /
        // LOW and PRODUCT are hidden and SELL is kept.
        shopData("{\"Feed\": {\"Data\": [{\"DisplayRate\": false, \"DisplayRateMessage\": \"Market closed today\","
                + " \"ProductHeaderDetails\": \"BUY~false~SELL~true~HIGH / LOW~false~-~-~PRODUCT~false\"}],"
                + " \"GeneralPremium\": [{\"Symbol\": \"GOLD\", \"Bid\": \"1\", \"Ask\": \"2\", \"High\": \"3\", \"Low\": \"0\", \"IsDisplay\": true}],"
                + " \"Comex\": [], \"MCX\": []}}");
        View rates = tab(startMain(null), 0);
        TextView notAvailable = rates.findViewById(R.id.tvLiveRateNotAvailable);
        // DisplayRate false must show the feed's message and hide ll_main.
        until(() -> notAvailable.getVisibility() == View.VISIBLE);
        assertEquals("Market closed today", notAvailable.getText().toString());
        assertEquals(View.GONE, rates.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.GONE, rates.findViewById(R.id.tvBuyTitle).getVisibility());
        assertEquals(View.VISIBLE, rates.findViewById(R.id.tvSellTitle).getVisibility());
        assertEquals(View.GONE, rates.findViewById(R.id.tvHighValue).getVisibility());
        assertEquals(View.GONE, rates.findViewById(R.id.tv_mainSymbol).getVisibility());
    }
}
