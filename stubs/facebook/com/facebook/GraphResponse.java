// Stand-in for com.facebook.GraphResponse of the Facebook Android SDK (a sign-in service, not
// rebuilt here): the answer of a stand-in GraphRequest.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject mJSONObject;

    GraphResponse(JSONObject jsonObject) {
        mJSONObject = jsonObject;
    }

    /**
     * The answer's body, or null when the request failed (no valid token, or the profile the
     * token was issued for is no longer configured).
     */
    public JSONObject getJSONObject() {
        return mJSONObject;
    }
}
