/*
 * A LinearLayout that turns drawing on with setWillNotDraw(false) but overrides onDraw with an
 * empty body. Its children and background still draw as usual.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MainLabelView extends LinearLayout {

    public MainLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MainLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainLabelView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setWillNotDraw(false);
    }

    protected void onDraw(Canvas canvas) {
    };
}
