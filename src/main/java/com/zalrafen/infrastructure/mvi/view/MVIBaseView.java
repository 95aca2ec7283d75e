/*
 * View contract that adds rendering of an untyped BaseViewState to BaseView.
 */
package com.zalrafen.infrastructure.mvi.view;

import com.zalrafen.infrastructure.mvi.model.BaseViewState;
import com.zalrafen.infrastructure.mvp.view.BaseView;

public interface MVIBaseView extends BaseView{
    void render(BaseViewState viewState);
}
