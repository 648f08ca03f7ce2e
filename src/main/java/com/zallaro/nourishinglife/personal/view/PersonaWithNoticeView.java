/*
 * A LinearLayout row that inflates a layout holding a text, an icon and a notice image, fills the
 * text and icon from XML attributes, and lets callers show or hide the notice image. The
 * constructor only reads the attributes into fields; onFinishInflate, which Android calls after
 * the view is inflated from XML, copies them onto the child views.
 */
package com.zallaro.nourishinglife.personal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;

/**
 * 带有消息图标的自定义的View
 * 
 */
public class PersonaWithNoticeView extends LinearLayout {

    private Drawable drawable;
    private CharSequence content;
    private ImageView noticeImage;

    public PersonaWithNoticeView(Context context) {
        this(context, null);
    }

    public PersonaWithNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor inflates the layout; the one-argument constructor delegates here.
        LayoutInflater.from(context).inflate(R.layout.include_person_message, PersonaWithNoticeView.this, true);
        noticeImage = (ImageView) findViewById(R.id.item_person_msgnum);
        // Index 1 of the styleable holds the text and index 0 the drawable; each comes back null
        // when its attribute is absent, and the array is recycled once both are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonaWithNoticeView);
        content = typedArray.getText(1);
        drawable = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    /**
     * GONE also frees the notice image's space in the layout; showImageNotice makes it VISIBLE
     * again.
     */
    public void hideImageNotice() {
        noticeImage.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView contentTextView = (TextView) findViewById(R.id.custom_person_content);
        if (content != null) {
            contentTextView.setText(content);
        }
        ImageView imageView = (ImageView) findViewById(R.id.custom_person_imageview);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

    }

    public void showImageNotice() {
        noticeImage.setVisibility(View.VISIBLE);
    }


}
