/*
 * Binds CrudRealmController to EventRealm records, supplying EventRealm.parse to turn each
 * AvailableEventResponse into a storable object and EventRealm.PRIMARY_KEY as the key name the
 * base class works with.
 */
package com.zalrafen.barim.model.controller;

import com.zalrafen.barim.model.EventRealm;
import com.zalrafen.barim.network.userEvent.response.AvailableEventResponse;
import com.zalrafen.infrastructure.mvp.model.database.CrudRealmController;

public class EventRealmController extends CrudRealmController<EventRealm, AvailableEventResponse> {
    public EventRealmController(Class model) {
        super(model);
    }

    @Override
    protected EventRealm map(AvailableEventResponse entityNetworkApiResponse) {
        return EventRealm.parse(entityNetworkApiResponse);
    }

    @Override
    protected String getPrimaryKey() {
        return EventRealm.PRIMARY_KEY;
    }
}
