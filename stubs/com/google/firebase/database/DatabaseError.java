// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database is not served here).
// The local stand-in has no rules and no network, so nothing cancels a listener and no error is ever made;
// the class is here for the onCancelled signatures and what their bodies call.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;
    private final String details;

    DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
