/*
 * Registers a user by email or by Facebook through UserRepository and turns each Resource the
 * repository emits into a ViewStateBase for the view. Loading renders a loading state, and Failure
 * renders its throwable with loading off. Success calls onSuccess, unsubscribes, then renders the
 * single User wrapped in a list. Both register methods store their subscription in the same field,
 * and the repository they call is created only in initRepository.
 */
package com.zalrafen.barim.presenter;

import android.content.Context;

import com.zalrafen.barim.model.User;
import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.model.network.Resource;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SignUpFormPresenter extends Presenter<SignUpFormPresenter.SignUpFormView> {
    private UserRepository mUserRepository;
    /**
     * Shared by both register methods and reassigned on each call, so it holds the latest
     * registration's subscription, which the Success branch reads to unsubscribe.
     */
    private Subscription registerSubscriber;


    public SignUpFormPresenter(SignUpFormPresenter.SignUpFormView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserRepository = new UserRepository();
    }


    public void insertRegisterDetailsByEmail(Context context) {
        registerSubscriber = mUserRepository.insertRegisterDetailsByEmail(context).subscribe(resource -> {
                    if (resource instanceof Resource.Loading) {
                        mView.render(new ViewStateBase(null, true, null));
                    } else if (resource instanceof Resource.Failure) {
                        mView.render(new ViewStateBase<User>(((Resource.Failure) resource).getThrowable(), false
                                , null));
                    } else if (resource instanceof Resource.Success) {
                        mView.onSuccess();
                        // Unsubscribes after the first Success so later emissions no longer reach
                        // the view; onSuccess has already run, before the data render below.
                        registerSubscriber.unsubscribe();
                        User data = ((Resource.Success<User>) resource).getData();
                        // The view state carries a list, so the one User becomes a one-element
                        // list, with no error and loading set to false.
                        List<User> list = new ArrayList<>();
                        list.add(data);
                        mView.render(new ViewStateBase<User>(null, false
                                , list));

                    }
                }
        );
    }


    public void insertRegisterDetailsByFacebook(Context context) {

        // Same handling as the email path, fed by the Facebook registration stream; a Success here
        // also ends that subscription through the shared field.
        registerSubscriber = mUserRepository.insertRegisterDetailsByFaceBook(context).subscribe(resource -> {
                    if (resource instanceof Resource.Loading) {
                        mView.render(new ViewStateBase(null, true, null));
                    } else if (resource instanceof Resource.Failure) {
                        mView.render(new ViewStateBase<User>(((Resource.Failure) resource).getThrowable(), false
                                , null));
                    } else if (resource instanceof Resource.Success) {
                        mView.onSuccess();
                        registerSubscriber.unsubscribe();
                        User data = ((Resource.Success<User>) resource).getData();
                        List<User> list = new ArrayList<>();
                        list.add(data);
                        mView.render(new ViewStateBase<User>(null, false
                                , list));
                    }
                }
        );

    }


    public interface SignUpFormView extends BaseViewMVI {
        void onSuccess();
    }

}
