/*
 * Shows live rates in three lists (main, comex, future) fed by a WebSocket, plus header titles
 * whose text and visibility come from stored preferences. onAttach must run first, since the
 * views, the SessionManager, the adapters and the connection all use the activity it stores;
 * onCreateView then finds the views and sets up the adapters with empty lists. onResume opens a
 * fresh connection through getMainProductData and onPause closes it. Each message is parsed with
 * Gson on its own background thread into three filtered lists, and header label/flag pairs are
 * saved to preferences. On the UI thread the fragment's lists are then replaced, the adapters
 * refilled, and UIlistsize sets what is visible.
 */
package com.bridefen.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bridefen.R;
import com.bridefen.SessionManager.SessionManager;
import com.bridefen.activity.MainActivity;
import com.bridefen.adapter.ComexSymbolAdapter;
import com.bridefen.adapter.FutureSymbolAdapter;
import com.bridefen.adapter.MainRateAdapter;
import com.bridefen.models.LiverateSymbolModel;
import com.bridefen.utils.CommonUtils;
import com.bridefen.utils.LogCate;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class LiveRateFragment extends Fragment {
    public static final String TAG = LiveRateFragment.class.getSimpleName();
    /**
     * One client field for the whole class: each getMainProductData call assigns a new one, and
     * onPause closes whichever is current.
     */
    public static WebSocketClient mainWebsocketclient;
    private FutureSymbolAdapter futureRateAdapter;
    private RecyclerView rvLiveRateMainSymbol, rvSpotSymbol, rvFutureSymbol;
    private MainRateAdapter mainRateAdapter;
    private ComexSymbolAdapter comexSymbolAdapter;
    private ArrayList<LiverateSymbolModel.DataBean> dataBeanArrayList;
    /**
     * Owned by the fragment and created in setAdapter; each message replaces their contents on the
     * UI thread, and they are then passed to the adapters' refillData.
     */
    private ArrayList<LiverateSymbolModel.GeneralPremiumBean> mainSymbolList;
    private ArrayList<LiverateSymbolModel.ComexBean> comexBeanArrayList;
    private ArrayList<LiverateSymbolModel.MCXBean> futureSymbolList;
    private TextView tv_mainSymbol, tvBuyTitle, tvSellTitle, tvLiveRateNotAvailable, tvHighValue, tvLowValue;
    private LinearLayout ll_main, ll_spot, ll_future, cardMainproduct;
    private Activity activity;
    MainActivity mainActivity;
    /**
     * displayValue holds "true" or "false" from the first data entry's isDisplayRate and is
     * written on the message thread; displayMessage is the text shown when rates are not to be
     * displayed.
     */
    private String displayValue, displayMessage;
    private TextView tvLiveRateTitle;
    private SessionManager sessionManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.liverate_fragment, container, false);
        // initView must run before setAdapter, which uses the RecyclerViews it finds.
        initView(view);
        setAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnecting on every resume pairs with the close in onPause, so the socket is only
        // meant to be open while the fragment is in the foreground.
        getMainProductData();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            mainWebsocketclient.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a client whose onMessage does all the parsing, then connects only when
     * CommonUtils.isOnline reports a connection; setOfflineUI calls this too.
     */
    public void getMainProductData() {
        try {
            URI uri = new URI("ws://liverates.example:1082");
            mainWebsocketclient = new WebSocketClient(uri) {

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    LogCate.printInfo("Websocket", "Opened", "");
                }

                @Override
                public void onMessage(final String response) {
                    // Each message gets its own thread, so parsing stays off the socket's callback
                    // thread; several messages can be in flight at once, and the last one to reach
                    // the UI thread decides what is shown.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Null and empty messages, and any message of 100 characters or
                                // fewer, are dropped without changing the lists.
                                if (response != null && !response.isEmpty() && response.length() > 100) {
                                    LiverateSymbolModel liverateSymbolModel = new Gson().fromJson(response, LiverateSymbolModel.class);
                                    // These locals shadow the fields of the same name: they are
                                    // filled here and copied into the fields only on the UI
                                    // thread.
                                    ArrayList<LiverateSymbolModel.GeneralPremiumBean> mainSymbolList = new ArrayList<>();
                                    ArrayList<LiverateSymbolModel.ComexBean> comexBeanArrayList = new ArrayList<>();
                                    ArrayList<LiverateSymbolModel.MCXBean> futureSymbolList = new ArrayList<>();

                                    if (liverateSymbolModel != null) {
                                        // Only the first element of getData() is read; an empty
                                        // data list throws, and the catch below drops the whole
                                        // message.
                                        displayValue = String.valueOf(liverateSymbolModel.getData().get(0).isDisplayRate());
                                        displayMessage = liverateSymbolModel.getData().get(0).getDisplayRateMessage();
                                        String DATA_ESPLITE = liverateSymbolModel.getData().get(0).getProductHeaderDetails();
                                        // Header details: label~flag pairs for buy, sell, high/low and products
                                        String[] data_messasge = DATA_ESPLITE.split("~");
                                        // At least ten fields are needed, as in
                                        // "Buy~true~Sell~false~High/Low~true~x~y~Product~True\r\n";
                                        // only fields 0–5 and 8–9 are stored. A shorter header
                                        // leaves the earlier stored values in place.
                                        if (data_messasge.length > 9) {
                                            sessionManager.setPrefrences("BUY", data_messasge[0]);
                                            // Flags are lowercased so UIlistsize can match them
                                            // against "true".
                                            sessionManager.setPrefrences("BUY_value", data_messasge[1].toLowerCase());
                                            sessionManager.setPrefrences("SELL", data_messasge[2]);
                                            sessionManager.setPrefrences("SELL_value", data_messasge[3].toLowerCase());
                                            sessionManager.setPrefrences("high__low", data_messasge[4]);
                                            sessionManager.setPrefrences("high__low_value ", data_messasge[5].toLowerCase());
                                            sessionManager.setPrefrences("products", data_messasge[8]);
                                            // The trailing CR LF is stripped, so "True\r\n" is
                                            // stored as "true".
                                            sessionManager.setPrefrences("products_value", data_messasge[9].toLowerCase().replaceAll("\r\n", ""));
                                        }

                                        // Null entries are skipped, and so is any entry whose
                                        // isDisplay is not "true" in any letter case.
                                        for (LiverateSymbolModel.GeneralPremiumBean generalPremiumBean : liverateSymbolModel.getGeneralPremium()) {
                                            if (generalPremiumBean != null && generalPremiumBean.getIsDisplay().equalsIgnoreCase("true")) {
                                                mainSymbolList.add(generalPremiumBean);
                                            }
                                        }

                                        // The comex list is copied whole when present, nulls
                                        // included; they are removed later on the UI thread.
                                        if (liverateSymbolModel.getComex() != null) {
                                            comexBeanArrayList.addAll(liverateSymbolModel.getComex());
                                        }

                                        // MCX entries whose symbol is "gldhl" or "slrhl", in any
                                        // letter case, are left out, as are null entries.
                                        for (LiverateSymbolModel.MCXBean mcxBean : liverateSymbolModel.getMCX()) {
                                            if (mcxBean != null && !mcxBean.getSymbol().equalsIgnoreCase("gldhl") && !mcxBean.getSymbol().equalsIgnoreCase("slrhl")) {
                                                futureSymbolList.add(mcxBean);
                                            }
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // The adapters read these lists, so they change only on the UI thread.
                                                    LiveRateFragment.this.mainSymbolList.clear();
                                                    LiveRateFragment.this.mainSymbolList.addAll(mainSymbolList);

                                                    LiveRateFragment.this.comexBeanArrayList.clear();
                                                    LiveRateFragment.this.comexBeanArrayList.addAll(comexBeanArrayList);

                                                    LiveRateFragment.this.futureSymbolList.clear();
                                                    LiveRateFragment.this.futureSymbolList.addAll(futureSymbolList);

                                                    // Only the comex copy can actually hold nulls, since
                                                    // the other two loops skip them; all three are
                                                    // cleaned before being handed to their adapters.
                                                    LiveRateFragment.this.mainSymbolList.removeAll(Collections.singleton(null));
                                                    mainRateAdapter.refillData(LiveRateFragment.this.mainSymbolList);

                                                    LiveRateFragment.this.comexBeanArrayList.removeAll(Collections.singleton(null));
                                                    comexSymbolAdapter.refillData(LiveRateFragment.this.comexBeanArrayList);

                                                    LiveRateFragment.this.futureSymbolList.removeAll(Collections.singleton(null));
                                                    futureRateAdapter.refillData(LiveRateFragment.this.futureSymbolList);

                                                    // Counts are taken after null removal, so a list of
                                                    // only nulls counts as empty and hides its section.
                                                    UIlistsize(LiveRateFragment.this.mainSymbolList.size(), LiveRateFragment.this.comexBeanArrayList.size(), LiveRateFragment.this.futureSymbolList.size());

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while parsing, such as malformed JSON or a missing
                                // header string, drops this message and leaves the shown lists
                                // unchanged.
                                e.printStackTrace();
                                Log.e("eeeeee", e.toString());
                            }
                        }
                    }).start();
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogCate.printInfo("Websocket", "Closed", reason);
                }

                @Override
                public void onError(Exception ex) {
                }
            };
            // When offline, the new client is still assigned but never connected, so onPause still
            // has an object to close.
            if (CommonUtils.isOnline(activity)) {
                mainWebsocketclient.connect();
            } else {
                LogCate.printError(TAG, "getMainProductData: Internet not available", "");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the display flag is "true", each section is shown only if its list is non-empty: counts
     * (3, 0, 2) show the main and future sections and hide spot. Otherwise, only the main block
     * and its title are hidden and the message is shown, while spot and future keep their earlier
     * visibility. Header titles then follow the stored preferences, so the last header received
     * applies even if later messages lacked one.
     */
    private void UIlistsize(int mainSymbolCount, int comexSymbolCount, int futureSymbolCount) {
        try {
            if (displayValue.equalsIgnoreCase("true")) {
                tvLiveRateNotAvailable.setVisibility(View.GONE);
                ll_main.setVisibility(mainSymbolCount > 0 ? View.VISIBLE : View.GONE);
                tvLiveRateTitle.setVisibility(mainSymbolCount > 0 ? View.VISIBLE : View.GONE);
                ll_spot.setVisibility(comexSymbolCount > 0 ? View.VISIBLE : View.GONE);
                ll_future.setVisibility(futureSymbolCount > 0 ? View.VISIBLE : View.GONE);
            } else {
                ll_main.setVisibility(View.GONE);
                tvLiveRateTitle.setVisibility(View.GONE);
                tvLiveRateNotAvailable.setVisibility(View.VISIBLE);
                tvLiveRateNotAvailable.setText(displayMessage);
            }

            // These keys must match those written in onMessage exactly, including the trailing
            // space in the high/low key.
            tv_mainSymbol.setVisibility(sessionManager.getPrefrence("products_value", "").equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            tvBuyTitle.setVisibility(sessionManager.getPrefrence("BUY_value", "").equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            tvSellTitle.setVisibility(sessionManager.getPrefrence("SELL_value", "").equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            tvHighValue.setVisibility(sessionManager.getPrefrence("high__low_value ", "").equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            // High and low share one stored flag, so they are always shown or hidden together.
            tvLowValue.setVisibility(sessionManager.getPrefrence("high__low_value ", "").equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);

            tv_mainSymbol.setText(sessionManager.getPrefrence("products", ""));
            tvBuyTitle.setText(sessionManager.getPrefrence("BUY", ""));
            tvSellTitle.setText(sessionManager.getPrefrence("SELL", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or the cast throws; both fields refer to the same
        // object.
        activity = (Activity) context;
        mainActivity = (MainActivity) context;
    }

    /**
     * Each adapter starts with its own empty list and receives the fragment's lists only through
     * refillData; one DefaultItemAnimator instance is set on all three RecyclerViews.
     */
    private void setAdapter() {
        try {
            DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();

            mainSymbolList = new ArrayList<>();
            mainRateAdapter = new MainRateAdapter(new ArrayList<LiverateSymbolModel.GeneralPremiumBean>(), activity);
            rvLiveRateMainSymbol.setLayoutManager(new WrapContentLinearLayoutManager(activity));
            rvLiveRateMainSymbol.setItemAnimator(defaultItemAnimator);
            rvLiveRateMainSymbol.setAdapter(mainRateAdapter);

            comexBeanArrayList = new ArrayList<>();
            comexSymbolAdapter = new ComexSymbolAdapter(new ArrayList<LiverateSymbolModel.ComexBean>(), activity);
            rvSpotSymbol.setLayoutManager(new WrapContentLinearLayoutManager(activity));
            rvSpotSymbol.setItemAnimator(defaultItemAnimator);
            rvSpotSymbol.setAdapter(comexSymbolAdapter);

            futureSymbolList = new ArrayList<>();
            futureRateAdapter = new FutureSymbolAdapter(new ArrayList<LiverateSymbolModel.MCXBean>(), activity);
            rvFutureSymbol.setLayoutManager(new WrapContentLinearLayoutManager(activity));
            rvFutureSymbol.setItemAnimator(defaultItemAnimator);
            rvFutureSymbol.setAdapter(futureRateAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        try {
            rvLiveRateMainSymbol = view.findViewById(R.id.rvMainProduct);
            rvSpotSymbol = view.findViewById(R.id.rvComexproduct);
            rvFutureSymbol = view.findViewById(R.id.rvMCXproduct);
            tv_mainSymbol = view.findViewById(R.id.tv_mainSymbol);
            tvBuyTitle = view.findViewById(R.id.tvBuyTitle);
            tvSellTitle = view.findViewById(R.id.tvSellTitle);
            tvLiveRateNotAvailable = view.findViewById(R.id.tvLiveRateNotAvailable);
            ll_main = view.findViewById(R.id.ll_main);
            ll_spot = view.findViewById(R.id.ll_spot);
            ll_future = view.findViewById(R.id.ll_future);
            tvHighValue = view.findViewById(R.id.tvHighValue);
            tvLowValue = view.findViewById(R.id.tvLowValue);
            tvLiveRateTitle = view.findViewById(R.id.tvLiveRateTitle);
            // Built from the activity stored in onAttach, so it depends on onAttach having run.
            sessionManager = new SessionManager(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnects by calling getMainProductData, which puts a new client in the static field.
     */
    public void setOfflineUI() {
        try {
            getMainProductData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshData() {
        // Delegates to the host activity.
        mainActivity.refreshData();
    }

    /**
     * A LinearLayoutManager that catches an IndexOutOfBoundsException during layout and logs it,
     * skipping that layout pass instead of letting it propagate.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }
}
