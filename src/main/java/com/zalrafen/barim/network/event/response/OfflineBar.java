/*
 * Gson model of one bar in the offline data, carrying its workers as BarWorker items and its
 * manager; users stays null when the JSON has no "users" key.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfflineBar {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("users")
    @Expose
    public List<BarWorker> users = null;
    @SerializedName("manager")
    @Expose
    public OfflineManager manager;
}
