/*
 * Binds CrudRealmController to past events: each HistoryEventResponse is turned into a
 * HistoryEvent by HistoryEvent.parse, and HistoryEvent.PRIMARY_KEY is the key name the base class
 * uses for its stored records.
 */
package com.zalrafen.barim.model.controller;

import com.zalrafen.barim.model.HistoryEvent;
import com.zalrafen.barim.network.userEvent.response.historyResponse.HistoryEventResponse;
import com.zalrafen.infrastructure.mvp.model.database.CrudRealmController;

public class HistoryEventRealmController extends CrudRealmController<HistoryEvent, HistoryEventResponse> {
    public HistoryEventRealmController(Class<HistoryEvent> model) {
        super(model);
    }

    @Override
    protected HistoryEvent map(HistoryEventResponse entityNetworkApiResponse) {
        return HistoryEvent.parse(entityNetworkApiResponse);
    }

    @Override
    protected String getPrimaryKey() {
        return HistoryEvent.PRIMARY_KEY;
    }
}
