/*
 * Keeps session flags and identifiers in one private SharedPreferences file named barim_app,
 * reached through a lazily built singleton. setContextProvider must be called before the first
 * getInstance, because the private constructor asks the provider for the Application and opens the
 * file once. Setters write through one shared Editor and call apply, so each write is committed
 * asynchronously. Getters read the same file and fall back to false or null. The Android token
 * methods combine a stored value, a Firebase fallback and a flag that marks a changed token.
 */
package com.zalrafen.barim.managerPreference;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

public class ManagerPreferences {

    private static final String KEY_APP = "barim_app";
    private static final String PRIVILEGES = "privileges";
    private static final String IS_FACEBOOK = "is_facebook";
    private static final String ID_SERVER = "id_server";
    private static final String FLAG_EDIT_PROFILE = "flag_edit_profile";
    private static final String IS_LOG_OUT = "is_log_out";
    private static final String IS_FORGOT = "is_forgot";
    private static final String IS_ANDROID_TOKEN_NEW = "is_android_token_new";
    private static final String DENNY_BOOL = "denny_bool";
    private static final String ANDROID_TOKEN = "android_token";
    private static final String EMAIL_TAG = "email_tag";
    private static final String DATA_SAVED_TAG = "data_saved_tag";
    private static final String UPLOAD_NOW_TAG = "upload_now_tag";
    private static final String IS_OFFLINE_SESSION = "is_offline_session";
    /**
     * Static and read only by the constructor; it must be non-null before the first getInstance
     * call.
     */
    private static ContextProvider mContextProvider;
    private static ManagerPreferences instance;
    /**
     * Both are static but assigned only in the constructor; the single editor is reused by every
     * setter, each put followed by apply.
     */
    private static SharedPreferences mPrefs;
    private static SharedPreferences.Editor mEditor;

    private ManagerPreferences() {
        mPrefs = mContextProvider.provideContext().getSharedPreferences(KEY_APP, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }

    /**
     * The first call builds the instance and opens the preferences file; later calls return that
     * same instance.
     */
    public static ManagerPreferences getInstance() {
        if (instance == null) {
            instance = new ManagerPreferences();
        }
        return instance;
    }

    public static void setContextProvider(ContextProvider contextProvider) {
        ManagerPreferences.mContextProvider = contextProvider;
    }

    public void setIsFaceBook(boolean isFaceBook) {
        mEditor.putBoolean(IS_FACEBOOK, isFaceBook);
        mEditor.apply();
    }

    public boolean getIsFaceBook() {
        return mPrefs.getBoolean(IS_FACEBOOK, false);
    }

    public void setIdServer(String idServer) {
        mEditor.putString(ID_SERVER, idServer);
        mEditor.apply();
    }

    public String getIdServer() {
        return mPrefs.getString(ID_SERVER, null);
    }

    public void setPrivileges(String privileges) {
        mEditor.putString(PRIVILEGES, privileges);
        mEditor.apply();
    }

    public String getPrivileges() {
        return mPrefs.getString(PRIVILEGES, null);
    }

    public void setFlagEditProfile(boolean flag) {
        mEditor.putBoolean(FLAG_EDIT_PROFILE, flag);
        mEditor.apply();
    }

    public boolean getFlagEditProfile() {
        return mPrefs.getBoolean(FLAG_EDIT_PROFILE, false);
    }

    /**
     * Clears every key in barim_app, including the server id, token and offline flags, with a
     * fresh editor; afterwards each getter returns its default (false or null).
     */
    public void logout() {
        mPrefs.edit().clear().apply();
    }

    public void setIsLogOut(boolean isLogOut) {
        mEditor.putBoolean(IS_LOG_OUT, isLogOut);
        mEditor.apply();
    }

    public boolean getIsLogOut() {
        return mPrefs.getBoolean(IS_LOG_OUT, false);
    }

    public void setIsForgot(boolean isForgot) {
        mEditor.putBoolean(IS_FORGOT, isForgot);
        mEditor.apply();
    }

    public boolean getIsForgot() {
        return mPrefs.getBoolean(IS_FORGOT, false);
    }

    public boolean getIsAndroidTokenNew() {
        return mPrefs.getBoolean(IS_ANDROID_TOKEN_NEW, false);
    }

    public void setIsAndroidTokenNew(boolean isAndroidTokenNew) {
        mEditor.putBoolean(IS_ANDROID_TOKEN_NEW, isAndroidTokenNew);
        mEditor.apply();
    }

    /**
     * A null token changes nothing; the new-token flag is only ever set to true here, so clearing
     * it is left to setIsAndroidTokenNew(false). Example: stored null, incoming "abc" gives flag
     * true and stores "abc".
     */
    public void setAndroidToken(String androidToken) {
        // Check if the newly received token is different than the one already saved
        if (androidToken != null && !androidToken.equals(getAndroidTokenFromPref())) {
            setIsAndroidTokenNew(true);
        }

        if (androidToken != null) {
            mEditor.putString(ANDROID_TOKEN, androidToken);
            mEditor.apply();
        }
    }

    public String getAndroidTokenFromPref() {
        return mPrefs.getString(ANDROID_TOKEN, null);
    }

    /**
     * Falls back to Firebase only when nothing is stored, and saves the result through
     * setAndroidToken, which also marks it new; if Firebase returns null, null is returned and
     * nothing is written.
     */
    public String getAndroidToken() {
        String token = mPrefs.getString(ANDROID_TOKEN, null);

        if (token == null) {
            token = FirebaseInstanceId.getInstance().getToken();
            setAndroidToken(token);
        }

        return token;
    }

    public void setEmail(String email) {
        mEditor.putString(EMAIL_TAG, email);
        mEditor.apply();
    }

    public String getEmail() {
        return mPrefs.getString(EMAIL_TAG, null);
    }

    /**
     * Shares DATA_SAVED_TAG with setOfflineData, so the two methods read and write the same flag.
     */
    public boolean getIsDataSaved() {
        return mPrefs.getBoolean(DATA_SAVED_TAG, false);
    }

    public void setOfflineData(boolean flag) {
        mEditor.putBoolean(DATA_SAVED_TAG, flag);
        mEditor.apply();
    }

    /**
     * Read side of setUploadNow; false until that setter stores true.
     */
    public boolean uploadNowFlag() {
        return mPrefs.getBoolean(UPLOAD_NOW_TAG, false);
    }

    public void setUploadNow(boolean flag) {
        mEditor.putBoolean(UPLOAD_NOW_TAG, flag);
        mEditor.apply();
    }

    public boolean isOfflineSession() {
        return mPrefs.getBoolean(IS_OFFLINE_SESSION, false);
    }

    public void setIsOfflineSession(boolean flag) {
        mEditor.putBoolean(IS_OFFLINE_SESSION, flag);
        mEditor.apply();
    }


    /**
     * The constructor calls provideContext once to open the preferences file.
     */
    public interface ContextProvider {

        Application provideContext();

    }


}
