/*
 * Field-less response type, so any body content is discarded on deserialization.
 */
package com.zalrafen.barim.network.user.response;

public class UpdateAndroidTokenResponse {

}
