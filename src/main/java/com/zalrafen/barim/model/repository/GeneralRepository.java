/*
 * Loads the user's general data through NetworkBoundResource. It supplies how to fetch user info
 * from the server, how to save it into the local user store and how to read the stored user back.
 * The result is exposed as an observable of Resource<User>.
 */
package com.zalrafen.barim.model.repository;

import android.content.Context;

import com.zalrafen.barim.model.User;
import com.zalrafen.barim.model.controller.UserRealmController;
import com.zalrafen.barim.network.user.UserApiController;
import com.zalrafen.barim.network.user.response.UserInfoResponse;
import com.zalrafen.infrastructure.mvp.model.network.NetworkBoundResource;
import com.zalrafen.infrastructure.mvp.model.network.Resource;
import com.zalrafen.infrastructure.mvp.model.repository.Repository;

import rx.Observable;

public class GeneralRepository extends Repository<UserApiController, UserRealmController> {
    @Override
    public UserApiController getApiController() {
        return new UserApiController();

    }

    @Override
    public UserRealmController getRealmController() {
        return new UserRealmController(User.class);
    }

    /**
     * createCall fetches by userId and saveCallResult maps the reply into the store. The order in
     * which these and loadFromDb run is decided by NetworkBoundResource.
     */
    public Observable<Resource<User>> loadGeneralData(Context context, final String userId) {
        return new NetworkBoundResource<User, UserInfoResponse>(context) {

            @Override
            protected void saveCallResult(UserInfoResponse data) {
                mRealmController.mapUserInfo(data);
            }

            @Override
            protected Observable<UserInfoResponse> createCall() {
                return mApiController.getUserInfoForSplash(userId);
            }

            @Override
            protected Observable<User> loadFromDb() {
                // The stored user is always looked up under the fixed key User.ID, whatever userId is
                // passed.
                User userRealm = mRealmController.getItem(User.ID);
                // Null is returned instead of an observable when no user has been stored yet.
                if (userRealm == null) return null;
                return userRealm.asObservable();
            }
        }.asObservable();
    }
}
