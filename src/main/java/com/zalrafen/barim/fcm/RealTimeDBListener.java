/*
 * Singleton that turns Firebase Realtime Database changes into callbacks. For a user whose stored
 * privilege equals ConstantKeyWord.EMPLOYEE, listen attaches value listeners to three lastUpdated
 * nodes and maps their later changes to onCheckOut, onCheckIn or onNewEvent. The static list and
 * map are shared by all calls: attach records one removal task per Firebase listener under the
 * callback, and stopListening runs those tasks and drops the callback. Each listen needs a
 * matching stopListening, or its Firebase listeners stay attached.
 */
package com.zalrafen.barim.fcm;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.view.model.ConstantKeyWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeDBListener {

    private final static String TAG = "firebase_realtime_tag";
    private final static String PENDING_APPROVAL = "pendingApproval";
    private final static String CHECKIN_MADE = "checkInMade";
    private final static String NEW_EVENT = "newEvent";
    private final static String LAST_UPDATED = "lastUpdated";

    private static final RealTimeDBListener ourInstance = new RealTimeDBListener();
    /**
     * Holds every callback passed to listen, including ones that got no Firebase listener.
     */
    private static List<OnRealTimeDBChange> listeners = new ArrayList<>();
    /**
     * The Firebase listeners attached for each callback, so stopListening can detach them.
     */
    private static Map<OnRealTimeDBChange, List<Runnable>> detachers = new HashMap<>();

    public static RealTimeDBListener getInstance() {
        return ourInstance;
    }

    private RealTimeDBListener() {

    }

    /**
     * Removes the callback from the list and detaches the Firebase listeners attached for it.
     */
    public void stopListening(OnRealTimeDBChange listener) {
        // The entry is removed before its tasks run, so a repeated stopListening for the same
        // callback finds nothing to run.
        List<Runnable> detach = detachers.remove(listener);
        if (detach != null)
            for (Runnable runnable : detach)
                runnable.run();
        for (int i = 0; i < listeners.size(); i++) {
            final OnRealTimeDBChange registered = listeners.get(i);

            if (registered.equals(listener)) {
                listeners.remove(registered);
            }
        }
    }

    public void listen(OnRealTimeDBChange listener) {
        // The callback is listed before the privilege check, so a user with null or non-employee
        // privileges is recorded but receives no events.
        listeners.add(listener);

        String userPrivilege = ManagerPreferences.getInstance().getPrivileges();
        if (userPrivilege == null) {
            return;
        }

        if (userPrivilege.equals(ConstantKeyWord.EMPLOYEE)) {
            // Path pendingApproval/<server id>/lastUpdated; a change here is reported as
            // onCheckOut.
            DatabaseReference myRef = FirebaseDatabase.getInstance().getReference().child(PENDING_APPROVAL).child(ManagerPreferences.getInstance().getIdServer()).child(LAST_UPDATED);
            attach(listener, myRef, new ValueEventListener() {

                // Firebase delivers the current value once right after a listener is added, so the
                // first call is skipped and only later changes notify. Each anonymous listener
                // keeps its own flag.
                private boolean firstTime = true;

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The value is only logged; any change, whatever its new value, triggers the
                    // callback.
                    Long value = dataSnapshot.getValue(Long.class);
                    Log.d(TAG, "Value is: " + value);

                    if (!firstTime) {
                        listener.onCheckOut();
                    } else {
                        firstTime = false;
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            });

            // Path checkInMade/<server id>/lastUpdated, reported as onCheckIn.
            DatabaseReference checkInRef = FirebaseDatabase.getInstance().getReference().child(CHECKIN_MADE).child(ManagerPreferences.getInstance().getIdServer()).child(LAST_UPDATED);
            attach(listener, checkInRef, new ValueEventListener() {
                private boolean firstTime = true;

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Long value = dataSnapshot.getValue(Long.class);
                    Log.d(TAG, "Value is: " + value);

                    if (!firstTime) {
                        listener.onCheckIn();
                    } else {
                        firstTime = false;
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            });

            // newEvent/lastUpdated is not keyed by server id, so every employee session watches
            // the same node.
            DatabaseReference newEventRef = FirebaseDatabase.getInstance().getReference().child(NEW_EVENT).child(LAST_UPDATED);
            attach(listener, newEventRef, new ValueEventListener() {

                private boolean firstTime = true;

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Long value = dataSnapshot.getValue(Long.class);
                    Log.d(TAG, "Value is: " + value);

                    if (!firstTime) {
                        listener.onNewEvent();
                    } else {
                        firstTime = false;
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            });
        }
    }

    private void attach(OnRealTimeDBChange listener, DatabaseReference ref, ValueEventListener valueListener) {
        ref.addValueEventListener(valueListener);
        if (!detachers.containsKey(listener))
            detachers.put(listener, new ArrayList<>());
        // The lambda keeps the exact reference and listener instance that removeEventListener
        // needs. Calling listen twice with one callback appends a second set of tasks to the same
        // list.
        detachers.get(listener).add(() -> ref.removeEventListener(valueListener));
    }

    public interface OnRealTimeDBChange {
        void onCheckIn();

        void onCheckOut();

        void onNewEvent();
    }
}
