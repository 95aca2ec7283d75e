// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database is not served). An immutable copy of
// the value at one path of the in-memory database stand-in: null, String, Boolean, Long, Double or a Map of them.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }

    /** The value as valueType; whole numbers are stored as Long and convert to Integer or Double. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (mValue == null || valueType.isInstance(mValue)) {
            return (T) mValue;
        }
        if (mValue instanceof Number) {
            Number number = (Number) mValue;
            if (valueType == Long.class || valueType == long.class) {
                return (T) Long.valueOf(number.longValue());
            }
            if (valueType == Integer.class || valueType == int.class) {
                return (T) Integer.valueOf(number.intValue());
            }
            if (valueType == Double.class || valueType == double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
        }
        throw new ClassCastException("Failed to convert value of type " + mValue.getClass().getName()
                + " to " + valueType.getName());
    }
}
