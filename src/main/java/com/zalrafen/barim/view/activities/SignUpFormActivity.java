/*
 * Runs the last sign-up step, where the user opens external form pages, ticks a confirmation
 * checkbox and submits. The enter button reads the Facebook flag that the earlier sign-up screen
 * stored in ManagerPreferences. That flag decides whether the presenter's Facebook or email
 * registration is called. render shows a loader or an error dialog, or on a result stores the
 * first user's server id and privileges and goes home with the back stack cleared.
 */
package com.zalrafen.barim.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.User;
import com.zalrafen.barim.presenter.SignUpFormPresenter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.widgets.BackWidget;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;

import java.util.ArrayList;

public class SignUpFormActivity extends BarimBaseActivity<SignUpFormPresenter> implements BackWidget.BackListener, View.OnClickListener, SignUpFormPresenter.SignUpFormView {
    private static final String MANAGER = "user";
    private static final String EMPLOYEE = "employee";
    private BackWidget mBackSignUp;
    private LinearLayout mRoleForm;
    private LinearLayout mForm101;
    private LinearLayout mFormGreenPassport;
    private CheckBox mCheckBoxConfirm;
    private Button mEnterButton;

    /**
     * Form pages that openUrl hands to an external viewer when their rows are tapped.
     */
    private static String ROLES_URL = "https://app.tepez.co.il/c/57584fe7531671e459d9bfd7/run/";
    private static String FORM_101 = "https://app.tepez.co.il/c/569e4ea74de014503249af04/run/";
    private static String GREEN_PASSPORT_URL = "https://app.tepez.co.il/f/6040bf6cd882c631f9fe5b3b/";


    @Override
    protected SignUpFormPresenter getPresenter() {
        return new SignUpFormPresenter(this);
    }

    @Override
    protected void bind() {

    }


    @Override
    protected void unbind() {

    }

    @Override
    String getActivityName() {
        return getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_form);
        init();
    }

    /**
     * Hides any loader still showing when the user comes back, for example from a form opened in
     * another app.
     */
    @Override
    protected void onResume() {

        super.onResume();
        toggleLoader(false);

    }

    /**
     * The submit button, the three form rows and the back widget all route to this activity's
     * handlers.
     */
    public void init() {
        mBackSignUp = findViewById(R.id.backSignUp);
        mRoleForm = findViewById(R.id.roleForm);
        mForm101 = findViewById(R.id.form101);
        mFormGreenPassport = findViewById(R.id.greenPassportForm);
        mCheckBoxConfirm = findViewById(R.id.checkBoxConfirm);
        mEnterButton = findViewById(R.id.saveChangeButton);
        mEnterButton.setOnClickListener(this);
        mForm101.setOnClickListener(this);

        mRoleForm.setOnClickListener(this);
        mFormGreenPassport.setOnClickListener(this);

        mBackSignUp.setListener(this);
    }


    /**
     * Consumes the system back press, and the back widget's handler below is empty too, so neither
     * one leaves this step.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void setOnClickListenerBack() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.roleForm:
                openUrl(ROLES_URL);
                break;
            case R.id.form101:
                openUrl(FORM_101);
                break;
            case R.id.greenPassportForm:
                openUrl(GREEN_PASSPORT_URL);
                break;
            case R.id.saveChangeButton:
                // The flag was written by the first sign-up screen: true on the Facebook path and
                // false after Continue.
                executeByCheckBox(ManagerPreferences.getInstance().getIsFaceBook());
        }
    }

    /**
     * Both paths require the checkbox. When it is unchecked, a short toast asks for it and nothing
     * is sent. The activity itself is passed to the presenter as context.
     */
    private void executeByCheckBox(boolean isFacebook) {
        if (isFacebook) {
            if (mCheckBoxConfirm.isChecked()) {
                mPresenter.insertRegisterDetailsByFacebook(this);
            } else
                Toast.makeText(this, getResources().getString(R.string.need_to_fill_the_checkbox), Toast.LENGTH_SHORT).show();
        } else {
            if (mCheckBoxConfirm.isChecked()) {
                mPresenter.insertRegisterDetailsByEmail(this);
            } else
                Toast.makeText(this, getResources().getString(R.string.need_to_fill_the_checkbox), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_VIEW lets the system choose an app for the URI; if no app can handle it,
     * startActivity throws ActivityNotFoundException.
     */
    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onSuccess() {
        Log.d("barim", "success");
    }

    /**
     * Loading is checked first, then error, then result. The result is read as a list of users,
     * and only the first user's id and privileges are saved, before navigation, for later screens.
     */
    @Override
    public void render(ViewStateBase v) {

        if (v.isLoading()) {
            toggleLoader(true);
        } else if (v.getError() != null) {
            toggleLoader(false);
            DialogError.newInstance(getResources().getString(R.string.error_netWork_message)).show(getFragmentManager(), "error");
        } else if (v.getResult() != null) {
            toggleLoader(false);
            ArrayList<User> users = (ArrayList<User>) v.getResult();
            String idServer = users.get(0).getIdServer();
            ManagerPreferences.getInstance().setIdServer(idServer);
            ManagerPreferences.getInstance().setPrivileges( users.get(0).getPrivileges());
            NavigationUtils.goToHomeAndClearScreenStack(this);
        }
    }
}
