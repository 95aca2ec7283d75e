/*
 * Gson model of a user's profile, mapping the server's snake_case keys such as "full_name" and
 * "id_number" to camelCase fields. Every value is a String or a boxed Boolean, so dateOfBirth
 * stays unparsed, and isAdmin or formsFilled is null, not false, when its key is missing.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetails {

    @SerializedName("full_name")
    @Expose
    public String fullName;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("id_number")
    @Expose
    public String idNumber;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("date_of_birth")
    @Expose
    public String dateOfBirth;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("is_admin")
    @Expose
    public Boolean isAdmin;
    @SerializedName("privileges")
    @Expose
    public String privileges;
    @SerializedName("forms_filled")
    @Expose
    public Boolean formsFilled;
    @SerializedName("profile_picture_url")
    @Expose
    public String profilePictureUrl;

}
