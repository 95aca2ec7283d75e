/*
 * Empty request type; an instance serializes to an empty JSON object.
 */
package com.zalrafen.barim.network.userEvent.request;

public class EventRegistrationRequest {

}
