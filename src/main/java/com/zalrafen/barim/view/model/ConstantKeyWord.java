/*
 * Shared string keys for user data, role and gender; MALE_HEB and FEMALE_HEB give Hebrew text
 * alongside MALE and FEMALE.
 */
package com.zalrafen.barim.view.model;

public class ConstantKeyWord {

    public static final  String USERDATA = "user_data";
    public static final  String EMPLOYEE ="employee";
    public static final  String MANAGER ="manager";
    public static final  String MALE = "male";
    public static final  String FEMALE = "female";
    public static final  String FEMALE_HEB = "נקבה";
    public static final  String MALE_HEB = "זכר";
}
