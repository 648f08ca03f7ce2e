/*
 * TextView countdown: setTime stores the remainder as whole seconds, and start fixes an end time
 * and runs mTick at once. mTick recomputes the remainder from that end time on each run and
 * reposts itself until it reaches zero.
 */
package com.zallaro.nourishinglife.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 抢购倒计时：setTime给出剩余的天、时、分、秒，start后每秒刷新显示“X天XX时XX分XX秒”，到零时停止并回调CountOver。
 * A time already at or below zero shows zero and reports the end at once.
 */
public class RushBuyCountDownTimerView extends TextView {

	/**
	 * 倒计时结束的回调
	 */
	public interface CountOver {
		void countOver();
	}

	/**
	 * Bound to the looper of the thread that creates the view, where every tick then runs.
	 */
	private final Handler mHandler = new Handler();
	private long mRemainSeconds;
	private long mEndTime;
	private CountOver mListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long remainMillis = mEndTime - SystemClock.elapsedRealtime();
			// Rounds up, so 2500 ms left shows 3 s; the delay below is then 500 ms, landing when 2
			// s remain.
			mRemainSeconds = remainMillis <= 0 ? 0 : (remainMillis + 999) / 1000;
			showTime();
			if (mRemainSeconds == 0) {
				if (mListener != null) {
					mListener.countOver();
				}
			} else {
				// 对齐到下一个整秒
				mHandler.postDelayed(this, (remainMillis - 1) % 1000 + 1);
			}
		}
	};

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(CountOver listener) {
		mListener = listener;
	}

	/**
	 * 设置剩余时间并显示，不启动计时
	 */
	public void setTime(long day, long hour, long min, long sec) {
		// For example, 1 day 2 h 3 min 4 s gives 93784 s; negative totals become 0.
		mRemainSeconds = Math.max(0, ((day * 24 + hour) * 60 + min) * 60 + sec);
		showTime();
	}

	public void start() {
		// Removing first keeps a second start from running two tick loops.
		mHandler.removeCallbacks(mTick);
		mEndTime = SystemClock.elapsedRealtime() + mRemainSeconds * 1000;
		mTick.run();
	}

	public void stop() {
		mHandler.removeCallbacks(mTick);
	}

	private void showTime() {
		long day = mRemainSeconds / (24 * 3600);
		long hour = mRemainSeconds / 3600 % 24;
		long min = mRemainSeconds / 60 % 60;
		// 93784 s splits into 1 day, 26 % 24 = 2 h, 1563 % 60 = 3 min and 4 s.
		long sec = mRemainSeconds % 60;
		setText(String.format(Locale.CHINA, "%d天%02d时%02d分%02d秒", day, hour, min, sec));
	}
}
