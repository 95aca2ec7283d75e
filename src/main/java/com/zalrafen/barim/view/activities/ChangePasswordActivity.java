/*
 * Screen where a user replaces a temporary password with a new one and is then signed in with it.
 * A tap on continue checks that the new and confirmation fields match and that the new password
 * passes the strength rule, then shows the loader and sends the change through the presenter. The
 * presenter calls back onSuccess, which shows a status dialog and logs in by email with the new
 * password, and then onLoginSucess, which stores privileges and the server id and opens
 * HomeActivity; failures arrive in onError.
 */
package com.zalrafen.barim.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.User;
import com.zalrafen.barim.network.user.request.ChangePasswordRequest;
import com.zalrafen.barim.network.user.request.LoginWithEmailRequest;
import com.zalrafen.barim.presenter.ChangePasswordPresenter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.dialog.DialogStatus;
import com.zalrafen.barim.view.widgets.BackWidget;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends BarimBaseActivity<ChangePasswordPresenter>
        implements BackWidget.BackListener, ChangePasswordPresenter.ChangePasswordView, View.OnClickListener {

    /**
     * Server error code for a wrong temporary password. onError compares it with the first number
     * in the error body.
     */
    private static final CharSequence PASSWORD_NOT_GOOD_ERROR_CODE = "3";
    private BackWidget mBackButton;
    private EditText mEditTextTempPassword;
    private EditText mEditTextNewPassword;
    private EditText mEditTextConfirmPassword;
    private Button mContinueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views.
        setContentView(R.layout.activity_change_password);
        init();
    }

    @Override
    String getActivityName() {
        return getClass().getName();
    }

    public void init() {
        mBackButton = findViewById(R.id.backChangePassword);
        mBackButton.setListener(this);
        mEditTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        mEditTextNewPassword = findViewById(R.id.editTextNewPassword);
        mEditTextTempPassword = findViewById(R.id.editTextTempPassword);
        mContinueButton = findViewById(R.id.continueButton);
        mContinueButton.setOnClickListener(this);
        applyFontToTextViews();
    }

    private void applyFontToTextViews() {
        CalligraphyUtils.applyFontToTextView(this, mEditTextTempPassword, getString(R.string.font_regular));
        CalligraphyUtils.applyFontToTextView(this, mEditTextNewPassword, getString(R.string.font_regular));
        CalligraphyUtils.applyFontToTextView(this, mEditTextConfirmPassword, getString(R.string.font_regular));
    }

    @Override
    protected ChangePasswordPresenter getPresenter() {
        // Each call builds a new presenter with this activity as its view.
        return new ChangePasswordPresenter(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void setOnClickListenerBack() {
        onBackPressed();
    }

    @Override
    public void onSuccess() {
        toggleLoader(false);
        DialogStatus status = DialogStatus.newInstance(getString(R.string.password_changed_ok), getString(R.string.continue_text));
        status.show(getFragmentManager(), "success");
        // The login uses the email from preferences and the new-password field, so that field must
        // still hold the submitted value.
        mPresenter.loginByEmail(getApplicationContext(), buildEmailRequest());
    }

    public LoginWithEmailRequest buildEmailRequest() {
        LoginWithEmailRequest request = new LoginWithEmailRequest();
        request.setEmail(ManagerPreferences.getInstance().getEmail());
        request.setPassword(mEditTextNewPassword.getText().toString());
        request.setAndroidToken(ManagerPreferences.getInstance().getAndroidToken());
        return request;
    }

    @Override
    public void onLoginSucess(ArrayList<User> userList) {
        // Assumes a non-empty list; only the first user's privileges and server id are stored
        // before navigating to HomeActivity.
        ManagerPreferences.getInstance().setPrivileges(userList.get(0).getPrivileges());
        String idServer = userList.get(0).getIdServer();
        ManagerPreferences.getInstance().setIdServer(idServer);
        NavigationUtils.navigateBetweenActivity(this, HomeActivity.class, true);
    }

    @Override
    public void onError(String error) {
        toggleLoader(false);
        // The loader is always hidden before either error dialog is shown. The server's code is the
        // first number in its error body, e.g. 3 in {"code":3,"message":"..."}.
        Matcher code = Pattern.compile("\\d+").matcher(String.valueOf(error));
        // Only the first digit run counts: {"code":31} yields 31 and gets the network message. A
        // null error becomes "null", which has no digits, so it also gets the network message.
        if (code.find() && code.group().contentEquals(PASSWORD_NOT_GOOD_ERROR_CODE)) {
            DialogError dialogError = DialogError.newInstance(getResources().getString(R.string.temp_password_worng));
            dialogError.show(getFragmentManager(), "error");
        } else {
            DialogError dialogError = DialogError.newInstance(getResources().getString(R.string.error_netWork_message));
            dialogError.show(getFragmentManager(), "error");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueButton:
                // Matching is checked before strength, so mismatched fields get the mismatch toast
                // even when both passwords are weak.
                if (!checkIfPasswordEqualConfirm()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.not_match_password), Toast.LENGTH_SHORT).show();
                } else if (!passwordIsValid()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.password_must_contain), Toast.LENGTH_SHORT).show();
                } else {
                    toggleLoader(true);
                    ChangePasswordRequest request = buildRequest();
                    mPresenter.changePassword(request);
                }
                break;
        }
    }

    private boolean passwordIsValid() {
        String newPassword = mEditTextNewPassword.getText().toString();
        // Needs at least one ASCII letter, at least one digit and six or more characters of any
        // kind: abc123 passes, while abcdef and 12345 fail.
        String patternStr = "^(?=.*?[A-Za-z])(?=.*?[0-9]).{6,}$";
        return newPassword.matches(patternStr);
    }

    private ChangePasswordRequest buildRequest() {
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
        changePasswordRequest.setEmail(ManagerPreferences.getInstance().getEmail());
        changePasswordRequest.setOldPassword(mEditTextTempPassword.getText().toString());
        // Takes the confirmation field as the new password; onClick only gets here after it equals
        // the new-password field.
        changePasswordRequest.setNewPassword(mEditTextConfirmPassword.getText().toString());
        return changePasswordRequest;
    }

    private boolean checkIfPasswordEqualConfirm() {
        String newPassword = mEditTextNewPassword.getText().toString();
        String confirmPasword = mEditTextConfirmPassword.getText().toString();
        // Exact, case-sensitive comparison; two empty fields count as equal and then fail the
        // strength check.
        if (newPassword.equals(confirmPasword))
            return true;
        return false;
    }

    @Override
    protected void bind() {

    }

    @Override
    protected void unbind() {

    }
}
