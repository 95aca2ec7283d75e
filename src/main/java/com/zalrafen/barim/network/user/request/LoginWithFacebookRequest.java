/*
 * Gson-mapped request body for a Facebook login, carrying the Facebook id, the device's Android
 * token and an email under snake_case JSON keys, read and written through getters and setters.
 */
package com.zalrafen.barim.network.user.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginWithFacebookRequest {

    @SerializedName("fb_id")
    @Expose
    private String fbId;
    @SerializedName("android_token")
    @Expose
    private String androidToken;
    @SerializedName("email")
    @Expose
    private String email;

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getAndroidToken() {
        return androidToken;
    }

    public void setAndroidToken(String androidToken) {
        this.androidToken = androidToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
