/*
 * Static "who are we" screen. It applies the regular font to its text view and sets up the header
 * to show the big logo and title with the small image hidden. Back finishes the activity, settings
 * and big-image clicks do nothing, and there is no presenter.
 */
package com.zalrafen.barim.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.view.widgets.HeaderBarim;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;
import com.zalrafen.infrastructure.mvp.view.BaseActivity;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

public class WhoAreWeActivity extends BaseActivity implements HeaderBarim.HeaderView {

    private TextView mTextview;
    private HeaderBarim mHeaderBarim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_are_we);
        initView();
    }

    private void initView() {
        mTextview = findViewById(R.id.who_are_we_textview);
        CalligraphyUtils.applyFontToTextView(this, mTextview, getString(R.string.font_regular));
        mHeaderBarim = findViewById(R.id.headerWho);
        mHeaderBarim.setVisibilitySmallImage(View.GONE);
        mHeaderBarim.setVisibilityBigImage(View.VISIBLE);
        mHeaderBarim.setTitleText(getResources().getString(R.string.who_are_we));
        mHeaderBarim.setBigImageHeader(R.drawable.logo_0);
        // Registering this activity as the header's listener is what lets its back press reach
        // onClickBack.
        mHeaderBarim.setmHeaderView(this);
        mHeaderBarim.applyFont();
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickSetting() {

    }

    @Override
    public void onClickBigImage() {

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
}
