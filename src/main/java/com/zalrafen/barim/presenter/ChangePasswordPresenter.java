/*
 * Drives two independent user flows against a UserRepository built in initRepository.
 * changePassword sends the request and reports either onSuccess or a single onError carrying the
 * server's error body or the exception message. loginByEmail follows a Resource stream: it turns
 * the loader on for Loading and off for Failure or Success. A successful user is handed to the
 * view wrapped in a list.
 */
package com.zalrafen.barim.presenter;

import android.content.Context;

import com.zalrafen.barim.model.User;
import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.barim.network.user.request.ChangePasswordRequest;
import com.zalrafen.barim.network.user.request.LoginWithEmailRequest;
import com.zalrafen.barim.network.user.response.RecoveryPasswordResponse;
import com.zalrafen.infrastructure.mvp.model.network.Resource;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;
import com.zalrafen.infrastructure.mvp.view.BaseView;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.Subscription;

public class ChangePasswordPresenter extends Presenter<ChangePasswordPresenter.ChangePasswordView> {

    private UserRepository mUserRepository;

    /**
     * Holds only the login subscription, because the changePassword subscription isn't kept.
     */
    private Subscription loginSubscriber;

    public ChangePasswordPresenter(ChangePasswordPresenter.ChangePasswordView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserRepository = new UserRepository();
    }

    public void changePassword(ChangePasswordRequest changePasswordRequest) {
        mUserRepository.changePassword(changePasswordRequest)
                .subscribe(new Subscriber<RecoveryPasswordResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Throwables that aren't HTTP errors have no response body, so only their
                        // message goes to the view.
                        if (!(e instanceof HttpException)) {
                            mView.onError(e.getMessage());
                            return;
                        }
                        try {
                            // Pass the server's error body on to the view
                            String jsonErrorBody = ((HttpException) e)
                                    .response()
                                    .errorBody()
                                    .string();
                            mView.onError(jsonErrorBody);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            mView.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(RecoveryPasswordResponse recoveryPasswordResponse) {
                        // The response content is ignored, so any emitted item counts as success.
                        mView.onSuccess();
                    }
                });

    }

    public void loginByEmail(Context context, LoginWithEmailRequest loginWithEmailRequest) {
        loginSubscriber = mUserRepository
                .loginByEmail(context, loginWithEmailRequest)
                .subscribe(userResource -> {
                    if (userResource instanceof Resource.Loading) {
                        mView.toggleLoader(true);
                    } else if (userResource instanceof Resource.Failure) {
                        mView.toggleLoader(false);
                        handleError(((Resource.Failure<User>) userResource).getThrowable());
                    } else if (userResource instanceof Resource.Success) {
                        mView.toggleLoader(false);
                        User user = ((Resource.Success<User>) userResource).getData();
                        // The view's onLoginSucess takes an ArrayList, so the single user is
                        // wrapped in a one-element list.
                        ArrayList<User> users = new ArrayList<>();
                        users.add(user);
                        mView.onLoginSucess(users);
                        // The field is assigned only after subscribe returns, so if Success is
                        // delivered during the subscribe call itself, it is still null here. Only
                        // a Success ends the subscription, while Loading and Failure leave it
                        // running.
                        if (loginSubscriber != null && !loginSubscriber.isUnsubscribed()) {
                            loginSubscriber.unsubscribe();
                        }
                    }


                });
    }

    public interface ChangePasswordView extends BaseView {

        void toggleLoader(boolean state);

        void onLoginSucess(ArrayList<User> user);

        void onSuccess();
    }
}
