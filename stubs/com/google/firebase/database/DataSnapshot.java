// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database is not served here):
// the data at one location of the stand-in's tree, as it was when the event was made.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object value, String orderBy) {
        this.ref = ref;
        this.value = value;
        this.orderBy = orderBy;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Values.at(value, DatabaseReference.segments(path)), null);
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return Values.plain(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Values.fromStored(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : Values.orderedKeys(value, orderBy)) {
            children.add(new DataSnapshot(ref.child(key), Values.asNode(value).get(key), null));
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
