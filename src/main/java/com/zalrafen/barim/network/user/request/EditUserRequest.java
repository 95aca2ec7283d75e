/*
 * Gson body for a profile edit: name, gender, phone, picture URL and city. It holds no user id or
 * email, so this body does not say which user is edited.
 */
package com.zalrafen.barim.network.user.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditUserRequest {

    /**
     * These keys (full_name, gender, phone, profile_picture_url, city) match the ones
     * RegisterByEmailRequest sends and UserDetails reads. Keeping them the same keeps register,
     * edit and response in step.
     */
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("profile_picture_url")
    @Expose
    private String profilePictureUrl;
    @SerializedName("city")
    @Expose
    private String city;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
