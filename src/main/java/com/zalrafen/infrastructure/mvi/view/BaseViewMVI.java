/*
 * View contract that adds rendering of a typed ViewStateBase to the MVP BaseView.
 */
package com.zalrafen.infrastructure.mvi.view;

import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvp.view.BaseView;

public interface BaseViewMVI<T> extends BaseView {
    void render(ViewStateBase<T> viewState);
}
