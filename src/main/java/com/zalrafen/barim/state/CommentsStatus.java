/*
 * A ViewStateBase for comments that adds a private isUpdate flag; its one constructor always sets
 * the error, loading, data and flag together.
 */
package com.zalrafen.barim.state;

import com.zalrafen.infrastructure.mvi.model.ViewStateBase;

import java.util.List;

public class CommentsStatus extends ViewStateBase {


    private boolean isUpdate;

    public CommentsStatus(Throwable error, boolean isLoading, List data, boolean isUpdate) {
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
