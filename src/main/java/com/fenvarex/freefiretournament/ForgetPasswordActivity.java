/*
 * Runs a phone-based password reset. The entered number is first looked up under "Accounts" in the
 * Realtime Database, and ownership is then verified with Firebase phone authentication through an
 * OTP dialog. After that, a new password is written under that account. Control flows from the
 * submit click to a single read, then sendOTP, then either automatic verification or the dialog's
 * sign-in, then resetPassword, and finally LoginActivity. The steps share the number field's text,
 * the verification id in otpCode, the countdown in otpDelayTime and the current progress dialog.
 * onStart and onResume send the user to InternetErrorActivity whenever the connection check fails.
 */
package com.fenvarex.freefiretournament;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.HideStatusBar;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.chaos.view.PinView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

public class ForgetPasswordActivity extends AppCompatActivity {

    /**
     * Used both for the account lookup and for the final password write.
     */
    FirebaseDatabase firebaseDatabase;
    /**
     * The raw text of this field is the child key under "Accounts" and also the phone number given
     * to phone auth, so both steps read it again at the time they run.
     */
    TextInputEditText registeredMobiileNumTB;
    Button submitBtn;
    /**
     * sendOTP replaces this with a new instance, so later callbacks dismiss whichever instance is
     * current.
     */
    KhalilProgressDialog khalilProgressDialog;
    /**
     * Holds the verification id from onCodeSent, not the user's code; it is paired with the
     * PinView text to build a credential and is overwritten on each resend.
     */
    String otpCode;
    FirebaseAuth firebaseAuth;
    /**
     * Seconds left before resend is offered; each timer tick decrements it, and it is reset to 60
     * when a countdown ends or a resent code arrives.
     */
    int otpDelayTime = 60;
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // for hideing the Status And Navigation Bar
        rootView = findViewById(R.id.rootView);
        HideStatusBar.hideStatusAndNavigationBar(rootView);

        firebaseDatabase = FirebaseDatabase.getInstance();
        registeredMobiileNumTB = findViewById(R.id.mobile_number_editTxt_forgetPassword);
        submitBtn = findViewById(R.id.forgetPassword_submitBtn);

        // Constructed with false as its last argument, while sendOTP builds its own with true.
        khalilProgressDialog = new KhalilProgressDialog(this, "Please Wait...", R.raw.loading, false);

        // animate the components
        animateComponents();

        submitBtn.setOnClickListener(v -> {
            // Only emptiness is checked; the text is not trimmed or format-checked before it
            // becomes a database key.
            if (!registeredMobiileNumTB.getText().toString().isEmpty()) {
                String mobileNumber = registeredMobiileNumTB.getText().toString();

                khalilProgressDialog.showProgressDialog();
                // The single-value listener fires once and is then dropped, so each click starts a
                // fresh read; the existence of the child node is the only test of registration.
                firebaseDatabase.getReference("Accounts").child(mobileNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The progress dialog is left showing here because sendOTP dismisses it
                        // before showing its own.
                        if (snapshot.exists())
                            sendOTP();
                        else {
                            khalilProgressDialog.dismissProgressDialog();
                            Toast.makeText(ForgetPasswordActivity.this, "Invalid or Non-registered Mobile number", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(ForgetPasswordActivity.this, error.getDetails(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Marks the empty field and moves focus to it, so nothing is sent to the database.
                registeredMobiileNumTB.setError("Enter Registered Mobile Number");
                registeredMobiileNumTB.requestFocus();
            }
        });
    }

    /**
     * Called again from onResume, so the slide-in animations replay whenever the screen returns.
     */
    private void animateComponents() {
        registeredMobiileNumTB.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim));
        submitBtn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_to_right_anim));
    }

    /**
     * Starts phone verification for the entered number, and one of three callbacks handles the
     * result. Automatic verification opens the new-password dialog directly, failure dismisses the
     * progress dialog and shows the error, and code sent builds the OTP dialog with a resend
     * countdown.
     */
    public void sendOTP() {
        khalilProgressDialog.dismissProgressDialog();
        khalilProgressDialog = new KhalilProgressDialog(this, "Please wait...", R.raw.loading, true);

        khalilProgressDialog.showProgressDialog();
        // This local shadows the field of the same name, and the sign-in and resend listeners
        // below capture this local.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // The 60-second timeout matches the 60000 ms countdown started in onCodeSent.
        PhoneAuthOptions phoneAuthOptions = PhoneAuthOptions.newBuilder(firebaseAuth)
                .setPhoneNumber(registeredMobiileNumTB.getText().toString())
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                        // The credential is not used to sign in; the progress dialog stays showing
                        // until the password save completes.
                        resetPassword();
                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(ForgetPasswordActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(s, forceResendingToken);
                        // Kept in a field so the submit and resend listeners, which run later, can
                        // read the latest id.
                        otpCode = s;
                        khalilProgressDialog.dismissProgressDialog();
                        Toast.makeText(ForgetPasswordActivity.this, "Verification Code Sent", Toast.LENGTH_SHORT).show();

                        Dialog otpVerificationDialog = new Dialog(ForgetPasswordActivity.this);
                        otpVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        otpVerificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Back presses and outside touches do not close it, which leaves the close
                        // icon or a completed flow as the ways out.
                        otpVerificationDialog.setCancelable(false);
                        otpVerificationDialog.setContentView(R.layout.otp_verification_dialog);
                        PinView otpPinTxt = otpVerificationDialog.findViewById(R.id.otpPinView);
                        LinearLayout otpDelayTimeTextLayout = otpVerificationDialog.findViewById(R.id.otp_wait_layout);
                        LinearLayout otpResendCodeLayout = otpVerificationDialog.findViewById(R.id.otp_resend_code_layout);
                        Button otpSubmitBtn = otpVerificationDialog.findViewById(R.id.otp_submit_btn);
                        Button resendCodeBtn = otpVerificationDialog.findViewById(R.id.otp_resend_code_btn);
                        TextView otpDelayTimeText = otpVerificationDialog.findViewById(R.id.otp_resend_dealy_time_txt);
                        ImageView dialogClosebtn = otpVerificationDialog.findViewById(R.id.otpDialogCloseBtn);

                        dialogClosebtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                otpVerificationDialog.dismiss();
                            }
                        });

                        // Counts from the shared field rather than millisUntilFinished. Starting
                        // at 60, each tick subtracts one and shows 59, 58 and so on. onFinish
                        // restores 60 and swaps the wait label for the resend button.
                        new CountDownTimer(60000L, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                otpDelayTime = otpDelayTime - 1;
                                otpDelayTimeText.setText(String.valueOf(otpDelayTime));
                            }

                            @Override
                            public void onFinish() {
                                otpDelayTime = 60;
                                otpDelayTimeTextLayout.setVisibility(View.GONE);
                                otpResendCodeLayout.setVisibility(View.VISIBLE);
                            }
                        }.start();

                        otpSubmitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only emptiness is checked; a short code is still sent and
                                // rejected by sign-in.
                                if (!otpPinTxt.getText().toString().isEmpty()) {
                                    // Pairs the stored verification id with the typed code; after
                                    // a resend, only the newest id from otpCode is used.
                                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(otpCode, otpPinTxt.getText().toString());
                                    firebaseAuth.signInWithCredential(credential)
                                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                                @Override
                                                public void onComplete(@NonNull Task<AuthResult> task) {
                                                    if (task.isSuccessful()) {
                                                        // Opens the password dialog on top; the OTP dialog
                                                        // is not dismissed here.
                                                        resetPassword();
                                                    } else {
                                                        Toast.makeText(ForgetPasswordActivity.this, "OTP Verification Failed", Toast.LENGTH_SHORT).show();

                                                        // A failed Task carries its exception, so the second
                                                        // toast shows the raw error text.
                                                        Toast.makeText(ForgetPasswordActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                } else {
                                    Toast.makeText(ForgetPasswordActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        resendCodeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds fresh options with the same number and timeout but no
                                // resend token, so the new verification id replaces otpCode.
                                PhoneAuthOptions phoneAuthOptions1 = PhoneAuthOptions.newBuilder(firebaseAuth)
                                        .setPhoneNumber(registeredMobiileNumTB.getText().toString())
                                        .setTimeout(60L, TimeUnit.SECONDS)
                                        .setActivity(ForgetPasswordActivity.this)
                                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                                            @Override
                                            public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                                                resetPassword();
                                            }

                                            @Override
                                            public void onVerificationFailed(@NonNull FirebaseException e) {
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(ForgetPasswordActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                                super.onCodeSent(s, forceResendingToken);
                                                // Reset before the timer below is built, so it runs
                                                // for 60 * 1000 = 60000 ms, and the layouts switch
                                                // back to the waiting label.
                                                otpDelayTime = 60;
                                                otpDelayTimeTextLayout.setVisibility(View.VISIBLE);
                                                otpResendCodeLayout.setVisibility(View.GONE);
                                                otpCode = s;
                                                khalilProgressDialog.dismissProgressDialog();
                                                Toast.makeText(ForgetPasswordActivity.this, "Verification Code Sent", Toast.LENGTH_SHORT).show();

                                                new CountDownTimer((otpDelayTime * 1000L), 1000) {
                                                    @Override
                                                    public void onTick(long millisUntilFinished) {
                                                        otpDelayTime = otpDelayTime - 1;
                                                        otpDelayTimeText.setText(String.valueOf(otpDelayTime));
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        otpDelayTime = 60;
                                                        otpDelayTimeTextLayout.setVisibility(View.GONE);
                                                        otpResendCodeLayout.setVisibility(View.VISIBLE);
                                                    }
                                                }.start();
                                            }
                                        }).build();
                                // No progress dialog is shown for a resend, so the dismiss calls
                                // in these callbacks act on whatever instance is current.
                                PhoneAuthProvider.verifyPhoneNumber(phoneAuthOptions1);
                            }
                        });

                        otpVerificationDialog.show();
                    }
                }).build();

        // Only starts the request; everything else happens in the callbacks defined above.
        PhoneAuthProvider.verifyPhoneNumber(phoneAuthOptions);
    }

    /**
     * Shows a non-cancelable dialog that collects and saves a new password. On success, it writes
     * the string to Accounts/<number>/password, closes both dialogs, opens LoginActivity and
     * finishes this activity.
     */
    public void resetPassword() {
        Dialog dialog = new Dialog(ForgetPasswordActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.reset_password_layout);

        TextInputEditText passwordTB = dialog.findViewById(R.id.resetPswd_passwordTB);
        TextInputEditText confirmPasswordTB = dialog.findViewById(R.id.resetPswd_confirm_passwordTB);
        Button savePasswordBtn = dialog.findViewById(R.id.resetPswd_savePswdBtn);

        savePasswordBtn.setOnClickListener(v -> {
            // The checks run in order: password non-empty, confirm non-empty, length at least 8,
            // then match, and the first failure marks its field and stops. For example, "abc12345"
            // with "abc1234" passes the length check (8) but fails the match, so the error lands
            // on the confirm field.
            if (!passwordTB.getText().toString().isEmpty()) {
                if (!confirmPasswordTB.getText().toString().isEmpty()) {
                    if (passwordTB.getText().length() >= 8) {
                        if (passwordTB.getText().toString().equals(confirmPasswordTB.getText().toString())) {
                            // setValue replaces only the password child, leaving the account's
                            // other children unchanged.
                            firebaseDatabase.getReference("Accounts")
                                    .child(registeredMobiileNumTB.getText().toString())
                                    .child("password")
                                    .setValue(passwordTB.getText().toString())
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                khalilProgressDialog.dismissProgressDialog();
                                                dialog.dismiss();
                                                Toast.makeText(ForgetPasswordActivity.this, "Password Reset Successfully", Toast.LENGTH_SHORT).show();
                                                startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                                                // Finishing removes this screen, so pressing back
                                                // from the login screen does not return here.
                                                finish();
                                            } else {
                                                khalilProgressDialog.dismissProgressDialog();
                                                // The password dialog stays open so the user can try
                                                // saving again.
                                                Toast.makeText(ForgetPasswordActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } else {
                            confirmPasswordTB.setError("Password not Matched");
                            confirmPasswordTB.requestFocus();
                        }
                    } else {
                        passwordTB.setError("Password must be atleast 8 Characters");
                        passwordTB.requestFocus();
                    }
                } else {
                    confirmPasswordTB.setError("Enter same password again");
                    confirmPasswordTB.requestFocus();
                }
            } else {
                passwordTB.setError("Enter new Password");
                passwordTB.requestFocus();
            }
        });

        dialog.show();
    }

    /**
     * Runs each time the activity comes back to the foreground: it hides the bars again, replays
     * the animations, then checks the connection.
     */
    @Override
    protected void onResume() {
        // for hideing the Status And Navigation Bar
        rootView = findViewById(R.id.rootView);
        HideStatusBar.hideStatusAndNavigationBar(rootView);

        // calling the function animateComponents for Animating Components again...
        animateComponents();

        super.onResume();
        if (!CheckInternetConnection.check(this)) {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            // This activity is not finished, so it stays beneath the error screen.
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }

    /**
     * On a normal launch, onStart and then onResume both run, and each performs this connection
     * check.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!CheckInternetConnection.check(this)) {
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }
}
