// In-memory replacement for Firebase Realtime Database (the service is not served here): one JSON
// tree per database url, kept for the life of the process. Values are turned into JSON with Gson;
// value listeners fire at once and, until removed, after every change at, above or below their
// path, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseDatabase {
    // Whole numbers read back as Long when no type is asked for, as with the real service.
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    private JsonElement root;
    private final List<List<String>> listenedPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase();
            instances.put(url, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Splits a slash-separated path into keys, refusing the characters that the service refuses. */
    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid key " + key + ": keys must not contain '.', '#', '$', '[' or ']'");
            }
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static JsonElement get(JsonElement node, List<String> path) {
        for (String key : path) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return node;
    }

    /** Returns node with value put at path[from..]; empty objects and nulls are removed. */
    static JsonElement put(JsonElement node, List<String> path, int from, JsonElement value) {
        if (from == path.size()) {
            return value == null || value.isJsonNull() || value.isJsonObject() && value.getAsJsonObject().size() == 0 ? null : value;
        }
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        JsonElement child = put(object.get(path.get(from)), path, from + 1, value);
        if (child == null) {
            object.remove(path.get(from));
        } else {
            object.add(path.get(from), child);
        }
        return object.size() == 0 ? null : object;
    }

    synchronized String pushKey() {
        return String.format(Locale.ROOT, "-%013d%06d", System.currentTimeMillis(), pushCount++);
    }

    synchronized JsonElement read(List<String> path) {
        JsonElement value = get(root, path);
        return value == null ? null : value.deepCopy();
    }

    synchronized void write(List<String> path, JsonElement value) {
        root = put(root, path, 0, value);
        for (int i = 0; i < listeners.size(); i++) {
            List<String> listened = listenedPaths.get(i);
            int common = Math.min(listened.size(), path.size());
            if (listened.subList(0, common).equals(path.subList(0, common))) {
                fire(listened, listeners.get(i));
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        listenedPaths.add(path);
        listeners.add(listener);
        fire(path, listener);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener && listenedPaths.get(i).equals(path)) {
                listeners.remove(i);
                listenedPaths.remove(i);
            }
        }
    }

    void fire(List<String> path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(read(path));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
