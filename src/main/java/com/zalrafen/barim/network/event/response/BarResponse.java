/*
 * Gson model of a bar: its "_id", its name and a manager parsed into the shared User type.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BarResponse {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("manager")
    @Expose
    public User manager;

}
