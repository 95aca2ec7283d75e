package com.zalrafen.barim.network.user.response;

/**
 * The user as login answers it: the same JSON as UserInfoResponse, read through getters.
 */
public class LoginResponse extends UserInfoResponse {

    public String getId() {
        return id;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }
}
