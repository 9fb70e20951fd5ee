// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database is not served here):
// a location of the stand-in's tree, its children optionally ordered by the value of one of their children.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(this, listener, true);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }
}
