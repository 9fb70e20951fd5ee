// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served). No sign-in service here:
// it keeps the SMS codes that PhoneAuthProvider.verifyPhoneNumber sent, and signs in only with a matching one.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    // verification id -> code sent for it
    final Map<String, String> sentCodes = new HashMap<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String sentCode = sentCodes.get(credential.verificationId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sentCode != null && sentCode.equals(credential.smsCode)) {
                source.setResult(new AuthResult());
            } else {
                source.setException(new FirebaseException("The SMS verification code is invalid."));
            }
        });
        return source.getTask();
    }

    // the app reads no signed-in user, so none is kept and there is nothing to clear
    public void signOut() {
    }
}
