package com.zalrafen.barim.network.user.response;

/**
 * The user as register answers it, the same JSON as login.
 */
public class RegisterResponse extends LoginResponse {
}
