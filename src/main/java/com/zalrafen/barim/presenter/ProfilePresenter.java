/*
 * Presenter for the profile screen: it reads the stored user synchronously and logs out through
 * the user repository, without rendering anything itself.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.model.User;
import com.zalrafen.barim.model.repository.UserEventsRepository;
import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

public class ProfilePresenter extends Presenter<ProfilePresenter.ProfileView> {

    private UserEventsRepository mUserEventsRepository;
    private UserRepository mUserRepository;


    public ProfilePresenter(ProfileView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserEventsRepository = new UserEventsRepository();
        mUserRepository = new UserRepository();

    }


    /**
     * Returns the user read from Realm straight away; no stream or loading state is involved.
     */
    public User loadUserInfo() {
        return mUserRepository.getUserInfoFromRealm();

    }

    /**
     * Only the repository is called; unlike SettingPresenter.logOut, the view is not notified
     * here.
     */
    public void logout() {
        mUserRepository.logOut();
    }

    public interface ProfileView extends BaseViewMVI {

    }

}
