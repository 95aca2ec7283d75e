/*
 * Keeps the signed-in user's account in step between the local Realm store and the user web
 * service. Sign-up runs in stages. The validation methods first save the email, password or
 * Facebook details locally. getValidationAdvanced then adds the profile fields to that same
 * record, and the insertRegisterDetails methods read the stored record back to build the
 * registration request. Login, profile fetch, profile edit and registration go through
 * NetworkBoundResource: each subclass supplies the network call, how to store its response, and
 * how to read the stored user under key User.ID back as an observable. Password recovery, password
 * change and token updates go straight to the API and store nothing.
 */
package com.zalrafen.barim.model.repository;

import android.content.Context;

import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.User;
import com.zalrafen.barim.model.controller.UserRealmController;
import com.zalrafen.barim.network.user.UserApiController;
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
import com.zalrafen.infrastructure.mvp.model.network.NetworkBoundResource;
import com.zalrafen.infrastructure.mvp.model.network.Resource;
import com.zalrafen.infrastructure.mvp.model.repository.Repository;
import com.zalrafen.barim.view.model.ConstantKeyWord;

import rx.Observable;

/**
 * Repository tied to the user API controller and the user Realm controller; mApiController and
 * mRealmController are not declared here and come from the Repository base.
 */
public class UserRepository extends Repository<UserApiController, UserRealmController> {
    @Override
    public UserApiController getApiController() {
        return new UserApiController();
    }

    @Override
    public UserRealmController getRealmController() {
        // The Realm controller is scoped to the User model class.
        return new UserRealmController(User.class);
    }

    /**
     * Stores the email and password locally before asking the server to validate the email, so the
     * later registration step can read them back; only the email is sent in this call.
     */
    public Observable<ValidationDetailsResponse> getValidationByEmail(String email,String password) {
        mRealmController.insertEmailAndPassword(email,password);
        return mApiController.getValidationByEmail(email);
    }

    /**
     * Saves the Facebook id and email locally, then validates both with the server;
     * insertRegisterDetailsByFaceBook later reads these saved values.
     */
    public Observable<ValidationDetailsResponse> getValidationByFacebookId(String facebookId, String email) {
        mRealmController.insertFacebookDetails(facebookId, email);
        return mApiController.getValidationByFacebookId(facebookId,email);
    }

    /**
     * Second sign-up stage, which needs one of the validation methods to have run first so that
     * getEmailOrFbId finds a record. It rewrites that record with the profile fields and carries
     * over its email, password and Facebook id so they survive the rewrite. Only the phone and id
     * number go to the server for validation.
     */
    public Observable<ValidationDetailsResponse> getValidationAdvanced( String phone, String idNumber,
                                                                        String firstName,String lastName,String gender,
                                                                        String dateOfBirth,String city
            ,String profilePictureUrl) {
User user=mRealmController.getEmailOrFbId();
        String password=user.getPassword();

        mRealmController.insertDetails(phone, idNumber, user.getEmail(),password, user.getFbId(), firstName, lastName, gender, dateOfBirth, city,profilePictureUrl);
        return mApiController.getValidationAdvanced(phone,idNumber);
    }

    /**
     * Local only: delegates to the Realm controller and makes no server call.
     */
    public void logOut(){
        mRealmController.logOut();
    }
    /**
     * saveCallResult first records the Facebook id from the request together with the caller's
     * email, then maps the login response onto the stored user. loadFromDb returns null while no
     * user with User.ID is stored.
     */
    public Observable<Resource<User>> loginByFacebook(Context context, LoginWithFacebookRequest requestFacebook,String email) {
        return new NetworkBoundResource<User, LoginResponse>(context) {
            @Override
            protected void saveCallResult(LoginResponse response) {
                mRealmController.insertFacebookDetails(requestFacebook.getFbId(),email);
                mRealmController.mapUserLogin(response);
            }

            @Override
            protected Observable<LoginResponse> createCall() {
                return mApiController.loginByFacebook(requestFacebook);
            }

            @Override
            protected Observable<User> loadFromDb() {
                User dbObject = mRealmController.getItem(User.ID);
                if (dbObject == null) {
                    return null;
                }
                return dbObject.asObservable();
            }
        }.asObservable();
    }

    /**
     * Returns the stored user, or null when none exists; same lookup as getUserFromRealm.
     */
    public User getUserInfoFromRealm() {
        User dbObject = mRealmController.getItem(User.ID);
        if (dbObject == null) {
            return null;
        }else {
            return dbObject;
        }
    }
    /**
     * The stored email is taken from the response's user details, while the password comes from
     * the request because the response is not read for it. The login response is then mapped onto
     * the stored user.
     */
    public Observable<Resource<User>> loginByEmail(Context context, LoginWithEmailRequest requestEmail) {
        return new NetworkBoundResource<User, LoginResponse>(context) {
            @Override
            protected void saveCallResult(LoginResponse response) {
               mRealmController.insertEmailAndPassword(response.getUserDetails().getEmail(),requestEmail.getPassword());
               mRealmController.mapUserLogin(response);
            }

            @Override
            protected Observable<LoginResponse> createCall() {
                return mApiController.loginByEmail(requestEmail);
            }

            @Override
            protected Observable<User> loadFromDb() {
                User dbObject = mRealmController.getItem(User.ID);
                if (dbObject == null) {
                    return null;
                }
                return dbObject.asObservable();
            }
        }.asObservable();
    }

    /**
     * Fetches the profile for idUser and maps it onto the stored user. The cached row is read by
     * the fixed key User.ID, not by idUser.
     */
    public Observable<Resource<User>> getInfoUser(Context context, String idUser) {
        return new NetworkBoundResource<User, UserInfoResponse>(context) {
            @Override
            protected void saveCallResult(UserInfoResponse response) {
                mRealmController.mapUserInfo(response);
            }

            @Override
            protected Observable<UserInfoResponse> createCall() {
                return mApiController.getUserInfo(idUser);
            }

            @Override
            protected Observable<User> loadFromDb() {
                User dbObject = mRealmController.getItem(User.ID);
                if (dbObject == null) {
                    return null;
                }
                return dbObject.asObservable();
            }
        }.asObservable();
    }
    /**
     * Same call, mapping and lookup as getInfoUser.
     */
    public Observable<Resource<User>> getInfoUserForSplash(Context context, String idUser) {
        return new NetworkBoundResource<User, UserInfoResponse>(context) {
            @Override
            protected void saveCallResult(UserInfoResponse response) {
                mRealmController.mapUserInfo(response);
            }

            @Override
            protected Observable<UserInfoResponse> createCall() {
                return mApiController.getUserInfo(idUser);
            }

            @Override
            protected Observable<User> loadFromDb() {
                User dbObject = mRealmController.getItem(User.ID);
                if (dbObject == null) {
                    return null;
                }
                return dbObject.asObservable();
            }
        }.asObservable();
    }
    /**
     * Returns the stored user under User.ID, or null if none has been saved.
     */
    public User getUserFromRealm() {
        User user = mRealmController.getItem(User.ID);
        if (user == null) {
            return null;
        } else {
            return user;
        }
    }
    /**
     * Builds the registration request when this method is called, not when the observable is
     * subscribed, so later edits to the stored user are not included. Its fields come from the
     * record filled by the validation steps, plus the Android token from ManagerPreferences. Every
     * registration is sent as forms filled, non-admin, with EMPLOYEE privileges.
     */
    public  Observable<Resource<User>> insertRegisterDetailsByEmail(final Context context) {
        User user = mRealmController.getItem(User.ID);
        final RegisterByEmailRequest registerByEmailRequest=new RegisterByEmailRequest();
        registerByEmailRequest.setEmail(user.getEmail());
        registerByEmailRequest.setPassword(user.getPassword());
        registerByEmailRequest.setFullName(user.getFullName());
        registerByEmailRequest.setIdNumber(user.getIdNumber());
        registerByEmailRequest.setCity(user.getCity());
        registerByEmailRequest.setProfilePictureUrl(user.getProfilePictureUrl());
        registerByEmailRequest.setPhone(user.getPhone());
        registerByEmailRequest.setGender(user.getGender());
        registerByEmailRequest.setAndroidToken(ManagerPreferences.getInstance().getAndroidToken());
        registerByEmailRequest.setDateOfBirth(user.getDateOfBirth());
        registerByEmailRequest.setFormsFilled(true);
        registerByEmailRequest.setAdmin(false);
        registerByEmailRequest.setPrivileges(ConstantKeyWord.EMPLOYEE);


        return new NetworkBoundResource<User, RegisterResponse>(context) {
            @Override
            protected Observable<RegisterResponse> createCall() {
                return mApiController.registerByEmail(registerByEmailRequest);
            }

            @Override
            protected Observable<User> loadFromDb() {
                User dbObject = mRealmController.getItem(User.ID);
                if (dbObject == null) {
                    return null;
                }
                return dbObject.asObservable();
            }

            @Override
            protected void saveCallResult(RegisterResponse response) {
                // On success the stored user is updated from the registration response.
                mRealmController.update(response);
            }
        }.asObservable();
    }
    /**
     * Sends the edit for idUser and maps the returned data onto the stored user with the same
     * mapUserInfo used for profile fetches.
     */
    public Observable<Resource<User>> updateUserInfo(Context context,String idUser,EditUserRequest request) {
        return new NetworkBoundResource<User, UserUpdateResponse>(context) {
            @Override
            protected void saveCallResult(UserUpdateResponse response) {
                mRealmController.mapUserInfo(response);
            }

            @Override
            protected Observable<UserUpdateResponse> createCall() {
                return mApiController.updateUserInfo(idUser,request);
            }

            @Override
            protected Observable<User> loadFromDb() {
                User dbObject = mRealmController.getItem(User.ID);
                if (dbObject == null) {
                    return null;
                }
                return dbObject.asObservable();
            }
        }.asObservable();
    }

    /**
     * Network-only: nothing is written locally for recovery or password change.
     */
    public Observable<Void> recoveryPassword(RecoveryPasswordRequest request) {
        return mApiController.recoveryPassword(request);
    }
    public Observable<RecoveryPasswordResponse> changePassword(ChangePasswordRequest request) {
        return mApiController.changePassword(request);
    }

    /**
     * Facebook counterpart of insertRegisterDetailsByEmail. It sends the stored Facebook id
     * instead of a password, with the same fixed forms-filled, admin and privilege values, and it
     * is also built at call time.
     */
    public  Observable<Resource<User>> insertRegisterDetailsByFaceBook(final Context context) {
        User user = mRealmController.getItem(User.ID);
        final RegisterByFacebookIdRequest registerByFBRequest=new RegisterByFacebookIdRequest();

        registerByFBRequest.setEmail(user.getEmail());
        registerByFBRequest.setFbId(user.getFbId());
        registerByFBRequest.setFullName(user.getFullName());
        registerByFBRequest.setIdNumber(user.getIdNumber());
        registerByFBRequest.setCity(user.getCity());
        registerByFBRequest.setProfilePictureUrl(user.getProfilePictureUrl());
        registerByFBRequest.setPhone(user.getPhone());
        registerByFBRequest.setGender(user.getGender());
        registerByFBRequest.setDateOfBirth(user.getDateOfBirth());
        registerByFBRequest.setFormsFilled(true);
        registerByFBRequest.setAdmin(false);
        registerByFBRequest.setPrivileges(ConstantKeyWord.EMPLOYEE);
        registerByFBRequest.setAndroidToken(ManagerPreferences.getInstance().getAndroidToken());

        return new NetworkBoundResource<User, RegisterResponse>(context) {
            @Override
            protected Observable<RegisterResponse> createCall() {
                return mApiController.registerByFacebook(registerByFBRequest);
            }
            @Override
            protected Observable<User> loadFromDb() {
                User dbObject = mRealmController.getItem(User.ID);
                if (dbObject == null) {
                    return null;
                }
                return dbObject.asObservable();
            }

            @Override
            protected void saveCallResult(RegisterResponse response) {
mRealmController.update(response);

            }
        }.asObservable();
    }

    /**
     * Sends the token request to the server only; this method does not touch ManagerPreferences or
     * Realm.
     */
    public Observable<UpdateAndroidTokenResponse> updateAndroidToken(UpdateAndroidTokenRequest request) {
        return mApiController.updateAndroidToken(request);
    }

    /**
     * Clears local data through the Realm controller; no server call.
     */
    public void deleteRealmData() {
        mRealmController.deleteRealmData();
    }
}
