/*
 * Runs the full path from splash through login and home into one game's tournament screen, then
 * checks its Refer and Profile tabs. Refer shows the own code, shares it with the app link or a
 * store-link fallback, and opens a referred-user dialog with an empty state. Profile shows account
 * figures that follow balance changes, and each option opens its screen, link, share chooser or
 * logout dialog. The pages Profile opens are checked too: notifications and their read dialog,
 * about-us contacts that hide when settings lack them, and info pages that open the internet error
 * screen with no active network. Settings are put before tournament() runs so the splash picks
 * them up.
 */
package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10, 11, 18, 19: the tournament screen's Refer and Profile tabs, and the screens Profile opens. */
public class ReferProfileTest extends AppTestCase {

    /**
     * Download link expected at the end of every share text when AppControl supplies one.
     */
    private static final String APP_LINK = "https://app.example/download";
    /**
     * Fallback link expected when appLink is empty, and also the target of the Rate App option.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.fenvarex.freefiretournament";
    /**
     * Fixed lead of each share message; the tests append the referral code and download link, each
     * after a blank line.
     */
    private static final String REFER_MESSAGE = "Play tournaments and win coins! Sign up with my referral code.";

    /** Launcher to the PUBG tournament screen: the splash reads AppControl, the demo user logs in and opens the PUBG card. */
    private MainActivity_PubgTournament tournament() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash moves on only after time passes, so 3500 ms are idled before login is
        // expected.
        idle(3500);
        LoginActivity login = next(splash, LoginActivity.class);
        ((TextInputEditText) login.findViewById(R.id.login_emailEditTxt)).setText(DEMO);
        ((TextInputEditText) login.findViewById(R.id.login_passwordEditTxt)).setText("demo1234");
        login.findViewById(R.id.login_loginBtn).performClick();
        // Idling lets the login check finish before home is expected.
        idle(100);
        HomeActivity home = next(login, HomeActivity.class);
        home.findViewById(R.id.pubg_card_HomeActivity).performClick();
        return next(home, MainActivity_PubgTournament.class);
    }

    /**
     * Taps a bottom-navigation item and idles so the fragment's views exist before the caller
     * looks them up.
     */
    private static void tab(Activity main, int item) {
        main.findViewById(item).performClick();
        idle(100);
    }

    /** Scrolls the profile options to the one titled so and taps it. */
    private static void option(Activity main, String title) {
        RecyclerView options = main.findViewById(R.id.profileOpetionRecyclerView_profileLayout);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            // Rows are recycled, so each position is scrolled into view first;
            // findViewHolderForAdapterPosition returns null for a position that is not laid out.
            options.scrollToPosition(i);
            idle(10);
            View item = options.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.listTitle)).getText().toString().equals(title)) {
                item.performClick();
                idle(50);
                return;
            }
        }
        // Reaching the end means no option had exactly that title.
        throw new AssertionError("no option " + title);
    }

    /** The text a share chooser offers. */
    private static String sharedText(Intent chooser) {
        // Both actions are asserted, so a bare send or view intent fails here; the text lives in
        // the chooser's wrapped EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Accepts an Activity or a Dialog; any other object fails the cast to Dialog.
     */
    private static String text(Object view, int id) {
        View found = view instanceof Activity ? ((Activity) view).findViewById(id) : ((Dialog) view).findViewById(id);
        return ((TextView) found).getText().toString();
    }

    private SharedPreferences accountPref() {
        return app.getSharedPreferences("accountPref", Context.MODE_PRIVATE);
    }

    @Test
    public void referShowsOwnCodeSharesItAndListsReferredUsers() {
        put("AppControl/appLink", APP_LINK);
        MainActivity_PubgTournament main = tournament();
        tab(main, R.id.navigation_refer);
        // The code shown matches the refer code that login saved for the demo account.
        assertEquals("DEMO0101", text(main, R.id.referralCodeTv_referFragment));

        main.findViewById(R.id.referBtn_referFragment).performClick();
        assertEquals(REFER_MESSAGE + "\n\nReferral Code: DEMO0101\n\nDownload Link: " + APP_LINK,
                sharedText(shadowOf(main).getNextStartedActivity()));

        main.findViewById(R.id.checkReferListBtn_referFragment).performClick();
        idle(100);
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        RecyclerView referred = list.findViewById(R.id.recyclerView_referList);
        // Once loaded, the progress bar and the not-found layout are both gone and exactly one
        // referred user is listed.
        assertEquals(View.GONE, list.findViewById(R.id.progressbar_referList).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.referListNotFoundLayout).getVisibility());
        assertEquals(1, referred.getAdapter().getItemCount());
        View row = referred.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("+919876543210", ((TextView) row.findViewById(R.id.referralNumberTv_referListItemLayout)).getText().toString());
        // Status text shown while the referrer's reward is still pending.
        assertEquals("Not Received Yet", ((TextView) row.findViewById(R.id.referralCoinsTv_referListItemLayout)).getText().toString());
        assertEquals("02-06-2025 09:00:00", ((TextView) row.findViewById(R.id.referDateTv_referListItemLayout)).getText().toString());
    }

    @Test
    public void referListWithNoReferralsYetSaysSo() {
        // Clearing the history before launch makes the dialog show its not-found layout instead of
        // the list.
        put("Accounts/" + DEMO + "/ReferListHistory", null);
        MainActivity_PubgTournament main = tournament();
        tab(main, R.id.navigation_refer);
        main.findViewById(R.id.checkReferListBtn_referFragment).performClick();
        idle(100);
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, list.findViewById(R.id.referListNotFoundLayout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recyclerView_referList).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.progressbar_referList).getVisibility());
    }

    @Test
    public void shareWithoutAppLinkOffersTheStoreLink() {
        // An empty appLink falls back to the store link, both for the Refer button and for the
        // Share App option.
        put("AppControl/appLink", "");
        MainActivity_PubgTournament main = tournament();
        // Both share paths must produce this identical text.
        String expected = REFER_MESSAGE + "\n\nReferral Code: DEMO0101\n\nDownload Link: " + STORE_LINK;

        tab(main, R.id.navigation_refer);
        main.findViewById(R.id.referBtn_referFragment).performClick();
        assertEquals(expected, sharedText(shadowOf(main).getNextStartedActivity()));

        tab(main, R.id.navigation_profile);
        option(main, "Share App");
        assertEquals(expected, sharedText(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void profileShowsAccountAndEachOptionOpensItsTarget() {
        put("AppControl/appLink", APP_LINK);
        MainActivity_PubgTournament main = tournament();
        tab(main, R.id.navigation_profile);
        assertEquals("Demo Player", text(main, R.id.userNameTxt_profileLayout));
        assertEquals(DEMO, text(main, R.id.userMobileNumberTxt_profileLayout));
        assertEquals("12", text(main, R.id.totalKillsTxt_profileLayout));
        assertEquals("150", text(main, R.id.totalWonCoinsTxt_profileLayout));
        assertEquals("5", text(main, R.id.matchesPlayedTxt_profileLayout));
        // The balance starts at 500 for the demo account.
        assertEquals("500", text(main, R.id.profile_balanceTxt));
        // The balance changes after the tab is shown; the text going from 500 to 450 shows the
        // profile follows the account live.
        put("Accounts/" + DEMO + "/accountBalance", 450);
        idle(10);
        assertEquals("450", text(main, R.id.profile_balanceTxt));

        // Tapping the balance opens the wallet, the same target as the My Wallet option.
        main.findViewById(R.id.profile_balanceTxt).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Each row pairs an option title with the activity class it must start; the title doubles
        // as the assertion message.
        String[][] screens = {{"My Wallet", WalletActivity.class.getName()},
                {"Notifications", NotificationsActivity.class.getName()}, {"About Us", AboutUsActivity.class.getName()}};
        for (String[] screen : screens) {
            option(main, screen[0]);
            assertEquals(screen[0], screen[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Each link option must start a view intent with exactly this URL.
        String[][] links = {{"Youtube Channel", "https://videos.example/c/SampleChannel"},
                {"Customer Support", "https://wa.me/911234500000"}, {"FAQ", "https://app.example/faq"},
                {"Privacy Policy", "https://app.example/privacy-policy"},
                {"Terms & Conditions", "https://app.example/terms-conditions"}, {"Rate App", STORE_LINK}};
        for (String[] link : links) {
            option(main, link[0]);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(link[0], Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[0], link[1], view.getDataString());
        }
        option(main, "Share App");
        assertEquals(REFER_MESSAGE + "\n\nReferral Code: DEMO0101\n\nDownload Link: " + APP_LINK,
                sharedText(shadowOf(main).getNextStartedActivity()));
        option(main, "Logout");
        // This test only checks that Logout asks; its two outcomes are checked in the next test.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutClearsSavedAccountAndReturnsToLogin() {
        MainActivity_PubgTournament main = tournament();
        tab(main, R.id.navigation_profile);
        option(main, "Logout");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Declining keeps the saved number and starts nothing.
        dialog.findViewById(R.id.noBtn_appAccountLogout_Dialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(DEMO, accountPref().getString("mobileNumber", null));
        assertNull(shadowOf(main).getNextStartedActivity());

        option(main, "Logout");
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn_appAccountLogout_Dialog).performClick();
        idle(50);
        // The null default makes a removed key read as null, so these asserts show the fields are
        // stored as empty strings instead.
        assertEquals("", accountPref().getString("mobileNumber", null));
        assertEquals("", accountPref().getString("myReferCode", null));
        assertEquals("", accountPref().getString("userName", null));
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);

        // A fresh splash with the cleared number goes to login, not home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3500);
        next(splash, LoginActivity.class);
    }

    @Test
    public void notificationsListAndReadPage() {
        MainActivity_PubgTournament main = tournament();
        tab(main, R.id.navigation_profile);
        option(main, "Notifications");
        NotificationsActivity page = next(main, NotificationsActivity.class);
        // Loaded state: the progress bar and the not-found layout are both hidden.
        assertEquals(View.GONE, page.findViewById(R.id.progressBar_notificationPage).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.notFoundLayout_notificationPage).getVisibility());
        RecyclerView list = page.findViewById(R.id.recyclerView_NotificationsPage);
        assertEquals(2, list.getAdapter().getItemCount());
        // The test expects the Weekend Squad Cup notice at position 1 of the two rows.
        View newest = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Weekend Squad Cup", ((TextView) newest.findViewById(R.id.notification_titleTxt)).getText().toString());
        assertEquals("05-06-2025 18:30:00", ((TextView) newest.findViewById(R.id.notification_dateTxt)).getText().toString());

        newest.performClick();
        idle(50);
        Dialog read = ShadowDialog.getLatestDialog();
        assertTrue(read.isShowing());
        assertEquals("Weekend Squad Cup", text(read, R.id.notificationView_titleTxt));
        assertEquals("Squad matches with a 400 coin first prize this weekend.", text(read, R.id.notificationView_message_txt));
        read.findViewById(R.id.notification_more_info_from_adminBtn).performClick();
        // The dialog's button starts its intent through the page, so the page's shadow records it.
        Intent admin = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, admin.getAction());
        assertEquals("https://wa.me/911234500000", admin.getDataString());
        read.findViewById(R.id.notificationCancelBtn).performClick();
        assertFalse(read.isShowing());
    }

    @Test
    public void noNotificationsSaysSo() {
        put("Notifications", null);
        // The page is launched directly, without the login path, after the Notifications node is
        // cleared.
        NotificationsActivity page = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        idle(100);
        assertEquals(View.VISIBLE, page.findViewById(R.id.notFoundLayout_notificationPage).getVisibility());
        // The empty list here is INVISIBLE, not GONE, unlike the other empty states.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.recyclerView_NotificationsPage).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progressBar_notificationPage).getVisibility());
    }

    @Test
    public void aboutUsShowsAppControlTextAndContacts() {
        MainActivity_PubgTournament main = tournament();
        tab(main, R.id.navigation_profile);
        option(main, "About Us");
        AboutUsActivity about = next(main, AboutUsActivity.class);
        assertEquals("Fenvarex Tournaments hosts daily PUBG Mobile, Free Fire and Call of Duty matches with coin prizes.",
                text(about, R.id.about_detailsTv));
        assertEquals("support@app.example", text(about, R.id.emailDevBtnTv));
        // The contact number is shown without a plus sign.
        assertEquals("911234500000", text(about, R.id.whatsappBtnAboutTv));

        // The tappable parts are the containers, not the text views that show the values.
        about.findViewById(R.id.whatsapp_container).performClick();
        Intent whatsapp = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://wa.me/911234500000", whatsapp.getDataString());
        about.findViewById(R.id.email_container).performClick();
        Intent email = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // Mail goes out as a send intent with the message/rfc822 type and the address as the first
        // EXTRA_EMAIL entry.
        assertEquals("message/rfc822", email.getType());
        assertEquals("support@app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aboutUsHidesContactsAppControlLacks() {
        put("AppControl/adminEmail", null);
        put("AppControl/adminContact", null);
        // The splash starts first so it reads the edited AppControl before about-us is built.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(View.GONE, about.findViewById(R.id.email_container).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.whatsapp_container).getVisibility());
    }

    @Test
    public void infoScreensOpenByIntentAndOfflineShowInternetError() {
        Class<?>[] screens = {FAQActivity.class, PrivacyPolicyActivity.class, TermsConditionsActivity.class};
        for (Class<?> screen : screens) {
            // Each info page is started with an explicit intent; while online it stays open and
            // starts nothing.
            Activity online = Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent(app, screen)).setup().get();
            assertFalse(online.isFinishing());
            assertNull(screen.getSimpleName(), shadowOf(online).getNextStartedActivity());
        }
        // Clearing the active network info is what these pages treat as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<?> screen : screens) {
            Activity offline = Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent(app, screen)).setup().get();
            // Offline, each page starts the internet error screen and shows an Internet Error
            // toast.
            assertEquals(screen.getSimpleName(), InternetErrorActivity.class.getName(),
                    shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Internet Error", ShadowToast.getTextOfLatestToast());
        }
    }
}
