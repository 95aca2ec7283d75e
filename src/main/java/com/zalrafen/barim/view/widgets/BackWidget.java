/*
 * Compound back button that inflates its own layout and hands clicks on the button to one
 * BackListener. Each constructor calls init, which looks up the button, label and arrow, so the
 * setters below can use those views once construction finishes. The owner registers a listener
 * with setListener; HeaderBarim does this for the widget in its own layout.
 */
package com.zalrafen.barim.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.LayoutUtils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

public class BackWidget extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout mBackButton;
    private TextView backText;
    private ImageView backArrow;
    private BackListener mListener;

    public BackWidget(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BackWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BackWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Attaching to this view puts the layout's children under it, so the findViewById calls
        // that follow search this widget's own subtree.
        inflater.inflate(R.layout.back_widget, this, true);
        mBackButton = findViewById(R.id.backButton);
        mBackButton.setOnClickListener(this);
        backText = findViewById(R.id.backText);
        backArrow = findViewById(R.id.backArrow);


    }

    public void setTextSize(float size) {
        // TextView.setTextSize(float) reads the value in scaled pixels (sp), not raw pixels.
        backText.setTextSize(size);
    }

    public void setSizeToArrow(int width, int height) {
        // The cast requires the arrow's parent in back_widget to be a RelativeLayout. Width and
        // height arrive in dp, are turned into pixels by LayoutUtils.dpToPx, and are written into
        // the arrow's existing params. Passing the params back with setLayoutParams makes the
        // arrow get laid out again.
        RelativeLayout.LayoutParams param = (LayoutParams) backArrow.getLayoutParams();
        int widthPx = LayoutUtils.dpToPx(mContext, width);
        int heightPx = LayoutUtils.dpToPx(mContext, height);
        param.width = widthPx;
        param.height = heightPx;
        backArrow.setLayoutParams(param);
    }

    public BackListener getmListener() {
        return mListener;
    }

    public void setListener(BackListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this class as its click listener. The listener must be
        // set before the first tap, because the call is made without a null check.
        switch (view.getId()) {
            case R.id.backButton:
                mListener.setOnClickListenerBack();
                break;
        }
    }

    public interface BackListener {
        void setOnClickListenerBack();
    }

    public void applyFont() {
        // Applies the font named by the font_regular string resource to the label only; the arrow
        // is an image and is left as it is.
        CalligraphyUtils.applyFontToTextView(this.getContext(), backText,
                this.getContext().getString(R.string.font_regular));
    }
}
