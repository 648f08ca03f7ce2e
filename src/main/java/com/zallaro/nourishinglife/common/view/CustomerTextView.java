/*
 * Draws the view's text by hand instead of calling TextView's own drawing, wrapping it into lines
 * no wider than the view width minus 54 pixels and breaking at newlines. It then resizes the view
 * to the height those lines used. onDraw redoes the wrapping on every draw and records the height
 * it last applied in mAppliedHeight. ToDBC and drawTextBitMap are separate helpers that onDraw
 * does not call.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;

/**
 * 
 * @ClassName: CustomerTextView 
 * @Description: 自定义的textview 包含文字内容的设置
 *
 */
public class CustomerTextView extends TextView {

	/**
	 * Height last passed to setHeight. It starts at -1, so the first wrapped draw always applies
	 * its height.
	 */
	private int mAppliedHeight = -1;

	public CustomerTextView(Context context) {
		super(context);
	}

	public CustomerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 将非半角字符转半角字符
	 * 
	 * @param src
	 * @return String
	 */
	public String ToDBC(String src) {
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Character 12288 becomes 32. Any character strictly between 65280 and 65375 is
			// shifted down by 65248, so 65281 becomes 33. All other characters are left as they
			// are.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 绘制多行文字
	 * 
	 * @param aString
	 * @param canvas
	 * @param textPaint
	 * @return void
	 */
	public void drawTextBitMap(String aString, Canvas canvas, TextPaint textPaint) {

		canvas.save();
		Bitmap bitmap = Bitmap.createBitmap(120, 150, Bitmap.Config.ARGB_4444);
		canvas.drawBitmap(bitmap, 0, 0, null);

		StaticLayout layout = new StaticLayout(aString, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F,
				0.0F, false);
		layout.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = getPaint();
		// 设置文字颜色
		paint.setColor(getResources().getColor(R.color.where_content));
		if (getText() != null) {
			String content = getText().toString();

			/* 每块文字的高度 */
			float textHeight = 0;
			/* 每行文字起始x轴坐标，也就是绘制文字的左边距 */
			float leftX = 0;
			/* 当前行文字的y轴坐标 */
			float lastY = 0;

			/* 获取文字已占的总宽度 */
			float textLenght = paint.measureText(content);

			Paint.FontMetrics fm = paint.getFontMetrics();
			textHeight = fm.descent - fm.ascent;// 获得文字的基准高度(高度+底部间间距)
			lastY = textHeight;

			int pixes = getWidth();
			// Empty text gives 0 here, so nothing is drawn and the height is left unchanged.
			int dValue = (int) Math.ceil(textLenght / pixes);// 文字占多少空间
			// dValue 即占多少行
			if (dValue > 0) {
				int strLenght = 0;// 字符长度

				int start = 0, end = 1;
				strLenght = content.length();
				// end advances one character per pass. When start..end grows wider than the limit,
				// that run is drawn and start moves forward. When end reaches the text length, the
				// remainder is drawn and the loop stops.
				while (start < strLenght) {
					/* 如果当前文字区域已经能显示的长度接近或大于控制呢显示的距离 */
					if (paint.measureText(content, start, end) > (this.getWidth()) - 54) {
						/* 取一行文字显示 */
						String[] string_arr = content.substring(start, end).split("\n");
						int n = 0, hasSub = 0, lenght = 0;
						for (String str : string_arr) {
							canvas.drawText(str, leftX, lastY, paint);
							n = n + 1;
							if (n == string_arr.length) {/* 如果是最后一个则不另起一行 */
								if (paint.measureText(str) < this.getWidth() - 54) {
									hasSub = 1;
									lenght = str.length();
								}
							}
							lastY += fm.leading + textHeight;// 下一次
						}
						/* 最后一段未占满一行时，退回该段的起始位置，与后面的文字一起重新取 */
						if (hasSub == 1) {
							// The baseline steps back one line so the short piece is laid out
							// again on the same row. For example, a 4-character piece ending at
							// end 20 restarts the scan at 16.
							lastY -= fm.leading + textHeight;
							start = end - lenght;
						} else {
							start = end;
						}
					}
					if (end == strLenght) {
						String[] string_arr = content.substring(start, end).split("\n");
						for (String str : string_arr) {
							canvas.drawText(str, leftX, lastY, paint);
							lastY += fm.leading + textHeight;
						}
						break;
					} else {
						end++;
					}
				}// while
				// setHeight requests a new layout and draw, so comparing first stops each draw
				// from triggering another.
				if (mAppliedHeight != (int) lastY) {
					mAppliedHeight = (int) lastY;
					setHeight((int) lastY);
				}
			}
		}
	}
}
