/*
 * Signs a user in with a mobile number and password against the Firebase Realtime Database.
 * onCreate wires the buttons, and the login button runs checkInputs, which validates the fields
 * and normalises the number before handing off to tryLogin. tryLogin first reads the
 * BlockedAccounts node. Only when the number is absent there does it read Accounts/<number>,
 * compare the stored password and, on a match, save the account details to the "accountPref"
 * preferences and open HomeActivity. The progress dialog opens at the start of tryLogin, and every
 * branch that ends the attempt closes it. onStart and onResume send the user to
 * InternetErrorActivity when there is no connection.
 */
package com.fenvarex.freefiretournament;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvarex.freefiretournament.Util.CheckInternetConnection;
import com.fenvarex.freefiretournament.Util.HideStatusBar;
import com.fenvarex.freefiretournament.Util.KhalilProgressDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

public class LoginActivity extends AppCompatActivity {

    Button loginBtn, signUpBtn;
    TextView forgetPasswordBtn;
    TextInputEditText mobileNumberTb, passwordTb;
    /**
     * This is shared with other screens under the name "accountPref". A successful login writes
     * mobileNumber, myReferCode and userName here.
     */
    SharedPreferences accountPref;
    FirebaseDatabase firebaseDatabase;
    /**
     * This non-cancelable "Please wait..." dialog covers the two asynchronous database reads in
     * tryLogin, so the user cannot start a second attempt while one is running.
     */
    KhalilProgressDialog khalilProgressDialog;
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

            khalilProgressDialog = new KhalilProgressDialog(this, "Please wait...", R.raw.loading, false);

            loginBtn = findViewById(R.id.login_loginBtn);
            signUpBtn = findViewById(R.id.login_signupBtn);
            mobileNumberTb = findViewById(R.id.login_emailEditTxt);
            passwordTb = findViewById(R.id.login_passwordEditTxt);
            forgetPasswordBtn = findViewById(R.id.forget_passwordBtn);
            accountPref = getSharedPreferences("accountPref", MODE_PRIVATE);

            rootView = findViewById(R.id.loginActivity_rootLayout);
            // The system and navigation bars are hidden once here, and hidden again in onResume.
            HideStatusBar.hideStatusAndNavigationBar(rootView);

            firebaseDatabase = FirebaseDatabase.getInstance();

            signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All validation and network work starts from this tap; the button does nothing
                // else.
                checkInputs();
            }
        });
    }

    private void animateTheComponents() {
        loginBtn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim));
        signUpBtn.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_to_right_anim));
        findViewById(R.id.textInputLayout3).setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_to_bottom_anim));
        findViewById(R.id.textInputLayout4).setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_to_bottom_anim));
    }

    /**
     * The fields are checked in order, so an empty number is reported before an empty password and
     * only one error shows at a time.
     */
    private void checkInputs() {
        if (!mobileNumberTb.getText().toString().isEmpty()){
            if (!passwordTb.getText().toString().isEmpty()){
                String mobileNumber = mobileNumberTb.getText().toString();
                String password = passwordTb.getText().toString();

                // A number is sent as it stands when it already has a "+", or when it starts with
                // "91" and is longer than ten characters. For example, "+919876543210" and
                // "919876543210" both reach tryLogin unchanged, the second without a "+", and that
                // exact text becomes the database key.
                if (mobileNumber.startsWith("+") || (mobileNumber.startsWith("91") && mobileNumber.length() > 10)){
                    tryLogin(mobileNumber, password);
                } else {
                    Toast.makeText(this, "Default Indian country code (+91) added - now click again on login button", Toast.LENGTH_LONG).show();
                    String fullNumber = "+91"+mobileNumber;
                    mobileNumberTb.setText(fullNumber);
                }
            } else {
                passwordTb.setError("Enter Password");
                passwordTb.requestFocus();
            }
        } else {
            mobileNumberTb.setError("Enter Mobile Number");
            mobileNumberTb.requestFocus();
        }
    }

    /**
     * Runs two one-shot reads in sequence, the block check and then the account lookup, both keyed
     * by the number exactly as given. Firebase delivers these callbacks on the main thread, so the
     * dialog, toast and activity calls inside them run directly.
     */
    private void tryLogin(final String mobileNumber, final String password) {
        khalilProgressDialog.showProgressDialog();

        FirebaseDatabase.getInstance().getReference("BlockedAccounts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A child under BlockedAccounts keyed by this number marks the account as blocked.
                // Its blockReason is shown and no password check is made.
                if (snapshot.child(mobileNumber).exists()){
                    String reason = snapshot.child(mobileNumber).child("blockReason").getValue().toString();

                    final Dialog blockedUserDialog = new Dialog(LoginActivity.this);
                    blockedUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    blockedUserDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    // Because the dialog is non-cancelable, the OK button is the only way out. The
                    // OK button also closes the progress dialog, which stays open behind this one
                    // until then.
                    blockedUserDialog.setCancelable(false);
                    blockedUserDialog.setContentView(R.layout.user_blocked_layout);

                    TextView blockReason = blockedUserDialog.findViewById(R.id.blockReasonTv_userBlockedDialogLayout);
                    Button okBtn = blockedUserDialog.findViewById(R.id.okBtn_userBlockedDialogLayout);

                    blockReason.setText(reason);

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            khalilProgressDialog.dismissProgressDialog();
                            blockedUserDialog.dismiss();
                            // Both fields are cleared, so a fresh number and password must be
                            // typed before another attempt.
                            mobileNumberTb.setText("");
                            passwordTb.setText("");
                        }
                    });
                    blockedUserDialog.show();
                    
                } else {
                    // This is reached only for numbers not listed under BlockedAccounts.
                    firebaseDatabase.getReference("Accounts").child(mobileNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()){
                                // The typed password is compared as a plain string with the stored
                                // password child. requireNonNull throws if the account has no
                                // password child.
                                if (password.equals(Objects.requireNonNull(snapshot.child("password").getValue()).toString())){
                                    SharedPreferences.Editor editor = accountPref.edit();
                                    editor.putString("mobileNumber",mobileNumber);
                                    editor.putString("myReferCode",snapshot.child("myReferCode").getValue().toString());
                                    editor.putString("userName",Objects.requireNonNull(snapshot.child("userName").getValue()).toString());
                                    editor.apply();
                                    editor.commit();
                                    khalilProgressDialog.dismissProgressDialog();
                                    // finish removes the login screen, so pressing back from
                                    // HomeActivity does not return here.
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                    finish();
                                } else {
                                    khalilProgressDialog.dismissProgressDialog();
                                    Toast.makeText(LoginActivity.this, "Incorrect Password", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                khalilProgressDialog.dismissProgressDialog();
                                Toast.makeText(LoginActivity.this, "Mobile number is not registered." , Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            khalilProgressDialog.dismissProgressDialog();
                            // The database error details become the toast text.
                            Toast.makeText(LoginActivity.this, error.getDetails(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed block check ends the attempt, and the account is never looked up.
                khalilProgressDialog.dismissProgressDialog();
                Toast.makeText(LoginActivity.this, "Something went wrong -- Blocked Checking Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        // The bars are hidden again each time the screen returns to the foreground.
        rootView =findViewById(R.id.loginActivity_rootLayout);
        HideStatusBar.hideStatusAndNavigationBar(rootView);

        super.onResume();
        // The same check also runs in onStart, so a fresh launch checks twice. This activity stays
        // open underneath InternetErrorActivity.
        if(!CheckInternetConnection.check(LoginActivity.this))
        {
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!CheckInternetConnection.check(LoginActivity.this))
        {
            Toast.makeText(getApplicationContext(),"Internet Error",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), InternetErrorActivity.class));
        }
    }
}
