/*
 * Maps one event entry of a history response from JSON onto public fields, reading the "worker"
 * object as a Worker and inheriting whatever Response declares.
 */
package com.zalrafen.barim.network.userEvent.response.historyResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrafen.infrastructure.mvp.model.network.Response;

public class HistoryEventResponse extends Response {

    @SerializedName("worker")
    @Expose
    public Worker worker;
    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * Dates come through as raw strings, and no parsing happens here.
     */
    @SerializedName("startDate")
    @Expose
    public String startDate;
    @SerializedName("endDate")
    @Expose
    public String endDate;
    /**
     * Boxed like closed, so either stays null when its key is absent and must be checked before
     * unboxing.
     */
    @SerializedName("hourlyPay")
    @Expose
    public Integer hourlyPay;
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("closed")
    @Expose
    public Boolean closed;

}
