/*
 * Collects sign-up details, checks them, confirms the phone number with a Firebase SMS code, and
 * then writes a new account record under "Accounts", keyed by the number with its country code in
 * front. Control runs from the sign-up button to checkInputData, then to SendOTPtoThePhoneNumber,
 * which refuses numbers already registered, and then to createUserAccount once verification
 * succeeds, either automatically or through the typed code. After the account write succeeds, a
 * refer code is generated and indexed in "ReferCodeList", and any entered referral code is
 * resolved to its referrer, who gets a history entry. The auth session is then signed out, and the
 * number and name are saved locally before the home screen opens. The ...Txt fields that
 * checkInputData fills are shared state that every later asynchronous callback reads, so they must
 * be set before the verification flow starts.
 */
package com.fenvarex.freefiretournament;

import static android.content.ContentValues.TAG;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.DataHolder.ReferListDataHolder;
import com.fenvarex.freefiretournament.DataHolder.RegisterDB;
import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.HideStatusBar;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.chaos.view.PinView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.checkbox.MaterialCheckBox;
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
import com.hbb20.CountryCodePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Registration screen. Its asynchronous Firebase callbacks all read the activity's fields, so the
 * order in which those fields are written matters more than the order of the methods.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Kept for the final signOut in createUserAccount. The verification code paths use their own
     * FirebaseAuth.getInstance() reference.
     */
    FirebaseAuth firebaseAuth;
    /**
     * A single progress dialog reused by every network step. Each step shows it before a request
     * and dismisses it in the success or failure branch.
     */
    KhalilProgressDialog khalilProgressDialog;
    /**
     * Form inputs. Their raw text is read again after submit: the referral field in
     * checkReferralSystem, and the number field for error marking.
     */
    TextInputEditText fullNameTv,mobileNumTv,referralNumTv,passwordTv,confirmPasswordTv;
    LinearLayout subscribeYTBtn;
    MaterialCheckBox privacyPolicyCheckBox;
    FirebaseDatabase firebaseDatabase;
    /**
     * Values captured by checkInputData at submit time. mobileNumTxt joins the picker's "+code"
     * with the typed digits, for example "+91" and "9876543210" give "+919876543210", and that
     * string is the database key for the account. referralNumberTxt holds the literal "null" when
     * no usable code was entered.
     */
    String fullNameTxt,mobileNumTxt,referralNumberTxt,passwordTxt,confirmPasswordTxt;
    /**
     * accountPref receives the signed-in number, the name and the user's own refer code.
     * appControlPref is only read here, for the signup bonus and the two links.
     */
    SharedPreferences accountPref,appControlPref;
    Button signUpBtn,loginBtn;
    View rootView;
    CountryCodePicker ccp;
    /**
     * Read once in onCreate, with a default of 0 when the key is missing, and stored in the new
     * account record.
     */
    int signupBonus = 0;
    /**
     * Holds the verification ID from onCodeSent, not the digits the user types. The submit handler
     * pairs it with the typed PIN to build the credential, and a resend overwrites it.
     */
    String otpCode;
    /**
     * Seconds left in the resend countdown. Both countdown timers share it. Each tick lowers it by
     * one, and it is set back to 60 when a timer finishes or a resent code arrives.
     */
    int otpDelayTime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();

        // Built once here and reused for the account check, the code sending and the account
        // write.
        khalilProgressDialog = new KhalilProgressDialog(this,"Please Wait...,", R.raw.loading2,false);

        rootView = findViewById(R.id.registerActivity_rootLayout);
        // Hides the system bars at creation. onResume applies this again each time the screen
        // returns to the foreground.
        HideStatusBar.hideStatusAndNavigationBar(rootView);

        fullNameTv= findViewById(R.id.register_fullNameEditTxt);
        mobileNumTv= findViewById(R.id.register_mobileNumberEditTxt);
        referralNumTv= findViewById(R.id.register_referralNumEditTxt);
        passwordTv= findViewById(R.id.register_passwordEditTxt);
        confirmPasswordTv= findViewById(R.id.register_confirmPasswordEditTxt);
        subscribeYTBtn= findViewById(R.id.subscribeYtBtn);

        accountPref = getSharedPreferences("accountPref", MODE_PRIVATE);

        signUpBtn= findViewById(R.id.register_signUpBtn);
        loginBtn= findViewById(R.id.register_loginBtn);
        // Sign-up stays dimmed and disabled until the privacy checkbox becomes checked. The
        // checked-change listener below is the only place that turns it on.
        signUpBtn.setAlpha(.5f);
        signUpBtn.setEnabled(false);

        appControlPref = getSharedPreferences("appControlPref", MODE_PRIVATE);
        // A missing key yields 0, so the new account starts with no bonus.
        signupBonus=appControlPref.getInt("signupBonus",0);

        ccp = findViewById(R.id.ccp);

        subscribeYTBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String youtubeLink;
                // Opens the stored channel link in whatever app handles ACTION_VIEW. The default
                // string is used when appControlPref has no entry.
                youtubeLink=appControlPref.getString("youtubeChannelLink","https://videos.example/channel");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink));
                startActivity(intent);
            }
        });

        privacyPolicyCheckBox=findViewById(R.id.privacy_checkbox);
        // A tap first toggles the checkbox, because CompoundButton toggles before calling the
        // click listener, and then opens this dialog. The dialog cannot be cancelled, so its Agree
        // or Disagree button sets the final state whatever the toggle did.
        privacyPolicyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog privacyPolicyDialog = new Dialog(RegisterActivity.this);
                privacyPolicyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                privacyPolicyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                privacyPolicyDialog.setCancelable(false);
                privacyPolicyDialog.setContentView(R.layout.privacy_policy_dialog);

                WebView privacyPolicyWebView;
                Button privacyPolicyAgreeBtn,privacyPolicyDisagreeBtn;
                ProgressBar privacyPolicyProgressBar;

                privacyPolicyWebView =privacyPolicyDialog.findViewById(R.id.privacy_policy_webView);
                privacyPolicyAgreeBtn =privacyPolicyDialog.findViewById(R.id.privacy_policy_agreeBtn);
                privacyPolicyDisagreeBtn =privacyPolicyDialog.findViewById(R.id.privacy_policy_disagreeBtn);
                privacyPolicyProgressBar =privacyPolicyDialog.findViewById(R.id.privacy_policy_progressBar);

                privacyPolicyAgreeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setChecked fires the checked-change listener, which is what enables the
                        // sign-up button.
                        privacyPolicyCheckBox.setChecked(true);
                        privacyPolicyDialog.dismiss();
                    }
                });

                privacyPolicyDisagreeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unchecking this way also disables sign-up, even if the user's tap had
                        // just checked the box.
                        privacyPolicyCheckBox.setChecked(false);
                        privacyPolicyDialog.dismiss();
                    }
                });

                String webLink=appControlPref.getString("privacyPolicyWebLink","https://privacy.example/policy");
                // The policy address comes from appControlPref, with a default used when no entry
                // is stored.
                privacyPolicyWebView.loadUrl(webLink);

                // Shows the progress bar when a page starts loading and hides it when the page
                // finishes.
                privacyPolicyWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        privacyPolicyProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        privacyPolicyProgressBar.setVisibility(View.GONE);
                    }
                });
                // Hides the bar once loading reaches 80 percent, so a progress of 85 hides it and
                // 40 shows it. Both clients drive the same bar, so whichever callback fires last
                // decides what is visible.
                privacyPolicyWebView.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);

                        if (newProgress >= 80){
                            privacyPolicyProgressBar.setVisibility(View.GONE);
                        }else {
                            privacyPolicyProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                });

                privacyPolicyDialog.show();
            }
        });

        // The only switch for the sign-up button. Checked gives full opacity and enabled;
        // unchecked gives half opacity and disabled.
        privacyPolicyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    signUpBtn.setAlpha(1.0f);
                    signUpBtn.setEnabled(true);
                }else {
                    signUpBtn.setAlpha(.5f);
                    signUpBtn.setEnabled(false);
                }

            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity removes the registration screen, so Back from the login
                // screen does not return here.
                Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation only. The network steps start from inside checkInputData once every
                // check passes.
                checkInputData();

            }
        });
    }


    /**
     * Gives each form view a slide animation from its resource. Neighbouring fields mostly
     * alternate between right-to-left and left-to-right, and the buttons rise from the bottom.
     */
    private void animateComponents() {
        fullNameTv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim));
        ccp.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_to_right_anim));
        mobileNumTv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim));
        passwordTv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_to_right_anim));
        confirmPasswordTv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim));
        referralNumTv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_to_right_anim));
        privacyPolicyCheckBox.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_to_right_anim));
        findViewById(R.id.textView_privacyCheckBoLabel).setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim));
        signUpBtn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_to_top_anim));
        loginBtn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_to_top_anim));
        findViewById(R.id.textView4).setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_to_bottom_anim));

    }

    /**
     * Checks run in a fixed order: name, number, number different from the referral field,
     * password present, password of at least 8 characters, confirm field present, and finally a
     * match. The first failure puts an error on that field and, in all but the match check, moves
     * focus to it. Only when every check passes are the fields copied into the shared ...Txt
     * values and the code sending started.
     */
    private void checkInputData() {
        if (!fullNameTv.getText().toString().isEmpty()) {
            if (!mobileNumTv.getText().toString().isEmpty()) {
                // Compares the typed digits, before the country code is added, with the referral
                // text. "9876543210" in both fields is rejected, while an empty referral field
                // passes.
                if (!mobileNumTv.getText().toString().equals(referralNumTv.getText().toString())) {
                    if (!passwordTv.getText().toString().isEmpty()) {
                        // Counts characters, so "abcdefg" (7) fails and "abcdefgh" (8) passes.
                        if (passwordTv.getText().length() >= 8) {
                            if (!confirmPasswordTv.getText().toString().isEmpty()) {

                                fullNameTxt = fullNameTv.getText().toString();
                                // The typed text is appended exactly as entered, so any spaces or
                                // a leading zero become part of the database key.
                                mobileNumTxt = ccp.getSelectedCountryCodeWithPlus()+mobileNumTv.getText().toString();
                                // a code with . # $ [ or ] can't be a key of ReferCodeList: taken as no code
                                if (referralNumTv.getText().toString().isEmpty() || referralNumTv.getText().toString().matches("(?s).*[.#$\\[\\]].*")){
                                    // The string "null" acts as the no-code marker.
                                    // checkReferralSystem tests for it before resolving a
                                    // referrer.
                                    referralNumberTxt="null";
                                }else {
                                    referralNumberTxt=referralNumTv.getText().toString();
                                }
                                passwordTxt = passwordTv.getText().toString();
                                confirmPasswordTxt = confirmPasswordTv.getText().toString();

                                // A mismatch sets an error on the confirm field but leaves focus
                                // where it is. The values captured above are simply overwritten on
                                // the next attempt.
                                if (passwordTxt.equals(confirmPasswordTxt)){
                                    if (referralNumTv.getText().toString().isEmpty()){ referralNumberTxt="null"; }
                                    // Starts the existence check and the SMS verification. The
                                    // account itself is written only after verification succeeds.
                                    SendOTPtoThePhoneNumber();
                                }else {
                                    confirmPasswordTv.setError("Password not Matched");
                                }

                            } else {
                                confirmPasswordTv.setError("Confirm Password");
                                confirmPasswordTv.requestFocus();
                            }
                        } else {
                            passwordTv.setError("Minimum 8 Characters required");
                            passwordTv.requestFocus();
                        }
                    } else {
                        passwordTv.setError("Password");
                        passwordTv.requestFocus();
                    }
                }else {
                    referralNumTv.setError("you can't put your own number as referral number");
                    referralNumTv.requestFocus();
                }
            }else {
                mobileNumTv.setError("Mobile Number");
                mobileNumTv.requestFocus();
            }
        }else {
            fullNameTv.setError("Full Name");
            fullNameTv.requestFocus();
        }
    }


    /**
     * Writes the full RegisterDB record to Accounts/<number> with setValue, which replaces
     * whatever is at that path. The record holds the signup bonus and zeros for the remaining
     * numeric fields. It runs from either verification path.
     */
    private void createUserAccount() {

        khalilProgressDialog.showProgressDialog();

        firebaseDatabase=FirebaseDatabase.getInstance();
        // The record is built from the fields captured at submit time, so those fields must not
        // change between submit and this call.
        firebaseDatabase.getReference("Accounts").child(mobileNumTxt).setValue(new RegisterDB(fullNameTxt,passwordTxt,mobileNumTxt,
                referralNumberTxt,signupBonus,0,0,0, 0))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()){
                            khalilProgressDialog.dismissProgressDialog();
                            Toast.makeText(RegisterActivity.this, "Account Created Successfully", Toast.LENGTH_SHORT).show();
                            // This call and checkReferralSystem only start asynchronous reads and
                            // return at once. Their writes finish after loginNow has already moved
                            // to the home screen.
                            generateAndSaveTheReferCode();
                            checkReferralSystem();
                            // The phone sign-in served only to prove ownership of the number.
                            // loginNow then records the number and name in accountPref.
                            firebaseAuth.signOut();
                            loginNow(mobileNumTxt,fullNameTxt);
                        }else {
                            khalilProgressDialog.dismissProgressDialog();
                            // On failure the progress dialog closes, the exception text is shown,
                            // and the user stays on the form. The verification dialog, if one was
                            // opened, remains on screen.
                            Toast.makeText(RegisterActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * The code is the current time as day, month and 12-hour clock hour, minute and second,
     * followed by the name length. For example, 5 March at 14:07:09 with a 10-character name gives
     * "0503020709" plus "10", that is "050302070910". One existence check in ReferCodeList picks
     * between this code and a "D"-prefixed fallback.
     */
    private void generateAndSaveTheReferCode() {

        // "hh" is the 12-hour hour, so 02:07:09 and 14:07:09 on the same day produce the same
        // digits. That kind of clash is what the existence check below handles.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMhhmmss");
        String dateTime = simpleDateFormat.format(new Date());
        String referCode = dateTime+fullNameTxt.length();

        firebaseDatabase.getReference("ReferCodeList").child(referCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An absent snapshot means the code is free. It is then stored in three places:
                // accountPref, the account record, and the ReferCodeList index.
                if (!snapshot.exists()){

                    SharedPreferences.Editor editor = accountPref.edit();
                    editor.putString("myReferCode",referCode);
                    editor.apply();
                    editor.commit();

                    // Writes a single child under the record that createUserAccount has already
                    // stored, because this method is only called from that write's success
                    // callback.
                    firebaseDatabase.getReference("Accounts").child(mobileNumTxt).child("myReferCode").setValue(referCode)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()){
                                        Log.d(TAG, "onComplete: Refer code failed to save to firebase database (Accounts)");
                                    }
                                }
                            });

                    // This index maps the code to the owner's number. checkReferralSystem reads it
                    // to find a referrer from a code.
                    FirebaseDatabase.getInstance().getReference("ReferCodeList").child(referCode).setValue(mobileNumTxt)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                   if(!task.isSuccessful()){
                                       Log.d(TAG, "onComplete: Refer code failed to generate and save to firebase database (ReferCodeList)");
                                   }
                                }
                            });

                }else {

                    // Code already taken: use a "D"-prefixed variant instead
                    String suggestedRandomCode = "D"+dateTime+fullNameTxt.length();

                    SharedPreferences.Editor editor = accountPref.edit();
                    editor.putString("myReferCode",suggestedRandomCode);
                    editor.apply();
                    editor.commit();

                    firebaseDatabase.getReference("Accounts").child(mobileNumTxt).child("myReferCode").setValue(suggestedRandomCode)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()){
                                        Log.d(TAG, "onComplete: Refer code failed to save to firebase database (Accounts)");
                                    }
                                }
                            });

                    FirebaseDatabase.getInstance().getReference("ReferCodeList").child(suggestedRandomCode).setValue(mobileNumTxt)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if(!task.isSuccessful()){
                                        Log.d(TAG, "onComplete: Refer code failed to generate and save to firebase database (ReferCodeList)");
                                    }
                                }
                            });
                }
            }

            // When the read is cancelled, no refer code is stored in any of the three places.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Reads Accounts/<number> once. Phone verification starts only when that node does not exist,
     * so a registered number never receives a code.
     */
    private void SendOTPtoThePhoneNumber() {
        khalilProgressDialog.showProgressDialog();

        firebaseDatabase.getReference("Accounts").child(mobileNumTxt).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.exists()){
                    khalilProgressDialog.showProgressDialog();

                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    // Asks Firebase to send an SMS, with a 60-second timeout tied to this
                    // activity. Instant or automatic verification goes straight to
                    // createUserAccount without a dialog, a failure shows its message, and a sent
                    // code opens the code entry dialog.
                    PhoneAuthProvider.verifyPhoneNumber(
                            PhoneAuthOptions.newBuilder(firebaseAuth)
                                    .setPhoneNumber(mobileNumTxt)
                                    .setTimeout(60L, TimeUnit.SECONDS)
                                    .setActivity(RegisterActivity.this)
                                    .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                                        @Override
                                        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                                            // Creates the account straight away, with no dialog,
                                            // from the values captured at submit.
                                            createUserAccount();
                                        }

                                        @Override
                                        public void onVerificationFailed(@NonNull FirebaseException e) {
                                            // Closes the progress dialog and shows the failure
                                            // message. The form stays filled, so the user can
                                            // submit again.
                                            khalilProgressDialog.dismissProgressDialog();
                                            Toast.makeText(RegisterActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                                        }

                                        @Override
                                        public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                            super.onCodeSent(s, forceResendingToken);
                                            // Stored in the field so that both the submit handler
                                            // and a later resend share the newest verification ID.
                                            otpCode=s;
                                            khalilProgressDialog.dismissProgressDialog();
                                            Toast.makeText(RegisterActivity.this, "Verification Code Sent", Toast.LENGTH_SHORT).show();

                                            /*OTP Verification Dialog Codes ============================================*/

                                            Dialog otpVerificationDialog = new Dialog(RegisterActivity.this);
                                            otpVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            otpVerificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            // The dialog cannot be cancelled, so the close button
                                            // is the only way to leave without submitting a code.
                                            otpVerificationDialog.setCancelable(false);
                                            otpVerificationDialog.setContentView(R.layout.otp_verification_dialog);

                                            PinView otpPinTxt;
                                            LinearLayout otpDelayTimeTextLayout,otpResendCodeLayout;
                                            ImageView closeBtn;
                                            Button otpSubmitBtn,otpResendCodeBtn;
                                            TextView otpDelayTimeText;

                                            otpPinTxt=otpVerificationDialog.findViewById(R.id.otpPinView);
                                            otpDelayTimeTextLayout=otpVerificationDialog.findViewById(R.id.otp_wait_layout);
                                            otpResendCodeLayout=otpVerificationDialog.findViewById(R.id.otp_resend_code_layout);
                                            closeBtn=otpVerificationDialog.findViewById(R.id.otpDialogCloseBtn);
                                            otpSubmitBtn=otpVerificationDialog.findViewById(R.id.otp_submit_btn);
                                            otpResendCodeBtn=otpVerificationDialog.findViewById(R.id.otp_resend_code_btn);
                                            otpDelayTimeText=otpVerificationDialog.findViewById(R.id.otp_resend_dealy_time_txt);

                                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    otpVerificationDialog.dismiss();
                                                }
                                            });



                                            // Counts down 60 seconds in one-second ticks.
                                            // CountDownTimer delivers its first tick at once, so
                                            // the text starts at 59. When it ends, the counter
                                            // goes back to 60 and the wait text gives way to the
                                            // resend button.
                                            new CountDownTimer(60000,1000){

                                                @Override
                                                public void onTick(long millUnitFinish) {
                                                    otpDelayTime = otpDelayTime-1;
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

                                                 // An empty PIN only shows a toast. Otherwise the
                                                 // verification ID from otpCode and the typed digits
                                                 // form the credential that is checked by signing in.
                                                 if (!otpPinTxt.getText().toString().isEmpty()){
                                                     PhoneAuthCredential credential = PhoneAuthProvider.getCredential(otpCode,otpPinTxt.getText().toString());

                                                     firebaseAuth.signInWithCredential(credential)
                                                             .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                                                 @Override
                                                                 public void onComplete(@NonNull Task<AuthResult> task) {
                                                                     if (task.isSuccessful()){
                                                                         // A successful sign-in proves the number, and the
                                                                         // account is then written from the values captured
                                                                         // at submit.
                                                                         createUserAccount();
                                                                     }else {
                                                                         // A wrong or expired code leaves the dialog open, so
                                                                         // the user can try again or wait for resend.
                                                                         Toast.makeText(RegisterActivity.this, "OTP Verification Failed", Toast.LENGTH_SHORT).show();
                                                                         Toast.makeText(RegisterActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                                     }
                                                                 }
                                                             });

                                                 }else {
                                                     Toast.makeText(RegisterActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                                                 }
                                                }
                                            });


                                            // Sends a fresh verification request with the same
                                            // number, timeout and activity. Its callbacks match
                                            // the first request, except that a sent code reuses
                                            // the open dialog instead of building a new one.
                                            otpResendCodeBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PhoneAuthProvider.verifyPhoneNumber(
                                                            PhoneAuthOptions.newBuilder(firebaseAuth)
                                                                    .setPhoneNumber(mobileNumTxt)
                                                                    .setTimeout(60L, TimeUnit.SECONDS)
                                                                    .setActivity(RegisterActivity.this)
                                                                    .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                                                                        @Override
                                                                        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                                                                            createUserAccount();
                                                                        }

                                                                        @Override
                                                                        public void onVerificationFailed(@NonNull FirebaseException e) {
                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                            Toast.makeText(RegisterActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                                                                        }

                                                                        @Override
                                                                        public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                                                            super.onCodeSent(s, forceResendingToken);

                                                                            // Sets the counter back before the new timer starts,
                                                                            // so the countdown again begins from 60. It also
                                                                            // swaps the resend button back to the wait text.
                                                                            otpDelayTime=60;
                                                                            otpDelayTimeTextLayout.setVisibility(View.VISIBLE);
                                                                            otpResendCodeLayout.setVisibility(View.GONE);


                                                                            // Replaces the earlier verification ID, so the
                                                                            // submit handler now checks the typed digits against
                                                                            // the latest code.
                                                                            otpCode=s;
                                                                            khalilProgressDialog.dismissProgressDialog();
                                                                            Toast.makeText(RegisterActivity.this, "Verification Code Sent", Toast.LENGTH_SHORT).show();

                                                                            // A new 60-second timer for this resend. When it
                                                                            // finishes, the resend button appears again, which
                                                                            // allows further resends.
                                                                            new CountDownTimer(60000,1000){

                                                                                @Override
                                                                                public void onTick(long millUnitFinish) {
                                                                                    otpDelayTime = otpDelayTime-1;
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
                                                                    })
                                                                    .build());
                                                }
                                            });

                                            // Shown only after all listeners are attached and the
                                            // first countdown has started.
                                            otpVerificationDialog.show();

                                        }
                                    })
                                    .build());



                }else {
                    // The number already has an account. The progress dialog closes and the number
                    // field is marked and focused, so no SMS is sent.
                    khalilProgressDialog.dismissProgressDialog();
                    mobileNumTv.setError("This Mobile Number already registered");
                    Toast.makeText(RegisterActivity.this, "This Mobile Number is already registered with an other account." +
                            "You can create only one account with one Mobile Number.", Toast.LENGTH_LONG).show();
                    mobileNumTv.requestFocus();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled existence check only shows the error details.
                Toast.makeText(RegisterActivity.this, error.getDetails().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the bars again and checks connectivity. With no connection, InternetErrorActivity
     * opens on top without finishing this activity, which stays beneath it in the back stack.
     */
    @Override
    protected void onResume() {
        HideStatusBar.hideStatusAndNavigationBar(rootView);
        super.onResume();
        if (!CheckInternetConnection.check(this)){
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }

    /**
     * Runs only when the referral field has text that was not turned into the "null" marker, that
     * is, text without . # $ [ or ]. The outer read confirms the code exists; the inner read of
     * the same path fetches the referrer's number for the history write.
     */
    public void checkReferralSystem(){
        firebaseDatabase = FirebaseDatabase.getInstance();
        if (!referralNumTv.getText().toString().isEmpty() && !referralNumberTxt.equals("null")){

            // This local variable shadows the field with the raw field text. The guard above
            // ensures it equals the captured value, for example "050302070910".
            String referralNumberTxt = referralNumTv.getText().toString();

            firebaseDatabase.getReference("ReferCodeList").child(referralNumberTxt).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // An unknown code writes nothing and shows no message, and registration
                    // carries on as normal.
                    if (snapshot.exists()){

                        firebaseDatabase.getReference("ReferCodeList").child(referralNumberTxt)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if (snapshot.exists()){
                                            // The index value is the referrer's number, as written
                                            // by generateAndSaveTheReferCode.
                                            String referrerMobileNum=Objects.requireNonNull(snapshot.getValue())
                                                    .toString();

                                            // Gives day-month-year followed by the time on a
                                            // 12-hour clock with no AM/PM marker.
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
                                            String currentDateAndTime = simpleDateFormat.format(new Date());

                                            // Writes to Accounts/<referrer>/ReferListHistory/<new
                                            // number>, with the status "Not Received Yet". Because
                                            // the entry is keyed by the new user's number, writing
                                            // again for the same number replaces it.
                                            firebaseDatabase.getReference("Accounts").child(referrerMobileNum)
                                                    .child("ReferListHistory").child(mobileNumTxt)
                                                    .setValue(new ReferListDataHolder(mobileNumTxt,
                                                            "Not Received Yet",currentDateAndTime))
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (!task.isSuccessful()){
                                                                Toast.makeText(RegisterActivity.this, "Something Went Wrong -- Refer List History Error", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }});
                                        }
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                    }
                                });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Only a cancelled outer read shows this toast; a cancelled inner read is
                    // silent.
                    Toast.makeText(RegisterActivity.this, "Something Went Wrong -- Refer List History Error", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Records the new user as signed in by saving the number and name in accountPref. It then
     * opens HomeActivity and finishes, so Back does not return to the registration form.
     */
    public void loginNow(String mobileNumber, String userName){

        SharedPreferences.Editor editor = accountPref.edit();
        editor.putString("mobileNumber",mobileNumber);
        editor.putString("userName",userName);
        editor.apply();
        editor.commit();

        startActivity(new Intent(RegisterActivity.this,HomeActivity.class));
        finish();

    }

    /**
     * Runs the same connectivity check as onResume, here when the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!CheckInternetConnection.check(this)){
            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }
}
