// Stand-in for com.google.firebase.database.ValueEventListener (firebase-database is not served). Called on the
// main thread with the value at the listener's path: once on attach, then after each write there.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
