/*
 * Shared network constants: the base address, the version path segment, and the name and value of
 * the authentication header.
 */
package com.zalrafen.infrastructure.mvp.model.network;

public class ApiConstants {
    public static final String API_VERSION = "v1/";
    public static final String BASE_URL = "http://api-dev.example/api/v1/";

    public static final String AUTH_HEADER_KEY = "Barim-App-Auth";
    public static final String AUTH_HEADER_VALUE = "YOUR_AUTH_HEADER_VALUE";

    public static final String HOME = ".";

    public static String getBase(){
        return  "";
    }
}
