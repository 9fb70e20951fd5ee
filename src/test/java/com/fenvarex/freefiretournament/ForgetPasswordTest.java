/*
 * Drives the forgot password flow from the login screen. A mobile number is submitted, the OTP
 * written to the FirebaseAuth log is entered, and a reset dialog saves the new password under
 * Accounts/<number>/password. One test follows the successful path through to logging in with the
 * new password. The others check that an empty or unknown number sends no code, and that a wrong
 * OTP or invalid new passwords leave the seeded password in place.
 */
package com.fenvarex.freefiretournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


/** Job 4: forgot password, reset through an OTP to the registered number. */
public class ForgetPasswordTest extends AppTestCase {

    private ForgetPasswordActivity forget;

    /**
     * Reaches the screen the way a user does, through the login screen's forgot button, so the
     * intent started by LoginActivity is checked as well.
     */
    private void open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_passwordBtn).performClick();
        forget = next(login, ForgetPasswordActivity.class);
    }

    private void submitNumber(String number) {
        ((EditText) forget.findViewById(R.id.mobile_number_editTxt_forgetPassword)).setText(number);
        forget.findViewById(R.id.forgetPassword_submitBtn).performClick();
        // Lets the database lookup for the number, and any dialog it opens, come due.
        idle(100);
    }

    /** Types into the reset dialog, saves, and returns the dialog. */
    private Dialog newPassword(String password, String confirm) {
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.resetPswd_passwordTB)).setText(password);
        ((EditText) reset.findViewById(R.id.resetPswd_confirm_passwordTB)).setText(confirm);
        reset.findViewById(R.id.resetPswd_savePswdBtn).performClick();
        idle(100);
        return reset;
    }

    private static String error(Dialog dialog, int id) {
        // Only usable when the field has an error set.
        return ((EditText) dialog.findViewById(id)).getError().toString();
    }

    @Test
    public void registeredNumberGetsNewPasswordAfterOtp() {
        open();
        submitNumber(DEMO);
        // Every progress dialog shown so far must be closed by the time the OTP dialog is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.messageTv_progressDialog) != null) {
                assertFalse("a progress dialog is left on the OTP dialog", dialog.isShowing());
            }
        }
        enterOtp(true);
        newPassword("newpass99", "newpass99");

        assertEquals("Password Reset Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass99", stored("Accounts/" + DEMO + "/password"));
        // The reset sends the user back to login, where the new password must let DEMO through to
        // Home.
        LoginActivity login = next(forget, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_emailEditTxt)).setText(DEMO);
        ((EditText) login.findViewById(R.id.login_passwordEditTxt)).setText("newpass99");
        login.findViewById(R.id.login_loginBtn).performClick();
        idle(100);
        next(login, HomeActivity.class);
    }

    @Test
    public void emptyOrUnregisteredNumberGetsNoCode() {
        open();
        submitNumber("");
        assertEquals("Enter Registered Mobile Number",
                ((EditText) forget.findViewById(R.id.mobile_number_editTxt_forgetPassword)).getError().toString());

        submitNumber("+919999999999");
        assertEquals("Invalid or Non-registered Mobile number", ShadowToast.getTextOfLatestToast());
        // An empty FirebaseAuth log means no verification code was sent for the unknown number.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").isEmpty());
    }

    @Test
    public void wrongOtpAndBadNewPasswordsLeavePasswordAsItWas() {
        open();
        submitNumber(DEMO);
        Dialog otp = ShadowDialog.getLatestDialog();
        // One digit off: the first digit is changed to 1, or to 2 if it was already 1.
        enterOtp(false);
        assertTrue(ShadowToast.showedToast("OTP Verification Failed"));
        // The OTP dialog is still the latest one, so a wrong code opens no reset dialog and the
        // right code can be tried again in the same dialog.
        assertEquals(otp, ShadowDialog.getLatestDialog());

        enterOtp(true);
        // The checks run in this order: empty password, empty confirmation, fewer than 8
        // characters ("short" has 5), then a mismatch. Each one leaves the same dialog open.
        Dialog reset = newPassword("", "");
        assertEquals("Enter new Password", error(reset, R.id.resetPswd_passwordTB));
        newPassword("newpass99", "");
        assertEquals("Enter same password again", error(reset, R.id.resetPswd_confirm_passwordTB));
        newPassword("short", "short");
        assertEquals("Password must be atleast 8 Characters", error(reset, R.id.resetPswd_passwordTB));
        newPassword("newpass99", "newpass98");
        assertEquals("Password not Matched", error(reset, R.id.resetPswd_confirm_passwordTB));

        assertTrue(reset.isShowing());
        // Still the seeded password, so none of the rejected attempts reached the database.
        assertEquals("demo1234", stored("Accounts/" + DEMO + "/password"));
    }
}
