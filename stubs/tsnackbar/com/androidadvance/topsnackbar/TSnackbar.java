// Stand-in for the TSnackbar library (package com.androidadvance.topsnackbar), which is not served:
// a bar with a message shown at the top of a screen for a while. Only what the app calls is here.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {

    public static final int LENGTH_LONG = 0;

    private static final long LONG_DURATION_MS = 2750;

    private final FrameLayout mParent;
    private final FrameLayout mView;
    private final Runnable mHide = this::dismiss;

    private TSnackbar(FrameLayout parent, CharSequence text) {
        mParent = parent;
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        mView = new FrameLayout(context);
        mView.setBackgroundColor(Color.parseColor("#323232"));
        mView.setPadding(padding, padding, padding, padding);

        TextView textView = new TextView(context);
        // The app looks the text up by its own R.id.snackbar_text.
        int textId = context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName());
        textView.setId(textId != 0 ? textId : View.generateViewId());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(text);
        mView.addView(textView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Makes a bar for the screen that holds the view: it goes into the view itself if that is a
     * FrameLayout (such as android.R.id.content), else into the nearest FrameLayout above it.
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        View current = view;
        while (current != null && !(current instanceof FrameLayout)) {
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        if (current == null) {
            throw new IllegalArgumentException("No FrameLayout found to show the bar in");
        }
        return new TSnackbar((FrameLayout) current, text);
    }

    public View getView() {
        return mView;
    }

    /**
     * Adds the bar at the top of its screen and takes it away after the long duration.
     */
    public void show() {
        if (mView.getParent() == null) {
            mParent.addView(mView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        mView.removeCallbacks(mHide);
        mView.postDelayed(mHide, LONG_DURATION_MS);
    }

    public void dismiss() {
        mView.removeCallbacks(mHide);
        if (mView.getParent() != null) {
            mParent.removeView(mView);
        }
    }

    public boolean isShownOrQueued() {
        return mView.getParent() != null;
    }
}
