// Stand-in for io.realm.RealmObject of Realm Java 3.x (the real library is native Android code that cannot load on the
// JVM). Base class of the models kept by the in-memory Realm stand-in; a stored instance is its own managed object.
package io.realm;

import rx.Observable;

public abstract class RealmObject {

    /** The store this instance was written to; null while unmanaged. Transient so Gson skips it. */
    transient Realm.Store mStore;

    /**
     * Emits the stored row for this object (the row with its primary key) at once and again after each committed
     * transaction that replaced that row (Realm notifies an object only when it changes), while such a row exists.
     * Never completes.
     */
    @SuppressWarnings("unchecked")
    public final <E extends RealmObject> Observable<E> asObservable() {
        final Realm.Store store = mStore;
        if (store == null) {
            throw new IllegalArgumentException("Only objects stored in a Realm can be observed.");
        }
        return store.changes().startWith(0L)
                .map(version -> (E) store.current(this))
                .filter(row -> row != null)
                .distinctUntilChanged();
    }
}
