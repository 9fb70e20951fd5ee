/*
 * Exercises the login screen with mobile number and password. A correct pair starts home, finishes
 * login and saves the number, refer code and name to the accountPref preferences. Empty fields, a
 * ten-digit number without a country code, a blocked account, a wrong password and an unregistered
 * number all keep the user on login with an error, toast or dialog. openLogin gives each test a
 * fresh screen, and logIn fills both fields, clicks and idles, so each assertion reads the state
 * after exactly one attempt.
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
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: log in with mobile number and password. */
public class LoginTest extends AppTestCase {

    private LoginActivity login;

    @Before
    public void openLogin() {
        // Also called mid-test to get a fresh screen once the earlier one has moved on to home.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private EditText field(int id) {
        return login.findViewById(id);
    }

    /**
     * Each call replaces both fields, so input from an earlier attempt never carries over.
     */
    private void logIn(String number, String password) {
        field(R.id.login_emailEditTxt).setText(number);
        field(R.id.login_passwordEditTxt).setText(password);
        login.findViewById(R.id.login_loginBtn).performClick();
        // Idling lets the login lookup complete before the caller asserts.
        idle(100);
    }

    @Test
    public void registeredNumberAndPasswordOpenHome() {
        logIn(DEMO, "demo1234");

        // next checks that home is the activity login started.
        next(login, HomeActivity.class);
        assertTrue(login.isFinishing());
        SharedPreferences account = app.getSharedPreferences("accountPref", Context.MODE_PRIVATE);
        assertEquals(DEMO, account.getString("mobileNumber", ""));
        assertEquals("DEMO0101", account.getString("myReferCode", ""));
        assertEquals("Demo Player", account.getString("userName", ""));
    }

    @Test
    public void emptyFieldsAreMarkedAndBareNumberGetsIndianCode() {
        logIn("", "demo1234");
        // The empty number is flagged first, before the password is looked at.
        assertEquals("Enter Mobile Number", field(R.id.login_emailEditTxt).getError().toString());

        logIn("1234567890", "");
        assertEquals("Enter Password", field(R.id.login_passwordEditTxt).getError().toString());

        // A ten-digit number is rewritten in the field, for example 1234567890 becomes
        // +911234567890, and login waits for a second click instead of proceeding.
        logIn("1234567890", "demo1234");
        assertEquals("+911234567890", field(R.id.login_emailEditTxt).getText().toString());
        assertEquals("Default Indian country code (+91) added - now click again on login button", ShadowToast.getTextOfLatestToast());
        // The prefixing click starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        // The second click, with the prefixed number now in the field, logs in.
        login.findViewById(R.id.login_loginBtn).performClick();
        idle(100);
        next(login, HomeActivity.class);

        // a bare number that begins with 91 still gets the code
        java.util.Map<String, Object> account = new java.util.HashMap<>();
        account.put("password", "pass91234");
        account.put("userName", "Ninety One");
        account.put("myReferCode", "NINE0101");
        // The account is stored only under the prefixed key, so 9123456789 can log in only if the
        // screen adds +91 rather than reading its leading 91 as a country code.
        put("Accounts/+919123456789", account);
        openLogin();
        logIn("9123456789", "pass91234");
        assertEquals("+919123456789", field(R.id.login_emailEditTxt).getText().toString());
        login.findViewById(R.id.login_loginBtn).performClick();
        idle(100);
        next(login, HomeActivity.class);
    }

    @Test
    public void blockedWrongPasswordAndUnregisteredStayOnLogin() {
        logIn("+910000000001", "whatever1");
        Dialog blocked = ShadowDialog.getLatestDialog();
        assertEquals("Blocked for using hacks in matches.",
                ((TextView) blocked.findViewById(R.id.blockReasonTv_userBlockedDialogLayout)).getText().toString());
        // Dismissing the block dialog also clears the number field, as the next assertion shows.
        blocked.findViewById(R.id.okBtn_userBlockedDialogLayout).performClick();
        assertFalse(blocked.isShowing());
        assertEquals("", field(R.id.login_emailEditTxt).getText().toString());

        // The demo number with a one-character-longer password is rejected by the password check.
        logIn(DEMO, "demo12345");
        assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());

        logIn("+919999999999", "demo1234");
        assertEquals("Mobile number is not registered.", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(login).getNextStartedActivity());
        // None of the three failures saves a number to preferences.
        assertEquals("", app.getSharedPreferences("accountPref", Context.MODE_PRIVATE).getString("mobileNumber", ""));
    }
}
