/*
 * Home screen that, once created, reads the stored logged-in flag and, while it is false, starts
 * the registration screen and closes itself.
 */
package com.bratatix.editprint.scalelabel.mylabel.Navigation;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.editprint.scalelabel.mylabel.Login.RegistrationActivity;
import com.bratatix.editprint.scalelabel.mylabel.Settings.AppSettings;

public class NavigationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.isLoggedIn(this)) {
            startActivity(new Intent(this, RegistrationActivity.class));
            // Finishing keeps this screen out of the back stack, so leaving registration does not
            // come back to it.
            finish();
        }
    }
}
