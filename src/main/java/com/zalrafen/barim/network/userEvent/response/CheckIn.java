/*
 * Gson-mapped check-in moment, kept as the raw JSON time string.
 */
package com.zalrafen.barim.network.userEvent.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckIn {

    @SerializedName("time")
    @Expose
    public String time;

}
