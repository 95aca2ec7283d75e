package com.zalrafen.barim.network.event.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body item for one user in the list that EventApi.synchronizeEvent uploads.
 */
public class EventStatus {
    @SerializedName("userId")
    public String userId;

    @SerializedName("checkIn")
    public String checkIn;

    @SerializedName("checkOut")
    public String checkOut;

    public String comment;
}
