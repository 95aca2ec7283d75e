/*
 * Empty response type; Gson ignores every JSON member when filling it.
 */
package com.zalrafen.barim.network.user.response;

public class RecoveryPasswordResponse {

}
