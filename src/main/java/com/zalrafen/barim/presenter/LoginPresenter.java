/*
 * Presenter for login by email or Facebook and for Facebook validation. Each login maps the
 * repository's Resource stream to ViewStateBase values (loading, error, or a one-element list with
 * the User) and renders them on the view. The Facebook validation subscribes on the io scheduler.
 * Before rendering its response it hands the Facebook profile data to the view through
 * setUserData.
 */
package com.zalrafen.barim.presenter;

import android.content.Context;

import com.zalrafen.barim.model.FacebookUserData;
import com.zalrafen.barim.model.User;
import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.barim.network.user.request.LoginWithEmailRequest;
import com.zalrafen.barim.network.user.request.LoginWithFacebookRequest;
import com.zalrafen.barim.network.user.response.ValidationDetailsResponse;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.model.network.Resource;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.util.ArrayList;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LoginPresenter extends Presenter<LoginPresenter.LoginView> {

    private UserRepository mUserRepository;

    public LoginPresenter(LoginView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserRepository = new UserRepository();
    }

    public void loginByEmail(Context context, LoginWithEmailRequest request) {
        // Only the first answer: the stored user is emitted again whenever it is saved later
        // (a profile edit), which would open Home once more each time.
        mUserRepository.loginByEmail(context, request).takeUntil(userResource -> !(userResource instanceof Resource.Loading)).subscribe(userResource -> {
            // takeUntil lets the first non-Loading item through and then stops, so a sequence of
            // Loading, Success, Success renders the loader and then the user just once.
            if (userResource instanceof Resource.Loading) {
                mView.render(new ViewStateBase<>(null, true, null));
            } else if (userResource instanceof Resource.Failure) {
                mView.render(new ViewStateBase<>(((Resource.Failure<User>) userResource).getThrowable(), false, null));
            } else if (userResource instanceof Resource.Success) {
                User data = ((Resource.Success<User>) userResource).getData();
                ArrayList<User> usersData = new ArrayList<>();
                usersData.add(data);
                mView.render(new ViewStateBase<>(null, false, usersData));

            }
        });
    }

    /**
     * Same mapping as loginByEmail. The email is forwarded to the repository alongside the
     * request.
     */
    public void loginByFacebook(Context context, LoginWithFacebookRequest request, String email) {
        // Unlike loginByEmail there is no takeUntil here, so each later emission from the
        // repository is rendered as well.
        mUserRepository.loginByFacebook(context, request, email).subscribe(userResource -> {
            if (userResource instanceof Resource.Loading) {
                mView.render(new ViewStateBase<>(null, true, null));
            } else if (userResource instanceof Resource.Failure) {
                mView.render(new ViewStateBase<>(((Resource.Failure<User>) userResource).getThrowable(), false, null));
            } else if (userResource instanceof Resource.Success) {
                User data = ((Resource.Success<User>) userResource).getData();
                ArrayList<User> usersData = new ArrayList<>();
                usersData.add(data);
                mView.render(new ViewStateBase<>(null, false, usersData));

            }
        });
    }

    /**
     * Runs the validation request on the io scheduler. A failure goes only to handleError, with no
     * state rendered. A result is wrapped as a one-element list.
     */
    public void getValidationByFacebook(String facebookId, String email, FacebookUserData facebookUserData) {
        mUserRepository.getValidationByFacebookId(facebookId, email)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ValidationDetailsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(ValidationDetailsResponse validationDetailsResponse) {
                        ArrayList<ValidationDetailsResponse> responses = new ArrayList<>();
                        responses.add(validationDetailsResponse);
                        // The profile data is set before render, so the view already has it when
                        // it handles the validation state.
                        mView.setUserData(facebookUserData);
                        mView.render(new ViewStateBase<>(null, false, responses));
                    }
                });
    }

    /**
     * Login screen contract; on top of render it receives the Facebook profile data.
     */
    public interface LoginView extends BaseViewMVI {
        void setUserData(FacebookUserData facebookUserData);
    }

    /**
     * Clears the locally stored Realm data through the user repository.
     */
    public void deleteRealmData() {
        mUserRepository.deleteRealmData();
    }
}
