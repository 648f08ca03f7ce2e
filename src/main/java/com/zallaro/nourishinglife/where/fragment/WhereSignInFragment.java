/*
 * Runs the check-in screen for one listing: it takes the listing id and reminder text from the
 * arguments, shows the stored phone number and sends a sign-in request on tap. A Boolean tag on
 * the sign-in view blocks a second request while one is in flight. The result broadcast stores a
 * code and calls initViews: code 200 shows a short tip and leaves after one second, while any
 * other code with a message shows a confirm dialog that leaves on tap. back always hands mCode to
 * the previous fragment.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.where.service.WhereService;

/**
 * 吃喝玩乐签到界面
 */
public class WhereSignInFragment extends BaseWhereFragment {
	private ImageButton mHeaderBack;
	/**
	 * Stays -1 until a result broadcast arrives; a result without the extra counts as 200.
	 */
	private int mCode = -1;
	private String mTips = "";
	private String mWhereId = "";
	private TextView mWhereSignin,mWhereSigninHeader,mWhereSigninMobile,mWhereSigninRemind;
	public WhereSignInFragment(){}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if(intent != null){
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action)){
				if(action.equals("com.where.signin.action")){
					mCode = intent.getIntExtra("where_signin_code", 200);
					String errorMessage = intent.getStringExtra("http_error_msg");
					// Clears the in-flight tag so the button can be tapped again.
					mWhereSignin.setTag(false);
					initViews(errorMessage);
				}else if(action.equals("com.http.error.action")){
					String errorMessage = intent.getStringExtra("http_error_msg");
					int taskId = intent.getIntExtra("task_id", -1);
					if(taskId == WhereService.WHERESIGNIN){
						if(!TextUtils.isEmpty(errorMessage)){
							showDialogMoment(errorMessage);
						}
						// An HTTP error on the sign-in task shows the message, if there is one,
						// and leaves the screen.
						backFragment();
					}
				}else if(action.equals("com.net.error.action") || action.equals("com.system.busy.action") || action.equals("com.user.gag.action")){
					int taskId = intent.getIntExtra("task_id", -1);
					if(taskId == WhereService.WHERESIGNIN){
						mWhereSignin.setTag(false);
					}
				}
			}
		}
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_where_signin;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			mTips = savedInstanceState.getString("where_remind");
			mWhereId = savedInstanceState.getString("where_id");
		}
		// When both exist, the arguments override the saved state.
		Bundle bundle = getArguments();
		if(bundle != null){
			mTips = bundle.getString("where_remind");
			mWhereId = bundle.getString("where_id");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		mWhereSigninHeader = (TextView) mView.findViewById(R.id.header_title);
		mWhereSigninMobile = (TextView) mView.findViewById(R.id.where_signin_mobile);
		mWhereSigninRemind = (TextView) mView.findViewById(R.id.where_signin_remind);
		mWhereSignin = (TextView) mView.findViewById(R.id.where_signin);
		// Tag false means no sign-in request is in flight.
		mWhereSignin.setTag(false);
		mHeaderBack = (ImageButton) mView.findViewById(R.id.header_back);
		mHeaderBack.setImageResource(R.drawable.back);
		mWhereSigninHeader.setText(R.string.where_signin);
		mWhereSigninRemind.setText(mTips);
		mWhereSigninMobile.setText((String)get("phone_num"));
		mWhereSignin.setOnClickListener(this);
		mHeaderBack.setOnClickListener(this);
		initViews(null);
		return mView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			back();
			break;
		case R.id.where_signin:
			// Sends only when a listing id is present and no request is pending; the tag is set
			// before the request goes out.
			if( !TextUtils.isEmpty(mWhereId) && (Boolean)mWhereSignin.getTag() == false){
				mWhereSignin.setTag(true);
				new WhereService(getOwnerActivity(), this).singin(getToken(),mWhereId);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * The result code goes back in the bundle, -1 if no result arrived.
	 */
	private void back(){
		Bundle bundle = new Bundle();
		bundle.putInt("where_signin_code", mCode);
		backFragment(bundle);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
	
	private void initViews(String message){
		if(mCode == 200){
			if(!TextUtils.isEmpty(message)){
				tipShort(message);
			}
			// The button stops taking clicks while the screen closes itself one second later.
			mWhereSignin.setClickable(false);
			mWhereSignin.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					back();
				}
			}, 1000);
		}else{
			// A failure without a message shows nothing and keeps the screen open.
			if(!TextUtils.isEmpty(message)){
				showConfirmDialog(message, new OnClickListener() {
					
					@Override
					public void onClick(View v, AlertDialog dialog) {
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						back();
					}
					
					@Override
					public void onClick(View v, PopupWindow dialog) {}
				});
			}
		}
	}
}
