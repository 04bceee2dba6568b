/*
 * Checks the splash screen's start paths under Robolectric. With a stored identity it goes
 * straight to MainActivity; otherwise it asks for READ_PHONE_STATE, and what follows depends on
 * the SDK level and the answer. Tests of the older path set the static Build.VERSION.SDK_INT to 28
 * by reflection and put it back in finally, so the change does not carry into later tests. On 28 a
 * grant reads the device id and SIM serial, registers them with the server and stores the result
 * as the identity. Tests left at the runner's default level (35, as their names say) expect no
 * phone state to be read.
 */
package com.tallerio.official;

import static com.tallerio.official.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.TextView;


import com.tallerio.official.activities.MainActivity;
import com.tallerio.official.api.ApiClient;
import com.tallerio.official.api.ApiInterface;
import com.tallerio.official.activities.SplashScreenActivity;
import com.tallerio.official.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The permissions the splash must request, which the result callbacks pass back.
     */
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    private SplashScreenActivity launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash's only text must be the app name.
        assertEquals(List.of(splash.getString(R.string.app_name)), AppTestSupport.texts(splash.findViewById(android.R.id.content)));
        return splash;
    }

    private static void assertOpensMain(SplashScreenActivity splash) {
        // peek leaves the started intent queued, so the following get can read its component.
        waitUntil("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static ShadowActivity.PermissionsRequest waitForPermissionRequest(SplashScreenActivity splash) {
        waitUntil("the permission request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        // The permission request also starts the system's permission screen; taking it here keeps
        // later peeks from mistaking it for the MainActivity start.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        return shadowOf(splash).getLastRequestedPermission();
    }

    @Test
    public void storedIdentityOpensMainAfterSplash() {
        Utils.setUserIdentity(app, "known-identity");
        assertOpensMain(launch());
    }

    @Test
    public void refusedPhoneStateShowsDialog() {
        int sdk = Build.VERSION.SDK_INT;
        // Level 28 takes the path where a refusal stops the app.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            SplashScreenActivity splash = launch();
            ShadowActivity.PermissionsRequest request = waitForPermissionRequest(splash);
            assertArrayEquals(PHONE_STATE, request.requestedPermissions);

            // A refusal is answered with a dialog and no further activity.
            splash.onRequestPermissionsResult(request.requestCode, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});

            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("You must grant phone state access permission first.", message.getText().toString());
            assertNull(shadowOf(splash).peekNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void refusedOnSdk35OpensMainSinceThePhoneStateIsNotRead() {
        // At the default level the permission is still asked, but a refusal moves on to
        // MainActivity with no dialog.
        SplashScreenActivity splash = launch();
        ShadowActivity.PermissionsRequest request = waitForPermissionRequest(splash);

        splash.onRequestPermissionsResult(request.requestCode, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});

        assertOpensMain(splash);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private SplashScreenActivity grantOnSdk28() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With these values the stored identity is the device id followed by the SIM serial.
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setSimSerialNumber("8991101200003204510");
        SplashScreenActivity splash = launch();
        ShadowActivity.PermissionsRequest request = waitForPermissionRequest(splash);

        // Granted in the shadow app as well as in the result, so a permission check and the
        // callback agree.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(request.requestCode, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    @Test
    public void grantedOnSdk28RegistersDeviceIdentity() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            SplashScreenActivity splash = grantOnSdk28();

            assertOpensMain(splash);
            // "356938035643809" + "8991101200003204510" gives
            // "3569380356438098991101200003204510".
            assertEquals("3569380356438098991101200003204510", Utils.getUserIdentity(app));
            // The server must answer for the identity just stored.
            assertTrue(ApiClient.getApiClient().create(ApiInterface.class)
                    .getAccountDetails("key", Utils.getUserIdentity(app)).execute().isSuccessful());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void failedRegistrationStoresNoIdentityAndSaysWhy() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // Points ApiClient at a path the server answers with Not Found, so registration fails.
            System.setProperty(ApiClient.BASE_URL_SETTING, AppTestSupport.startServer().getBaseUrl() + "down/");
            SplashScreenActivity splash = grantOnSdk28();

            // The failure is shown as a toast with the server's reason, "Not Found".
            waitUntil("the message", () -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(Utils.getUserIdentity(app));
            assertNull(shadowOf(splash).peekNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void grantedOnSdk35OpensMainWithoutRegistration() {
        // With the permission already held, the splash still reaches MainActivity and stores no
        // identity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreenActivity splash = launch();
        assertOpensMain(splash);
        assertNull(Utils.getUserIdentity(app));
    }
}
