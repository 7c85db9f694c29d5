// Stand-in for Firebase Realtime Database: a failed read (never reported by the local
// replacement, which simply delivers nothing without its file).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
