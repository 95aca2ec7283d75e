/*
 * Loads general data for a user at splash time and tells the view when the load is over. Every
 * Resource except Loading calls onSuccess, so a Failure resource also ends the splash through
 * onSuccess. Only a stream error reaches onError, which passes on the throwable's message. The
 * subscription goes into the base presenter's mSubscriptions rather than a field of this class.
 */
package com.zalrafen.barim.presenter;

import android.content.Context;

import com.zalrafen.barim.model.User;
import com.zalrafen.barim.model.repository.GeneralRepository;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.model.network.Resource;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import rx.Observer;
import rx.Subscription;

public class SplashPresenter extends Presenter<SplashPresenter.SplashView> {
    private GeneralRepository mGeneralRepository;

    public SplashPresenter(SplashView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mGeneralRepository = new GeneralRepository();
    }

    public void loadGeneralData(Context context,String userId) {
        Subscription userSubscription = mGeneralRepository.loadGeneralData(context,userId)
                .subscribe(new Observer<Resource<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message reaches the view, and getMessage may return null for a
                        // throwable built without one.
                        mView.onError(e.getMessage());

                    }

                    @Override
                    public void onNext(Resource<User> resource) {
                        // Loading only starts the load: the refreshed (or stored) user or a failure ends it.
                        if (!(resource instanceof Resource.Loading)) {
                            mView.onSuccess();
                        }
                    }
                });

        // Stored in the subscription collection inherited from Presenter, so the base class holds
        // this request's handle.
        mSubscriptions.add(userSubscription);

    }


    public interface SplashView extends BaseViewMVI {
        void onSuccess();

    }
}
