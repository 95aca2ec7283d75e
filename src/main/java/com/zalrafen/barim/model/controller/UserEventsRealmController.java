/*
 * Binds CrudRealmController to the user's events, turning each UserEventResponse into an EventUser
 * with EventUser.parse and naming EventUser.PRIMARY_KEY as the key for the base class's stored
 * records.
 */
package com.zalrafen.barim.model.controller;

import com.zalrafen.barim.model.EventUser;
import com.zalrafen.barim.network.userEvent.response.UserEventResponse;
import com.zalrafen.infrastructure.mvp.model.database.CrudRealmController;

public class UserEventsRealmController extends CrudRealmController<EventUser, UserEventResponse> {
    public UserEventsRealmController(Class<EventUser> realmClass) {
        super(realmClass);
    }
    @Override
    protected EventUser map(UserEventResponse response) {
        return EventUser.parse(response);
    }

    @Override
    protected String getPrimaryKey() {
        return EventUser.PRIMARY_KEY;
    }
}
