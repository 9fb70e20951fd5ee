/*
 * Drives the wallet screen's withdraw, share and convert forms and checks the toasts, field
 * errors, shown balances and database records they leave. The player, the wallet opening and the
 * typing helpers come from WalletTest by static import. The registered player starts with 400
 * winning coins and 300 deposit coins, as the rule tests read back, and the demo account starts
 * with 500 deposit coins. Each test opens a form with its wallet button, fills fields, taps the
 * action button and then reads results with stored. Some tests change balances or tap on two
 * screens just before the action, to check that each action uses the values current at the tap.
 */
package com.fenvarex.freefiretournament;

import static com.fenvarex.freefiretournament.WalletTest.PLAYER;
import static com.fenvarex.freefiretournament.WalletTest.click;
import static com.fenvarex.freefiretournament.WalletTest.openWallet;
import static com.fenvarex.freefiretournament.WalletTest.registerPlayer;
import static com.fenvarex.freefiretournament.WalletTest.shown;
import static com.fenvarex.freefiretournament.WalletTest.text;
import static com.fenvarex.freefiretournament.WalletTest.toast;
import static com.fenvarex.freefiretournament.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 14, 15 and 16: withdrawal requests, sharing coins, converting winning coins into deposit coins. */
public class WalletMovesTest extends AppTestCase {

    private static String error(WalletActivity wallet, int id) {
        // Returns the field's error text, or null when none is set, so it can be compared with
        // plain strings.
        CharSequence error = ((EditText) wallet.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The one entry of a node whose field has that value. */
    private static Map<?, ?> entry(String path, String field, String value) {
        // Records under this node sit under keys the test does not know, so children are scanned
        // by field value. The first match is returned, and no match fails the test.
        Map<?, ?> node = (Map<?, ?>) stored(path);
        for (Object child : node.values()) {
            if (value.equals(((Map<?, ?>) child).get(field))) {
                return (Map<?, ?>) child;
            }
        }
        throw new AssertionError("no entry with " + field + " = " + value + " in " + path);
    }

    @Test
    public void withdrawalRequestForEachEnabledMethod() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.withdrawCoinsBtn_WalletPage);

        // seeded: EasyPaisa, JazzCash and PayPal off; the last enabled one is chosen first
        assertFalse(shown(wallet, R.id.easypaisaBtn_withdrawPage));
        assertFalse(shown(wallet, R.id.jazzcashBtn_withdrawPage));
        assertFalse(shown(wallet, R.id.PayPalBtn_withdrawPage));
        // PhonePe is the last enabled method and comes checked.
        assertTrue(((RadioButton) wallet.findViewById(R.id.PhonePeBtn_withdrawPage)).isChecked());

        // The two arrays are parallel: each pass withdraws 100 coins through one method.
        int[] buttons = {R.id.GPayBtn_withdrawPage, R.id.UPIBtn_withdrawPage, R.id.PaytmBtn_withdrawPage, R.id.PhonePeBtn_withdrawPage};
        String[] methods = {"GPay", "UPI", "Paytm", "PhonePe"};
        for (int i = 0; i < methods.length; i++) {
            click(wallet, buttons[i]);
            assertTrue(((RadioButton) wallet.findViewById(buttons[i])).isChecked());
            type(wallet, R.id.withdrawalAccountNumberTB_withdrawalCoins, "acct-" + methods[i]);
            type(wallet, R.id.withdrawalAccounHolderNameTB_withdrawalCoins, "Second Player");
            type(wallet, R.id.withdrawalCoinsTB_withdrawCoins, "100");
            click(wallet, R.id.sendPaymentRequestBtn_withdrawalCoins);

            assertEquals("Withdrawal Request Sent", toast());
            // The winning balance starts at 400 and each pass takes 100, giving 300, 200, 100 and
            // then 0.
            assertEquals(300L - 100L * i, stored("Accounts/" + PLAYER + "/winningBalance"));
            Map<?, ?> request = entry("WithdrawalRequests", "accountNumber", "acct-" + methods[i]);
            assertEquals(methods[i], request.get("paymentMethodName"));
            assertEquals(PLAYER, request.get("mobileNumber"));
            // At the 0.5 exchange rate, 100 coins are recorded as 50.0 INR.
            assertEquals("100 Coins Withdraw = 50.0 INR\n (Exchange Rate: 0.5 INR)", request.get("withdrawalCoins"));
            // The request is also stored in the player's own history with a Pending status.
            Map<?, ?> history = entry("Accounts/" + PLAYER + "/WithdrawalHistory", "accountNumber", "acct-" + methods[i]);
            assertEquals("Pending", history.get("paymentStatus"));
            assertEquals(methods[i], history.get("paymentMethodName"));
            // The coin field is cleared after each sent request, ready for the next pass.
            assertEquals("", text(wallet, R.id.withdrawalCoinsTB_withdrawCoins));
        }
        // Four withdrawals empty the winning balance while deposit coins stay at 300.
        assertEquals("0", text(wallet, R.id.withdrawalWalletBalanceTxt_WalletPage));
        assertEquals("300", text(wallet, R.id.depositWalletBalanceTxt_WalletPage));
    }

    @Test
    public void withdrawalCountsCoinsWonJustBeforeTheTap() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.withdrawCoinsBtn_WalletPage);
        type(wallet, R.id.withdrawalAccountNumberTB_withdrawalCoins, "me@upi");
        type(wallet, R.id.withdrawalAccounHolderNameTB_withdrawalCoins, "Second Player");
        type(wallet, R.id.withdrawalCoinsTB_withdrawCoins, "100");

        // a prize raises the winning balance to 1000 as the player taps
        FirebaseDatabase.getInstance().getReference("Accounts/" + PLAYER + "/winningBalance").setValue(1000);
        click(wallet, R.id.sendPaymentRequestBtn_withdrawalCoins);

        assertEquals("Withdrawal Request Sent", toast());
        assertEquals(900L, stored("Accounts/" + PLAYER + "/winningBalance"));
    }

    @Test
    public void withdrawalRules() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.withdrawCoinsBtn_WalletPage);

        // Tapping with every field empty reports the account-number error.
        click(wallet, R.id.sendPaymentRequestBtn_withdrawalCoins);
        assertEquals("Account Number", error(wallet, R.id.withdrawalAccountNumberTB_withdrawalCoins));
        type(wallet, R.id.withdrawalAccountNumberTB_withdrawalCoins, "me@upi");
        type(wallet, R.id.withdrawalAccounHolderNameTB_withdrawalCoins, "Second Player");
        // 99 is below the 100 minimum and 401 is above the 400 winning balance. Both get the same
        // toast and field error.
        for (String amount : new String[] {"99", "401"}) {
            // Resetting toasts makes each pass read only its own toast.
            ShadowToast.reset();
            type(wallet, R.id.withdrawalCoinsTB_withdrawCoins, amount);
            click(wallet, R.id.sendPaymentRequestBtn_withdrawalCoins);
            assertEquals("Insufficient Balance -- Minimum Withdrawal limit is : 100", toast());
            assertEquals("insufficient Balance", error(wallet, R.id.withdrawalCoinsTB_withdrawCoins));
        }
        // Neither rejected amount took coins or wrote a request.
        assertEquals(400L, stored("Accounts/" + PLAYER + "/winningBalance"));
        assertNull(stored("WithdrawalRequests"));
    }

    @Test
    public void withdrawalMethodsAllOffOrDemoAccountLeaveNoMethod() {
        // The demo account is offered no withdrawal method, and both method layouts are hidden.
        WalletActivity demo = openWallet(this, DEMO);
        click(demo, R.id.withdrawCoinsBtn_WalletPage);
        assertTrue(shown(demo, R.id.noWithdrawalMethodsLayout));
        assertFalse(shown(demo, R.id.withdrawalMethodsHolderLayout));
        assertFalse(shown(demo, R.id.withdrawalOptionsListLayoutHolder));

        registerPlayer();
        // With the four methods that were left on switched off as well, none is enabled.
        for (String method : new String[] {"gPay", "upi", "paytm", "phonepe"}) {
            FirebaseDatabase.getInstance().getReference("WithdrawalMethods").child(method).setValue(false);
        }
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.withdrawCoinsBtn_WalletPage);
        assertTrue(shown(wallet, R.id.noWithdrawalMethodsLayout));
        assertFalse(shown(wallet, R.id.withdrawalMethodsHolderLayout));
        // No dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareCoinsToAnotherAccount() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.shareCoinsBtn_WalletPage);

        type(wallet, R.id.accountNumberTB_shareCoinsFragment, DEMO);
        type(wallet, R.id.coinsAmountTB_shareCoinsFragment, "50");
        click(wallet, R.id.shareCoinsNowBtn_shareCoinsFragment);

        assertEquals("Sharing Successful", toast());
        // 50 coins move from the player's winning balance (400 to 350) to the demo deposit balance
        // (500 to 550).
        assertEquals(350L, stored("Accounts/" + PLAYER + "/winningBalance"));
        assertEquals(550L, stored("Accounts/" + DEMO + "/accountBalance"));
        // Each side gets a history record naming the other account and the amount.
        Map<?, ?> sent = entry("Accounts/" + PLAYER + "/CoinSharingHistory", "accountNumber", "Receiver: " + DEMO);
        assertEquals("You Sent: 50 coins", sent.get("sharingAmount"));
        Map<?, ?> received = entry("Accounts/" + DEMO + "/CoinSharingHistory", "accountNumber", "Sender: " + PLAYER);
        assertEquals("You Received: 50 coins", received.get("sharingAmount"));
        assertEquals("350", text(wallet, R.id.withdrawalWalletBalanceTxt_WalletPage));
        assertEquals("", text(wallet, R.id.accountNumberTB_shareCoinsFragment));
    }

    @Test
    public void twoSharesAtOnceBothCount() {
        registerPlayer();
        // the player shares from two phones at once, 50 coins each to the same receiver
        WalletActivity[] phones = {openWallet(this, PLAYER), openWallet(this, PLAYER)};
        for (WalletActivity wallet : phones) {
            click(wallet, R.id.shareCoinsBtn_WalletPage);
            type(wallet, R.id.accountNumberTB_shareCoinsFragment, DEMO);
            type(wallet, R.id.coinsAmountTB_shareCoinsFragment, "50");
        }
        // Both taps happen before any idle, so their database work overlaps.
        for (WalletActivity wallet : phones) {
            wallet.findViewById(R.id.shareCoinsNowBtn_shareCoinsFragment).performClick();
        }
        idle(100);

        // Both shares must count: 400 - 2 * 50 = 300 and 500 + 2 * 50 = 600.
        assertEquals(300L, stored("Accounts/" + PLAYER + "/winningBalance"));
        assertEquals(600L, stored("Accounts/" + DEMO + "/accountBalance"));
    }

    @Test
    public void sharingRules() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.shareCoinsBtn_WalletPage);

        // A number with no account is refused by toast.
        type(wallet, R.id.accountNumberTB_shareCoinsFragment, "+910000000000");
        type(wallet, R.id.coinsAmountTB_shareCoinsFragment, "50");
        click(wallet, R.id.shareCoinsNowBtn_shareCoinsFragment);
        assertEquals("Non-registered or Invalid Account Number", toast());

        type(wallet, R.id.accountNumberTB_shareCoinsFragment, PLAYER);
        // Sharing to one's own number is refused.
        click(wallet, R.id.shareCoinsNowBtn_shareCoinsFragment);
        assertEquals("You cannot use your own account number.", toast());

        type(wallet, R.id.accountNumberTB_shareCoinsFragment, DEMO);
        // 9 is one below the 10-coin minimum.
        type(wallet, R.id.coinsAmountTB_shareCoinsFragment, "9");
        click(wallet, R.id.shareCoinsNowBtn_shareCoinsFragment);
        assertEquals("Sharing Failed - Minimum sharing amount should be greater or equal to 10", toast());

        // 401 exceeds the 400 winning balance. This case is reported as a field error, not a
        // toast.
        type(wallet, R.id.coinsAmountTB_shareCoinsFragment, "401");
        click(wallet, R.id.shareCoinsNowBtn_shareCoinsFragment);
        assertEquals("Sharing Failed - Insufficient Balance.", error(wallet, R.id.coinsAmountTB_shareCoinsFragment));

        // None of the refused shares moved coins or wrote history.
        assertEquals(400L, stored("Accounts/" + PLAYER + "/winningBalance"));
        assertEquals(500L, stored("Accounts/" + DEMO + "/accountBalance"));
        assertNull(stored("Accounts/" + PLAYER + "/CoinSharingHistory"));
    }

    @Test
    public void convertWinningCoinsIntoDepositCoins() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.convertBalanceBtn_walletPage);

        // 150 winning coins become 150 deposit coins: 400 - 150 = 250 and 300 + 150 = 450.
        type(wallet, R.id.coinsAmountTB_convertBalanceFragment, "150");
        click(wallet, R.id.convertNowBtn_convertBalanceFragment);

        assertEquals("Conversion Successful", toast());
        assertEquals(250L, stored("Accounts/" + PLAYER + "/winningBalance"));
        assertEquals(450L, stored("Accounts/" + PLAYER + "/accountBalance"));
        // The wallet's two balance texts update to the new totals.
        assertEquals("250", text(wallet, R.id.withdrawalWalletBalanceTxt_WalletPage));
        assertEquals("450", text(wallet, R.id.depositWalletBalanceTxt_WalletPage));
    }

    @Test
    public void conversionCountsBalancesChangedJustBeforeTheTap() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.convertBalanceBtn_walletPage);
        type(wallet, R.id.coinsAmountTB_convertBalanceFragment, "150");

        // a prize (winning 1000) and a deposit (deposit coins 500) land as the player taps
        FirebaseDatabase.getInstance().getReference("Accounts/" + PLAYER + "/winningBalance").setValue(1000);
        FirebaseDatabase.getInstance().getReference("Accounts/" + PLAYER + "/accountBalance").setValue(500);
        click(wallet, R.id.convertNowBtn_convertBalanceFragment);

        assertEquals("Conversion Successful", toast());
        assertEquals(850L, stored("Accounts/" + PLAYER + "/winningBalance"));
        assertEquals(650L, stored("Accounts/" + PLAYER + "/accountBalance"));
    }

    @Test
    public void conversionRules() {
        registerPlayer();
        WalletActivity wallet = openWallet(this, PLAYER);
        click(wallet, R.id.convertBalanceBtn_walletPage);

        // Zero counts as no amount and gets the empty-amount error.
        type(wallet, R.id.coinsAmountTB_convertBalanceFragment, "0");
        click(wallet, R.id.convertNowBtn_convertBalanceFragment);
        assertEquals("Enter Coins Amount", error(wallet, R.id.coinsAmountTB_convertBalanceFragment));

        // 401 exceeds the 400 winning balance, so the field shows an error and both balances stay
        // unchanged.
        type(wallet, R.id.coinsAmountTB_convertBalanceFragment, "401");
        click(wallet, R.id.convertNowBtn_convertBalanceFragment);
        assertEquals("Conversion Failed - Insufficient Winning Balance.", error(wallet, R.id.coinsAmountTB_convertBalanceFragment));
        assertEquals(400L, stored("Accounts/" + PLAYER + "/winningBalance"));
        assertEquals(300L, stored("Accounts/" + PLAYER + "/accountBalance"));
    }
}
