/*
 * ApiController subclass whose getEndpoint and getApiClass both return null, so it supplies no
 * endpoint or API interface.
 */
package com.zalrafen.barim.network.general;

import com.zalrafen.infrastructure.mvp.model.network.ApiController;

public class GeneralDataApiController extends ApiController {
    @Override
    public String getEndpoint() {
        return null;
    }

    @Override
    public Class getApiClass() {
        return null;
    }
}
