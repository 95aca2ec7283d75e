/*
 * Maps the worker block of a history event, with check-in and check-out kept as raw strings and
 * money as a boxed Double.
 */
package com.zalrafen.barim.network.userEvent.response.historyResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Worker {

    @SerializedName("checkIn")
    @Expose
    public String checkIn;
    @SerializedName("checkOut")
    @Expose
    public String checkOut;
    @SerializedName("money")
    @Expose
    public Double money;

}
