/*
 * Gson body for email login: email, password and the device's push token. RegisterByEmailRequest
 * extends this class, so registration sends the same three keys.
 */
package com.zalrafen.barim.network.user.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginWithEmailRequest {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * The same android_token key that UpdateAndroidTokenRequest uses.
     */
    @SerializedName("android_token")
    @Expose
    private String androidToken;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAndroidToken() {
        return androidToken;
    }

    public void setAndroidToken(String androidToken) {
        this.androidToken = androidToken;
    }
}
