package com.zalrafen.barim.network.user.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("user_details")
    @Expose
    private UserDetails userDetails;

    public String getId() {
        return id;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }
}
