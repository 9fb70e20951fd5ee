/*
 * Drives the launcher splash screen under Robolectric and checks where it routes and what it
 * stores. Each test sets up database values and the saved account first, because the activity
 * reads them while it runs. It then starts SplashActivity from the package's launch intent and
 * idles the main looper past the splash delay. Results are read back from the next started
 * activity, the named preference files, the latest dialog, toasts or the log.
 */
package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 21: the launcher's splash reads AppControl/AdsControl, sets up OneSignal and routes the user. */
public class SplashTest extends AppTestCase {

    /** Starts the manifest's launcher activity and runs the looper through the splash delay. */
    private SplashActivity launch() {
        // start returns only after Robolectric's setup has taken the activity through create and
        // resume. The idle that follows lets delayed work on the main looper run, so the routing
        // step has happened before the caller checks it.
        SplashActivity splash = start();
        idle(4000);
        return splash;
    }

    private SplashActivity start() {
        // Building from the package's own launch intent gives the activity the same intent a
        // home-screen tap would give, not a bare one.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * The name picks the preference file, such as appControlPref, adsPref or accountPref.
     */
    private SharedPreferences pref(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartStoresControlsAndOpensLogin() {
        SplashActivity splash = launch();
        next(splash, LoginActivity.class);

        assertTrue(splash.isFinishing());
        // The expected values are whatever the seeded AppControl and AdsControl nodes hold, copied
        // here on the first start.
        assertEquals(10, pref("appControlPref").getInt("signupBonus", 0));
        assertEquals("+911234567890", pref("appControlPref").getString("demoAccountNumber", ""));
        // A delta of 0f makes this an exact float match.
        assertEquals(0.5f, pref("appControlPref").getFloat("coinExchageRate", 0f), 0f);
        // The default is true, so this only passes if the key was written as false.
        assertFalse(pref("adsPref").getBoolean("admobEnabled", true));
        assertEquals("200000000", pref("adsPref").getString("startAppId", ""));
    }

    @Test
    public void savedAccountOpensHomeUnlessGoneWithUpdateCheckOnOrOff() {
        // A saved number that matches a known account goes to Home.
        signIn(DEMO);
        next(launch(), HomeActivity.class);

        signIn("+919999999999");
        // An unknown saved number goes to Login and has mobileNumber overwritten with the empty
        // string. The null default tells that apart from a missing key.
        next(launch(), LoginActivity.class);
        assertEquals("", pref("accountPref").getString("mobileNumber", null));

        // update checking off: another version is let in, and the same routing runs
        put("AppControl/appUpdateCheckingEnable", false);
        // With checking off, a version name unlike the app's own is ignored, so the routing below
        // repeats the first half exactly.
        put("AppControl/appVersionName", "9.9");
        signIn(DEMO);
        next(launch(), HomeActivity.class);
        signIn("+919999999999");
        next(launch(), LoginActivity.class);
        assertEquals("", pref("accountPref").getString("mobileNumber", null));
    }

    @Test
    public void otherVersionRequiresUpdateAndLogsOut() {
        // A version name unlike the app's own, with checking left on, takes the update path
        // instead of routing.
        put("AppControl/appVersionName", "2.0");
        signIn(DEMO);
        SplashActivity splash = launch();

        // No screen is opened and the saved number is cleared, so the user is logged out before
        // the update dialog appears.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", pref("accountPref").getString("mobileNumber", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's update button opens the store page as a VIEW intent.
        dialog.findViewById(R.id.updateBtn_appUpdateDialogLayout).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.fenvarex.freefiretournament", store.getDataString());
    }

    @Test
    public void switchedOffAppShowsItsMessageAndGoesNowhere() {
        // With the app switched off, both passes of the loop must show the maintenance dialog,
        // whether or not the version check runs.
        put("AppControl/appSwitchON", false);
        for (boolean updateChecking : new boolean[]{true, false}) {
            put("AppControl/appUpdateCheckingEnable", updateChecking);
            signIn(DEMO);
            SplashActivity splash = launch();

            assertNull(shadowOf(splash).getNextStartedActivity());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("The app is under maintenance. Please come back later.",
                    ((TextView) dialog.findViewById(R.id.appSwitchOffReasomMessageTv_appSwitchDialogLayout)).getText().toString());
        }
    }

    @Test
    public void offlineShowsInternetErrorUntilConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored later, then removes it so the
        // activity sees no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Uses start without idling, so the offline route must already be taken during setup,
        // before any splash delay.
        InternetErrorActivity error = next(start(), InternetErrorActivity.class);
        assertEquals("Internet Error", ShadowToast.getTextOfLatestToast());

        // Retry while still offline only shows a toast and keeps the error screen open.
        error.findViewById(R.id.retryBtn_internetErrorActivity).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(error.isFinishing());

        // Once the saved network info is back, retry finishes the error screen.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        error.findViewById(R.id.retryBtn_internetErrorActivity).performClick();
        assertTrue(error.isFinishing());
    }

    /** Job 21: OneSignal is given the app id AppControl holds (stored by the start before, read at this one). */
    @Test
    public void pushIsSetUpWithAppControlAppId() {
        launch();
        // Clearing the log between the two launches means the check below sees only the second
        // launch's calls.
        ShadowLog.clear();
        launch();

        boolean setUp = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignal")) {
            // The |= keeps the flag once any matching entry is found, and startsWith allows text
            // after the id.
            setUp |= item.msg.startsWith("setAppId called with id: 00000000-0000-4000-8000-000000000000");
        }
        assertTrue(setUp);
    }
}
