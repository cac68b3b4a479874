/*
 * Robolectric tests of the app's entry flow. They cover MainActivity requesting permissions and
 * then opening NavigationActivity, and a file opened through a VIEW intent being copied into the
 * templates folder. They also check that NavigationActivity sends users to registration until the
 * logged-in flag is set. Other tests reuse assertOpened.
 */
package com.bratatix.editprint.scalelabel.mylabel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bratatix.editprint.scalelabel.mylabel.Login.RegistrationActivity;
import com.bratatix.editprint.scalelabel.mylabel.Navigation.NavigationActivity;
import com.bratatix.editprint.scalelabel.mylabel.Settings.AppSettings;
import com.bratatix.editprint.scalelabel.mylabel.TemplateShare.ShareTemplateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application application = RuntimeEnvironment.getApplication();

    public static void assertOpened(Activity activity, Class<?> next) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // started activity can be checked only once.
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private MainActivity launch(Intent intent) {
        // setup() drives the activity through create, start and resume, so any redirect made in
        // onCreate has already happened.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void grantPermissions() {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN);
    }

    @Test
    public void launchAsksForMissingPermissionsAndClosesEitherWay() {
        MainActivity denied = launch(null);
        PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        // With nothing granted, launching asks for seven permissions.
        assertEquals(7, request.requestedPermissions.length);
        shadowOf(denied).getNextStartedActivity(); // the permission dialog
        // new int[7] is all zeros, which is PERMISSION_GRANTED for every entry. This run and the
        // one below therefore differ only in the permissions actually granted on the application.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[7]);
        assertNull(shadowOf(denied).getNextStartedActivity());
        assertTrue(denied.isFinishing());

        MainActivity granted = launch(null);
        shadowOf(granted).getNextStartedActivity();
        grantPermissions();
        // The request from the first launch is reused, which relies on both launches asking with
        // the same request code.
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[7]);
        assertOpened(granted, NavigationActivity.class);
    }

    @Test
    public void sharedTemplateIsCopiedIntoTemplates() throws Exception {
        grantPermissions();
        File shared = new File(application.getCacheDir(), "label.tpl");
        byte[] content = {1, 2, 3, 'L', 'B', 'L'};
        Files.write(shared.toPath(), content);
        assertOpened(launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared))), NavigationActivity.class);
        assertArrayEquals(content, Files.readAllBytes(new File(application.getFilesDir(), "templates/label.tpl").toPath()));

        Uri missing = Uri.fromFile(new File(application.getCacheDir(), "missing.tpl"));
        // A missing file makes the copy report false, yet the launch below still ends at
        // NavigationActivity.
        assertFalse(ShareTemplateUtils.handleSharedTemplateUri(application, missing));
        assertOpened(launch(new Intent(Intent.ACTION_VIEW, missing)), NavigationActivity.class);
    }

    @Test
    public void homeOpensRegistrationUntilLoggedIn() {
        // Preferences start empty in each test, so the flag is false here and NavigationActivity
        // redirects.
        assertOpened(Robolectric.buildActivity(NavigationActivity.class).setup().get(), RegistrationActivity.class);
        AppSettings.setLoggedIn(application, true);
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
