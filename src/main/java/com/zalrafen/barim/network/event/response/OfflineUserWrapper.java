/*
 * Gson model pairing an OfflineUser with raw checkIn and checkOut time strings and a comment;
 * unlike BarWorker it has no isCheckIn or isCheckOut flags.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineUserWrapper {

    @SerializedName("user")
    @Expose
    public OfflineUser user;
    @SerializedName("checkIn")
    @Expose
    public String checkIn;
    @SerializedName("checkOut")
    @Expose
    public String checkOut;
    @SerializedName("comment")
    @Expose
    public String comment;
}
