// Stand-in for io.realm.RealmResults of Realm Java 3.x (the real library is native Android code that cannot load on
// the JVM). A read-only live list over a query of the in-memory Realm stand-in: it re-runs the query when the store
// has changed since it last ran.
package io.realm;

import java.util.AbstractList;
import java.util.List;

import rx.Observable;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> mQuery;
    private List<E> mRows;
    private long mVersion;

    RealmResults(RealmQuery<E> query) {
        mQuery = query;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Emits these results at once and again after each committed transaction. Never completes. */
    public Observable<RealmResults<E>> asObservable() {
        return mQuery.store().changes().startWith(0L).map(version -> this);
    }

    private synchronized List<E> rows() {
        long version = mQuery.store().version();
        if (mRows == null || version != mVersion) {
            mRows = mQuery.run();
            mVersion = version;
        }
        return mRows;
    }
}
