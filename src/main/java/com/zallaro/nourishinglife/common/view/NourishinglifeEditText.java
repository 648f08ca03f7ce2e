/*
 * An EditText that keeps each selection running to the end of the text. Any selection change whose
 * end falls short of the length is extended to the end, so nothing can be selected mid-text.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自定义EditText，选区结束位置不在文字最后时，将选区扩展到文字末尾。
 * 
 */
public class NourishinglifeEditText extends EditText {

    public NourishinglifeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NourishinglifeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NourishinglifeEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (getText() != null && selEnd < getText().length()) {
            // The selection start stays where it is. With text "abc", tapping at 1 yields 1..3.
            // The extension triggers this method again with selEnd equal to the length, which ends
            // the repetition.
            extendSelection(getText().length());
        }
    }
}
