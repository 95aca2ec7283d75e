/*
 * Gson-mapped event summary with its id, name and location, nested inside PendingApproval entries.
 */
package com.zalrafen.barim.network.userEvent.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("location")
    @Expose
    public String location;

}
