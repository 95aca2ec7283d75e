// Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK (a sign-in service, not
// rebuilt here). Signing in uses the local profile in the system property barim.facebook_profile
// ({"id","email","first_name","last_name","picture_url"}): with none set the sign-in is cancelled;
// with one set, the current AccessToken becomes one for its id. The outcome reaches the callbacks
// registered for the CallbackManager, on the main thread.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LoginManager {

    private static final String PROFILE_PROPERTY = "barim.facebook_profile";
    private static LoginManager sInstance;

    private final Map<CallbackManager, List<FacebookCallback<LoginResult>>> mCallbacks = new WeakHashMap<>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        List<FacebookCallback<LoginResult>> callbacks = mCallbacks.get(callbackManager);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mCallbacks.put(callbackManager, callbacks);
        }
        callbacks.add(callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Signs in with the configured profile, asking for the given read permissions, and reports to
     * the callbacks registered for callbackManager. Used by LoginButton.
     */
    public void logIn(CallbackManager callbackManager, Collection<String> readPermissions) {
        List<FacebookCallback<LoginResult>> callbacks;
        synchronized (this) {
            List<FacebookCallback<LoginResult>> registered = mCallbacks.get(callbackManager);
            callbacks = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
        }
        Handler main = new Handler(Looper.getMainLooper());
        String json = System.getProperty(PROFILE_PROPERTY);
        if (json == null || json.trim().isEmpty()) {
            main.post(() -> {
                for (FacebookCallback<LoginResult> callback : callbacks) {
                    callback.onCancel();
                }
            });
            return;
        }
        String userId;
        try {
            userId = new JSONObject(json).getString("id");
        } catch (JSONException e) {
            FacebookException error = new FacebookException(PROFILE_PROPERTY + " is not a usable profile: " + e.getMessage());
            main.post(() -> {
                for (FacebookCallback<LoginResult> callback : callbacks) {
                    callback.onError(error);
                }
            });
            return;
        }
        Set<String> permissions = new HashSet<>(readPermissions);
        permissions.add("public_profile");
        AccessToken token = new AccessToken(userId, permissions);
        AccessToken.setCurrentAccessToken(token);
        LoginResult result = new LoginResult(token);
        main.post(() -> {
            for (FacebookCallback<LoginResult> callback : callbacks) {
                callback.onSuccess(result);
            }
        });
    }
}
