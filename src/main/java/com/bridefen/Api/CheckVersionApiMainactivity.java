/*
 * Fetches the latest version code in the background, as the startup check does. Back on the UI
 * thread, it only opens the update dialog when the installed version is older. It never navigates
 * or finishes the activity. On an equal or newer installed version, or an empty, missing or
 * non-numeric reply, it does nothing.
 */
package com.bridefen.Api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.bridefen.Constant;
import com.bridefen.utils.CommonUtils;
import com.bridefen.utils.LogCate;

import org.ksoap2.serialization.SoapObject;

public class CheckVersionApiMainactivity extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "CheckVersionApiMainactivity";
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private String play_store_version_code;
    private int CURRENT_VERSION_CODE;


    public CheckVersionApiMainactivity(Activity activity) {
        this.activity = activity;
        try {
            // Stays 0 if the package lookup fails, so any positive server version counts as newer.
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
                if (CURRENT_VERSION_CODE < Integer.parseInt(play_store_version_code)) {
                    CommonUtils.openAppUpdateDialog(activity);
                }
            }
        } catch (Exception e) {
            // Parse failures are printed and otherwise ignored, leaving the current screen as it
            // is.
            e.printStackTrace();
        }

    }
}
