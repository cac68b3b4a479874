/*
 * Drives RegistrationActivity against a local sign-up HTTP server and reads each outcome from the
 * latest toast. The app's server_url preference is pointed at that server, form fields are filled
 * and buttons clicked. The run goes through empty-input and bad-code errors, a code request, a
 * rejected then an accepted sign-up, and a failure once the server is down.
 */
package com.bratatix.editprint.scalelabel.mylabel.Login;

import static com.bratatix.editprint.scalelabel.mylabel.LaunchTest.assertOpened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.bratatix.editprint.scalelabel.mylabel.Navigation.NavigationActivity;
import com.bratatix.editprint.scalelabel.mylabel.R;
import com.bratatix.editprint.scalelabel.mylabel.Settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import signup.SignUpServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    private RegistrationActivity activity;

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void clickAndAwait(int id, String toast) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Polls up to 200 times at 50 ms, about ten seconds, and idles the main looper each round
        // so work posted back from network threads runs and shows its toast. The assert then
        // reports the last toast seen.
        for (int i = 0; i < 200 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verificationCodeThenRegistration() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getPort.
        SignUpServer server = new SignUpServer(0);
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Uses the same file name and key that AppSettings reads. commit() writes synchronously,
        // so the address is in place before the first click.
        activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getPort()).commit();
        // The finally block stops the server even when an assertion fails, so its port does not
        // outlive the test.
        try {
            clickAndAwait(R.id.buttonAcquireVerificationCode, "Please input mobile number");
            type(R.id.editTextFirstName, "Ada");
            type(R.id.editTextLastName, "Lovelace");
            type(R.id.editTextMobileNumber, "5550100");
            type(R.id.editTextVerificationCode, "not the code");
            clickAndAwait(R.id.buttonRegister, "Verification code invalid");
            clickAndAwait(R.id.buttonAcquireVerificationCode, "Verification code send successful");
            // Here the expected toast is the server's JSON reply verbatim, unlike the plain text
            // at the earlier bad-code attempt.
            clickAndAwait(R.id.buttonRegister, "{\"status\":0,\"message\":\"Verification code invalid\"}");

            // Reads the six-digit code the server stored for this number when the code was
            // requested.
            type(R.id.editTextVerificationCode, server.codeSentTo("5550100"));
            clickAndAwait(R.id.buttonRegister, "Registration successful");
            assertTrue(AppSettings.isLoggedIn(activity));
            assertOpened(activity, NavigationActivity.class);
            server.stop();
            clickAndAwait(R.id.buttonAcquireVerificationCode, "Request failed, please try again");
        } finally {
            server.stop();
        }
    }
}
