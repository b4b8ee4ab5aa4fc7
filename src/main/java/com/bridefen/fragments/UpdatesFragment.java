/*
 * Fetches a list of updates with a SOAP call in an AsyncTask and shows it in a RecyclerView, or
 * shows a no-data message instead. onAttach stores the host, onCreate starts the first fetch, and
 * onCreateView binds an adapter to updateModelArrayList. The task parses a "status~payload" reply
 * in the background, and onPostExecute copies the result into that shared list and notifies the
 * adapter. refreshData fetches again when online and also asks the host to refresh; setOfflineUI
 * does the same after a two-second delay.
 */
package com.bridefen.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bridefen.R;
import com.bridefen.activity.MainActivity;
import com.bridefen.adapter.UpdateAdapter;
import com.bridefen.models.UpdateModel;
import com.bridefen.utils.CommonUtils;
import com.bridefen.utils.LogCate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class UpdatesFragment extends Fragment {

    public static final String TAG = UpdatesFragment.class.getSimpleName();
    private RecyclerView rvUpdate;

    // Created up front: the adapter made in onCreateView keeps it, and each list fetched refills it
    private List<UpdateModel> updateModelArrayList = new ArrayList<>();
    /**
     * Raw reply from the latest fetch, written on the task's background thread.
     */
    private String response;
    private AppCompatTextView tvNoDataFound;
    /**
     * Host activity from onAttach, used for runOnUiThread, online checks and the adapter.
     */
    private Activity context;
    private MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
        this.mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The first fetch starts in onCreate, before onCreateView has created the views.
            new UpdateDetailsApiCalling().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updates, container, false);
        initView(view);
        setAdapter();
        return view;
    }

    private void setAdapter() {
        try {
            // The adapter holds the same list instance the task refills, so notifyDataSetChanged
            // is enough to show new data.
            UpdateAdapter updateAdapter = new UpdateAdapter(updateModelArrayList, context);
            rvUpdate.setLayoutManager(new LinearLayoutManager(context));
            rvUpdate.setItemAnimator(new DefaultItemAnimator());
            rvUpdate.setAdapter(updateAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        rvUpdate = view.findViewById(R.id.rvUpdate);
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);
    }

    @SuppressLint("StaticFieldLeak")
    class UpdateDetailsApiCalling extends AsyncTask<Void, Void, Void> {

        // Set in the background when the reply is "true"; the adapter's list takes it over on
        // the UI thread
        private List<UpdateModel> fetchedList;

        @Override
        protected Void doInBackground(Void... voids) {

            // A request with no properties for the "UpdateDetail" method.
            SoapObject request = new SoapObject("http://tempuri.org/", "UpdateDetail");
            try {
                response = CommonUtils.loadServiceString(request, "UpdateDetail");

                // Response format: status~payload
                String[] responseSpliteArray = response.split("~");
                // The first field is compared with "true" ignoring case: "true~[...]" parses the
                // JSON in field 1, while "false~No updates" shows "No updates". A reply without
                // "~" that is not "true" shows the view but keeps its text.
                if (responseSpliteArray[0].toLowerCase().equalsIgnoreCase("true")) {
                    try {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                tvNoDataFound.setVisibility(View.GONE);
                            }
                        });
                        // Assigned before parsing, so a JSON syntax error leaves it empty, and
                        // onPostExecute then clears the shown list.
                        fetchedList = new ArrayList<>();
                        fetchedList.addAll((new Gson().fromJson(responseSpliteArray[1], new TypeToken<List<UpdateModel>>() {
                        }.getType())));

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                tvNoDataFound.setVisibility(View.VISIBLE);
                                if (responseSpliteArray.length > 1) {
                                    tvNoDataFound.setText(responseSpliteArray[1]);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException | XmlPullParserException e) {
                // On network or XML errors fetchedList stays null, so onPostExecute keeps the
                // current list.
                LogCate.printError(TAG, "Update details: ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Null when the reply was not "true" or the call failed; the current items then stay,
            // and visibility follows their count.
            if (fetchedList != null) {
                updateModelArrayList.clear();
                updateModelArrayList.addAll(fetchedList);
                Objects.requireNonNull(rvUpdate.getAdapter()).notifyDataSetChanged();
            }
            if (updateModelArrayList.size() > 0) {
                try {
                    rvUpdate.setVisibility(View.VISIBLE);
                    tvNoDataFound.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                rvUpdate.setVisibility(View.GONE);
                tvNoDataFound.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshData() {
        // With no connection nothing is fetched and the host is not asked to refresh.
        if (CommonUtils.isOnline(context)) {
            try {
                new UpdateDetailsApiCalling().execute();
                mainActivity.refreshData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOfflineUI() {
        try {
            // After 2000 ms the connection is checked again, and refreshData checks it once more
            // before fetching.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CommonUtils.isOnline(context)) {
                        try {
                            refreshData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
