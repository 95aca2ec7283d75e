package com.zalrafen.barim.network.user.response;

/**
 * The user as the profile update answers it, the same JSON as login.
 */
public class UserUpdateResponse extends LoginResponse {
}
