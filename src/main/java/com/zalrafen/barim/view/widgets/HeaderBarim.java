/*
 * Screen header built from the header_barim layout: a back widget, a title and subtitle, big and
 * small images, a settings icon and an edit-picture icon. The header registers itself as the back
 * widget's listener and as the click listener for the settings icon and both images. Back,
 * settings and big-image taps go to the HeaderView callback set with setmHeaderView. A small-image
 * tap opens ProfileActivity directly, which needs the Context passed in to be an Activity. The
 * setters only change the views found in init.
 */
package com.zalrafen.barim.view.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.view.activities.ProfileActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

public class HeaderBarim extends RelativeLayout implements BackWidget.BackListener, View.OnClickListener {
    private BackWidget mBackWidget;
    private ImageView mSettingsImage;
    private ImageView mEditPicture;
    private TextView mTitleHeader;
    private TextView mTitleSubHeader;
    private ImageView mBigImageHeader;
    private ImageView mSmallImageHeader;
    /**
     * Callback for header taps. Back taps skip it when it is null, but settings and big-image taps
     * call it directly, so it must be set before those icons can be tapped.
     */
    private HeaderView mHeaderView;
    private Context mContext;
    private ImageView mShadow;


    public HeaderBarim(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HeaderBarim(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HeaderBarim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.header_barim, this, true);

        mBackWidget = findViewById(R.id.backHeader);
        mTitleHeader = findViewById(R.id.titleHeader);
        mTitleSubHeader = findViewById(R.id.titleSubHeader);
        mBigImageHeader = findViewById(R.id.bigImageHeader);
        mSmallImageHeader = findViewById(R.id.smallImage);
        mSettingsImage = findViewById(R.id.settingsImage);
        mEditPicture = findViewById(R.id.editPicture);

        mSettingsImage.setOnClickListener(this);
        // The back widget reports its taps through setOnClickListenerBack below instead of through
        // a View click listener.
        mBackWidget.setListener(this);
        mSmallImageHeader.setOnClickListener(this);
        mBigImageHeader.setOnClickListener(this);
    }

    public void setVisabilitySetting(int visibility) {
        mSettingsImage.setVisibility(visibility);
        // Hides the back widget whatever visibility is passed; nothing in this class shows it
        // again.
        mBackWidget.setVisibility(GONE);
    }

    public void setVisabilityEditPicture(int visibility) {
        mEditPicture.setVisibility(visibility);

    }

    public BackWidget getmBackWidget() {
        return mBackWidget;
    }

    public void setmBackWidget(BackWidget mBackWidget) {
        // Only replaces the stored reference. The new widget does not get this header as its
        // listener, and it is not added to the layout.
        this.mBackWidget = mBackWidget;
    }

    @Override
    public void setOnClickListenerBack() {
        if (mHeaderView != null)
            mHeaderView.onClickBack();
    }

    public void setNotClickble() {
        // A disabled view also ignores taps, so onClickBigImage stops being reached even though a
        // click listener stays registered.
        mBigImageHeader.setEnabled(false);
        mBigImageHeader.setClickable(false);
        mBigImageHeader.setActivated(false);
    }


    public void setVisibilityBigImage(int visibility) {
        mBigImageHeader.setVisibility(visibility);
    }

    public void setVisibilitySmallImage(int visibility) {
        mSmallImageHeader.setVisibility(visibility);
    }

    public void setBigImageHeader(int source) {
        mBigImageHeader.setImageResource(source);
    }

    public void setBigImageHeader(String source) {
        // Loads the image at that address asynchronously through the shared Universal Image Loader
        // instance. That instance must be configured elsewhere before this call.
        ImageLoader.getInstance().displayImage(source, mBigImageHeader);

    }

    public void setSmallImageHeader(String source) {
        ImageLoader.getInstance().displayImage(source, mSmallImageHeader);
    }

    public void setSmallImageHeader(Drawable source) {
        mSmallImageHeader.setImageDrawable(source);

    }

    public void setTitleText(String Text) {
        mTitleHeader.setText(Text);
    }

    public void setSubTitleText(String Text) {
        // Each call shows the subtitle line; no method here hides it again.
        mTitleSubHeader.setVisibility(VISIBLE);
        mTitleSubHeader.setText(Text);
    }

    public HeaderView getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(HeaderView mHeaderView) {
        this.mHeaderView = mHeaderView;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settingsImage:
                mHeaderView.onClickSetting();
                break;
            case R.id.smallImage:
                // The cast fails unless the header was created with an Activity context.
                NavigationUtils.navigateBetweenActivity((Activity) mContext,
                        ProfileActivity.class, true);
                break;
            case R.id.bigImageHeader:
                mHeaderView.onClickBigImage();
                break;
        }

    }

    public void applyFont() {
        // The title gets the bold font from font_bold; the back label gets the regular font
        // through BackWidget.applyFont. The subtitle is left unchanged.
        CalligraphyUtils.applyFontToTextView(this.getContext(), mTitleHeader,
                this.getContext().getString(R.string.font_bold));
        this.getmBackWidget().applyFont();
    }


    /**
     * Callbacks the owning screen implements to handle header taps; only the settings, back and
     * big-image taps use it.
     */
    public interface HeaderView {
        public void onClickSetting();

        public void onClickBack();

        public void onClickBigImage();


    }
}
