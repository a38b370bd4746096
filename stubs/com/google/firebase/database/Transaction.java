// Part of the in-memory replacement for Firebase Realtime Database (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.gson.JsonElement;

/**
 * Unlike Firebase, there is no Transaction.abort(); success is the only Result.
 */
public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        private final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }

        JsonElement value() {
            return data.value();
        }
    }

    public static Result success(MutableData data) {
        return new Result(data);
    }
}
