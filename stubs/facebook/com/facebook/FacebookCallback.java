// Stand-in for com.facebook.FacebookCallback of the Facebook Android SDK (a sign-in service, not
// rebuilt here): how a sign-in reports its outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
