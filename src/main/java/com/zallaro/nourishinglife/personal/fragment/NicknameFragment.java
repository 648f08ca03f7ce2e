/*
 * Lets the user view and change their nickname. onCreate loads the stored person info, and
 * initView prefills the field from it and wires up the header buttons. A text watcher keeps the
 * submit button's icon and clickability in step with the input. A submit click validates the text
 * and sends it through PersonalService. The outcome arrives later as a broadcast in uiReceived,
 * which closes the screen on success or shows the server's error message.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.personal.service.PersonalService;

public class NicknameFragment extends BaseFragment {
	private EditText mPersonNickname;
	private PersonInfoModel mPersonInfoModel; 
	
	/**
	 * Event name passed to both onEventBegin in onResume and onEventEnd in onPause, so each
	 * visit's timing is bracketed; the page name used alongside it is a separate literal.
	 */
	private final String mPageName = "Center_Event_NickName";
	@Override
	protected int getViewId() {
		return R.layout.fragment_person_nick;
	}

	@Override
	protected void initView(View view) {
		// Touching the background hides the soft keyboard, but only while some view has focus and
		// a window token. Returning false leaves the touch unconsumed, so other handling still
		// runs.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mOwnerActivity.getCurrentFocus() != null){
					if (mOwnerActivity.getCurrentFocus().getWindowToken() != null){
						mOwnerActivity.hideInputMethod();
					}
				}
				return false;
			}
		});
		TextView header_title = (TextView) view.findViewById(R.id.header_title);
		header_title.setText("我的昵称");
		ImageButton header_back = (ImageButton) view.findViewById(R.id.header_back);
		header_back.setImageResource(R.drawable.back);
		header_back.setOnClickListener(this);
		view.findViewById(R.id.header_button).setVisibility(View.GONE);
		final ImageButton header_imagebt = (ImageButton) view.findViewById(R.id.header_imagebt);
		header_imagebt.setVisibility(View.VISIBLE);
		header_imagebt.setOnClickListener(this);
		mPersonNickname = (EditText) mView.findViewById(R.id.person_nick);
		mPersonNickname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//用于判断是否应该点亮右上角按钮
				if(s.toString().trim().length() > 0){
					header_imagebt.setClickable(true);
					header_imagebt.setImageResource(R.drawable.person_submit_yes);
				}else{
					header_imagebt.setClickable(false);
					header_imagebt.setImageResource(R.drawable.person_submit_no);
				}
			}
		});
		// setText runs the watcher above, which already sets clickability; the icon is then chosen
		// again by plain emptiness, without trimming. With no model, the button keeps its initial
		// state from the layout.
		if(mPersonInfoModel != null){
			mPersonNickname.setText(mPersonInfoModel.getNickname());
			if(TextUtils.isEmpty(mPersonInfoModel.getNickname())){
				header_imagebt.setImageResource(R.drawable.person_submit_no);
			}else{
				header_imagebt.setImageResource(R.drawable.person_submit_yes);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_back:
			backFragment();
			break;
		case R.id.header_imagebt:
			// Checks run in order: empty, then longer than 10 chars, then any space character. For
			// example, "ab cd" (length 5) passes the length check but is rejected for its space.
			// Length counts UTF-16 chars, not visible characters.
			String nick = mPersonNickname.getText().toString();
			if(TextUtils.isEmpty(nick)){
				this.showDialogMoment("您还没有输入昵称哦");
				return;
			}
			if(nick.length() > 10){
				showDialogMoment("昵称最多10个字符哦！");
				return;
			}
			if(nick.lastIndexOf(" ") != -1){
				this.showDialogMoment("昵称设置中不能出现空格！");
				return;
			}
			// Only compares when onCreate found a stored "person_info"; otherwise the nickname
			// is sent as new.
			if(mPersonInfoModel != null && nick.equals(mPersonInfoModel.getNickname())){
				backFragment();
				return;
			}
			// The screen stays open after sending; it closes only when uiReceived gets the success
			// action.
			new PersonalService(getOwnerActivity(), this).updataPersonInfo(getToken(), Constants.EItem.nickname, nick);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read by key from BaseFragment's storage and may be null, in which case initView skips
		// the prefill.
		mPersonInfoModel = (PersonInfoModel) get("person_info");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("NickFragment");
        MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onPageStart("NickFragment");
        MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
	}
	
	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		// Only two actions are handled: success shows a message and goes back, and the error
		// action shows the "http_error_msg" extra. Any other action is ignored.
		if(intent != null){
			final String action = intent.getAction();
			if(!TextUtils.isEmpty(action)){
				if(action.equals("com.personal.updataperson.action")){
					showDialogMoment("修改成功");
					backFragment();
				}else if(action.equals("com.update.userinfo.error.action")){
					String error = intent.getStringExtra("http_error_msg");
					showDialogMoment(error);
				}
			}
		}
	}
}
