// Stand-in for com.facebook.login.widget.LoginButton of the Facebook Android SDK (a sign-in
// service, not rebuilt here): a button whose click signs in through the stand-in LoginManager,
// after any OnClickListener the app set on it has run.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private List<String> mReadPermissions = new ArrayList<>();
    private CallbackManager mCallbackManager;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        mReadPermissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        LoginManager.getInstance().logIn(mCallbackManager, mReadPermissions);
        return true;
    }
}
