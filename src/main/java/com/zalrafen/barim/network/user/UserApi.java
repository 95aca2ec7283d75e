/*
 * Retrofit interface for the user service: each method maps to a relative path from
 * UserApiConstant and returns an RxJava 1 Observable that UserApiController wraps. @Path fills the
 * {user_id} placeholder, @Query appends URL parameters and @Body sends the request object as the
 * body. Several paths are shared: VERIFY_DETAILS, REGISTER and LOGIN each back two methods that
 * differ only in query parameters or body type.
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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface UserApi {

    /**
     * USER_ID is the bare "{user_id}" template, so the userId argument becomes the whole relative
     * path; Retrofit rejects a null path value with an exception.
     */
    @GET(UserApiConstant.USER_ID)
    Observable<UserInfoResponse> getUserInfo(@Path("user_id") String userId);

    @GET(UserApiConstant.VERIFY_DETAILS)
    Observable<ValidationDetailsResponse> getValidationByEmail(@Query(UserApiConstant.EMAIL) String email);

    /**
     * Uses the same path as getValidationByEmail but sends both fb_id and email; Retrofit leaves
     * out any query parameter whose value is null.
     */
    @GET(UserApiConstant.VERIFY_DETAILS)
    Observable<ValidationDetailsResponse> getValidationByFacebookId(@Query(UserApiConstant.FB_ID) String fbId, @Query(UserApiConstant.EMAIL) String email);

    @POST(UserApiConstant.REGISTER)
    Observable<RegisterResponse> registerByEmail(@Body RegisterByEmailRequest registerByEmailRequest);

    /**
     * Shares the register path with registerByEmail, so the request type passed decides the body
     * the server receives.
     */
    @POST(UserApiConstant.REGISTER)
    Observable<RegisterResponse> registerByFacebook(@Body RegisterByFacebookIdRequest registerByFacebookIdRequest);

    @POST(UserApiConstant.LOGIN)
    Observable<LoginResponse> loginByFacebook(@Body LoginWithFacebookRequest loginWithFacebookId);

    @POST(UserApiConstant.LOGIN)
    Observable<LoginResponse> loginByEmail(@Body LoginWithEmailRequest loginByEmailRequest);

    @GET(UserApiConstant.VERIFY_ADVANCED_DETAILS)
    Observable<ValidationDetailsResponse> getValidationAdvanced(@Query(UserApiConstant.PHONE) String phone, @Query(UserApiConstant.ID_NUMBER) String idNumber);

    @PUT(UserApiConstant.USER_ID)
    Observable<UserUpdateResponse> updateUserInfo(@Path("user_id") String userId, @Body EditUserRequest editUserRequest);

    /**
     * Returns Observable<Void>, so the caller gets only success or error, with no response model.
     */
    @POST(UserApiConstant.FORGOT_PASSWORD)
    Observable<Void> recoveryPassword(@Body RecoveryPasswordRequest recoveryPasswordRequest);

    @POST(UserApiConstant.CHANGE_PASSWORD)
    Observable<RecoveryPasswordResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);

    @POST(UserApiConstant.UPDATE_ANDROID_TOKEN)
    Observable<UpdateAndroidTokenResponse> updateAndroidToken(@Body UpdateAndroidTokenRequest updateAndroidTokenRequest);
}
