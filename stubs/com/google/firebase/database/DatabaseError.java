// Stand-in for com.google.firebase.database.DatabaseError (see FirebaseDatabase). The local tree
// never refuses a read, so nothing raises one here.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
