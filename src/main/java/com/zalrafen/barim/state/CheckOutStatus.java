/*
 * A ViewStateBase for check-out results with an extra isUpdate flag, built either from the flag
 * alone or from the base error, loading and data values plus the flag.
 */
package com.zalrafen.barim.state;

import com.zalrafen.infrastructure.mvi.model.ViewStateBase;

import java.util.List;

public class CheckOutStatus extends ViewStateBase {

    public boolean isUpdate;


    /**
     * Only the flag is set here; ViewStateBase's no-argument constructor runs implicitly for the
     * base fields.
     */
    public CheckOutStatus(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public CheckOutStatus(Throwable error, boolean isLoading, List data, boolean isUpdate) {
        super(error, isLoading, data);
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
