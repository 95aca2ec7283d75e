/*
 * Gson model of a user reached through BarWorker and BarResponse: its "_id" plus the nested
 * user_details.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("user_details")
    @Expose
    public UserDetails userDetails;

}
