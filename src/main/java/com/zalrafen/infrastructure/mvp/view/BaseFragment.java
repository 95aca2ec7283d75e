package com.zalrafen.infrastructure.mvp.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrafen.infrastructure.mvp.presenter.Presenter;

/**
 * Framework fragment with a presenter, made in onCreate. The view is getLayout() inflated and handed
 * to initView; bind() runs once that view exists and unbind() when it is destroyed, so a view
 * made again is filled again.
 */
public abstract class BaseFragment<P extends Presenter> extends Fragment {

    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(getLayout(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind();
    }

    @Override
    public void onDestroyView() {
        unbind();
        super.onDestroyView();
    }

    protected abstract P getPresenter();

    protected abstract void bind();

    protected abstract void unbind();

    public abstract int getLayout();

    public abstract void initView(ViewGroup view);
}
