// Stand-in for com.facebook.FacebookException of the Facebook Android SDK (a sign-in service, not
// rebuilt here): the error a sign-in reports.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
