/*
 * Shows a contact screen, with an address, up to five booking numbers, two emails and three
 * contact numbers, and sends user feedback to a SOAP service. When the fragment is created it
 * starts ConatctApiCalling, which fetches a "~~"-separated reply, stores its parts in
 * SessionManager preferences, and then reads them back in onPostExecute to fill or hide each
 * section. Those preferences are the only link between the network reply and the views, so a
 * failed fetch still shows whatever was stored before. Tapping a phone line dials the cached
 * number, and the feedback button validates three fields before posting them on a worker thread.
 */
package com.bridefen.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridefen.R;
import com.bridefen.SessionManager.SessionManager;
import com.bridefen.activity.MainActivity;
import com.bridefen.utils.CommonUtils;
import com.bridefen.utils.LogCate;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class ContactFragment extends Fragment implements View.OnClickListener {
    public final String TAG = ContactFragment.class.getSimpleName();

    /**
     * Kept as an Activity so the worker thread in feedbackDetails can post back through
     * runOnUiThread.
     */
    private Activity context;
    private MainActivity mainActivity;
    private SessionManager sessionManager;

    /**
     * Section containers; each one is hidden as a whole when every value in it is empty.
     */
    private LinearLayout llAddresss, llbooking, llemail, llContactNo;
    private TextView tvAddress, tvBookingNo1, tvBookingNo2, tvBookingNo3, tvBookingNo4, tvBookingNo5;
    private TextView tvEmail_1, tvEmail_2;
    private TextView tvContact1, tvContact2, tvContact3;
    private TextView btnFeedbackSubmit;
    /**
     * Filled from preferences in onPostExecute and read by onClick when a number is tapped.
     */
    private String address, bookingNo1, bookingNo2, bookingNo3, bookingNo4, bookingNo5;
    private String email_1, email_2;
    private String contactNo1, contactNo2, contactNo3;
    private AppCompatEditText evName, evEmail, evFeedbackMSG;

    /**
     * Both casts need the host to be a MainActivity; any other host throws ClassCastException
     * here.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = (Activity) activity;
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on the thread pool, so this fetch runs alongside other tasks; refreshData uses
        // plain execute(), which queues on the serial executor instead. The task's later UI work
        // uses sessionManager and the views, which are only assigned in onCreateView.
        new ConatctApiCalling().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        // Created before initUi and before the fetch posts its results, since both the results
        // runnable and onPostExecute use it.
        sessionManager = new SessionManager(context);
        initUi(view);

        return view;
    }

    /**
     * Binds all views; the eight phone TextViews share this fragment's onClick, while the submit
     * button gets its own listener.
     */
    private void initUi(View view) {
        tvAddress = view.findViewById(R.id.tvAddress);
        tvBookingNo1 = view.findViewById(R.id.tvBookingNo1);
        tvBookingNo2 = view.findViewById(R.id.tvBookingNo2);
        tvBookingNo3 = view.findViewById(R.id.tvBookingNo3);
        tvBookingNo4 = view.findViewById(R.id.tvBookingNo4);
        tvBookingNo5 = view.findViewById(R.id.tvBookingNo5);

        tvEmail_1 = view.findViewById(R.id.tvEmail_1);
        tvEmail_2 = view.findViewById(R.id.tvEmail_2);

        tvContact1 = view.findViewById(R.id.tvContact1);
        tvContact2 = view.findViewById(R.id.tvContact2);
        tvContact3 = view.findViewById(R.id.tvContact3);
        llAddresss = view.findViewById(R.id.llAddresss);
        llbooking = view.findViewById(R.id.llbooking);
        llemail = view.findViewById(R.id.llemail);
        llContactNo = view.findViewById(R.id.llContactNo);

        evName = view.findViewById(R.id.evName);
        evEmail = view.findViewById(R.id.evEmail);
        evFeedbackMSG = view.findViewById(R.id.evFeedbackMSG);
        btnFeedbackSubmit = view.findViewById(R.id.btnFeedbackSubmit);

        tvBookingNo1.setOnClickListener(this);
        tvBookingNo2.setOnClickListener(this);
        tvBookingNo3.setOnClickListener(this);
        tvBookingNo4.setOnClickListener(this);
        tvBookingNo5.setOnClickListener(this);
        tvContact1.setOnClickListener(this);
        tvContact2.setOnClickListener(this);
        tvContact3.setOnClickListener(this);

        btnFeedbackSubmit.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                // The network check comes first, so when offline the form is not validated and
                // only the internet error toast appears.
                if (CommonUtils.isOnline(context)) {
                    if (isValidateData())
                        feedbackDetails();
                } else {
                    CommonUtils.displayToast(context, getString(R.string.internet_error));
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast shows. For
     * example, an empty name and an invalid email give only the empty-name toast. The email must
     * be non-empty and also match Patterns.EMAIL_ADDRESS.
     */
    private boolean isValidateData() {
        boolean isValid = false;
        if (TextUtils.isEmpty(evName.getText())) {
            CommonUtils.displayToast(context, getString(R.string.error_empty_name));
        } else if (TextUtils.isEmpty(evEmail.getText())) {
            CommonUtils.displayToast(context, getString(R.string.error_empty_email));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(evEmail.getText()).matches()) {
            CommonUtils.displayToast(context, getString(R.string.error_valid_email));
        } else if (TextUtils.isEmpty(evFeedbackMSG.getText())) {
            CommonUtils.displayToast(context, getString(R.string.error_empty_feedback_message));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Builds an InsertFeedbackDetail request from the three fields, with mobile and subject sent
     * as empty strings, and calls the service on a new thread. The reply is handled on the UI
     * thread. Parse and IO errors are only printed, so the user sees no message in those cases.
     */
    public void feedbackDetails() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String METHOD_NAME = "InsertFeedbackDetail";

                SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
                request.addProperty("name", evName.getText().toString());
                request.addProperty("email", evEmail.getText().toString());
                request.addProperty("mobile", "");
                request.addProperty("subject", "");
                request.addProperty("message", evFeedbackMSG.getText().toString());

                try {
                    final String response = CommonUtils.loadServiceString(request, METHOD_NAME);
                    LogCate.printError(TAG, "Feedback response:", response);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty reply counts as a failure and only shows a toast;
                            // the form is not cleared.
                            if (response != null && !response.equalsIgnoreCase("")) {
                                try {
                                    // A reply "a~b~c" gives arr_values[2] = "c", which becomes the
                                    // dialog text. Fewer than three parts give the thank-you text.
                                    String[] arr_values = response.split("~");

                                    final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogTheme);
                                    builder.setTitle(R.string.app_name);
                                    // Both branches clear the form, so any non-empty reply counts
                                    // as success whatever its contents.
                                    if (arr_values.length > 2 && !arr_values[2].equalsIgnoreCase("")) {
                                        builder.setMessage(arr_values[2]);
                                        clear_text();
                                    } else {
                                        builder.setMessage("Thank you For Your valuable feedback");
                                        clear_text();
                                    }
                                    builder.setIcon(R.drawable.ic_thankful);

                                    final AlertDialog dialog = builder.create();
                                    dialog.show();
                                    // This Handler is created inside the UI-thread runnable, so it
                                    // uses the main looper. It closes the dialog after 1500 ms;
                                    // the isShowing check skips dismiss if the user already closed
                                    // it.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }, 1500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                CommonUtils.displayToast(context, "Something went wrong");
                            }
                        }
                    });
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Empties the three feedback inputs after a successful submit.
     */
    private void clear_text() {
        evName.getText().clear();
        evEmail.getText().clear();
        evFeedbackMSG.getText().clear();
    }

    /**
     * Waits 2000 ms and then refreshes only if the device is online by then; if it is still
     * offline nothing is retried. new Handler() binds to the calling thread's looper, and any
     * exception from that is caught and printed.
     */
    public void setOfflineUI() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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

    /**
     * Starts a new fetch only when online; when offline the screen keeps its current contents.
     */
    public void refreshData() {
        if (CommonUtils.isOnline(context)) {
            new ConatctApiCalling().execute();
        }
    }

    /**
     * Fetches the GetMarquee string, saves its twelve parts into preferences, then redraws the
     * contact sections from those preferences.
     */
    @SuppressLint("StaticFieldLeak")
    class ConatctApiCalling extends AsyncTask<Void, Void, Void> {

        /**
         * Parts of the reply, shared between the background call and the UI-thread runnable.
         */
        String[] contact_values;

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject("http://tempuri.org/", "GetMarquee");
            try {
                String response = CommonUtils.loadServiceString(request, "GetMarquee");
                // The -1 limit keeps trailing empty parts, so "a~~b~~" splits into three parts,
                // "a", "b" and "", not two. That keeps empty last fields in place, so the index
                // positions below stay fixed.
                contact_values = response.split("~~", -1);

                // This runnable is queued on the main thread before doInBackground returns, so it
                // runs ahead of onPostExecute and the preferences are saved before they are read.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // At least twelve parts are needed. Index 0 is the marquee, 1 to 5 are
                            // booking numbers, 6 is the address, 7 and 8 are emails, and 9 to 11
                            // are contact numbers. Parts after index 11 are ignored.
                            if (contact_values != null && contact_values.length > 11) {
                                sessionManager.setPrefrences("marquee", contact_values[0]);
                                sessionManager.setPrefrences("booking_no_1", contact_values[1]);
                                sessionManager.setPrefrences("booking_no_2", contact_values[2]);
                                sessionManager.setPrefrences("booking_no_3", contact_values[3]);
                                sessionManager.setPrefrences("booking_no_4", contact_values[4]);
                                sessionManager.setPrefrences("booking_no_5", contact_values[5]);
                                sessionManager.setPrefrences("address", contact_values[6]);
                                sessionManager.setPrefrences("email_1", contact_values[7]);
                                sessionManager.setPrefrences("email_2", contact_values[8]);
                                sessionManager.setPrefrences("contact_no_1", contact_values[9]);
                                sessionManager.setPrefrences("contact_no_2", contact_values[10]);
                                sessionManager.setPrefrences("contact_no_3", contact_values[11]);
                            } else {
                                // Preferences are left untouched here, and onPostExecute runs
                                // afterwards and sets these sections again from whatever the
                                // preferences already hold.
                                llAddresss.setVisibility(View.GONE);
                                llbooking.setVisibility(View.GONE);
                                llemail.setVisibility(View.GONE);
                                llContactNo.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception from the call or the split is only logged. The task still returns
                // normally, so onPostExecute still runs.
                LogCate.printError(TAG, "Contact: ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Called on every run, whether or not the fetch succeeded.
            mainActivity.refreshData();

            try {
                // Each value defaults to an empty string when no preference has been stored yet.
                address = sessionManager.getPrefrence("address", "");
                bookingNo1 = sessionManager.getPrefrence("booking_no_1", "");
                bookingNo2 = sessionManager.getPrefrence("booking_no_2", "");
                bookingNo3 = sessionManager.getPrefrence("booking_no_3", "");
                bookingNo4 = sessionManager.getPrefrence("booking_no_4", "");
                bookingNo5 = sessionManager.getPrefrence("booking_no_5", "");
                email_1 = sessionManager.getPrefrence("email_1", "");
                email_2 = sessionManager.getPrefrence("email_2", "");
                contactNo1 = sessionManager.getPrefrence("contact_no_1", "");
                contactNo2 = sessionManager.getPrefrence("contact_no_2", "");
                contactNo3 = sessionManager.getPrefrence("contact_no_3", "");

                // Only the address is also checked for null; the other sections rely on
                // CommonUtils.checkForEmpty alone.
                if (address != null && !CommonUtils.checkForEmpty(address)) {
                    llAddresss.setVisibility(View.VISIBLE);
                    tvAddress.setText(address);
                } else {
                    llAddresss.setVisibility(View.GONE);
                }

                // The block is shown when at least one number is not empty, and each line is then
                // shown or hidden on its own. For example, an empty bookingNo1 and a bookingNo2 of
                // "123" leave llbooking visible, tvBookingNo1 gone and tvBookingNo2 showing "123".
                if (CommonUtils.checkForEmpty(bookingNo1) && CommonUtils.checkForEmpty(bookingNo2)
                        && CommonUtils.checkForEmpty(bookingNo3) && CommonUtils.checkForEmpty(bookingNo4)
                        && CommonUtils.checkForEmpty(bookingNo5)) {
                    llbooking.setVisibility(View.GONE);
                } else {
                    llbooking.setVisibility(View.VISIBLE);

                    if (!CommonUtils.checkForEmpty(bookingNo1)) {
                        tvBookingNo1.setVisibility(View.VISIBLE);
                        tvBookingNo1.setText(bookingNo1);
                    } else {
                        tvBookingNo1.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.checkForEmpty(bookingNo2)) {
                        tvBookingNo2.setVisibility(View.VISIBLE);
                        tvBookingNo2.setText(bookingNo2);
                    } else {
                        tvBookingNo2.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.checkForEmpty(bookingNo3)) {
                        tvBookingNo3.setVisibility(View.VISIBLE);
                        tvBookingNo3.setText(bookingNo3);
                    } else {
                        tvBookingNo3.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.checkForEmpty(bookingNo4)) {
                        tvBookingNo4.setVisibility(View.VISIBLE);
                        tvBookingNo4.setText(bookingNo4);
                    } else {
                        tvBookingNo4.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.checkForEmpty(bookingNo5)) {
                        tvBookingNo5.setVisibility(View.VISIBLE);
                        tvBookingNo5.setText(bookingNo5);
                    } else {
                        tvBookingNo5.setVisibility(View.GONE);
                    }
                }

                if (CommonUtils.checkForEmpty(email_1) && CommonUtils.checkForEmpty(email_2)) {
                    llemail.setVisibility(View.GONE);
                } else {
                    llemail.setVisibility(View.VISIBLE);

                    if (!CommonUtils.checkForEmpty(email_1)) {
                        tvEmail_1.setVisibility(View.VISIBLE);
                        tvEmail_1.setText(email_1);
                    } else {
                        tvEmail_1.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.checkForEmpty(email_2)) {
                        tvEmail_2.setVisibility(View.VISIBLE);
                        tvEmail_2.setText(email_2);
                    } else {
                        tvEmail_2.setVisibility(View.GONE);
                    }
                    // Turns email text into tappable mail links and colours them black. Both views
                    // are linkified even when one of them is hidden.
                    Linkify.addLinks(tvEmail_1, Linkify.EMAIL_ADDRESSES);
                    tvEmail_1.setLinkTextColor(ContextCompat.getColor(context, R.color.black));

                    Linkify.addLinks(tvEmail_2, Linkify.EMAIL_ADDRESSES);
                    tvEmail_2.setLinkTextColor(ContextCompat.getColor(context, R.color.black));
                }

                // Follows the same rule as bookings: the section hides only when all three numbers
                // are empty.
                if (CommonUtils.checkForEmpty(contactNo1) && CommonUtils.checkForEmpty(contactNo2) && CommonUtils.checkForEmpty(contactNo3)) {
                    llContactNo.setVisibility(View.GONE);
                } else {
                    llContactNo.setVisibility(View.VISIBLE);

                    if (!CommonUtils.checkForEmpty(contactNo1)) {
                        tvContact1.setVisibility(View.VISIBLE);
                        tvContact1.setText(contactNo1);
                    } else {
                        tvContact1.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.checkForEmpty(contactNo2)) {
                        tvContact2.setVisibility(View.VISIBLE);
                        tvContact2.setText(contactNo2);
                    } else {
                        tvContact2.setVisibility(View.GONE);
                    }
                    if (!CommonUtils.checkForEmpty(contactNo3)) {
                        tvContact3.setVisibility(View.VISIBLE);
                        tvContact3.setText(contactNo3);
                    } else {
                        tvContact3.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each tap removes every character except digits and '+' before dialing. For example, "+1
     * (555) 010-99" becomes "+155501099". The number used is the value cached by the last
     * onPostExecute.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBookingNo1:
                CommonUtils.call(context, bookingNo1.replaceAll("[^0-9+]", ""));
                break;
            case R.id.tvBookingNo2:
                CommonUtils.call(context, bookingNo2.replaceAll("[^0-9+]", ""));
                break;
            case R.id.tvBookingNo3:
                CommonUtils.call(context, bookingNo3.replaceAll("[^0-9+]", ""));
                break;
            case R.id.tvBookingNo4:
                CommonUtils.call(context, bookingNo4.replaceAll("[^0-9+]", ""));
                break;
            case R.id.tvBookingNo5:
                CommonUtils.call(context, bookingNo5.replaceAll("[^0-9+]", ""));
                break;
            case R.id.tvContact1:
                CommonUtils.call(context, contactNo1.replaceAll("[^0-9+]", ""));
                break;
            case R.id.tvContact2:
                CommonUtils.call(context, contactNo2.replaceAll("[^0-9+]", ""));
                break;
            case R.id.tvContact3:
                CommonUtils.call(context, contactNo3.replaceAll("[^0-9+]", ""));
                break;
        }
    }
}
