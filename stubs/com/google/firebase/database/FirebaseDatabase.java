// Stand-in for com.google.firebase.database.FirebaseDatabase: Firebase Realtime Database is a server no registry
// serves, so this keeps one tree per process in memory, starting from the seed JSON file (stubs/firebase-seed.json,
// or the file named by the system property firebase.seed), and calls listeners back on the main looper as the real
// client delivers its events.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FirebaseDatabase {

    private static final String SEED_PROPERTY = "firebase.seed";
    private static final String DEFAULT_SEED = "stubs/firebase-seed.json";

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    /**
     * On its first call this reads the seed file and throws DatabaseException if the file can't be
     * read, whereas the real class needs an initialized default FirebaseApp and reaches that app's
     * server instead of a local file.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            start(readSeed());
        }
        return instance;
    }

    /** For tests: the tree becomes this JSON object, and every listener is dropped. */
    public static synchronized void load(String json) {
        start(Values.fromJson(json));
    }

    /** For tests: the tree is read again from the seed file, and every listener is dropped. */
    public static synchronized void reset() {
        start(readSeed());
    }

    private static void start(Object tree) {
        if (instance == null) {
            instance = new FirebaseDatabase(tree);
        } else {
            instance.replace(tree);
        }
    }

    // the instance stays, so references kept in static fields still reach the new tree
    private synchronized void replace(Object tree) {
        root = tree;
        registrations.clear();
    }

    private static Object readSeed() {
        String file = System.getProperty(SEED_PROPERTY, DEFAULT_SEED);
        try {
            return Values.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new DatabaseException("Cannot read the database seed " + file, e);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- listeners ----

    private static final class Registration {
        final List<String> path;
        final String orderBy;
        final Object listener;
        final boolean child;

        Registration(Query query, Object listener, boolean child) {
            this.path = query.path;
            this.orderBy = query.orderBy;
            this.listener = listener;
            this.child = child;
        }
    }

    synchronized void addValueListener(Query query, final ValueEventListener listener, boolean once) {
        final Registration registration = new Registration(query, listener, false);
        if (!once) {
            registrations.add(registration);
        }
        final DataSnapshot snapshot = snapshot(registration, Values.at(root, query.path));
        post(new Runnable() {
            @Override
            public void run() {
                if (once || isActive(registration)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    synchronized void addChildListener(Query query, final ChildEventListener listener) {
        final Registration registration = new Registration(query, listener, true);
        registrations.add(registration);
        final Object node = Values.at(root, query.path);
        post(new Runnable() {
            @Override
            public void run() {
                String previous = null;
                for (String key : Values.orderedKeys(node, registration.orderBy)) {
                    if (!isActive(registration)) {
                        return;
                    }
                    listener.onChildAdded(childSnapshot(registration, key, node), previous);
                    previous = key;
                }
            }
        });
    }

    // one object may listen both for values and for children (FirebaseUI's FirebaseArray): remove only the kind asked
    synchronized void removeListener(Query query, Object listener, boolean child) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == listener && r.path.equals(query.path) && r.child == child) {
                registrations.remove(i);
            }
        }
    }

    private synchronized boolean isActive(Registration registration) {
        return registrations.contains(registration);
    }

    // ---- writes ----

    synchronized Task<Void> write(List<String> path, Object value) {
        Object before = root;
        root = Values.setAt(root, path, 0, ServerValue.resolve(value, Values.at(before, path)));
        List<Registration> current = new ArrayList<>(registrations);
        // child events first, then value events
        for (Registration r : current) {
            Object old = Values.at(before, r.path);
            Object now = Values.at(root, r.path);
            if (r.child && !Objects.equals(old, now)) {
                postChildEvents(r, old, now);
            }
        }
        for (Registration r : current) {
            Object old = Values.at(before, r.path);
            final Object now = Values.at(root, r.path);
            if (!r.child && !Objects.equals(old, now)) {
                final Registration registration = r;
                final DataSnapshot snapshot = snapshot(r, now);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive(registration)) {
                            ((ValueEventListener) registration.listener).onDataChange(snapshot);
                        }
                    }
                });
            }
        }
        // The returned task has already succeeded when write returns, even before any listener has
        // been called back; the real client's task completes only once the server accepts or
        // rejects the write, and can fail with a DatabaseError.
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        done.setResult(null);
        return done.getTask();
    }

    // Brings the listener's list of children from old to now: removed, then walking the new order, added or moved
    // to their place and changed; each event names the child before it, so the listener's list matches at every step.
    private void postChildEvents(final Registration r, final Object old, final Object now) {
        final ChildEventListener listener = (ChildEventListener) r.listener;
        final List<Runnable> events = new ArrayList<>();
        List<String> oldKeys = Values.orderedKeys(old, r.orderBy);
        final List<String> newKeys = Values.orderedKeys(now, r.orderBy);
        List<String> working = new ArrayList<>();
        for (final String key : oldKeys) {
            if (newKeys.contains(key)) {
                working.add(key);
            } else {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(childSnapshot(r, key, old));
                    }
                });
            }
        }
        for (int i = 0; i < newKeys.size(); i++) {
            final String key = newKeys.get(i);
            final String previous = i == 0 ? null : newKeys.get(i - 1);
            final DataSnapshot snapshot = childSnapshot(r, key, now);
            int at = working.indexOf(key);
            if (at < 0) {
                working.add(i, key);
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(snapshot, previous);
                    }
                });
                continue;
            }
            if (at != i) {
                working.remove(at);
                working.add(i, key);
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildMoved(snapshot, previous);
                    }
                });
            }
            if (!Objects.equals(Values.asNode(old).get(key), Values.asNode(now).get(key))) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(snapshot, previous);
                    }
                });
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Runnable event : events) {
                    if (!isActive(r)) {
                        return;
                    }
                    event.run();
                }
            }
        });
    }

    private DataSnapshot snapshot(Registration r, Object value) {
        return new DataSnapshot(new DatabaseReference(this, r.path), value, r.orderBy);
    }

    private DataSnapshot childSnapshot(Registration r, String key, Object node) {
        return new DataSnapshot(new DatabaseReference(this, r.path).child(key), Values.asNode(node).get(key), null);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
