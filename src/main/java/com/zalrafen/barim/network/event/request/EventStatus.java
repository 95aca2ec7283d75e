package com.zalrafen.barim.network.event.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body item for one user inside SynchronizeEvent.barStatus.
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
