/*
 * Groups the user-service calls on top of CrudApiController, typed with UserApi as its API
 * interface. Each public call passes its arguments unchanged to the same-named UserApi method on
 * the inherited api field and composes the inherited applyTransformer onto the result, so every
 * call returns an Observable whose HTTP request starts when it is subscribed. The generic create,
 * delete, update, getList and getItem overrides have empty bodies.
 */
package com.zalrafen.barim.network.user;

import com.zalrafen.barim.network.user.request.ChangePasswordRequest;
import com.zalrafen.barim.network.user.request.EditUserRequest;
import com.zalrafen.barim.network.user.request.LoginWithEmailRequest;
import com.zalrafen.barim.network.user.request.LoginWithFacebookRequest;
import com.zalrafen.barim.network.user.request.RecoveryPasswordRequest;
import com.zalrafen.barim.network.user.request.RegisterByEmailRequest;
import com.zalrafen.barim.network.user.request.RegisterByFacebookIdRequest;
import com.zalrafen.barim.network.user.request.UpdateAndroidTokenRequest;
import com.zalrafen.barim.network.user.response.LoginResponse;
import com.zalrafen.barim.network.user.response.RecoveryPasswordResponse;
import com.zalrafen.barim.network.user.response.RegisterResponse;
import com.zalrafen.barim.network.user.response.UpdateAndroidTokenResponse;
import com.zalrafen.barim.network.user.response.UserInfoResponse;
import com.zalrafen.barim.network.user.response.UserUpdateResponse;
import com.zalrafen.barim.network.user.response.ValidationDetailsResponse;
import com.zalrafen.infrastructure.mvp.model.network.CrudApiController;
import com.zalrafen.infrastructure.mvp.model.network.Request;
import com.zalrafen.infrastructure.mvp.model.network.Response;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class UserApiController extends CrudApiController<UserApi, Request, Response> {


    /**
     * Reports UserApiConstant.ENDPOINT, "user/", as this controller's endpoint.
     */
    @Override
    public String getEndpoint() {
        return UserApiConstant.ENDPOINT;
    }

    /**
     * Names UserApi as the interface type, matching the UserApi type argument given to
     * CrudApiController.
     */
    @Override
    public Class<UserApi> getApiClass() {
        return UserApi.class;
    }


    /**
     * get validation details for send details be email
     */
    public Observable<ValidationDetailsResponse> getValidationByEmail(String email) {
        // Sends only the email query parameter; Retrofit drops a null email from the URL rather
        // than sending it as text.
        return api.getValidationByEmail(email)
                .compose(applyTransformer());
    }

    /**
     * get validation details for send details by facebook ID
     */
    public Observable<ValidationDetailsResponse> getValidationByFacebookId(String fbId, String email) {
        // Hits the same verifyDetails path as getValidationByEmail, differing only by the extra
        // fb_id query parameter.
        return api.getValidationByFacebookId(fbId, email)
                .compose(applyTransformer());
    }

    /**
     * register by email data
     */
    public Observable<RegisterResponse> registerByEmail(RegisterByEmailRequest registerByEmailRequest) {
        return api.registerByEmail(registerByEmailRequest)
                .compose(applyTransformer());
    }

    /**
     * register by FacebookId
     */
    public Observable<RegisterResponse> registerByFacebook(RegisterByFacebookIdRequest registerByFacebookIdRequest) {
        return api.registerByFacebook(registerByFacebookIdRequest)
                .compose(applyTransformer());
    }

    /**
     * login with facebook ID
     */
    public Observable<LoginResponse> loginByFacebook(LoginWithFacebookRequest loginWithFacebookId) {
        // Posts the Facebook login body to the same login path that loginByEmail uses.
        return api.loginByFacebook(loginWithFacebookId)
                .compose(applyTransformer());
    }

    /**
     * login with by user details
     */
    public Observable<LoginResponse> loginByEmail(LoginWithEmailRequest loginByEmailRequest) {
        return api.loginByEmail(loginByEmailRequest)
                .compose(applyTransformer());
    }

    /**
     * get validation advanced details by phone and id number
     */
    public Observable<ValidationDetailsResponse> getValidationAdvanced(String phone, String idNumber) {
        // Sends phone and idNumber as the phone and id_number query parameters of
        // verifyAdvancedDetails.
        return api.getValidationAdvanced(phone, idNumber)
                .compose(applyTransformer());
    }

    /**
     * get previous user info details for fill form
     */
    public Observable<UserInfoResponse> getUserInfo(String userId) {
        return api.getUserInfo(userId)
                .compose(applyTransformer());
    }

    /**
     * get user info details for the splash screen
     */
    public Observable<UserInfoResponse> getUserInfoForSplash(String userId) {
        // Issues the same GET on the {user_id} path with the same transformer as getUserInfo, so
        // both calls behave identically for one userId.
        return api.getUserInfo(userId)
                .compose(applyTransformer());
    }

    /**
     * update user info details
     */
    public Observable<UserUpdateResponse> updateUserInfo(String userId, EditUserRequest editUserRequest) {
        // userId fills the path and editUserRequest becomes the PUT body.
        return api.updateUserInfo(userId, editUserRequest)
                .compose(applyTransformer());
    }

    /**
     * reset password for forgot password method
     */
    public Observable<Void> recoveryPassword(RecoveryPasswordRequest recoveryPasswordRequest) {
        // The Void type means subscribers learn only whether the forgotPassword request finished
        // or failed, not any returned data.
        return api.recoveryPassword(recoveryPasswordRequest)
                .compose(applyTransformer());
    }

    /**
     * reset password for change password method
     */
    public Observable<RecoveryPasswordResponse> changePassword(ChangePasswordRequest changePasswordRequest) {
        // Posts to changePassword but reuses RecoveryPasswordResponse as its result type.
        return api.changePassword(changePasswordRequest)
                .compose(applyTransformer());
    }


    /**
     * update android token in user
     */
    public Observable<UpdateAndroidTokenResponse> updateAndroidToken(UpdateAndroidTokenRequest updateAndroidTokenRequest) {
        return api.updateAndroidToken(updateAndroidTokenRequest)
                .compose(applyTransformer());
    }


    /**
     * The body is empty, so nothing is requested and the subscriber is never called: it gets no
     * onNext, onError or onCompleted. The same holds for the four overrides below.
     */
    @Override
    public void create(Request request, Subscriber<Response> subscriber) {
        //not supported
    }

    @Override
    public void delete(String id, Subscriber<Response> subscriber) {
        //not supported
    }

    @Override
    public void update(String id, Subscriber<Response> subscriber) {
        //not supported
    }

    @Override
    public void getList(Subscriber<List<Response>> subscriber) {
        //not supported
    }

    @Override
    public void getItem(String id, Subscriber<Response> subscriber) {
        //not supported
    }
}
