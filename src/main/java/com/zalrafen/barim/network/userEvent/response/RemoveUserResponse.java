/*
 * Result of leaving an event; success arrives as a string value.
 */
package com.zalrafen.barim.network.userEvent.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveUserResponse {

    @SerializedName("success")
    @Expose
    public String success;

}
