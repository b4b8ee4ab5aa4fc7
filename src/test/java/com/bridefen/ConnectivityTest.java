/*
 * Drives the main screen offline and back online through the system connectivity broadcast. It
 * expects the no-internet banner to follow the state, and reconnecting to replace the live-rate
 * WebSocket client. It also expects the selected tab to fetch its updates again.
 */
package com.bridefen;

import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.bridefen.activity.MainActivity;
import com.bridefen.fragments.LiveRateFragment;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;

/** Connectivity changes reach the main screen. */
public class ConnectivityTest extends ShopTestSupport {

    /**
     * Sets the simulated state before sending the broadcast, so whatever reacts to it reads the
     * new state.
     */
    private static void connectivityChanges(MainActivity activity, boolean online) {
        setOnline(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void offlineShowsTheBannerAndBackOnlineHidesItReopensTheFeedAndRefreshesTheTab() throws Exception {
        MainActivity activity = startMain(null);
        View banner = activity.findViewById(R.id.txt_no_internet);
        // Tab 1 is selected and its UpdateDetail calls are counted before reconnecting, so the
        // last wait proves the reconnect caused a new fetch.
        pager(activity).setCurrentItem(1);
        connectivityChanges(activity, false);
        until(() -> banner.getVisibility() == View.VISIBLE);

        WebSocketClient feed = LiveRateFragment.mainWebsocketclient;
        long updates = calls("UpdateDetail");
        connectivityChanges(activity, true);
        until(() -> banner.getVisibility() == View.GONE);
        // Reconnecting must build a new feed client rather than keep the old one.
        assertNotSame(feed, LiveRateFragment.mainWebsocketclient);
        until(() -> calls("UpdateDetail") > updates);
    }
}
