/*
 * Binds CrudRealmController to GeneralData records; both hooks supply null, so the base gets
 * neither a primary key name nor a converted object from a Response.
 */
package com.zalrafen.barim.model.controller;

import com.zalrafen.barim.model.GeneralData;
import com.zalrafen.infrastructure.mvp.model.database.CrudRealmController;
import com.zalrafen.infrastructure.mvp.model.network.Response;

public class GeneralDataRealmController extends CrudRealmController<GeneralData, Response> {
    public GeneralDataRealmController(Class<GeneralData> model) {
        super(model);
    }

    @Override
    protected String getPrimaryKey() {
        return null;
    }

    @Override
    protected GeneralData map(Response entityNetworkApiResponse) {
        return null;
    }
}
