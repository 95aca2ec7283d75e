/*
 * Gson-mapped response that extends the shared Response base and exposes one nested ValidationRes
 * object, read from the validationRes key, through a getter and setter.
 */
package com.zalrafen.barim.network.user.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrafen.infrastructure.mvp.model.network.Response;

public class ValidationDetailsResponse extends Response {

    @SerializedName("validationRes")
    @Expose
    private ValidationRes validationRes;

    public ValidationRes getValidationRes() {
        return validationRes;
    }

    public void setValidationRes(ValidationRes validationRes) {
        this.validationRes = validationRes;
    }

}
