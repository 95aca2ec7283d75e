/*
 * Keeps the signed-in user's record in Realm, built from login, info and update responses or from
 * locally entered sign-up details. Every write goes through copyToRealmOrUpdate inside a
 * transaction, so a User with an existing key overwrites the stored one instead of adding a row.
 * getEmailOrFbId reads the record back by User.ID, and logOut and deleteRealmData wipe the whole
 * Realm, including records other controllers stored.
 */
package com.zalrafen.barim.model.controller;

import com.zalrafen.barim.model.User;
import com.zalrafen.barim.network.user.response.LoginResponse;
import com.zalrafen.barim.network.user.response.RegisterResponse;
import com.zalrafen.barim.network.user.response.UserInfoResponse;
import com.zalrafen.barim.network.user.response.UserUpdateResponse;
import com.zalrafen.infrastructure.mvp.model.database.CrudRealmController;
import com.zalrafen.barim.view.model.ConstantKeyWord;

public class UserRealmController extends CrudRealmController<User, RegisterResponse> {

    public UserRealmController(Class<User> realmClass) {
        super(realmClass);
    }

    @Override
    protected User map(RegisterResponse response) {
        return User.parse(response);
    }

    @Override
    protected String getPrimaryKey() {
        return User.PRIMARY_KEY;
    }

    /**
     * The three map methods share one path: parse the response into a User, then copy it in,
     * replacing the record with the same key.
     */
    public void mapUserLogin(LoginResponse response) {
        mRealm.executeTransaction(realm -> {
            User user = User.parse(response);
            mRealm.copyToRealmOrUpdate(user);
        });
    }

    public void mapUserInfo(UserInfoResponse response) {
        mRealm.executeTransaction(realm -> {
            User user = User.parse(response);
            mRealm.copyToRealmOrUpdate(user);
        });
    }

    public void mapUserInfo(UserUpdateResponse response) {
        mRealm.executeTransaction(realm -> {
            User user = User.parse(response);
            mRealm.copyToRealmOrUpdate(user);
        });
    }

    public void insertEmailAndPassword(String email, String password) {
        mRealm.executeTransaction(realm -> {
            User user = new User(email, password);
            mRealm.copyToRealmOrUpdate(user);
        });
    }

    public void insertFacebookDetails(String facebookId, String email) {
        mRealm.executeTransaction(realm -> {
            User user = new User(facebookId, email, "");
            mRealm.copyToRealmOrUpdate(user);
        });
    }

    /**
     * Reads the user with id User.ID. The array lets the lambda assign the result, and the placeholder
     * is replaced, so this returns null when no such user exists.
     */
    public User getEmailOrFbId() {
        final User[] user = {new User()};
        mRealm.executeTransaction(realm -> user[0] = mRealm.where(User.class).equalTo(User.PRIMARY_KEY, User.ID).findFirst());

        return user[0];
    }

    /**
     * The stored full name joins the two parts with a space, so Ada and Lee give Ada Lee, and a
     * null last name becomes the text null. The role is always ConstantKeyWord.EMPLOYEE.
     */
    public void insertDetails(String phone, String idNumber, String email, String password, String fbId, String firstName, String lastName, String gender, String dateOfBirth, String city, String profilePictureUrl) {
        mRealm.executeTransaction(realm -> {
            String fullName = firstName + " " + lastName;
            User user = new User(fullName, idNumber, email, password, fbId, phone, city, gender, dateOfBirth, profilePictureUrl, ConstantKeyWord.EMPLOYEE);
            mRealm.copyToRealmOrUpdate(user);
        });
    }

    /**
     * Listeners are removed and any waitForChange is released before deleteAll, so nothing reacts
     * to the wipe.
     */
    public void logOut() {
        mRealm.executeTransaction(realm -> {
            realm.removeAllChangeListeners();
            realm.stopWaitForChange();
            mRealm.deleteAll();
        });
    }

    /**
     * Same wipe as logOut, but registered listeners stay attached and see the deletion.
     */
    public void deleteRealmData() {
        mRealm.executeTransaction(realm -> mRealm.deleteAll());
    }
}
