/*
 * Gson model of a bar manager in offline data: the "_id" and the nested "user_details" object.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineManager {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("user_details")
    @Expose
    public UserDetails userDetails;
}
