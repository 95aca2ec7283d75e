// Stand-in for com.facebook.login.LoginResult of the Facebook Android SDK (a sign-in service, not
// rebuilt here): what a successful stand-in sign-in hands to its callbacks.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
