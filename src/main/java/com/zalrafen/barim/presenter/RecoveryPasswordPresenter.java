/*
 * Presenter that sends a password recovery request and tells the view the outcome. On success it
 * hides the loader and calls onSuccess. On failure it hides the loader and passes onError a
 * message from the HTTP error body, or null when there is none or the body cannot be read.
 */
package com.zalrafen.barim.presenter;

import android.util.Log;

import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.barim.network.user.request.RecoveryPasswordRequest;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;
import com.zalrafen.infrastructure.mvp.view.BaseView;

import java.io.IOException;

import retrofit2.HttpException;

import rx.Subscriber;

public class RecoveryPasswordPresenter extends Presenter<RecoveryPasswordPresenter.RecoveryPasswordView> {

    private UserRepository mUserRepository;

    public RecoveryPasswordPresenter(RecoveryPasswordView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserRepository = new UserRepository();
    }


    public void recoveryPassword(RecoveryPasswordRequest request) {
        mUserRepository.recoveryPassword(request).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The loader is switched off before any error callback, on every error path.
                mView.toggleLoader(false);
                Log.e("recoveryPassowrd", String.valueOf(e.getMessage()));
                // Without an HTTP response (e.g. no network) there is no server message, and the
                // view shows its network error.
                if (!(e instanceof HttpException)) {
                    mView.onError(null);
                    return;
                }
                // Reading the error body can throw IOException, which falls back to a null
                // message. Example: a body of {"message":"Bad email"} gives indexOf(":\"") = 10
                // and indexOf("\"}") = 21, so substring(12, 21) yields Bad email.
                String body = null;
                try {
                    body = ((HttpException) e).response().errorBody().string();
                    // cut the message value out of the JSON error body
                    String message = body.substring(body.indexOf(":\"") + 2, body.indexOf("\"}"));
                    mView.onError(message);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    mView.onError(null);
                }


            }

            @Override
            public void onNext(Void aVoid) {
                // The loader is turned off before onSuccess, matching the error path.
                mView.toggleLoader(false);
                mView.onSuccess();
            }
        });
    }

    /**
     * Recovery screen contract; onError comes from BaseView and takes the server message or null.
     */
    public interface RecoveryPasswordView extends BaseView {
        void onSuccess();

        void toggleLoader(Boolean isEnabled);
    }
}
