package com.zalrafen.barim.network.userEvent.response.historyResponse;

/**
 * A user signed up to an event (SignedUsers.users): server id and profile, as elsewhere.
 */
public class User extends com.zalrafen.barim.network.event.response.User {
}
