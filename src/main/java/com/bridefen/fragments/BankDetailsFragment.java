/*
 * Fetches bank details through a SOAP call on a background AsyncTask and shows them in a
 * RecyclerView with BankDetailsAdapter, or shows a no-data message when there are none. The call
 * starts in onCreate, while onCreateView builds the adapter over bankDetailsModelList. The task
 * parses into its own list and, in onPostExecute on the UI thread, copies it into that shared list
 * and notifies the adapter. refreshData reruns the task when online and asks MainActivity to
 * refresh; setOfflineUI tries that once after two seconds.
 */
package com.bridefen.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.bridefen.adapter.BankDetailsAdapter;
import com.bridefen.models.BankDetailsModel;
import com.bridefen.utils.CommonUtils;
import com.bridefen.utils.LogCate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class BankDetailsFragment extends Fragment {


    public static final String TAG = "BankDetailsFragment";

    private Activity context;
    private RecyclerView rvBankDetails;
    // Created up front: the adapter made in onCreateView keeps it, and each API call refills it
    private List <BankDetailsModel> bankDetailsModelList = new ArrayList <>();
    private MainActivity mainActivity;
    private AppCompatTextView tvNoDataFound;
    private String response;

    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );
        // The attached context is used both as an Activity, for runOnUiThread, and as
        // MainActivity. Any host other than MainActivity throws ClassCastException here.
        this.context = ( Activity ) context;
        mainActivity = ( MainActivity ) context;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        try {
            // The request starts before onCreateView builds the list views.
            new BankDetailsApiCalling().execute();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_bank_details, container, false );

        initView( view );
        setAdapter();

        return view;
    }

    /**
     * The adapter is given the shared list, not a copy, so later refills in onPostExecute show up
     * after notifyDataSetChanged.
     */
    private void setAdapter() {

        try {
            BankDetailsAdapter bankDetailsAdapter = new BankDetailsAdapter( bankDetailsModelList, context );
            rvBankDetails.setLayoutManager( new LinearLayoutManager( context, LinearLayoutManager.VERTICAL, false ) );
            rvBankDetails.setItemAnimator( new DefaultItemAnimator() );
            rvBankDetails.setAdapter( bankDetailsAdapter );

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private void initView( View view ) {
        rvBankDetails = view.findViewById( R.id.rvBankDetails );
        tvNoDataFound = view.findViewById( R.id.tvNoDataFound );
    }

    @SuppressLint("StaticFieldLeak")
    class BankDetailsApiCalling extends AsyncTask<Void, Void, Void> {

        // Filled in the background; the adapter's list takes it over on the UI thread
        private final List <BankDetailsModel> fetchedList = new ArrayList <>();

        @Override
        protected Void doInBackground( Void... voids ) {

            SoapObject soapObject = new SoapObject( "http://tempuri.org/", "BankDetail" );
            try {
                // The reply is one string with fields split on "~". The first field says whether
                // the call succeeded; the second holds either the JSON array of rows or a message.
                response = CommonUtils.loadServiceString( soapObject, "BankDetail" );

                final String[] responseSpliteArray = response.split( "~" );

                // Example: "true~[{...}]" hides the message and parses the rows, and "false~No
                // records" shows "No records". Plain "false" shows the message view with whatever
                // text it already has.
                if ( responseSpliteArray[ 0 ].toLowerCase().equalsIgnoreCase( "true" ) ) {



                    try {

                        // doInBackground runs off the UI thread, so view changes are posted to the
                        // UI thread.
                        context .runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                tvNoDataFound.setVisibility( View.GONE );
                            }
                        } );


                        // The rows are parsed on the background thread, and the adapter's list is
                        // refilled and notified in onPostExecute on the UI thread. Malformed JSON is
                        // logged and adds nothing.
                        fetchedList.addAll( new Gson().fromJson( responseSpliteArray[ 1 ], new TypeToken <List <BankDetailsModel> >() {
                        }.getType() ) );
                    } catch ( JsonSyntaxException e ) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        context .runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                tvNoDataFound.setVisibility( View.VISIBLE );
                                if ( responseSpliteArray.length > 1 ) {
                                    tvNoDataFound.setText( responseSpliteArray[ 1 ] );
                                }

                            }
                        } );

                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }


            } catch ( IOException | XmlPullParserException e ) {
                // A network or parse failure of the SOAP call is only logged. fetchedList stays
                // empty, so onPostExecute clears the rows and shows the no-data view.
                LogCate.printError( TAG, "Update details: ", e.toString() );
            }
            return null;
        }

        @Override
        protected void onPostExecute( Void aVoid ) {
            super.onPostExecute( aVoid );
            try {
                // Clearing first makes the list mirror only the latest reply, so repeated
                // refreshes do not stack duplicate rows.
                bankDetailsModelList.clear();
                bankDetailsModelList.addAll( fetchedList );
                Objects.requireNonNull( rvBankDetails.getAdapter() ).notifyDataSetChanged();

                // Visibility is decided from the final list and overrides what the background step
                // set. For example, a "true" reply with an empty array still ends with the no-data
                // view shown.
                if ( bankDetailsModelList.size() > 0 ) {
                    rvBankDetails.setVisibility( View.VISIBLE );
                    tvNoDataFound.setVisibility( View.GONE );
                } else {
                    rvBankDetails.setVisibility( View.GONE );
                    tvNoDataFound.setVisibility( View.VISIBLE );

                }


                context .runOnUiThread( new Runnable() {
                    @Override
                    public void run() {


                    }
                } );


            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }


    /**
     * When offline this does nothing, and no retry is scheduled here.
     */
    public void refreshData() {
        if ( CommonUtils.isOnline( context ) ) {
            try {
                new BankDetailsApiCalling().execute();
                mainActivity.refreshData();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }


    /**
     * After a two-second delay on the main thread, this refreshes if the connection is back. If
     * still offline, nothing further happens until this is called again.
     */
    public void setOfflineUI() {
        try {
            new Handler().postDelayed( new Runnable() {
                public void run() {
                    if ( CommonUtils.isOnline( context ) ) {
                        try {
                            refreshData();
                        } catch ( Exception e ) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 2000 );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }


}
