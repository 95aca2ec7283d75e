/*
 * Launcher screen of twelve buttons: ten open another activity through NavigationUtils and two
 * show dialogs. init finds every button and makes this activity its click listener, and onClick
 * switches on the view id to pick the target. Both dialogs are built once in init, so each tap
 * shows the same instance again.
 */
package com.zalrafen.barim.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.view.dialog.DialogCancel;
import com.zalrafen.barim.view.dialog.DialogStatus;

public class NavigationActivity extends AppCompatActivity implements View.OnClickListener {
    private Button mButtonLogin;
    private Button mButtonSignup;
    private Button mButtonLoginDetails;
    private Button mButtonSignUpFormDetails;
    private Button mButtonDialogStatus;
    private Button mButtonDialogQuestion;
    /**
     * Created once in init with the password-changed message and the continue label.
     */
    private DialogStatus mDialogStatus;
    /**
     * Created once in init with the register-cancel question, the NO_BUTTON type, 0 and an empty
     * string.
     */
    private DialogCancel mDialogCancel;
    private Button mButtonDetailsEvent;
    private Button mHome;
    private Button mSplash;
    private Button mProfileEdit;
    private Button mButtonProfil;
    private Button mChangePassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        init();
    }

    private void init() {
        mButtonLogin = findViewById(R.id.buttonLogin);
        mButtonSignup = findViewById(R.id.buttonSignup);
        mButtonLoginDetails = findViewById(R.id.buttonLoginDetails);
        mButtonSignUpFormDetails = findViewById(R.id.buttonSignUpFormDetails);
        mButtonDialogStatus = findViewById(R.id.buttonDialogStatus);
        mButtonDialogQuestion = findViewById(R.id.buttonDialogQuestion);
        mButtonDetailsEvent = findViewById(R.id.buttonDetailsEvent);
        mSplash = findViewById(R.id.buttonSplash);
        mChangePassword = findViewById(R.id.buttonChangePassword);
        mChangePassword.setOnClickListener(this);
        mButtonProfil = findViewById(R.id.buttonProfil);
        mButtonProfil.setOnClickListener(this);
        mSplash.setOnClickListener(this);
        mHome = findViewById(R.id.buttonHome);
        mProfileEdit = findViewById(R.id.buttonProfile);
        mButtonDetailsEvent.setOnClickListener(this);
        mProfileEdit.setOnClickListener(this);
        mHome.setOnClickListener(this);
        mButtonDialogQuestion.setOnClickListener(this);
        mButtonDialogStatus.setOnClickListener(this);
        // The dialogs are built here, before any click can reach onClick, which shows them without
        // a null check.
        mDialogStatus = DialogStatus.newInstance(getString(R.string.password_changed_ok), getString(R.string.continue_text));
        mDialogCancel = DialogCancel.newInstance(0, "", getString(R.string.register_cancel_question), DialogCancel.Type.NO_BUTTON);
        mButtonSignUpFormDetails.setOnClickListener(this);
        mButtonSignup.setOnClickListener(this);
        mButtonLogin.setOnClickListener(this);
        mButtonLoginDetails.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every navigation case passes false as the last argument; an id with no case does
        // nothing.
        switch (view.getId()) {
            case R.id.buttonLogin:
                NavigationUtils.navigateBetweenActivity(this,
                        LoginActivity.class, false);
                break;
            case R.id.buttonSignup:
                NavigationUtils.navigateBetweenActivity(this, SignUpActivity.class, false);
                break;
            case R.id.buttonLoginDetails:
                NavigationUtils.navigateBetweenActivity(this, SignupDetailsActivity.class, false);
                break;
            case R.id.buttonSignUpFormDetails:
                NavigationUtils.navigateBetweenActivity(this, SignUpFormActivity.class, false);
                break;
            case R.id.buttonDialogStatus:
                // DialogStatus is shown through the framework fragment manager and DialogCancel
                // through the support one, each under its own tag.
                mDialogStatus.show(getFragmentManager(), "tag");
                break;
            case R.id.buttonDialogQuestion:
                mDialogCancel.show(getSupportFragmentManager(), "question");
                break;
            case R.id.buttonDetailsEvent:
                NavigationUtils.navigateBetweenActivity(this, EventDetailsActivity.class, false);
                break;
            case R.id.buttonHome:
                NavigationUtils.navigateBetweenActivity(this, HomeActivity.class, false);
                break;
            case R.id.buttonProfile:
                NavigationUtils.navigateBetweenActivity(this, EditProfileActivity.class, false);
                break;
            case R.id.buttonSplash:
                NavigationUtils.navigateBetweenActivity(this, SplashActivity.class, false);
                break;
            case R.id.buttonProfil:
                NavigationUtils.navigateBetweenActivity(this, ProfileActivity.class, false);
                break;
            case R.id.buttonChangePassword:
                NavigationUtils.navigateBetweenActivity(this, ChangePasswordActivity.class, false);
                break;
        }
    }
}
