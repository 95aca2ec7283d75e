/*
 * Checks sign-up details either by email and password or by Facebook id and email, rendering
 * BaseViewState values on the view. Each call first renders Loading, then subscribes to the
 * repository on the io scheduler and renders Data holding the single ValidationDetailsResponse as
 * a one-element list. On failure the email path calls handleError and then renders Error. The
 * Facebook path only calls handleError, and on success it hands the Facebook user data to the view
 * before rendering. Neither call keeps its subscription.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.model.FacebookUserData;
import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.barim.network.user.response.ValidationDetailsResponse;
import com.zalrafen.infrastructure.mvi.model.BaseViewState;
import com.zalrafen.infrastructure.mvi.view.MVIBaseView;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.util.ArrayList;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SignUpPresenter extends Presenter<SignUpPresenter.SignUpView> {
    private UserRepository mUserRepository;

    public SignUpPresenter(SignUpPresenter.SignUpView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserRepository = new UserRepository();
    }

    public void getValidationByEmail(String email, String password) {
        mView.render(new BaseViewState.Loading());

        mUserRepository.getValidationByEmail(email, password)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ValidationDetailsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, then the view gets an Error state carrying
                        // the same throwable.
                        handleError(e);
                        mView.render(new BaseViewState.Error(e));


                    }

                    @Override
                    public void onNext(ValidationDetailsResponse validationsResponse) {
                        ArrayList<ValidationDetailsResponse> responses = new ArrayList<>();
                        responses.add(validationsResponse);
                        mView.render(new BaseViewState.Data<>(responses));
                    }
                });
    }

    public void getValidationByFacebook(String facebookId, String email, FacebookUserData facebookUserData) {
        mView.render(new BaseViewState.Loading());

        mUserRepository.getValidationByFacebookId(facebookId, email)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ValidationDetailsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Here a failure goes only to handleError; no Error state is rendered
                        // after the Loading state sent above.
                        handleError(e);

                    }

                    @Override
                    public void onNext(ValidationDetailsResponse validationsResponse) {
                        ArrayList<ValidationDetailsResponse> responses = new ArrayList<>();
                        responses.add(validationsResponse);
                        // The Facebook data is set before the render, so the view already holds it
                        // when it handles the Data state.
                        mView.setUserData(facebookUserData);
                        mView.render(new BaseViewState.Data<>(responses));
                    }
                });

    }


    public interface SignUpView extends MVIBaseView {

        void setUserData(FacebookUserData facebookUserData);
    }
}
