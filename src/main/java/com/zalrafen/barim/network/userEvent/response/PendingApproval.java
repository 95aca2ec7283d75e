/*
 * Gson-mapped entry awaiting approval: its id, the nested check-in and check-out times, and the
 * event it belongs to; any nested object absent from the JSON stays null.
 */
package com.zalrafen.barim.network.userEvent.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PendingApproval {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("checkIn")
    @Expose
    public CheckIn checkIn;
    @SerializedName("checkOut")
    @Expose
    public CheckOut checkOut;
    @SerializedName("event")
    @Expose
    public Event event;

}
