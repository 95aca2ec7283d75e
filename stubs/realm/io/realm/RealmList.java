// Stand-in for io.realm.RealmList of Realm Java 3.x (the real library is native Android code that cannot load on the
// JVM). A plain list; a model holding one is stored as is by the in-memory Realm stand-in.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {

    public RealmList() {
        super();
    }
}
