/*
 * Binds one GeneralPremiumBean at a time into a single holder, replacing the list each time with
 * refillData. The colour a cell gets therefore shows how the adapter compares each bid with the
 * one bound before it.
 */
package com.bridefen.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridefen.R;
import com.bridefen.models.LiverateSymbolModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The rule for a rate cell: red when it falls, green when it rises, plain otherwise and for "--". */
@RunWith(RobolectricTestRunner.class)
public class MainRateAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Starts empty so that the adapter and holder exist before any rate; the FrameLayout serves
     * only as the parent to inflate into.
     */
    private final MainRateAdapter adapter = new MainRateAdapter(Collections.<LiverateSymbolModel.GeneralPremiumBean>emptyList(), context);
    private final MainRateAdapter.LiveRateViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);

    /**
     * Only the bid varies; the ask is always "--".
     */
    private TextView show(String bid) {
        adapter.refillData(Collections.singletonList(new Gson().fromJson(
                "{\"Symbol\": \"GOLD\", \"Bid\": \"" + bid + "\", \"Ask\": \"--\", \"High\": \"1\", \"Low\": \"0\"}",
                LiverateSymbolModel.GeneralPremiumBean.class)));
        adapter.onBindViewHolder(holder, 0);
        // The bid is shown as given, for example "99.00" is not reformatted.
        assertEquals(bid, holder.tvBuyValue.getText().toString());
        return holder.tvBuyValue;
    }

    private static void assertPlain(TextView cell) {
        assertNull(cell.getBackground());
        assertEquals(Color.BLACK, cell.getCurrentTextColor());
    }

    private static void assertColoured(TextView cell, int drawable) {
        assertEquals(drawable, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, cell.getCurrentTextColor());
    }

    @Test
    public void aChangedBidIsColouredByItsDirection() {
        // Traced: 100.50 has nothing before it and stays plain; 99.00 < 100.50 gives red; 101.00 >
        // 99.00 gives green; 101.00 again is equal, and the background is cleared back to null.
        assertPlain(show("100.50"));
        assertColoured(show("99.00"), R.drawable.liverate_red);
        assertColoured(show("101.00"), R.drawable.liverate_green);
        assertPlain(show("101.00"));
    }

    @Test
    public void aDashBidIsPlainAndSoIsTheFirstValueAfterIt() {
        show("100.50");
        assertColoured(show("99.00"), R.drawable.liverate_red);
        assertPlain(show("--"));
        // 98.00 is below the earlier 99.00 but follows "--", which can't be compared, so it stays
        // plain.
        assertPlain(show("98.00"));
    }
}
