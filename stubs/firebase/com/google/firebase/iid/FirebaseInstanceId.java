// Stand-in for com.google.firebase.iid.FirebaseInstanceId (its token is issued by Google's servers, which this app
// cannot reach). Issues a random id once per install, kept in the running Application's SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.standin.ApplicationContext;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.standin";
    private static final String TOKEN = "token";
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    /** The token of this install: made on the first call, the same one afterwards. */
    public synchronized String getToken() {
        SharedPreferences prefs = ApplicationContext.require().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
            prefs.edit().putString(TOKEN, token).commit();
        }
        return token;
    }
}
