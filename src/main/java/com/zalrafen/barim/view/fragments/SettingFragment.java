/*
 * Settings screen with a back header and three rows: two rows open information activities and one
 * logs out. The back header's tap is forwarded to a SettingBackClick listener supplied through
 * setmListener. Logging out clears the stored login and the Facebook session, tells HomeActivity
 * to remove its listeners, then asks the presenter to log out. When the presenter reports
 * completion through onLoggedOut, the fragment opens login and clears the screen stack.
 */
package com.zalrafen.barim.view.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.login.LoginManager;
import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.presenter.SettingPresenter;
import com.zalrafen.barim.view.activities.FAQActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.WhoAreWeActivity;
import com.zalrafen.barim.view.widgets.BackWidget;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvp.view.BaseFragment;

public class SettingFragment extends BaseFragment<SettingPresenter>
        implements BackWidget.BackListener, View.OnClickListener, SettingPresenter.SettingView {

    private SettingBackClick mListener;
    private RelativeLayout mWhoAreWeButton;
    private RelativeLayout mQuestionButton;
    private RelativeLayout mLogOutButton;
    private BackWidget mBackWidget;

    public static SettingFragment newInstance() {

        // No arguments are stored; the bundle is left empty.
        Bundle args = new Bundle();

        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SettingPresenter getPresenter() {
        return new SettingPresenter(this);
    }

    public SettingBackClick getmListener() {
        return mListener;
    }

    public void setmListener(SettingBackClick mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void bind() {

    }

    @Override
    public int getLayout() {
        return R.layout.setting_fragment;
    }

    @Override
    public void initView(ViewGroup view) {
        mBackWidget = view.findViewById(R.id.backHeader);
        mWhoAreWeButton = view.findViewById(R.id.whoAreWeButton);
        mQuestionButton = view.findViewById(R.id.questionButton);
        mLogOutButton = view.findViewById(R.id.logOutButton);
        mLogOutButton.setOnClickListener(this);
        mQuestionButton.setOnClickListener(this);
        mWhoAreWeButton.setOnClickListener(this);
        mBackWidget.setListener(this);
        mBackWidget.setTextSize(11.44f);
        mBackWidget.setSizeToArrow(15,14);

    }

    @Override
    protected void unbind() {

    }

    @Override
    public void render(ViewStateBase viewState) {

    }

    @Override
    public void setOnClickListenerBack() {
        // setmListener must have been called before the back header is tapped, otherwise this
        // throws.
        mListener.onClickBackSetting();

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onClick(View v) {
        // Each row opens its activity through NavigationUtils; any other id is ignored.
        switch (v.getId()) {
            case R.id.whoAreWeButton:
                NavigationUtils.navigateBetweenActivity(getActivity(), WhoAreWeActivity.class, false);
                break;
            case R.id.questionButton:
                NavigationUtils.navigateBetweenActivity(getActivity(), FAQActivity.class, false);
                break;
            case R.id.logOutButton:
                logOut();
                break;
        }
    }

    public void logOut() {
        // Local session state is cleared before the presenter call, so it is already gone when
        // onLoggedOut runs. The cast requires the host activity to be HomeActivity.
        ManagerPreferences.getInstance().logout();
        ManagerPreferences.getInstance().setIsLogOut(true);
        LoginManager.getInstance().logOut();
        ((HomeActivity)getActivity()).removeListeners();
        mPresenter.logOut();

    }

    @Override
    public void onLoggedOut() {
        // Sends the user to login with the previous screens removed, so back cannot return to this
        // settings screen.
        NavigationUtils.goToLoginAndClearScreenStack(getActivity());

    }


    public interface SettingBackClick {
        void onClickBackSetting();
    }
}
