/*
 * Presenter for settings that logs the user out through the repository and then tells the view.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

public class SettingPresenter extends Presenter<SettingPresenter.SettingView> {

    private UserRepository mUserRepository;

    public SettingPresenter(SettingView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserRepository = new UserRepository();
    }

    /**
     * onLoggedOut is called only after logOut returns, so the view reacts once the repository work
     * is done.
     */
    public void logOut(){
        mUserRepository.logOut();
        mView.onLoggedOut();
    }

    public interface SettingView extends BaseViewMVI {
        void onLoggedOut();
    }
}
