/*
 * Extends the platform scroll view so that a single registered listener hears each scroll change.
 * The listener receives only the new vertical offset. computeVerticalScrollRange is widened to
 * public so that callers outside the view can read the scrollable range.
 */
package com.zallaro.nourishinglife.tickets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    /**
     * Stays null until setCallbacks runs. While it is null, scroll changes still scroll the view
     * but are not passed on.
     */
    private Callbacks mCallbacks;

    public interface Callbacks {
        public void onScrollChanged(int rollx);
    }

    public ObservableScrollView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // only the vertical position is reported to the listener
        if (mCallbacks != null)
            mCallbacks.onScrollChanged(top);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }
}
