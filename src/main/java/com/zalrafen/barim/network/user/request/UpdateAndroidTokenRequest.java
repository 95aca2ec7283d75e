/*
 * Gson body pairing a user id with the device's push token, under user_id and android_token.
 */
package com.zalrafen.barim.network.user.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateAndroidTokenRequest {

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("android_token")
    @Expose
    private String androidToken;

    public String getUser_id() {
        return userId;
    }

    public void setUser_id(String userId) {
        this.userId = userId;
    }

    public String getAndroidToken() {
        return androidToken;
    }

    public void setAndroidToken(String androidToken) {
        this.androidToken = androidToken;
    }
}
