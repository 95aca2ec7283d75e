/*
 * Gson target for the profile block of a user response. Only getters are shown, so these fields
 * are filled by deserialization, and any key the JSON lacks leaves its field null.
 */
package com.zalrafen.barim.network.user.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Profile fields of a user response, under the same keys as network/event/response/UserDetails.
 */
public class UserDetails {

    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("id_number")
    @Expose
    private String idNumber;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * The date is kept as the raw string from the server; nothing here parses it.
     */
    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * is_admin and forms_filled are boxed Booleans, so a missing key gives null rather than false.
     */
    @SerializedName("is_admin")
    @Expose
    private Boolean isAdmin;
    @SerializedName("privileges")
    @Expose
    private String privileges;
    @SerializedName("forms_filled")
    @Expose
    private Boolean formsFilled;
    @SerializedName("profile_picture_url")
    @Expose
    private String profilePictureUrl;

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getPhone() {
        return phone;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getCity() {
        return city;
    }

    public String getPrivileges() {
        return privileges;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }
}
