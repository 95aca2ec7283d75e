/*
 * Gson-mapped check-out moment, holding the unparsed time string.
 */
package com.zalrafen.barim.network.userEvent.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckOut {

    @SerializedName("time")
    @Expose
    public String time;

}
