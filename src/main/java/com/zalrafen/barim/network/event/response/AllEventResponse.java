/*
 * Gson model of one event record, where each field is filled from the JSON key named in its
 * @SerializedName, so the server's "_id" lands in id. Dates stay raw strings, and hourlyPay and
 * closed are boxed, so a missing key leaves them null rather than 0 or false.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrafen.infrastructure.mvp.model.network.Response;

public class AllEventResponse extends Response {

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

    @SerializedName("closed")
    @Expose
    public Boolean closed;
}
