/*
 * The continue button reads and normalises the email, stores it in mEmail, shows the loader and
 * passes a RecoveryPasswordRequest to RecoveryPasswordPresenter. The presenter answers through
 * onSuccess or onError of RecoveryPasswordView. mEmail carries the address from the click to
 * onSuccess, so it has to be set before the request is sent.
 */
package com.zalrafen.barim.view.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrafen.barim.R;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.network.user.request.RecoveryPasswordRequest;
import com.zalrafen.barim.presenter.RecoveryPasswordPresenter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.widgets.BackWidget;

import java.util.Locale;

/**
 * Asks the server to send a temporary password. On success the email and the forgot flag are
 * stored, so the next start goes from Splash to ChangePasswordActivity, and the screen closes back
 * to login.
 */
public class RecoveryPasswordActivity extends BarimBaseActivity<RecoveryPasswordPresenter>
        implements BackWidget.BackListener, RecoveryPasswordPresenter.RecoveryPasswordView, View.OnClickListener {

    private EditText mEditTextEmail;
    private Button mContinueButton;
    private BackWidget mBackButton;
    private String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_password);
        mEditTextEmail = findViewById(R.id.editTextEmail);
        mContinueButton = findViewById(R.id.continueButton);
        mContinueButton.setOnClickListener(this);
        mBackButton = findViewById(R.id.backRecovery);
        mBackButton.setListener(this);
    }

    @Override
    String getActivityName() {
        return getClass().getName();
    }

    @Override
    protected RecoveryPasswordPresenter getPresenter() {
        // Builds the presenter with this activity as its view, which is how onSuccess and onError
        // get called back here.
        return new RecoveryPasswordPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.continueButton) {
            mEmail = mEditTextEmail.getText().toString().trim().toLowerCase(Locale.ROOT);
            // Input that is blank or only spaces ends up empty here, so it shows a toast and sends
            // no request.
            if (TextUtils.isEmpty(mEmail)) {
                Toast.makeText(getApplicationContext(), getString(R.string.one_of_details_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            RecoveryPasswordRequest request = new RecoveryPasswordRequest();
            request.setEmail(mEmail);
            // The loader goes on before the call; onError turns it off, while onSuccess closes the
            // screen instead.
            toggleLoader(true);
            mPresenter.recoveryPassword(request);
        }
    }

    @Override
    public void onSuccess() {
        // What gets stored is the normalised address from the click, not the raw text in the
        // field.
        ManagerPreferences.getInstance().setEmail(mEmail);
        ManagerPreferences.getInstance().setIsForgot(true);
        finish();
    }

    @Override
    public void toggleLoader(Boolean isEnabled) {
        // The interface method takes a Boolean. Passing isEnabled unchanged would pick this same
        // overload and recurse without end, so it is unboxed to reach the base class's boolean
        // version. A null argument throws here.
        toggleLoader(isEnabled.booleanValue());
    }

    @Override
    public void onError(String error) {
        toggleLoader(false);
        // If the error is null or empty, the generic network message is shown instead.
        String message = TextUtils.isEmpty(error) ? getString(R.string.error_netWork_message) : error;
        DialogError.newInstance(message).show(getFragmentManager(), "error");
    }

    @Override
    public void setOnClickListenerBack() {
        // The back widget closes the screen like success does, but stores neither the email nor
        // the forgot flag.
        finish();
    }

    @Override
    protected void bind() {

    }

    @Override
    protected void unbind() {

    }
}
