/*
 * Shows the splash layout and, half a second later, checks the network connection. When online, it
 * starts AutoRegisrtaionApi and CheckVersionApi one after the other without waiting for either.
 * When offline, it shows the internet alert with a retry prompt instead.
 */
package com.bridefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.bridefen.Api.AutoRegisrtaionApi;
import com.bridefen.Api.CheckVersionApi;
import com.bridefen.R;
import com.bridefen.SessionManager.SessionManager;
import com.bridefen.utils.CommonUtils;

public class SplashActivity extends AppCompatActivity {
    private Activity activity;
    private SessionManager sessionManager;

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash );

        activity = this;
        sessionManager = new SessionManager( activity );


        try {
            // The Handler is created on the main thread in onCreate, so it uses the main looper
            // and run() executes on the UI thread after the 500 ms delay.
            new Handler().postDelayed( new Runnable() {

                public void run() {
                    if ( CommonUtils.isOnline( activity ) ) {
                        new AutoRegisrtaionApi( activity ).execute();
                        new CheckVersionApi( activity ).execute();
                    } else {
                        CommonUtils.alertforInternet( activity, "Turn on internet and tap on Retry", sessionManager );
                    }

                }
            }, 500 );
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }





}
