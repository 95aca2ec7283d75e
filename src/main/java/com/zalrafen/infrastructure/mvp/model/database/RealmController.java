/*
 * Base for Realm-backed controllers; each instance fetches the default Realm when constructed.
 */
package com.zalrafen.infrastructure.mvp.model.database;

import io.realm.Realm;
import io.realm.RealmObject;

public abstract class RealmController<T extends RealmObject> {
    protected Realm mRealm = Realm.getDefaultInstance();

}
