/*
 * Gson model of the event inside OfflineData, with the same keys as AllEventResponse except
 * "closed", and not extending Response. Dates remain unparsed strings, and hourlyPay is null when
 * its key is missing.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineEvent {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("hourlyPay")
    @Expose
    public Integer hourlyPay;
    @SerializedName("startDate")
    @Expose
    public String startDate;
    @SerializedName("endDate")
    @Expose
    public String endDate;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;
    @SerializedName("description")
    @Expose
    public String description;
}
