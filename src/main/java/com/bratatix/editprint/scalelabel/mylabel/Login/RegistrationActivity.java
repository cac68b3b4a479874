/*
 * Registers a user in two steps against the configured server. The acquire-code button posts the
 * mobile number to the verify endpoint on a background thread and, on status 1, records that
 * number in a static set. The register button checks the four fields, requires the number to be in
 * that set, then posts the signup request; on status 1 it marks the user logged in and opens
 * navigation. Both requests go through post_json, and results come back to the UI thread as
 * toasts.
 */
package com.bratatix.editprint.scalelabel.mylabel.Login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.editprint.scalelabel.mylabel.Navigation.NavigationActivity;
import com.bratatix.editprint.scalelabel.mylabel.R;
import com.bratatix.editprint.scalelabel.mylabel.Settings.AppSettings;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RegistrationActivity";
    private EditText editTextFirstName;
    private EditText editTextLastName;
    private EditText editTextMobileNumber;
    private EditText editTextVerificationCode;
    private Button buttonAcquireVerificationCode;
    private CheckBox checkBoxAcceptAllTermsAndConditions;
    private Button buttonRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextLastName = findViewById(R.id.editTextLastName);
        editTextMobileNumber = findViewById(R.id.editTextMobileNumber);
        editTextVerificationCode = findViewById(R.id.editTextVerificationCode);
        buttonAcquireVerificationCode = findViewById(R.id.buttonAcquireVerificationCode);
        checkBoxAcceptAllTermsAndConditions = findViewById(R.id.checkBoxAcceptAllTermsAndConditions);
        buttonRegister = findViewById(R.id.buttonRegister);

        // Both buttons share this activity as their listener, and onClick tells them apart by
        // comparing the view reference.
        buttonAcquireVerificationCode.setOnClickListener(this);
        buttonRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == buttonAcquireVerificationCode) {
            // Trimmed so that a number made only of spaces counts as empty, and so the stored
            // number matches what the register branch reads later.
            String mobile_number = editTextMobileNumber.getText().toString().trim();
            if (mobile_number.isEmpty()) {
                Toast.makeText(this, "Please input mobile number", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject requestJObject = new JSONObject();
            try {
                requestJObject.put("mobile_number", mobile_number);
            } catch (Throwable exception) {
                exception.printStackTrace();
            }
            String json = requestJObject.toString();
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
            // Network calls are not allowed on the Android main thread, so the request runs on a
            // new thread and every UI update is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The server base URL is read from AppSettings on each press, so a changed
                        // setting applies to the next request.
                        String json_received = post_json(AppSettings.getServerUrl(RegistrationActivity.this) + "/app_sub/api/verify_mobile_no", json);
                        JSONObject responseJObject = new JSONObject(json_received);
                        // getInt throws when the reply has no status key; that, and any exception
                        // while posting or parsing, goes to the catch below, which shows a retry
                        // message.
                        final int status = responseJObject.getInt("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status == 1) {
                                    // Runs on the UI thread, the same thread that reads the set in
                                    // the register branch. Because the set is static, the number
                                    // stays recorded for the whole process, even across new
                                    // instances of this activity.
                                    mobile_numbers_code_sent.add(mobile_number);
                                    Toast.makeText(RegistrationActivity.this, "Verification code send successful", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Any status other than 1 shows the raw server reply as the
                                    // message.
                                    Toast.makeText(RegistrationActivity.this, json_received, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } catch (Throwable exception) {
                        exception.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegistrationActivity.this, "Request failed, please try again", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        } else if (v == buttonRegister) {
            String first_name = editTextFirstName.getText().toString().trim();
            String last_name = editTextLastName.getText().toString().trim();
            String mobile_number = editTextMobileNumber.getText().toString().trim();
            String verification_code = editTextVerificationCode.getText().toString().trim();
            // The checks run in field order and stop at the first empty field, so only one message
            // is shown at a time.
            if (first_name.isEmpty()) {
                Toast.makeText(this, "Please input first name", Toast.LENGTH_SHORT).show();
                return;
            } else if (last_name.isEmpty()) {
                Toast.makeText(this, "Please input last name", Toast.LENGTH_SHORT).show();
                return;
            } else if (mobile_number.isEmpty()) {
                Toast.makeText(this, "Please input mobile number", Toast.LENGTH_SHORT).show();
                return;
            } else if (verification_code.isEmpty()) {
                Toast.makeText(this, "Please input verification code", Toast.LENGTH_SHORT).show();
                return;
            } else if (!mobile_numbers_code_sent.contains(mobile_number)) {
                Toast.makeText(this, "Verification code invalid", Toast.LENGTH_SHORT).show();
                return;
            } else {
                JSONObject requestJObject = new JSONObject();
                try {
                    requestJObject.put("first_name", first_name);
                    requestJObject.put("last_name", last_name);
                    requestJObject.put("mobile_number", mobile_number);
                    requestJObject.put("user_otp", verification_code);
                } catch (Throwable exception) {
                    exception.printStackTrace();
                }
                String json = requestJObject.toString();
                Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String json_received = post_json(AppSettings.getServerUrl(RegistrationActivity.this) + "/app_sub/api/signup", json);
                            JSONObject responseJObject = new JSONObject(json_received);
                            final int status = responseJObject.getInt("status");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (status == 1) {
                                        Toast.makeText(RegistrationActivity.this, "Registration successful", Toast.LENGTH_SHORT).show();
                                        // The login flag is saved before navigation starts. finish
                                        // removes this screen so that Back does not return to it.
                                        AppSettings.setLoggedIn(RegistrationActivity.this, true);
                                        startActivity(new Intent(RegistrationActivity.this, NavigationActivity.class));
                                        finish();
                                    } else {
                                        Toast.makeText(RegistrationActivity.this, json_received, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } catch (Throwable exception) {
                            exception.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegistrationActivity.this, "Request failed, please try again", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Blocks the calling thread, so it is only called from the background threads above. It builds
     * a new client for each call with 30-second connect, read and write timeouts and posts the
     * body as UTF-8 JSON. It returns the body text only for a 2xx response; a non-2xx status or
     * any exception gives null.
     */
    private String post_json(String url, String json) {
        try {
            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            // try-with-resources closes the response and its body on every path, including the
            // early return.
            try (Response response = httpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    Log.i(TAG, "response received, length " + responseBody.length());
                    return responseBody;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the numbers for which the server accepted a code request. It is shared by all
     * instances, and nothing here ever removes an entry.
     */
    private static Set<String> mobile_numbers_code_sent = new HashSet<>();
}
