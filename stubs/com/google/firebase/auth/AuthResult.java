// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth, not served): the result of a
// successful FirebaseAuth.signInWithCredential. The app reads nothing from it.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
