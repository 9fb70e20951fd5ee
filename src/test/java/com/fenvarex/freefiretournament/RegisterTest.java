/*
 * Covers registration with phone OTP. A new number with a refer code goes from splash through
 * login's sign-up button and is verified by OTP. It is stored under its +91 key with name,
 * password, a starting balance of 10, the referral and a generated refer code, listed in the refer
 * code list and in the referrer's refer history, then taken to home. Other tests check the order
 * of field errors, that sign-up stays disabled until the policy is agreed, and that a taken number
 * or a wrong OTP creates no account. An empty FirebaseAuth log shows that no verification was
 * started.
 */
package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


/** Job 3: register with phone OTP. */
public class RegisterTest extends AppTestCase {

    /**
     * Each test sets this, either through login or by building the activity directly, before any
     * helper is used.
     */
    private RegisterActivity register;

    /**
     * All five fields are overwritten on each call, so earlier input never leaks into the next
     * check.
     */
    private void fill(String name, String mobile, String referral, String password, String confirm) {
        ((EditText) register.findViewById(R.id.register_fullNameEditTxt)).setText(name);
        ((EditText) register.findViewById(R.id.register_mobileNumberEditTxt)).setText(mobile);
        ((EditText) register.findViewById(R.id.register_referralNumEditTxt)).setText(referral);
        ((EditText) register.findViewById(R.id.register_passwordEditTxt)).setText(password);
        ((EditText) register.findViewById(R.id.register_confirmPasswordEditTxt)).setText(confirm);
    }

    private String error(int id) {
        CharSequence error = ((EditText) register.findViewById(id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }

    /** Ticks the privacy box and agrees in the policy dialog it opens. */
    private void agree() {
        register.findViewById(R.id.privacy_checkbox).performClick();
        // The checkbox click opens the policy dialog; agreeing there is what leaves the box ticked
        // and sign-up enabled.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_agreeBtn).performClick();
    }

    private void signUp() {
        register.findViewById(R.id.register_signUpBtn).performClick();
        idle(100);
    }

    @Test
    public void newNumberWithReferCodeIsRegisteredAndLoggedIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4000 ms let the splash move on to login.
        idle(4000);
        LoginActivity login = next(splash, LoginActivity.class);
        login.findViewById(R.id.login_signupBtn).performClick();
        register = next(login, RegisterActivity.class);

        fill("New Player", "9000000002", "DEMO0101", "secret123", "secret123");
        agree();
        signUp();
        // The account is created only after the OTP step succeeds.
        enterOtp(true);

        next(register, HomeActivity.class);
        SharedPreferences account = app.getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        String number = "+919000000002";
        // The generated refer code is read back from preferences and then checked for the same
        // value in the account and in the code list.
        String referCode = account.getString("myReferCode", "");
        assertEquals(number, account.getString("mobileNumber", ""));
        assertEquals("New Player", stored("Accounts/" + number + "/userName"));
        assertEquals("secret123", stored("Accounts/" + number + "/password"));
        // The stored balance may come back as any Number type, so intValue is compared with the
        // starting 10.
        assertEquals(10, ((Number) stored("Accounts/" + number + "/accountBalance")).intValue());
        assertEquals("DEMO0101", stored("Accounts/" + number + "/referralNumber"));
        assertEquals(referCode, stored("Accounts/" + number + "/myReferCode"));
        assertEquals(number, stored("ReferCodeList/" + referCode));
        // The referrer's history gains an entry keyed by the new number with a pending reward.
        assertEquals("Not Received Yet", stored("Accounts/" + DEMO + "/ReferListHistory/" + number + "/referralReward"));
    }

    @Test
    public void fieldsAreCheckedInOrderBeforeAnyCode() {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        agree();

        // Each step fixes one more field, exposing the next check in order: name, mobile, own
        // number as referral, password, length, confirm, match.
        fill("", "", "", "", "");
        signUp();
        assertEquals("Full Name", error(R.id.register_fullNameEditTxt));
        fill("New Player", "", "", "", "");
        signUp();
        assertEquals("Mobile Number", error(R.id.register_mobileNumberEditTxt));
        // A referral equal to the mobile is caught before the empty password.
        fill("New Player", "9000000002", "9000000002", "", "");
        signUp();
        assertEquals("you can't put your own number as referral number", error(R.id.register_referralNumEditTxt));
        fill("New Player", "9000000002", "", "", "");
        signUp();
        assertEquals("Password", error(R.id.register_passwordEditTxt));
        // secret1 has 7 characters, one short of the 8 required.
        fill("New Player", "9000000002", "", "secret1", "secret1");
        signUp();
        assertEquals("Minimum 8 Characters required", error(R.id.register_passwordEditTxt));
        fill("New Player", "9000000002", "", "secret123", "");
        signUp();
        assertEquals("Confirm Password", error(R.id.register_confirmPasswordEditTxt));
        fill("New Player", "9000000002", "", "secret123", "secret124");
        signUp();
        assertEquals("Password not Matched", error(R.id.register_confirmPasswordEditTxt));

        // None of the seven failures started phone verification.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").isEmpty());
    }

    @Test
    public void signUpNeedsThePolicyAgreed() {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        CheckBox box = register.findViewById(R.id.privacy_checkbox);
        // Sign-up starts disabled before the policy is agreed.
        assertFalse(register.findViewById(R.id.register_signUpBtn).isEnabled());

        box.performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals("https://privacy.example/policy",
                shadowOf((WebView) policy.findViewById(R.id.privacy_policy_webView)).getLastLoadedUrl());
        // Disagreeing unticks the box and keeps sign-up disabled.
        policy.findViewById(R.id.privacy_policy_disagreeBtn).performClick();
        assertFalse(box.isChecked());
        assertFalse(register.findViewById(R.id.register_signUpBtn).isEnabled());

        agree();
        assertTrue(box.isChecked());
        assertTrue(register.findViewById(R.id.register_signUpBtn).isEnabled());
    }

    @Test
    public void takenNumberAndWrongOtpCreateNoAccount() {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        agree();

        // 1234567890 is already registered, so the error comes before any verification.
        fill("Demo Again", "1234567890", "", "secret123", "secret123");
        signUp();
        assertEquals("This Mobile Number already registered", error(R.id.register_mobileNumberEditTxt));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").isEmpty());

        fill("New Player", "9000000002", "", "secret123", "secret123");
        signUp();
        // Submitting with no OTP entered only shows a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.otp_submit_btn).performClick();
        assertEquals("Enter OTP", ShadowToast.getTextOfLatestToast());
        enterOtp(false);
        assertTrue(ShadowToast.showedToast("OTP Verification Failed"));

        // Neither failure leaves an account under the new number or starts another screen.
        assertNull(stored("Accounts/+919000000002"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
