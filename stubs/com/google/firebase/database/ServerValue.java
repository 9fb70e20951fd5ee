// Stand-in for com.google.firebase.database.ServerValue (Firebase Realtime Database is not served here): a value the
// database works out when the write reaches it; an increment adds to the number stored there (none, or not a
// number: the increment itself), so writers that meet at one location all count.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * This stub has no TIMESTAMP, which the real class offers.
 */
public class ServerValue {

    private static final String KEY = ".sv";
    private static final String INCREMENT = "increment";

    public static Object increment(long delta) {
        return Collections.singletonMap(KEY, Collections.singletonMap(INCREMENT, delta));
    }

    /** What the tree holds after writing stored where current is. */
    static Object resolve(Object stored, Object current) {
        if (!(stored instanceof Map) || !Values.asNode(stored).containsKey(KEY)) {
            return stored;
        }
        long delta = ((Number) Values.asNode(Values.asNode(stored).get(KEY)).get(INCREMENT)).longValue();
        if (current instanceof Long) {
            return (Long) current + delta;
        }
        if (current instanceof Double) {
            return Values.toStored((Double) current + delta);
        }
        return delta;
    }
}
