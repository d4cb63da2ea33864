// Stand-in for com.google.firebase.database.Query (see FirebaseDatabase): a place in the in-memory
// tree, optionally narrowed to the children whose given child equals a value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    /** The listener is told the current value once, and never again. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listenOnce(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        // Unlike Firebase, which removes the listener from this location only, this drops it from
        // every query it was added to.
        database.unlisten(listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    Object filter(Object value) {
        if (equalTo == null || !(value instanceof Map)) {
            return equalTo == null ? value : null;
        }
        Map<String, Object> kept = new TreeMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
            if (child.getValue() instanceof Map
                    && Objects.equals(((Map<?, ?>) child.getValue()).get(orderBy), equalTo)) {
                kept.put((String) child.getKey(), child.getValue());
            }
        }
        return kept.isEmpty() ? null : kept;
    }
}
