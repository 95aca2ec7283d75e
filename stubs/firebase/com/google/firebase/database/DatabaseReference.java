// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database is not served). A path into the
// in-memory tree of the FirebaseDatabase stand-in.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    /** The reference at a relative path; "a/b/c" is the same as child("a").child("b").child("c"). */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        StringBuilder path = new StringBuilder(mPath);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid Firebase Database path: " + pathString
                        + ". Paths must not contain '.', '#', '$', '[', or ']'");
            }
            path.append(path.length() == 0 ? "" : "/").append(segment);
        }
        return new DatabaseReference(mDatabase, path.toString());
    }

    /** Attaches the listener here; it is called at once with the current value, then after each change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(mPath, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeListener(mPath, listener);
    }

    /** Writes value here (null deletes it) and tells the listeners whose value changed with it. */
    public Task<Void> setValue(Object value) {
        return mDatabase.write(mPath, value);
    }
}
