/*
 * Lets the user write feedback and submit it with the header image button. A watcher enables that
 * button only while the trimmed text is non-empty. onClick checks emptiness and the 200-character
 * limit, then sends through PersonalService with the token and stored phone number. uiReceived
 * handles the result broadcasts. The on-screen back button and the hardware back key ask for
 * confirmation when text would be lost. Analytics page and event tracking are begun in onResume
 * and ended in onPause.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.personal.service.PersonalService;

/**
 * 用户反馈
 * 
 */
public class FeedBackFragment extends BaseFragment {

	private EditText mFeedbackEtContent;
	private ImageButton mImgBtnHeader;
	/**
	 * Event name passed to both onEventBegin and onEventEnd so the two calls pair up.
	 */
	private final String mPageName = "Center_Feedback";

	@Override
	protected int getViewId() {
		return R.layout.fragment_feedback;
	}

	@Override
	protected void initView(View view) {

		// Any touch on the page hides the keyboard. Returning false leaves the touch unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mOwnerActivity.getCurrentFocus() != null
						&& mOwnerActivity.getCurrentFocus().getWindowToken() != null) {

					mOwnerActivity.hideInputMethod();
				}
				return false;
			}
		});

		TextView tvTitle = (TextView) view.findViewById(R.id.header_title);
		tvTitle.setText("用户反馈");

		ImageButton back = (ImageButton) view.findViewById(R.id.header_back);
		back.setImageResource(R.drawable.back);
		back.setOnClickListener(this);

		view.findViewById(R.id.header_button).setVisibility(View.GONE);

		mImgBtnHeader = (ImageButton) view.findViewById(R.id.header_imagebt);
		mImgBtnHeader.setVisibility(View.VISIBLE);
		// Starts disabled, because the field is empty until the watcher sees text.
		mImgBtnHeader.setClickable(false);
		mImgBtnHeader.setImageResource(R.drawable.person_submit_no);
		mImgBtnHeader.setOnClickListener(this);

		mFeedbackEtContent = (EditText) view
				.findViewById(R.id.feedback_et_content);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			// This check is not trimmed, so text made only of spaces still asks for confirmation.
			if (!TextUtils.isEmpty(mFeedbackEtContent.getText().toString())) {
				showConfirmDialog("您输入的内容会丢失哦", new OnClickListener() {
					@Override
					public void onClick(View v, PopupWindow popWindow) {
					}

					@Override
					public void onClick(View view, AlertDialog dialog) {
						// On this path the fragment is left only if the dialog was still showing.
						// The hardware-back path leaves regardless.
						if (dialog.isShowing()) {
							dialog.dismiss();
							backFragment();
						}
					}
				});

			} else {
				backFragment();
			}

			break;

		case R.id.header_imagebt:
			String content = mFeedbackEtContent.getText().toString().trim();
			// Rejects whitespace-only input, such as "   ", and anything over 200 characters after
			// trimming. Exactly 200 characters is accepted.
			if (TextUtils.isEmpty(content)) {

				showDialogMoment("输入的内容不能全为空格哦！");

				return;
			} else if (content.length() > 200) {// 字数限制

				showDialogMoment("最多输入200个字符哦！");

				return;
			}
			// 联网
			PersonalService manager = new PersonalService(getOwnerActivity(),
					this);
			// The outcome arrives later as a broadcast handled in uiReceived, not as a return
			// value.
			manager.feedback(getToken(), (String) get("phone_num"), content);

			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the typed text when the view is torn down.
		mFeedbackEtContent.setText("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Set to false in both back-key branches. Other keys defer to the base class.
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			if (!TextUtils.isEmpty(mFeedbackEtContent.getText().toString())) {
				showConfirmDialog("您输入的内容会丢失哦", new OnClickListener() {
					@Override
					public void onClick(View v, PopupWindow popWindow) {

					}

					@Override
					public void onClick(View view, AlertDialog dialog) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						backFragment();

					}
				});
				result = false;
			} else {
				backFragment();
				result = false;
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();

		/**
		 * 友盟统计
		 */
		MobclickAgent.onPageEnd("FeedBackFragment");
		// Ends the page and event started in onResume, so the two callbacks must stay paired.
		MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 友盟
		MobclickAgent.onPageStart("FeedBackFragment");
		MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mFeedbackEtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable ed) {

				String s = ed.toString().trim();

				// Trimmed text enables the submit button, matching the empty check done on submit.
				if (s.length() > 0) {
					mImgBtnHeader.setClickable(true);
					mImgBtnHeader.setImageResource(R.drawable.person_submit_yes);

				} else {
					mImgBtnHeader.setClickable(false);
					mImgBtnHeader.setImageResource(R.drawable.person_submit_no);
				}

			}
		});
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);

		if (intent != null) {
			String action = intent.getAction();

			if (TextUtils.isEmpty(action)) {

				return;
			}

			// Success thanks the user and closes the screen. The error action only shows the
			// message, keeping the text for another try.
			if (action.equals("com.personal.feedback.action")) {

				showDialogMoment("谢谢您的反馈!");

				backFragment();

			} else if (action.equals("com.feedback.error.action")) {

				String msg = intent.getStringExtra("http_error_msg");

				showDialogMoment(msg);

			}
		}
	}

}
