/*
 * Gson-mapped holder for a single android_token value, read and written through its getter and
 * setter.
 */
package com.zalrafen.barim.network.user.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceDetails {

    @SerializedName("android_token")
    @Expose
    private String androidToken;

    public String getAndroidToken() {
        return androidToken;
    }

    public void setAndroidToken(String androidToken) {
        this.androidToken = androidToken;
    }

}
