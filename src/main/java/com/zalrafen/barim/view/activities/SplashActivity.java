/*
 * Splash screen that stores session flags and the Firebase token, starts a data load and waits a
 * fixed delay before routing. Two flags gate navigation: mAnimationEnded, set by the delayed
 * runnable, and mSavedData, set in onSuccess. Whichever is set second calls goToNext, so routing
 * happens only after both the delay and the data load are done. goToNext picks Home when a server
 * user id is stored, ChangePassword when the forgot flag is set, and Login otherwise. In the first
 * two cases it first sends a new token to the server.
 */
package com.zalrafen.barim.view.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.barim.network.user.request.UpdateAndroidTokenRequest;
import com.zalrafen.barim.network.user.response.UpdateAndroidTokenResponse;
import com.zalrafen.barim.presenter.SplashPresenter;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvp.model.network.NetworkManager;

import java.io.IOException;

import retrofit2.HttpException;

import rx.Subscriber;

public class SplashActivity extends BarimBaseActivity<SplashPresenter> implements SplashPresenter.SplashView {

    /**
     * Delay in milliseconds (3 seconds) before the splash may leave.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private boolean mAnimationEnded = false;
    private boolean mSavedData = false;
    private UserRepository mUserRepository;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The offline-session flag reflects connectivity at the moment of launch.
        ManagerPreferences.getInstance().setIsOfflineSession(!NetworkManager.getInstance().isConnected());
        // Reset here because onSuccess ignores readiness while this flag is true.
        ManagerPreferences.getInstance().setFlagEditProfile(false);
        ManagerPreferences.getInstance().setAndroidToken(FirebaseInstanceId.getInstance().getToken());
        getData();

        mHandler.postDelayed(() -> {
            mAnimationEnded = true;
            if(mSavedData){
                goToNext();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        // A screen left before the delay ends does not navigate on.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected SplashPresenter getPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    protected void unbind() {
        mPresenter.unbind();
    }

    @Override
    protected void bind() {

    }

    @Override
    public void render(ViewStateBase state) {

    }

    @Override
    public void onError(String error) {

    }

    public void getData() {
        String userId = ManagerPreferences.getInstance().getIdServer();
        // Without a stored user id there is nothing to load. Data counts as ready at once, and
        // only the timer holds navigation.
        if (userId != null && !userId.isEmpty()) {
            mPresenter.loadGeneralData(this, userId);
        } else {
            onSuccess();
        }
    }

    private void goToNext() {
        if(ManagerPreferences.getInstance().getIdServer() != null && !ManagerPreferences.getInstance().getIdServer().isEmpty()) {
            if (ManagerPreferences.getInstance().getIsAndroidTokenNew()) {
                updateAndroidToken();
            }
            NavigationUtils.navigateBetweenActivity(SplashActivity.this, HomeActivity.class, true);

        } else if(ManagerPreferences.getInstance().getIsForgot()) {
            if (ManagerPreferences.getInstance().getIsAndroidTokenNew()) {
                updateAndroidToken();
            }
            NavigationUtils.navigateBetweenActivity(SplashActivity.this, ChangePasswordActivity.class, true);
        } else{
            // Only this branch calls finish directly.
            NavigationUtils.navigateBetweenActivity(SplashActivity.this, LoginActivity.class, true);
            finish();
        }
    }

    /**
     * Sends the stored user id and token. Navigation does not wait for the result.
     */
    protected void updateAndroidToken() {
        UpdateAndroidTokenRequest updateAndroidTokenRequest = new UpdateAndroidTokenRequest();
        updateAndroidTokenRequest.setUser_id(ManagerPreferences.getInstance().getIdServer());
        updateAndroidTokenRequest.setAndroidToken(ManagerPreferences.getInstance().getAndroidToken());
        mUserRepository = new UserRepository();
        mUserRepository.updateAndroidToken(updateAndroidTokenRequest)
                .subscribe(new Subscriber<UpdateAndroidTokenResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d("BFF2WORK", "Token Upadated");
                        // Cleared only on completion. A failed update leaves the flag set, so a
                        // later goToNext sends the token again.
                        ManagerPreferences.getInstance().setIsAndroidTokenNew(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Non-HTTP failures are only printed. HTTP failures log the server's error
                        // body, and reading that body can itself throw IOException.
                        if (!(e instanceof HttpException)) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            HttpException error = (HttpException) e;
                            Log.d("BFF2WORK", "Token Upadate Failed : " + error.response().errorBody().string());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onNext(UpdateAndroidTokenResponse updateAndroidTokenResponse) {

                    }
                });
    }

    @Override
    public void onSuccess() {
        // Data readiness is ignored while the edit-profile flag is true, so goToNext is never
        // reached from here.
        if (ManagerPreferences.getInstance().getFlagEditProfile() == false) {
            mSavedData = true;
            if (mAnimationEnded) {
                goToNext();
            }
        }
    }

    @Override
    String getActivityName() {
        return getClass().getName();
    }
}
