/*
 * Gson model of a user with the same two keys, "_id" and "user_details", as OfflineManager and
 * User.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineUser {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("user_details")
    @Expose
    public UserDetails userDetails;
}
