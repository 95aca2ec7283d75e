// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database is not served). An in-memory tree
// of values, one per running Application. Value listeners are called on the Android main thread, once when
// attached and again after each write at their path, above it or below it.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.standin.ApplicationContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps all values only in this process: nothing reaches a server, and getInstance starts an empty
 * tree whenever the Application changes. Each write's Task is already complete when returned,
 * while the SDK's Task completes only once the server accepts the write.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;
    private static Context sInstanceContext;

    private final Map<String, Object> mRoot = new LinkedHashMap<>();
    private final Map<String, List<ValueEventListener>> mListeners = new LinkedHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
    }

    /** The database of the running Application (a new, empty one when the Application has changed). */
    public static synchronized FirebaseDatabase getInstance() {
        Context context = ApplicationContext.get();
        if (sInstance == null || sInstanceContext != context) {
            sInstance = new FirebaseDatabase();
            sInstanceContext = context;
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        List<ValueEventListener> listeners = mListeners.get(path);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(path, listeners);
        }
        listeners.add(listener);
        deliver(path, listener);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> listeners = mListeners.get(path);
        if (listeners != null) {
            while (listeners.remove(listener)) {
                // drop every registration of this listener at this path
            }
        }
    }

    synchronized Task<Void> write(String path, Object value) {
        Object stored = normalize(value);
        if (path.isEmpty()) {
            mRoot.clear();
            if (stored instanceof Map) {
                mRoot.putAll(castMap(stored));
            } else if (stored != null) {
                throw new IllegalArgumentException("Only a map can be written at the root");
            }
        } else {
            String[] segments = path.split("/");
            Map<String, Object> node = mRoot;
            List<Map<String, Object>> parents = new ArrayList<>();
            for (int i = 0; i < segments.length - 1; i++) {
                Object next = node.get(segments[i]);
                if (!(next instanceof Map)) {
                    if (stored == null) {
                        next = null;
                        break;
                    }
                    next = new LinkedHashMap<String, Object>();
                    node.put(segments[i], next);
                }
                parents.add(node);
                node = castMap(next);
            }
            if (stored != null) {
                node.put(segments[segments.length - 1], stored);
            } else if (parents.size() == segments.length - 1) {
                node.remove(segments[segments.length - 1]);
                // prune the maps left empty by the delete
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(segments[i]);
                    node = parents.get(i);
                }
            }
        }
        // Every listener at a related path is notified after each write even when its value did
        // not change, whereas the SDK raises value events only on an actual change.
        for (Map.Entry<String, List<ValueEventListener>> entry : mListeners.entrySet()) {
            String listened = entry.getKey();
            if (related(listened, path)) {
                for (ValueEventListener listener : entry.getValue()) {
                    deliver(listened, listener);
                }
            }
        }
        return Tasks.forResult(null);
    }

    /** Posts the current value at path to the listener, if it is still attached there when the post runs. */
    private void deliver(String path, ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(copy(valueAt(path)));
        mMainHandler.post(() -> {
            synchronized (FirebaseDatabase.this) {
                List<ValueEventListener> listeners = mListeners.get(path);
                if (listeners == null || !listeners.contains(listener)) {
                    return;
                }
            }
            listener.onDataChange(snapshot);
        });
    }

    private Object valueAt(String path) {
        Object node = mRoot;
        if (path.isEmpty()) {
            return mRoot.isEmpty() ? null : mRoot;
        }
        for (String segment : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = castMap(node).get(segment);
        }
        return node;
    }

    /** True when one path is the other, or lies under it. */
    private static boolean related(String a, String b) {
        return a.equals(b) || a.isEmpty() || b.isEmpty() || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /** Whole numbers become Long and other numbers Double; maps are copied, dropping null entries. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    private static Object copy(Object value) {
        return value instanceof Map ? normalize(value) : value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object map) {
        return (Map<String, Object>) map;
    }
}
