/*
 * Empty base type that bounds the response parameter of CrudApiController.
 */
package com.zalrafen.infrastructure.mvp.model.network;

public class Response {
}
