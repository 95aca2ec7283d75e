/*
 * Top-level Gson model tying one OfflineEvent to its list of OfflineBar entries; bars is null if
 * absent.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfflineData {

    @SerializedName("event")
    @Expose
    public OfflineEvent event;
    @SerializedName("bars")
    @Expose
    public List<OfflineBar> bars = null;

}
