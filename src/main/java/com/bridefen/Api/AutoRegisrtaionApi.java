/*
 * Registers the device with the SOAP web service in the background. When online, it makes sure an
 * FCM token is stored in preferences. It then sends that token, the platform type and a device id
 * to the auto-registration call. When offline, it posts a toast and an internet alert to the UI
 * thread instead. No onPostExecute is defined, so callers get no result back and failures are only
 * printed.
 */
package com.bridefen.Api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.bridefen.Constant;
import com.bridefen.R;
import com.bridefen.SessionManager.SessionManager;
import com.bridefen.SessionManager.SessionManagerKey;
import com.bridefen.utils.CommonUtils;

import org.ksoap2.serialization.SoapObject;

public class AutoRegisrtaionApi extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "AutoRegisrtaionApi";
    private Activity context;
    private String response;
    private SessionManager sessionManager;

    public AutoRegisrtaionApi(Activity context) {
        this.context = context;
        sessionManager = new SessionManager(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... strings) {
        try {
            if (CommonUtils.isOnline(context)) {

                // A stored token is reused. Only when the preference is missing or empty is the
                // current Firebase token fetched and saved, so later runs send the same value.
                if(sessionManager.getPrefrence(SessionManagerKey.TOKEN,"") == null || sessionManager.getPrefrence(SessionManagerKey.TOKEN,"").isEmpty()){
                    sessionManager.setPrefrences(SessionManagerKey.TOKEN, FirebaseInstanceId.getInstance().getToken());
                }

                SoapObject request = new SoapObject(Constant.ACTION_URL, Constant.API_AUTO_REGISTRATION_DETAILS);

                // The token is read back from preferences, so the request carries whichever token
                // the step above kept.
                request.addProperty("DeviceToken", sessionManager.getPrefrence(SessionManagerKey.TOKEN,""));
                request.addProperty("DeviceType", "android");
                request.addProperty("Mac", CommonUtils.getUniqueId(context));

                Log.e("respose",request.toString());

                response = CommonUtils.loadServiceString(request,Constant.API_AUTO_REGISTRATION_DETAILS);

                Log.e("respose",response);

            } else {
                // UI feedback must run on the main thread, not in the background worker
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Something Wents Wrong....", Toast.LENGTH_SHORT).show();
                        CommonUtils.alertforInternet(context, context.getString(R.string.internet_error), sessionManager);
                    }
                });
            }

        } catch (Exception e) {
            // Any failure in the token lookup or the network call is printed and swallowed, and
            // the task still finishes normally.
            e.printStackTrace();
        }
        return null;
    }
}
