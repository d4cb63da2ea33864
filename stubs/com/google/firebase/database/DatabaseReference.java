// Stand-in for com.google.firebase.database.DatabaseReference (see FirebaseDatabase).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Returns nothing, whereas Firebase's setValue returns a Task<Void> for following the write.
     */
    public void setValue(Object value) {
        database.write(path, FirebaseDatabase.normalize(value));
    }

    public void removeValue() {
        setValue(null);
    }

    /** The data is already local: nothing to keep in sync. */
    public void keepSynced(boolean keepSynced) {
    }
}
