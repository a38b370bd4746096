// Part of the in-memory replacement for Firebase Realtime Database (see FirebaseDatabase); the
// memory store never fails, so no error is made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
