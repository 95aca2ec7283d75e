// Stand-in for io.realm.Realm of Realm Java 3.x (the real library is native Android code that cannot load on the JVM).
// An in-memory object store: one store per configuration name, shared by every Realm instance of the process. Rows
// are the model instances themselves (stored by reference), keyed by the field marked @PrimaryKey. Writes need a
// transaction; one thread at a time holds it. Each commit re-emits the asObservable() streams of that store (an
// object's only when its row was replaced), at once and on the committing thread. Realm.init with a new Application
// starts from empty stores (a fresh install).
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;
import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class Realm {

    private static Context sApplication;
    private static RealmConfiguration sDefaultConfiguration;
    private static final Map<String, Store> sStores = new HashMap<>();
    private static final Map<Class<?>, Field> sKeyFields = new HashMap<>();

    private final Store mStore;

    private Realm(Store store) {
        mStore = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sApplication != application) {
            // A new process (or, under Robolectric, a new test's Application): start like a fresh install.
            sApplication = application;
            sStores.clear();
            sDefaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized boolean isInitialized() {
        return sApplication != null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (sDefaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = sStores.get(sDefaultConfiguration.getName());
        if (store == null) {
            store = new Store();
            sStores.put(sDefaultConfiguration.getName(), store);
        }
        return new Realm(store);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (mStore.isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        if (mStore.isInTransaction()) {
            commitTransaction();
        }
    }

    public void beginTransaction() {
        mStore.begin();
    }

    public void commitTransaction() {
        mStore.commit();
    }

    /** Restores which rows are stored; fields changed in place on stored objects stay changed. */
    public void cancelTransaction() {
        mStore.cancel();
    }

    /** Stores the object, replacing the row with the same primary key. The class must have one. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        mStore.put(object, Store.UPDATE);
        return object;
    }

    /** Replaces the row with the same primary key; rows of a class without one are appended. */
    public void insertOrUpdate(RealmObject object) {
        mStore.put(object, Store.INSERT_OR_UPDATE);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insertOrUpdate(object);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        mStore.delete(clazz);
    }

    public void deleteAll() {
        mStore.delete(null);
    }

    /**
     * Removes the listeners registered on this Realm itself. The stand-in has no addChangeListener, so there are
     * none; asObservable() streams belong to their objects and results, and are not affected (as in Realm).
     */
    public void removeAllChangeListeners() {
    }

    /** Ends a waitForChange() in progress. The stand-in has no waitForChange(), so nothing is ever waiting. */
    public void stopWaitForChange() {
    }


    Store store() {
        return mStore;
    }

    /** The field named name in clazz or a superclass, made readable. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    /** The field marked @PrimaryKey in clazz or a superclass, or null. */
    static synchronized Field keyField(Class<?> clazz) {
        if (!sKeyFields.containsKey(clazz)) {
            Field key = null;
            for (Class<?> c = clazz; key == null && c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        field.setAccessible(true);
                        key = field;
                        break;
                    }
                }
            }
            sKeyFields.put(clazz, key);
        }
        return sKeyFields.get(clazz);
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of one configuration: a table (list of stored instances) per model class. */
    static final class Store {
        static final int UPDATE = 1;
        static final int INSERT_OR_UPDATE = 2;

        private final ReentrantLock mWriteLock = new ReentrantLock();
        private final Subject<Long, Long> mChanges = PublishSubject.<Long>create().toSerialized();
        private final Map<Class<?>, List<RealmObject>> mTables = new HashMap<>();
        private Map<Class<?>, List<RealmObject>> mBackup;
        private long mVersion;

        boolean isInTransaction() {
            return mWriteLock.isHeldByCurrentThread();
        }

        void begin() {
            if (isInTransaction()) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            mWriteLock.lock();
            synchronized (this) {
                mBackup = copy(mTables);
            }
        }

        void commit() {
            long version;
            synchronized (this) {
                checkInTransaction();
                mBackup = null;
                version = ++mVersion;
            }
            mWriteLock.unlock();
            mChanges.onNext(version);
        }

        void cancel() {
            synchronized (this) {
                checkInTransaction();
                mTables.clear();
                mTables.putAll(mBackup);
                mBackup = null;
                mVersion++;
            }
            mWriteLock.unlock();
        }

        synchronized void put(RealmObject object, int mode) {
            checkInTransaction();
            if (object == null) {
                throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
            }
            Field key = keyField(object.getClass());
            if (key == null && mode == UPDATE) {
                throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                        + object.getClass());
            }
            List<RealmObject> rows = mTables.get(object.getClass());
            if (rows == null) {
                rows = new ArrayList<>();
                mTables.put(object.getClass(), rows);
            }
            int index = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                RealmObject row = rows.get(i);
                if (row == object || (key != null && Objects.equals(read(key, row), read(key, object)))) {
                    index = i;
                    break;
                }
            }
            if (index < rows.size()) {
                rows.set(index, object);
            } else {
                rows.add(object);
            }
            object.mStore = this;
            mVersion++;
        }

        /** Empties the table of clazz, or every table when clazz is null. */
        synchronized void delete(Class<?> clazz) {
            checkInTransaction();
            if (clazz == null) {
                mTables.clear();
            } else {
                mTables.remove(clazz);
            }
            mVersion++;
        }

        synchronized List<RealmObject> rows(Class<?> clazz) {
            List<RealmObject> rows = mTables.get(clazz);
            return rows == null ? Collections.<RealmObject>emptyList() : new ArrayList<>(rows);
        }

        /** The stored row standing for object now: the row with its primary key, or object itself if still stored. */
        synchronized RealmObject current(RealmObject object) {
            Field key = keyField(object.getClass());
            for (RealmObject row : rows(object.getClass())) {
                if (row == object || (key != null && Objects.equals(read(key, row), read(key, object)))) {
                    return row;
                }
            }
            return null;
        }

        synchronized long version() {
            return mVersion;
        }

        /** Emits once after each committed transaction; never completes. */
        Observable<Long> changes() {
            return mChanges;
        }

        private void checkInTransaction() {
            if (!isInTransaction()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
        }

        private static Map<Class<?>, List<RealmObject>> copy(Map<Class<?>, List<RealmObject>> tables) {
            Map<Class<?>, List<RealmObject>> copy = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            return copy;
        }
    }
}
