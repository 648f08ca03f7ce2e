/*
 * A CheckBox that passes each size change to one optional listener before the normal CheckBox
 * handling runs; setting a new listener replaces the previous one.
 */
package com.zallaro.nourishinglife.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class MyCheckBox extends CheckBox {
    SizeChangeListener listener;

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With no listener set, only the superclass handling runs; a listener sees the new and old
        // sizes before super.onSizeChanged is called.
        if (listener != null) {
            listener.sizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    public static interface SizeChangeListener {
        void sizeChanged(int w, int h, int oldw, int oldh);
    }
}
