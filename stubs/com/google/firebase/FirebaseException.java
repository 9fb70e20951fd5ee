// Stand-in for com.google.firebase.FirebaseException (firebase-common, not served): the error handed to
// PhoneAuthProvider's onVerificationFailed and to a failed signInWithCredential task.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
