/*
 * A settings row without description text: it inflates a layout with a title label and a notice
 * image, takes the title from XML attributes, and lets callers replace the title and show or hide
 * the notice image. The title read in the constructor is applied in onFinishInflate.
 */
package com.zallaro.nourishinglife.personal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;

/**
 * 带有消息图标的自定义的View(无说明文字的)
 * 
 */
public class SettingWithNoticeView extends LinearLayout {

    private CharSequence title;
    private ImageView item_person_msgnum;
    private TextView include_info_name;

    public SettingWithNoticeView(Context context) {
        this(context, null);
    }

    public SettingWithNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor inflates the layout; the one-argument constructor delegates here.
        LayoutInflater.from(context).inflate(R.layout.include_setting_message, SettingWithNoticeView.this, true);
        item_person_msgnum = (ImageView) findViewById(R.id.item_person_msgnum);
        include_info_name = (TextView) findViewById(R.id.include_info_name);
        // This shares the PersonaWithNoticeView styleable and reads only index 1, as the title;
        // index 0 is not used here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonaWithNoticeView);
        title = typedArray.getText(1);
        typedArray.recycle();
    }

    /**
     * GONE removes the image and its space from the layout, while showImageNotice makes it VISIBLE
     * again.
     */
    public void hideImageNotice() {
        item_person_msgnum.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When the attribute is missing, the title stays as the layout's own text.
        if (title != null) {
            include_info_name.setText(title);
        }

    }

    public void setTitle(CharSequence title2) {
        include_info_name.setText(title2);
    }

    public void showImageNotice() {
        item_person_msgnum.setVisibility(View.VISIBLE);
    }


}
