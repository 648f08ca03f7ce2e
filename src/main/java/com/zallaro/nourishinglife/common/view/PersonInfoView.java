/*
 * Horizontal row whose title takes the spare width and whose content text sits on the right, both
 * filled from XML attributes; setContent and setColor change only the content text.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;

/**
 * 个人信息/设置项：左边标题，右边内容。
 * Reads the PersonalInfoView styleable like SettingBindingView: index 0 the title, 1 the content.
 */
public class PersonInfoView extends LinearLayout {

	private TextView mTitle;
	private TextView mContent;

	public PersonInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 布局没有给内边距时用15dp
		if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
			// Applied only when all four sides are zero; any padding from the layout is kept as
			// given. At density 3, 15 dp is 45 px.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
			setPadding(padding, padding, padding, padding);
		}

		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitle.setTextColor(getResources().getColor(R.color.person_black));
		// Zero width with weight 1 gives the title all remaining space, which pushes the content
		// to the right edge.
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mContent = new TextView(context);
		mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mContent.setTextColor(getResources().getColor(R.color.where_content));
		addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// An attribute left out of the XML reads as null text, which leaves that view empty.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonalInfoView);
		mTitle.setText(typedArray.getText(0));
		mContent.setText(typedArray.getText(1));
		typedArray.recycle();
	}

	/**
	 * 设置内容
	 */
	public void setContent(CharSequence content) {
		mContent.setText(content);
	}

	/**
	 * 设置内容的文字颜色
	 */
	public void setColor(int color) {
		mContent.setTextColor(color);
	}
}
