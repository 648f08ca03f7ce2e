/*
 * Builds a full-screen date picker for a birthday, limited to years from 1900 to the current year
 * and opening on 1 January 1990. updateDays sets the day picker's maximum from the chosen year and
 * month; it runs once at setup and again on every year or month change, while day changes need no
 * recount. Both cancel and ok go to the caller's listener, which reads the date as strings such as
 * "1990", "01" and "05".
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;

import java.util.Calendar;

/**
 * Full-screen popup with year, month and day pickers and cancel / ok items; both items forward
 * the click and this window to the given listener, which reads the picked date through
 * getStrYear, getStrMonth and getStrDay.
 */
public class SelectBirthdayPopupWindow extends PopupWindow {

	/** 最早可选的年份 */
	private static final int MIN_YEAR = 1900;
	/** 默认显示的日期：1990年1月1日 */
	private static final int DEFAULT_YEAR = 1990;

	private NumberPicker mYearPicker, mMonthPicker, mDayPicker;

	private View mMenuView;

	@SuppressLint("InflateParams")
	public SelectBirthdayPopupWindow(Activity context, final OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_select_birthday, null);

		// One listener serves both items, and the receiver tells them apart by the clicked view.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != itemsOnClick) {
					itemsOnClick.onClick(v, SelectBirthdayPopupWindow.this);
				}
			}
		};
		mMenuView.findViewById(R.id.txt_cancel).setOnClickListener(listener);
		mMenuView.findViewById(R.id.txt_ok).setOnClickListener(listener);

		// 年份从1900到今年，生日不能晚于今年
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		mYearPicker = (NumberPicker) mMenuView.findViewById(R.id.birthday_year);
		mYearPicker.setMinValue(MIN_YEAR);
		mYearPicker.setMaxValue(currentYear);
		// If the device's year were earlier than 1990, the default is clamped to the picker's
		// maximum.
		mYearPicker.setValue(Math.min(DEFAULT_YEAR, currentYear));

		mMonthPicker = (NumberPicker) mMenuView.findViewById(R.id.birthday_month);
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		mMonthPicker.setValue(1);

		mDayPicker = (NumberPicker) mMenuView.findViewById(R.id.birthday_day);
		mDayPicker.setMinValue(1);
		mDayPicker.setValue(1);
		// The month is already 1 here, so the first maximum is 31.
		updateDays();

		// 年或月变化时，重新计算当月天数（如2月只有28或29天）
		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		mYearPicker.setOnValueChangedListener(changeListener);
		mMonthPicker.setOnValueChangedListener(changeListener);

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setFocusable(true);

		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/**
	 * 日的最大值取所选年月的天数；当前日超过时NumberPicker自动取最大值。
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// Clearing drops today's day of month; otherwise, on the 31st, choosing February would
		// roll the lenient calendar into March and give 31.
		calendar.clear();
		calendar.set(Calendar.YEAR, mYearPicker.getValue());
		calendar.set(Calendar.MONTH, mMonthPicker.getValue() - 1);
		// For example, February 2000 gives 29 and February 1900 gives 28.
		mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** 两位数字，不足补0 */
	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	public String getStrYear() {
		// Not padded, since every year in range has four digits.
		return String.valueOf(mYearPicker.getValue());
	}

	public String getStrMonth() {
		return twoDigits(mMonthPicker.getValue());
	}

	public String getStrDay() {
		return twoDigits(mDayPicker.getValue());
	}
}
