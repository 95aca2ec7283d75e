/*
 * Stores the signed-in user's profile as a single Realm record: every instance gets the same
 * primary key, so at most one user row can exist in a Realm. The four parse methods map register,
 * login, user-info and update responses into the same set of profile fields and keep the server's
 * user id separately in idServer. None of the parse methods sets password, fbId or androidToken,
 * so those stay null in the object they return; they can be filled only through the constructors
 * or setters.
 */
package com.zalrafen.barim.model;

import com.zalrafen.barim.network.user.response.LoginResponse;
import com.zalrafen.barim.network.user.response.RegisterResponse;
import com.zalrafen.barim.network.user.response.UserInfoResponse;
import com.zalrafen.barim.network.user.response.UserUpdateResponse;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {

    /**
     * Field name of the primary key, matching the id field.
     */
    public static final String PRIMARY_KEY = "id";
    /**
     * Fixed local key shared by every instance; it is not the server's user id, which is held in
     * idServer.
     */
    public static final String ID = "1";

    @PrimaryKey
    private String id;
    /**
     * Server-side id of the user, filled from the response id by each parse method.
     */
    private String idServer;
    /**
     * Kept as whatever string the server sends; nothing here interprets it.
     */
    private String privileges;

    /*Personal Data*/
    private String fullName;
    private String idNumber;
    private String fbId;
    private String email;
    private String password;

    private String phone;
    private String city;
    private String gender;
    private String dateOfBirth;
    private String profilePictureUrl;

    /*Application data*/
    private String androidToken;

    // Every instance uses the same fixed primary key, so only one user row is stored.
    public User() {
        id = ID;
    }

    /**
     * Calls this() first so the fixed key is set before the credentials are stored.
     */
    public User(String email, String password) {
        this();
        this.email = email;
        this.password = password;
    }

    /**
     * Like the two-argument form, but also stores fbId.
     */
    public User(String fbId, String email, String password) {
        this();
        this.fbId = fbId;
        this.email = email;
        this.password = password;
    }

    /**
     * The parameter order puts email and password before fbId and phone, unlike the field order,
     * so positional callers must follow this signature exactly.
     */
    public User(String fullName, String idNumber, String email, String password, String fbId, String phone, String city, String gender, String dateOfBirth, String profilePictureUrl) {
        this();
        this.fullName = fullName;
        this.idNumber = idNumber;
        this.phone = phone;
        this.city = city;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.profilePictureUrl = profilePictureUrl;
        this.email = email;
        this.password = password;
        this.fbId = fbId;
    }

    /**
     * Same as the ten-argument form plus privileges; androidToken and idServer are left null.
     */
    public User(String fullName, String idNumber, String email, String password, String fbId, String phone, String city, String gender, String dateOfBirth, String profilePictureUrl, String privileges) {
        this();
        this.fullName = fullName;
        this.idNumber = idNumber;
        this.phone = phone;
        this.city = city;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.profilePictureUrl = profilePictureUrl;
        this.email = email;
        this.password = password;
        this.fbId = fbId;
        this.privileges = privileges;
    }


    public String getId() {
        return id;
    }

    /**
     * Setting another id breaks the one-row rule the constructor sets up, since records with other
     * keys can then be stored beside it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIdServer() {
        return idServer;
    }

    public void setIdServer(String idServer) {
        this.idServer = idServer;
    }

    public String getPrivileges() {
        return privileges;
    }

    public void setPrivileges(String privileges) {
        this.privileges = privileges;
    }


    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAndroidToken() {
        return androidToken;
    }

    /**
     * No constructor or parse method fills this field, so this setter is the only way to set it.
     */
    public void setAndroidToken(String androidToken) {
        this.androidToken = androidToken;
    }

    /**
     * Reads every profile field from getUserDetails() and the server id from getId(). A response
     * without user details throws on the first access.
     */
    public static User parse(RegisterResponse registerResponse) {
        User user = new User();
        user.setId(ID);
        user.setFullName(registerResponse.getUserDetails().getFullName());
        user.setIdNumber(registerResponse.getUserDetails().getIdNumber());
        user.setPhone(registerResponse.getUserDetails().getPhone());
        user.setCity(registerResponse.getUserDetails().getCity());
        user.setGender(registerResponse.getUserDetails().getGender());
        user.setDateOfBirth(registerResponse.getUserDetails().getDateOfBirth());
        user.setProfilePictureUrl(registerResponse.getUserDetails().getProfilePictureUrl());
        user.setPrivileges(registerResponse.getUserDetails().getPrivileges());
        user.setIdServer(registerResponse.getId());
        user.setEmail(registerResponse.getUserDetails().getEmail());
        return user;
    }

    /**
     * Uses the same mapping as the register form, applied to a login reply. The password is not
     * copied and stays null unless it is set afterward.
     */
    public static User parse(LoginResponse body) {
        User user = new User();
        user.setId(ID);
        user.setFullName(body.getUserDetails().getFullName());
        user.setIdNumber(body.getUserDetails().getIdNumber());
        user.setPhone(body.getUserDetails().getPhone());
        user.setCity(body.getUserDetails().getCity());
        user.setGender(body.getUserDetails().getGender());
        user.setDateOfBirth(body.getUserDetails().getDateOfBirth());
        user.setProfilePictureUrl(body.getUserDetails().getProfilePictureUrl());
        user.setPrivileges(body.getUserDetails().getPrivileges());
        user.setIdServer(body.getId());
        user.setEmail(body.getUserDetails().getEmail());
        return user;
    }

    /**
     * Reads the public userDetails and id fields directly instead of through getters, but fills
     * the same columns as the other parse methods.
     */
    public static User parse(UserInfoResponse body) {
        User user = new User();
        user.setId(ID);
        user.setFullName(body.userDetails.getFullName());
        user.setIdNumber(body.userDetails.getIdNumber());
        user.setPhone(body.userDetails.getPhone());
        user.setCity(body.userDetails.getCity());
        user.setEmail(body.userDetails.getEmail());
        user.setGender(body.userDetails.getGender());
        user.setDateOfBirth(body.userDetails.getDateOfBirth());
        user.setProfilePictureUrl(body.userDetails.getProfilePictureUrl());
        user.setPrivileges(body.userDetails.getPrivileges());
        user.setIdServer(body.id);
        return user;
    }

    /**
     * Update replies are mapped the same way, so the result carries only server data and none of
     * the locally held password, fbId or androidToken.
     */
    public static User parse(UserUpdateResponse body) {
        User user = new User();
        user.setId(ID);
        user.setFullName(body.getUserDetails().getFullName());
        user.setIdNumber(body.getUserDetails().getIdNumber());
        user.setPhone(body.getUserDetails().getPhone());
        user.setCity(body.getUserDetails().getCity());
        user.setEmail(body.getUserDetails().getEmail());
        user.setGender(body.getUserDetails().getGender());
        user.setDateOfBirth(body.getUserDetails().getDateOfBirth());
        user.setProfilePictureUrl(body.getUserDetails().getProfilePictureUrl());
        user.setPrivileges(body.getUserDetails().getPrivileges());
        user.setIdServer(body.getId());
        return user;
    }
}
