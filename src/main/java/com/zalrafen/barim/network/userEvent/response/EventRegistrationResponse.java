/*
 * Gson-mapped result that holds the server's success value as a string, not a boolean.
 */
package com.zalrafen.barim.network.userEvent.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventRegistrationResponse {

    @SerializedName("success")
    @Expose
    public String success;

}
