/*
 * Static helpers with no shared state. Some reach the network (a connectivity check and a blocking
 * SOAP call); others drive the UI (toasts, dialer, dialogs, image loading). The internet alert
 * checks isOnline on Retry and re-shows itself while still offline. displayNormalImage is the only
 * method that starts a thread of its own.
 */
package com.bridefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridefen.Constant;
import com.bridefen.R;
import com.bridefen.SessionManager.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class CommonUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no network at all getActiveNetworkInfo returns null, which counts as offline here
        // rather than failing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getUniqueId(Context context) {
        // The per-device ANDROID_ID. The launch tests fix it to match the auto-registration
        // request.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Calls the SOAP 1.1 method at Constant.BASE_URL and returns its result string.
     */
    public static String loadServiceString(SoapObject request, String method) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Switches ksoap2 to the .NET style of encoding the request.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The SOAPAction is ACTION_URL with the method name appended. The call blocks until the
        // reply arrives, so it must not run on the main thread.
        new HttpTransportSE(Constant.BASE_URL).call(Constant.ACTION_URL + method, envelope);
        return envelope.getResponse().toString();
    }

    public static void displayToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean checkForEmpty(String value) {
        // Trims first, so a string of only spaces counts as empty.
        return value == null || value.trim().isEmpty();
    }

    public static void call(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets a Context that is not an Activity start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the message with Retry. Retry starts the activity again when online, and shows the
     * alert again when not.
     */
    public static void alertforInternet(final Activity activity, final String message, final SessionManager sessionManager) {
        // Not cancelable, so Back cannot dismiss it and Retry is the only way out.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isOnline(activity)) {
                            // Relaunches with the same intent and finishes this instance, so the
                            // activity's startup runs again now that a network exists.
                            activity.startActivity(activity.getIntent());
                            activity.finish();
                        } else {
                            // The button has already closed the dialog, so an identical one is
                            // shown. This repeats on each tap until a network is found.
                            alertforInternet(activity, message, sessionManager);
                        }
                    }
                })
                .show();
    }

    public static void openAppUpdateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.update_available)
                .setCancelable(false)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The market: URI opens this package's page in the store app. The dialog
                        // closes on the tap and cannot be cancelled otherwise.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .show();
    }

    /**
     * Loads the image at url into the view, fetching it off the main thread.
     */
    public static void displayNormalImage(Context context, final String url, final ImageView imageView) {
        // Network reads are not allowed on the main thread, so the download runs on a new thread
        // per call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data that is not an image, and setting null
                    // then clears the view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // post hands the bitmap to the main thread, the only thread allowed to change
                    // views.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // On a failed download the error is only printed and the view keeps whatever
                    // it showed.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
