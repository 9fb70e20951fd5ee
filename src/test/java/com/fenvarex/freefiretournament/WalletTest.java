/*
 * Tests the wallet screen under Robolectric against the app's database. A second account is
 * written under Accounts, and the app is launched from its launcher intent so the splash reads
 * AppControl before the wallet opens. Each test then drives views by id and checks both the text
 * on screen and the values stored in the database. AppControl writes made while a wallet is open
 * are expected to show up in it at once, so the wallet's listeners must stay attached for as long
 * as it lives.
 */
package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvarex.freefiretournament.DataHolder.RegisterDB;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 12, 13 and 17: the wallet's balances and exchange rate, deposits (payment ID, coins top-up, no method), the histories. */
public class WalletTest extends AppTestCase {

    /**
     * This number is both the account's key under Accounts and the number signed in with. The demo
     * history further down also expects it as the receiver of shared coins.
     */
    static final String PLAYER = "+919876543210";

    /** A second, non-demo account, saved as registration saves one: 300 deposit coins, 400 winning coins. */
    static void registerPlayer() {
        FirebaseDatabase.getInstance().getReference("Accounts").child(PLAYER)
                .setValue(new RegisterDB("Second Player", "pass1234", PLAYER, "null", 300, 400, 0, 0, 0));
        // Gives the write time to land before callers sign in or read the account back.
        idle(10);
    }

    /** Signed in as `number`, the app starts from its launcher (the splash reads AppControl), then the user opens the wallet. */
    static WalletActivity openWallet(AppTestCase test, String number) {
        test.signIn(number);
        Intent launch = test.app.getPackageManager().getLaunchIntentForPackage(test.app.getPackageName());
        // The splash is only set up and not waited out here. It is built so that its AppControl
        // read runs, not so that it hands over to the next screen.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle(100);
        // The wallet is built directly from an explicit intent, skipping the home and profile
        // navigation that the first test walks through.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent(test.app, WalletActivity.class)).setup().get();
        idle(100);
        return wallet;
    }

    /**
     * Idles after the click so that listeners and database callbacks posted by the click run
     * before any assertion.
     */
    static void click(WalletActivity wallet, int id) {
        wallet.findViewById(id).performClick();
        idle(100);
    }

    /**
     * Unlike click, this does not idle. The click that follows supplies the wait.
     */
    static void type(WalletActivity wallet, int id, String text) {
        ((EditText) wallet.findViewById(id)).setText(text);
    }

    static String text(WalletActivity wallet, int id) {
        return ((TextView) wallet.findViewById(id)).getText().toString();
    }

    static boolean shown(WalletActivity wallet, int id) {
        View view = wallet.findViewById(id);
        // Gives false both when the id is not in the layout and when the view or any of its
        // parents is hidden, since isShown checks the whole chain of parents.
        return view != null && view.isShown();
    }

    /** All text shown under the view, one piece a line. */
    static String screen(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden subtree is skipped whole, so text from tabs or layouts that are out of view
        // never reaches the substring checks.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text is collected as well.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // The walk is depth-first in child order. A row's pieces therefore come out on
            // adjacent lines, such as "100 Coins Deposit" followed directly by its time.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static String toast() {
        // With no toast shown, the result is the text "null", so an assertion fails by comparing
        // strings.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletShowsBothBalancesAndTheExchangeRate() {
        registerPlayer();
        signIn(PLAYER);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Waits long enough for the splash to pass control to the home screen, which next() then
        // picks up.
        idle(3100);
        HomeActivity home = next(splash, HomeActivity.class);
        home.findViewById(R.id.freefire_card_HomeActivity).performClick();
        MainActivity_FreefireTournament tournament = next(home, MainActivity_FreefireTournament.class);
        ((BottomNavigationView) tournament.findViewById(R.id.bottomNavigationBar)).setSelectedItemId(R.id.navigation_profile);
        idle(100);
        tournament.findViewById(R.id.profile_balanceIcon).performClick();
        WalletActivity wallet = next(tournament, WalletActivity.class);

        // 300 and 400 come from registerPlayer's account, while the rate and the currency come
        // from AppControl.
        assertEquals("300", text(wallet, R.id.depositWalletBalanceTxt_WalletPage));
        assertEquals("400", text(wallet, R.id.withdrawalWalletBalanceTxt_WalletPage));
        assertEquals("0.5", text(wallet, R.id.coinExchangeRateTv_WalletPage));
        assertEquals("INR", text(wallet, R.id.coinExchangeCurrencyTv_WalletPage));

        // the admin changes the rate; the open wallet follows
        FirebaseDatabase.getInstance().getReference("AppControl/coinExchageRate").setValue(0.25);
        // After the write and one idle, the already open wallet shows the new rate.
        idle(100);
        assertEquals("0.25", text(wallet, R.id.coinExchangeRateTv_WalletPage));
    }

    @Test
    public void depositByPaymentIdAddsItsCoinsOnce() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        // Payment ID is the method selected when the deposit tab opens.
        assertTrue(((RadioButton) wallet.findViewById(R.id.paymentIDRadioBtn)).isChecked());

        type(wallet, R.id.paymentIdTB_adCoinFrgament, "PAYID250");
        click(wallet, R.id.submit_paymentIdBtn_adCoinFragment);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("250 Coins Added Successfully", ((TextView) dialog.findViewById(R.id.depoitAmountTxt_addCoinDialog)).getText().toString());
        assertEquals("Deposit Successful ✔", toast());
        // The stored balance goes from 300 to 550 by adding the ID's 250 coins.
        assertEquals(550L, stored("Accounts/" + PLAYER + "/accountBalance"));
        // The used ID is deleted, so submitting it again would no longer find it. This is what
        // makes the credit happen once.
        assertNull(stored("PaymentIDs/PAYID250"));
        Map<?, ?> history = (Map<?, ?>) stored("Accounts/" + PLAYER + "/DepositHistory");
        assertEquals(1, history.size());
        // depositCoins is stored as the string "250", not as a number.
        assertEquals("250", ((Map<?, ?>) history.values().iterator().next()).get("depositCoins"));
        assertEquals("550", text(wallet, R.id.depositWalletBalanceTxt_WalletPage));

        dialog.findViewById(R.id.cancel_dialogBtn_addCoinDialog).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling the dialog also clears the payment ID field.
        assertEquals("", text(wallet, R.id.paymentIdTB_adCoinFrgament));
    }

    @Test
    public void paymentIdRules() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);

        click(wallet, R.id.submit_paymentIdBtn_adCoinFragment);
        // An empty field is reported as an error on the field itself, not as a toast.
        assertEquals("Enter Payment ID", ((EditText) wallet.findViewById(R.id.paymentIdTB_adCoinFrgament)).getError().toString());

        type(wallet, R.id.paymentIdTB_adCoinFrgament, "NOSUCHID");
        click(wallet, R.id.submit_paymentIdBtn_adCoinFragment);
        assertEquals("Invalid Payment ID", toast());
        // An unknown ID leaves the balance at 300 and creates no DepositHistory node at all.
        assertEquals(300L, stored("Accounts/" + PLAYER + "/accountBalance"));
        assertNull(stored("Accounts/" + PLAYER + "/DepositHistory"));
    }

    @Test
    public void coinsTopUpShowsThePackagesAndBillingAnswersUnavailable() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);

        click(wallet, R.id.coinsTopUpRadioBtn);
        assertEquals("50", text(wallet, R.id.coinsAmountTv_pkg1));
        // Package 1 costs 25 INR for 50 coins, which agrees with the 0.5 rate (50 × 0.5 = 25).
        assertEquals("25", text(wallet, R.id.coinsCostTv_pkg1));
        assertEquals("INR", text(wallet, R.id.coinsCurrencySymbolTv_pkg1));
        assertEquals("2000", text(wallet, R.id.coinsAmountTv_pkg6));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The loading dialog opened by the switch to top-up is gone after this wait.
        idle(3100);
        assertFalse(loading.isShowing());

        // no Play Store here: the billing setup ends unavailable, nothing is sold or credited
        click(wallet, R.id.buyBtn_pkg1);
        assertEquals("Billing Setup Finished", toast());
        assertEquals(300L, stored("Accounts/" + PLAYER + "/accountBalance"));
        assertNull(stored("Accounts/" + PLAYER + "/DepositHistory"));
        // The buy button stays on screen after the failed billing setup.
        assertTrue(shown(wallet, R.id.buyBtn_pkg1));
    }

    @Test
    public void depositMethodsFollowAppControlAndTheDemoAccountGetsNone() {
        WalletActivity demo = openWallet(this, DEMO);
        // The demo account is offered no deposit method, whatever AppControl says.
        assertTrue(screen(demo.findViewById(R.id.depositCoinsFrameLayout)).contains("No Deposit Method Available"));
        assertFalse(shown(demo, R.id.paymentIDRadioBtn));
        assertFalse(shown(demo, R.id.coinsTopUpRadioBtn));

        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        assertTrue(shown(wallet, R.id.paymentIDRadioBtn));
        assertTrue(shown(wallet, R.id.coinsTopUpRadioBtn));
        FirebaseDatabase.getInstance().getReference("AppControl/paymentIdSystemEnable").setValue(false);
        idle(100);
        // paymentIdSystemEnable and topUpEnable each hide their own option live. Turning off one
        // leaves the other option and its packages in place.
        assertFalse(shown(wallet, R.id.paymentIDRadioBtn));
        assertTrue(shown(wallet, R.id.coinsTopUpRadioBtn));
        assertTrue(shown(wallet, R.id.buyBtn_pkg1));

        FirebaseDatabase.getInstance().getReference("AppControl/topUpEnable").setValue(false);
        idle(100);
        assertFalse(shown(wallet, R.id.coinsTopUpRadioBtn));
        // With both flags off, the same message the demo account sees appears.
        assertTrue(screen(wallet.findViewById(R.id.depositCoinsFrameLayout)).contains("No Deposit Method Available"));
    }

    @Test
    public void appControlChangeAfterLeavingTheDepositTabDoesNotCrash() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.shareCoinsBtn_WalletPage);

        // The check is that this AppControl write, made after the deposit tab was left, goes
        // through with the share tab still on screen.
        put("AppControl/topUpEnable", false);
        assertTrue(shown(wallet, R.id.shareCoinsNowBtn_shareCoinsFragment));
    }

    @Test
    public void historyListsDepositsWithdrawalsAndCoinSharing() {
        WalletActivity wallet = openWallet(this, DEMO);
        click(wallet, R.id.transactionHistoryBtn_walletPage);
        // The three history buttons swap lists inside this one frame. That is why the frame is
        // read again after each click.
        View frame = wallet.findViewById(R.id.frameLayout_TransactionHistoryFragment);
        assertTrue(screen(frame).contains("100 Coins Deposit\n01-06-2025 10:15:00 AM"));

        click(wallet, R.id.withdrawHistoryBtn);
        String withdrawals = screen(frame);
        // The screen text is passed as the failure message, so a failed check prints what was
        // actually shown.
        assertTrue(withdrawals, withdrawals.contains("UPI"));
        assertTrue(withdrawals.contains("100 Coins Withdraw = 50.0 INR"));
        assertTrue(withdrawals.contains("Account ID: demo@upi"));
        assertTrue(withdrawals.contains("Status: Paid"));

        click(wallet, R.id.coinShareHistoryBtn);
        String sharing = screen(frame);
        assertTrue(sharing, sharing.contains("Receiver: +919876543210\nYou Sent: 20 coins\n04-06-2025 11:00:00"));
    }

    @Test
    public void leavingATabLeavesNoneOfItsPagesBehind() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.transactionHistoryBtn_walletPage);
        click(wallet, R.id.withdrawHistoryBtn);
        // Only fragments added to the activity's own manager are counted. The single one left
        // belongs to the share tab.
        click(wallet, R.id.shareCoinsBtn_WalletPage);

        // the deposit tab's payment ID page and the history tab's withdrawal list went with their tabs
        assertEquals(1, wallet.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void historyOfANewAccountIsEmpty() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.transactionHistoryBtn_walletPage);
        // Each history list of a fresh account shows its own not-found layout rather than an empty
        // list.
        assertTrue(shown(wallet, R.id.depositHistoryNotFoundLayout));
        click(wallet, R.id.withdrawHistoryBtn);
        assertTrue(shown(wallet, R.id.withdrawalHistoryNotFoundLayout));
        click(wallet, R.id.coinShareHistoryBtn);
        assertTrue(shown(wallet, R.id.coinSharingHistoryNotFoundLayout));
    }
}
