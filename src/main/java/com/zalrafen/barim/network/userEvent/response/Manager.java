/*
 * Gson-mapped manager contact nested in UserEventResponse; it is Serializable and has only String
 * fields, so it can travel through Java serialization.
 */
package com.zalrafen.barim.network.userEvent.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Manager implements Serializable {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("bar")
    @Expose
    public String bar;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("whatsapp_group")
    @Expose
    public String whatsapp_group;
}
