/*
 * A settings row that inflates a layout with a name label, a content label and a button. It takes
 * the initial name and content from XML attributes, lets callers change both texts, and switches
 * the button between a bind and an unbind look. Values read in the constructor are applied only in
 * onFinishInflate, which Android does not call for a row built in code, so such a row gets its
 * texts only through setTitle and setContent.
 */
package com.zallaro.nourishinglife.personal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;

/**
 * 带有绑定按钮的设置项View
 * 
 */
public class SettingBindingView extends LinearLayout {

    private TextView include_info_name;
    private CharSequence content;
    private CharSequence title;
    private TextView include_info_content;
    private Button include_info_image;

    public SettingBindingView(Context context) {
        this(context, null);
    }

    public SettingBindingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor delegates here with null attrs, so the three child
        // views are always inflated and found.
        LayoutInflater.from(context).inflate(R.layout.include_setting_bind, this, true);
        include_info_content = (TextView) findViewById(R.id.include_info_content);
        include_info_name = (TextView) findViewById(R.id.include_info_name);
        include_info_image = (Button) findViewById(R.id.include_info_image);
        // This reads the PersonalInfoView styleable rather than one of its own: index 0 gives the
        // title and index 1 the content.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonalInfoView);
        content = typedArray.getText(1);
        title = typedArray.getText(0);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The null checks keep the layout's own text when an attribute is missing.
        if (content != null) {
            include_info_content.setText(content);
        }
        if (title != null) {
            include_info_name.setText(title);
        }


    }

    /**
     * 设置内容
     * 
     * @param content2
     */
    public void setContent(CharSequence content2) {
        include_info_content.setText(content2);
    }

    /**
     * 设置图片为"绑定"
     */
    public void setImageBinded() {
        Drawable drawable = getResources().getDrawable(R.drawable.setting_binding);
        // setCompoundDrawables needs the drawable's bounds set first, so they are sized to its
        // minimum width and height before it is placed to the left of the button text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        include_info_image.setCompoundDrawables(drawable, null, null, null);
        include_info_image.setText("绑定");
    }

    /**
     * 设置图片为"解除绑定"
     */
    public void setImageUnbind() {
        // Same steps as setImageBinded, with the unbind drawable and label.
        Drawable drawable = getResources().getDrawable(R.drawable.setting_unbind);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        include_info_image.setCompoundDrawables(drawable, null, null, null);
        include_info_image.setText("解绑");
    }

    /**
     * 设置标题
     * 
     * @param title2
     */
    public void setTitle(CharSequence title2) {
        include_info_name.setText(title2);
    }

}
