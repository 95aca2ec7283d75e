package com.zalrafen.barim.model;

import java.io.Serializable;

/**
 * Name and picture from the Facebook profile, handed to the sign-up details screen as the
 * "user_data" extra.
 */
public class FacebookUserData implements Serializable {

    private String firstName;
    private String lastName;
    private String imageURL;

    public FacebookUserData(String firstName, String lastName, String imageURL) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.imageURL = imageURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getFullName() {
        return firstName + " " + lastName;
    }
}
