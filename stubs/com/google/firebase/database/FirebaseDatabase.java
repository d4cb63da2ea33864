// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database),
// whose server cannot be reached here: the whole database is an in-memory JSON tree that lives as
// long as the app's process (a new Application starts a new, empty one).
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private static Application owner;

    /** The root node: a map of keys to String, Long, Double, Boolean or nested maps. */
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Query> queries = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            // Unlike Firebase, nothing is kept on a server or on disk: a new instance with an
            // empty tree is made whenever the current Application is not the one that made the
            // last instance.
            instance = new FirebaseDatabase();
            owner = application;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** A key that is unique and sorts after every key pushed before it. */
    synchronized String pushKey() {
        // Unlike Firebase push IDs, which are 20 characters mixing an encoded time with random
        // characters, these keys are a dash and the time in milliseconds padded to 15 digits,
        // raised by one when not later than the last key's time.
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return String.format("-%015d", lastPushTime);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        queries.add(query);
        listeners.add(listener);
        deliver(query, listener, query.filter(read(query.path)), true);
    }

    synchronized void listenOnce(Query query, ValueEventListener listener) {
        deliver(query, listener, query.filter(read(query.path)), false);
    }

    /** Stops every registration of the listener, including changes already on their way. */
    synchronized void unlisten(ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                queries.remove(i);
            }
        }
    }

    private synchronized boolean isListening(ValueEventListener listener) {
        return listeners.contains(listener);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        List<Object> before = new ArrayList<>();
        for (Query query : queries) {
            before.add(query.filter(read(query.path)));
        }
        Map<String, Object> parent = root;
        List<Map<String, Object>> parents = new ArrayList<>();
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(parent);
            Object child = parent.get(key);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                parent.put(key, child);
            }
            parent = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            parent.remove(last);
        } else {
            parent.put(last, value);
        }
        // nodes left without children vanish
        for (int i = parents.size() - 1; i >= 0 && parent.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            parent = parents.get(i);
        }
        for (int i = 0; i < queries.size(); i++) {
            Object after = queries.get(i).filter(read(queries.get(i).path));
            if (!Objects.equals(before.get(i), after)) {
                deliver(queries.get(i), listeners.get(i), after, true);
            }
        }
    }

    private void deliver(final Query query, final ValueEventListener listener, final Object value,
                         final boolean registered) {
        final String key = query.path.isEmpty() ? null : query.path.get(query.path.size() - 1);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!registered || isListening(listener)) {
                    // Only onDataChange is ever called, so onCancelled never runs, unlike
                    // Firebase, where a listener is cancelled when a read is refused.
                    listener.onDataChange(new DataSnapshot(key, value));
                }
            }
        });
    }

    /** Turns what the app writes into stored values: whole numbers become Long. */
    static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.equals(ServerValue.TIMESTAMP)) {
                return System.currentTimeMillis();
            }
            Map<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null && !(child instanceof Map && ((Map<?, ?>) child).isEmpty())) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) ((Number) value).longValue() : (Object) number;
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        throw new DatabaseException("Unsupported value " + value.getClass().getName());
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
