/*
 * Gson-mapped user record exposed as public fields: the id, a nested UserDetails object,
 * privileges and timestamps.
 */
package com.zalrafen.barim.network.user.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoResponse {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("user_details")
    @Expose
    public UserDetails userDetails;
    @SerializedName("privileges")
    @Expose
    public String privileges;
    /**
     * Timestamps are kept as the raw JSON strings, not parsed into dates.
     */
    @SerializedName("last_login")
    @Expose
    public String lastLogin;
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    @SerializedName("updatedAt")
    @Expose
    public String updatedAt;

}
