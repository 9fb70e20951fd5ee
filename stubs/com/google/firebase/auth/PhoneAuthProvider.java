// Stand-in for com.google.firebase.auth.PhoneAuthProvider (firebase-auth, not served). verifyPhoneNumber makes a
// fresh 6-digit code and "sends" it by writing it to the log (tag FirebaseAuth), as an SMS would reach the phone.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class PhoneAuthProvider {

    private static final SecureRandom random = new SecureRandom();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String phoneNumber = options.phoneNumber;
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]+")) {
            mainHandler.post(() -> options.callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        options.auth.sentCodes.put(verificationId, code);
        Log.i("FirebaseAuth", "Verification code for " + phoneNumber + ": " + code);
        // This stub only ever reaches onCodeSent here. The real Firebase provider may instead call
        // onVerificationCompleted when it verifies the number instantly or reads the SMS by
        // itself.
        mainHandler.post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
