// Stand-in for the PullRefreshLayout library (package com.baoyz.widget), which is not served.
// AndroidX SwipeRefreshLayout does the pull gesture and the spinner; this adds the listener type
// the app passes.
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullRefreshLayout extends SwipeRefreshLayout {

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A SwipeRefreshLayout listener too, so a lambda passed to setOnRefreshListener picks this
     * class's overload without ambiguity.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        @Override
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }
}
