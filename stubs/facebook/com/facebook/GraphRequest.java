// Stand-in for com.facebook.GraphRequest of the Facebook Android SDK (a sign-in service, not
// rebuilt here). Only the "me" request: it is answered from the local profile in the system
// property barim.facebook_profile ({"id","email","first_name","last_name","picture_url"}), with
// the fields asked for in the "fields" parameter, on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers without any network call: readMe builds the reply from the profile property only while
 * the token is unexpired and its user id equals the profile's id. Any failure yields a null object
 * and a GraphResponse with no error detail, unlike the SDK, whose failed responses carry a
 * FacebookRequestError.
 */
public class GraphRequest {

    private static final String PROFILE_PROPERTY = "barim.facebook_profile";
    private static final String DEFAULT_FIELDS = "id,name";

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Answers later on the main thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = readMe();
            if (mCallback != null) {
                mCallback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject readMe() {
        if (mAccessToken == null || mAccessToken.isExpired()) {
            return null;
        }
        String json = System.getProperty(PROFILE_PROPERTY);
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject profile = new JSONObject(json);
            if (!mAccessToken.getUserId().equals(profile.optString("id"))) {
                return null;
            }
            String fields = mParameters.getString("fields", DEFAULT_FIELDS);
            JSONObject me = new JSONObject();
            for (String field : fields.split(",")) {
                // "picture.type(large)" asks for "picture".
                String name = field.trim().split("[.(]")[0];
                addField(me, name, profile);
            }
            return me;
        } catch (JSONException e) {
            return null;
        }
    }

    private void addField(JSONObject me, String name, JSONObject profile) throws JSONException {
        switch (name) {
            case "id":
            case "first_name":
            case "last_name":
                if (profile.has(name)) {
                    me.put(name, profile.getString(name));
                }
                break;
            case "email":
                // Only given with the email permission.
                if (profile.has("email") && mAccessToken.getPermissions().contains("email")) {
                    me.put("email", profile.getString("email"));
                }
                break;
            case "name":
                me.put("name", (profile.optString("first_name") + " " + profile.optString("last_name")).trim());
                break;
            case "picture":
                if (profile.has("picture_url")) {
                    JSONObject data = new JSONObject().put("url", profile.getString("picture_url"));
                    me.put("picture", new JSONObject().put("data", data));
                }
                break;
            // Unknown fields are skipped silently here, whereas the Graph API answers a request
            // for a nonexistent field with an error.
            default:
                // The local profile has nothing else.
                break;
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
