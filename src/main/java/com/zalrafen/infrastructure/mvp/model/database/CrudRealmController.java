package com.zalrafen.infrastructure.mvp.model.database;

import io.realm.RealmObject;

/**
 * Stores network responses of type Res as Realm objects of type T, keyed by the field that
 * getPrimaryKey() names (the model's @PrimaryKey).
 */
public abstract class CrudRealmController<T extends RealmObject, Res> extends RealmController<T> {

    protected Class<T> mClazz;

    public CrudRealmController(Class<T> clazz) {
        mClazz = clazz;
    }

    protected abstract T map(Res response);

    protected abstract String getPrimaryKey();

    /**
     * Inserts the mapped object, or replaces the stored one with the same primary key.
     */
    public void update(Res response) {
        final T item = map(response);
        if (item == null) {
            return;
        }
        mRealm.executeTransaction(realm -> realm.copyToRealmOrUpdate(item));
    }

    /**
     * The stored object whose primary key equals id, or null.
     */
    public T getItem(String id) {
        return mRealm.where(mClazz).equalTo(getPrimaryKey(), id).findFirst();
    }
}
