/*
 * Gives BaseDialogFragment empty bind, unbind and initView hooks, a null presenter and layout 0,
 * so subclasses such as DialogError, DialogStatus and DialogTextbox override only initView and
 * getLayout.
 */
package com.zalrafen.barim.view.dialog;

import android.view.ViewGroup;

import com.zalrafen.infrastructure.mvp.presenter.Presenter;
import com.zalrafen.infrastructure.view.dialog.BaseDialogFragment;

public class DialogBaseBarim extends BaseDialogFragment {
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void bind() {

    }

    @Override
    protected void unbind() {

    }

    @Override
    protected Presenter getPresenter() {
        return null;
    }

    /**
     * Public way for code holding the dialog to dismiss it.
     */
    public void closeDialog() {
        this.dismiss();
    }

    @Override
    public void initView(ViewGroup layout) {

    }

    @Override
    public int getLayout() {
        return 0;
    }
}
