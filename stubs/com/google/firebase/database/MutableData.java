// Part of the in-memory replacement for Firebase Realtime Database (see FirebaseDatabase): the
// data a transaction reads and changes.
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class MutableData {
    // The transaction's whole data, shared by this node and its children.
    private final JsonElement[] data;
    private final List<String> path;

    MutableData(JsonElement[] data, List<String> path) {
        this.data = data;
        this.path = path;
    }

    public MutableData child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.keys(pathString));
        return new MutableData(data, childPath);
    }

    public <T> T getValue(Class<T> type) {
        JsonElement value = FirebaseDatabase.get(data[0], path);
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, type);
    }

    public void setValue(Object value) {
        data[0] = FirebaseDatabase.put(data[0], path, 0, FirebaseDatabase.GSON.toJsonTree(value));
    }

    JsonElement value() {
        return data[0];
    }
}
