package com.zalrafen.barim.network.userEvent.response.historyResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrafen.barim.network.event.response.UserDetails;

/**
 * A user signed up to an event (SignedUsers.users): server id and profile.
 */
public class User {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("user_details")
    @Expose
    public UserDetails userDetails;

}
