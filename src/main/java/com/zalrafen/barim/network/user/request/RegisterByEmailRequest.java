/*
 * Registration body. A subclass instance is serialized with its own fields and those of
 * LoginWithEmailRequest, so one JSON object carries email, password, android_token and the profile
 * fields below. The keys mirror those UserDetails reads from the response.
 * RegisterByFacebookIdRequest builds on this class in turn and adds fb_id.
 */
package com.zalrafen.barim.network.user.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The login fields (email, password, android_token) plus the new user's details. */
public class RegisterByEmailRequest extends LoginWithEmailRequest {

    @SerializedName("full_name")
    @Expose
    private String fullName;
    /**
     * Kept as text, so leading zeros survive: "012345678" would become 12345678 as a number.
     * LayoutUtils.isValidIsraeliID counts such left padding when it checks the digit.
     */
    @SerializedName("id_number")
    @Expose
    private String idNumber;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("profile_picture_url")
    @Expose
    private String profilePictureUrl;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth;
    /**
     * formsFilled and admin are primitive booleans, so Gson always writes them, as false when
     * never set. The matching fields in UserDetails are Boolean, so they can be null when the key
     * is missing.
     */
    @SerializedName("forms_filled")
    @Expose
    private boolean formsFilled;
    @SerializedName("is_admin")
    @Expose
    private boolean admin;
    /**
     * Free text sent as is. UserDetails.getPrivileges reads back the same key.
     */
    @SerializedName("privileges")
    @Expose
    private String privileges;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public boolean isFormsFilled() {
        return formsFilled;
    }

    public void setFormsFilled(boolean formsFilled) {
        this.formsFilled = formsFilled;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getPrivileges() {
        return privileges;
    }

    public void setPrivileges(String privileges) {
        this.privileges = privileges;
    }
}
