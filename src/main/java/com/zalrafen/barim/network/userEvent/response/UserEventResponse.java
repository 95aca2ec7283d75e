/*
 * Gson-mapped event the user is registered for; it extends the shared Response base and, unlike
 * AvailableEventResponse, adds a nested Manager contact and a startedWorking string.
 */
package com.zalrafen.barim.network.userEvent.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrafen.infrastructure.mvp.model.network.Response;

public class UserEventResponse extends Response{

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
     * closed and hourlyPay are wrapper types and stay null when the key is missing.
     */
    @SerializedName("closed")
    @Expose
    public Boolean closed;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("hourlyPay")
    @Expose
    public Integer hourlyPay;
    /**
     * Null when the JSON has no manager object.
     */
    @SerializedName("manager")
    @Expose
    public Manager manager;
    @SerializedName("startedWorking")
    @Expose
    public String startedWorking;
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;

}
