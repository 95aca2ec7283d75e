/*
 * Empty base type that bounds the request parameter of CrudApiController.
 */
package com.zalrafen.infrastructure.mvp.model.network;

public class  Request {
}
