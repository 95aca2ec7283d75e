/*
 * String constants for the user service: ENDPOINT, the relative request paths, and the query
 * parameter names that UserApi uses.
 */
package com.zalrafen.barim.network.user;

public class UserApiConstant {
    public static final String ENDPOINT = "user/";

    /**
     * Declared before USER_ID yet still "{user_id}/events", because USER_ID is a compile-time
     * constant and is inlined rather than read while uninitialized.
     */
    public static final String EVENTS = UserApiConstant.USER_ID + "/events";
    public static final String USER_ID = "{user_id}";

    public static final String VERIFY_DETAILS = "verifyDetails";
    public static final String VERIFY_ADVANCED_DETAILS = "verifyAdvancedDetails";

    public static final String FORGOT_PASSWORD = "forgotPassword";
    public static final String CHANGE_PASSWORD = "changePassword";

    public static final String REGISTER = "register";

    public static final String UPDATE_ANDROID_TOKEN = "updateAndroidToken";


    public static final String EMAIL = "email";
    public static final String FB_ID = "fb_id";

    public static final String LOGIN = "login";

    public static final String PHONE = "phone";
    public static final String ID_NUMBER = "id_number";

}
