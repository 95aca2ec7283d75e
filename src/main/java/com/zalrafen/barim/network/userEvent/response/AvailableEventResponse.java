/*
 * Gson-mapped listing of an event the user can join, with dates kept as raw strings and flags and
 * pay held as nullable wrappers.
 */
package com.zalrafen.barim.network.userEvent.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrafen.infrastructure.mvp.model.network.Response;

public class AvailableEventResponse extends Response {


    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("startDate")
    @Expose
    public String startDate;
    @SerializedName("endDate")
    @Expose
    public String endDate;
    /**
     * Boolean wrappers stay null when a key is missing, so unboxing without a check throws
     * NullPointerException.
     */
    @SerializedName("available")
    @Expose
    public Boolean available;
    @SerializedName("closed")
    @Expose
    public Boolean closed;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("location")
    @Expose
    public String location;
    /**
     * A JSON number with a fractional part fails Gson parsing into Integer.
     */
    @SerializedName("hourlyPay")
    @Expose
    public Integer hourlyPay;
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;

}
