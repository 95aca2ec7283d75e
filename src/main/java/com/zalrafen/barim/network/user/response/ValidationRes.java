package com.zalrafen.barim.network.user.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * errorCode 0 means the details are free to use; other values are the server's reasons.
 */
public class ValidationRes {

    @SerializedName("errorCode")
    @Expose
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
