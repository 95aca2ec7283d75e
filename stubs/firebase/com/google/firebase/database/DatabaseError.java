// Stand-in for com.google.firebase.database.DatabaseError (firebase-database is not served). The in-memory
// database stand-in has no access rules, so it never cancels a listener; the type exists for onCancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final int mCode;
    private final String mMessage;

    DatabaseError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public Exception toException() {
        return new RuntimeException("Firebase Database error " + mCode + ": " + mMessage);
    }
}
