package com.zalrafen.barim.network.user.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The email registration with the Facebook id in place of the password (left unset, so it is not
 * sent).
 */
public class RegisterByFacebookIdRequest extends RegisterByEmailRequest {

    @SerializedName("fb_id")
    @Expose
    private String fbId;

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }
}
