/*
 * Collects name, firm, mobile number and city, checks them one at a time, and sends them with a
 * device id to the ClientRegistrationDetails SOAP service from a background task. If the first
 * "~"-separated field of the reply is "ok" in any case, the isFirstTime preference is set to false
 * and MainActivity is opened in place of this screen; any other first field is shown as a toast.
 */
package com.bridefen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.bridefen.R;
import com.bridefen.SessionManager.SessionManager;
import com.bridefen.utils.CommonUtils;
import com.bridefen.utils.LogCate;

import org.ksoap2.serialization.SoapObject;

public class OneTimeRegistration extends AppCompatActivity {

    private static final String TAG = OneTimeRegistration.class.getSimpleName() ;
    Context context ;
    AppCompatEditText etName,etFirm,etContactNm,etCity ;
    AppCompatButton btnRegister ;
    String regisrationResponse ;

    SessionManager sessionManager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_time_registration);

        context = OneTimeRegistration.this ;
        sessionManager = new SessionManager(context) ;

        initalizeUI();
    }

    private void initalizeUI() {

        etName = findViewById(R.id.etName);
        etFirm = findViewById(R.id.etFirm);
        etContactNm = findViewById(R.id.etContactNm);
        etCity = findViewById(R.id.etCity);
        btnRegister = findViewById(R.id.btnRegister);


        btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidateData()) {
                    new RegistrationApiCalling().execute();

                }
            }
        });

    }


    /**
     * Checks stop at the first failure, so the user sees one toast at a time; the connectivity
     * check runs last, only after every field passes.
     */
    private boolean isValidateData() {

        boolean validate = false;

        if (TextUtils.isEmpty(etName.getText())) {
            CommonUtils.displayToast(context, "Please enter Name");
        } else if (TextUtils.isEmpty(etFirm.getText())) {
            CommonUtils.displayToast(context, "Please enter Firm name");
        } else if (TextUtils.isEmpty(etContactNm.getText())) {
            CommonUtils.displayToast(context, "Please enter mobile number");
        } else if (!Patterns.PHONE.matcher(etContactNm.getText()).matches() || etContactNm.getText().length() < 10) {
            CommonUtils.displayToast(context, "Please enter valid mobile number");
        } else if (TextUtils.isEmpty(etCity.getText())) {
            CommonUtils.displayToast(context, "Please enter city");
        } else if (!CommonUtils.isOnline(context)) {
            CommonUtils.displayToast(context, "Please check your inter connection");
        } else {
            validate = true;
        }
        return validate;
    }

    @SuppressLint("StaticFieldLeak")
    class RegistrationApiCalling extends AsyncTask<Void, Void, Void> {

        String spliteRegisterResponse[];

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                SoapObject request = new SoapObject("http://tempuri.org/", "ClientRegistrationDetails");
                // The field text is read on the worker thread when the task runs, not when the
                // button was pressed.
                request.addProperty("Name", etName.getText().toString());
                request.addProperty("Company", etFirm.getText().toString());
                request.addProperty("Mobile", etContactNm.getText().toString());
                request.addProperty("City", etCity.getText().toString());
                request.addProperty("Mac", CommonUtils.getUniqueId(context));

                Log.e("dasdas",request.toString());

                regisrationResponse = CommonUtils.loadServiceString(request, "ClientRegistrationDetails");

                LogCate.printError(TAG, "Registraion resplonse: ", regisrationResponse);

                // split("~") drops trailing empty fields, so "ok~" and "ok" both give a single
                // element "ok".
                spliteRegisterResponse = regisrationResponse.split("~");

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            try {
                if (spliteRegisterResponse.length > 0) {


                    if (spliteRegisterResponse[0].equalsIgnoreCase("ok")) {
                        // isFirstTime is set to false before MainActivity starts.
                        sessionManager.setPrefrences("isFirstTime", false);

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("key_from_otr", "otr");
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so Back in
                        // MainActivity does not return to the form.
                        OneTimeRegistration.this.finish();

                    } else {
                        // The reply's first field doubles as the message shown when registration
                        // is not accepted.
                        CommonUtils.displayToast(context, spliteRegisterResponse[0]);
                    }
                } else {
                    CommonUtils.displayToast(context, spliteRegisterResponse[0]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
