// Stand-in for io.realm.RealmQuery of Realm Java 3.x (the real library is native Android code that cannot load on the
// JVM). Filters one model class's rows of the in-memory Realm stand-in by field equality, read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Field> mFields = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value, String.class);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqualTo(fieldName, value, Boolean.class);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Live results: they re-run this query (as it is now) whenever the store has changed. */
    public RealmResults<E> findAll() {
        RealmQuery<E> copy = new RealmQuery<>(mRealm, mClass);
        copy.mFields.addAll(mFields);
        copy.mValues.addAll(mValues);
        return new RealmResults<>(copy);
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value, Class<?> type) {
        Field field = Realm.field(mClass, fieldName);
        Class<?> fieldType = field.getType() == boolean.class ? Boolean.class : field.getType();
        if (fieldType != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + mClass.getSimpleName()
                    + " is not a " + type.getSimpleName());
        }
        mFields.add(field);
        mValues.add(value);
        return this;
    }

    List<E> run() {
        List<E> found = new ArrayList<>();
        for (RealmObject row : mRealm.store().rows(mClass)) {
            boolean matches = true;
            for (int i = 0; matches && i < mFields.size(); i++) {
                matches = Objects.equals(Realm.read(mFields.get(i), row), mValues.get(i));
            }
            if (matches) {
                found.add(mClass.cast(row));
            }
        }
        return found;
    }

    Realm.Store store() {
        return mRealm.store();
    }
}
