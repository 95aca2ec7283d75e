/*
 * Reads the stored user synchronously from UserRepository and sends profile edits through it,
 * turning the update's Resource stream into ViewStateBase renders. Loading renders a bare loading
 * state, and Failure both passes the throwable to handleError and renders it. Success renders a
 * list holding a single true.
 */
package com.zalrafen.barim.presenter;

import android.content.Context;

import com.zalrafen.barim.model.User;
import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.barim.network.user.request.EditUserRequest;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.model.network.Resource;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.util.ArrayList;

public class EditUserProfilePresenter extends Presenter<EditUserProfilePresenter.UserProfileView> {

    private UserRepository mUserRepository;

    public EditUserProfilePresenter(UserProfileView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserRepository = new UserRepository();
    }

    /**
     * Returns whatever getUserFromRealm gives, with no network call.
     */
    public User getUserInfo() {
        return mUserRepository.getUserFromRealm();
    }

    public void updateUserInfo(Context context, String userId, EditUserRequest request) {
        mUserRepository
                .updateUserInfo(context, userId, request)
                .subscribe(userResource -> {
                    if (userResource instanceof Resource.Loading) {
                        mView.render(new ViewStateBase<>(null, true, null));
                    } else if (userResource instanceof Resource.Failure) {
                        handleError(((Resource.Failure<User>) userResource).getThrowable());
                        // The same throwable goes to handleError and into the rendered state, so
                        // the view also receives it through render.
                        mView.render(new ViewStateBase<>(((Resource.Failure<User>) userResource).getThrowable(), false, null));
                    } else if (userResource instanceof Resource.Success) {
                        User user = ((Resource.Success<User>) userResource).getData();
                        ArrayList<User> users = new ArrayList<>();
                        users.add(user);
                        ArrayList<Boolean> success = new ArrayList<>();
                        // users has just been given one element, so this check always passes and
                        // the view gets [true]. The updated user itself isn't part of the rendered
                        // state.
                        if (users.size() > 0) success.add(true);

                        mView.render(new ViewStateBase<>(null, false, success));
                    }

                });
    }

    public interface UserProfileView extends BaseViewMVI {
    }
}
