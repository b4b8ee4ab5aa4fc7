/*
 * Runs a startup version check. A background task fetches the latest version code from the
 * GetVersion SOAP call, then on the UI thread either opens an update dialog or moves on. Moving on
 * depends on connectivity and on the first-run flag in preferences. It sends the user to one-time
 * registration or to the main screen and finishes the current activity.
 */
package com.bridefen.Api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.bridefen.Constant;
import com.bridefen.R;
import com.bridefen.SessionManager.SessionManager;
import com.bridefen.SessionManager.SessionManagerKey;
import com.bridefen.activity.MainActivity;
import com.bridefen.activity.OneTimeRegistration;
import com.bridefen.utils.CommonUtils;
import com.bridefen.utils.LogCate;

import org.ksoap2.serialization.SoapObject;

public class CheckVersionApi extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "CheckVersionApi";
    private Activity activity;
    private String play_store_version_code;
    private int CURRENT_VERSION_CODE;
    private SessionManager sessionManager;

    public CheckVersionApi(Activity activity) {
        this.activity = activity;
        sessionManager = new SessionManager(activity);
        try {
            // Installed versionCode; if the package lookup fails it stays 0, so any positive
            // server version triggers the update dialog.
            CURRENT_VERSION_CODE = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            SoapObject request = new SoapObject(Constant.ACTION_URL, Constant.GETVERSION_URL);
            play_store_version_code = CommonUtils.loadServiceString(request, Constant.GETVERSION_URL);
            LogCate.printError(TAG, " Version: ", play_store_version_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            if (play_store_version_code != null && !play_store_version_code.isEmpty()) {
                // This is a numeric comparison: installed 10 with server "12" opens the dialog and
                // stops here, while "10" or "9" navigates on. A non-numeric reply throws
                // NumberFormatException, which the catch below handles by navigating on.
                if (CURRENT_VERSION_CODE < Integer.parseInt(play_store_version_code)) {
                    CommonUtils.openAppUpdateDialog(activity);
                } else {
                    movetonextActivity();
                }
            } else {
                movetonextActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            movetonextActivity();
        }

    }

    private void movetonextActivity() {
        if (CommonUtils.isOnline(activity)) {
            // The first-run flag defaults to true, so a fresh install goes to registration until
            // the flag is set false.
            if (sessionManager.getPrefrence(SessionManagerKey.IS_FIRST_TIME, true)) {
                Intent intent = new Intent(activity, OneTimeRegistration.class);
                activity.startActivity(intent);
                // Finishing removes this screen from the back stack, so Back does not return to
                // it.
                activity.finish();
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }else{
            // When offline, the user stays on this screen with only a toast, and nothing retries.
            CommonUtils.displayToast(activity,activity.getString(R.string.internet_error));
        }
    }
}
