package com.zallaro.nourishinglife.personal.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.ImageUploaderListener;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.util.LogUtil;
import com.zallaro.nourishinglife.model.UploadImageModel;
import com.zallaro.nourishinglife.personal.fragment.handler.PersonCenterUIHandler;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.personal.model.UnReadModel;
import com.zallaro.nourishinglife.personal.service.PersonalService;
import com.zallaro.nourishinglife.personal.view.PersonaWithNoticeView;
import com.zallaro.nourishinglife.personal.view.PullToZoomScrollViewEx;
import com.zallaro.nourishinglife.update.UpdateManager;

import java.util.ArrayList;

public class PersonCenterFragment extends BaseFragment {
	private View mLoginedView;
	private View mUnloginView;
	public PersonaWithNoticeView mSettingNotice;
	public TextView mPersonCenterUsername;
	public ImageView mPersonCenterHead;
	public Button mPersonCenterPhone;
	public PersonInfoModel mPersonInfoModel;
	public PersonaWithNoticeView mImageNotice;
	public String mImagePath;
	public PullToZoomScrollViewEx mScrollViewEx;
	
	/**
	 * Must match between onEventBegin in onResume and onEventEnd in onPause.
	 */
	private final String mPageName = "Center_HomePage";
	
	@Override
	protected void initView(View view) {
		mScrollViewEx = (PullToZoomScrollViewEx) view.findViewById(R.id.person_center_scroll);
		DisplayMetrics metrics = new DisplayMetrics();  
		getOwnerActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenHeight = metrics.heightPixels;  
        int mScreenWidth = metrics.widthPixels;
		// Zoom header takes the full screen width and 3/7 of its height, e.g. 1920 px tall gives
		// 822 px (integer division).
		mScrollViewEx.setHeaderLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, 3 * mScreenHeight / 7));
        
		mLoginedView = view.findViewById(R.id.person_center_logined);
		mUnloginView = view.findViewById(R.id.person_center_unlogin);
		//专属于未登录状态的登录
		view.findViewById(R.id.person_center_login).setOnClickListener(this);
		//专属于未登录状态的注册
		view.findViewById(R.id.person_center_register).setOnClickListener(this);
		mPersonCenterHead = (ImageView) view.findViewById(R.id.person_center_head);
		mPersonCenterHead.setOnClickListener(this);
		mPersonCenterUsername = (TextView) view.findViewById(R.id.person_center_username);
		mPersonCenterPhone = (Button) view.findViewById(R.id.person_center_phone);
		//消息
		mImageNotice = (PersonaWithNoticeView) view.findViewById(R.id.person_center_message);
		mImageNotice.setOnClickListener(this);
		//设置
		mSettingNotice = (PersonaWithNoticeView) view.findViewById(R.id.person_center_setting);
		mSettingNotice.setOnClickListener(this);
		//我的话题
		view.findViewById(R.id.person_center_mytopic).setOnClickListener(this);
		//我要去哪玩
		view.findViewById(R.id.person_center_mywhere).setOnClickListener(this);
	    view.findViewById(R.id.person_imageview_zoom).setOnClickListener(this);
		
		view.findViewById(R.id.person_center_myticket).setOnClickListener(this);
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_person_center;
	}
	
	@Override
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		return PersonCenterUIHandler.class;
	}
	
	/**
	 * Views listed here are the ones flagged as needing login; the login/register buttons and the
	 * avatar are not in the list.
	 */
	@Override
	public int[] getNeedLoginIds() {
		return new int[]{
				R.id.person_imageview_zoom,
				R.id.person_center_message,
				R.id.person_center_mytopic,
				R.id.person_center_mywhere,
				R.id.person_center_myticket
		};
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// No token means logged out, so no queries are sent; person info is fetched only when none
		// is held yet.
		if(!TextUtils.isEmpty(getToken())){
			new PersonalService(getOwnerActivity(), this).queryNewMessages(getToken());
			if(mPersonInfoModel == null){
				new PersonalService(getOwnerActivity(), this).queryPersonInfo(getToken());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 主要用于处理头像修改之后的跳转
	 */
	@Override
	public void onFragmentBackStack() {
		super.onFragmentBackStack();
		LogUtil.i("persomcenter----onFragmentBackStack");
		initLoginView();
		try {
			mPersonInfoModel = (PersonInfoModel) get("person_info");
			if(mPersonInfoModel != null){
				if(!TextUtils.isEmpty(mPersonInfoModel.getNickname()) && mPersonCenterUsername != null){
					mPersonCenterUsername.setText(mPersonInfoModel.getNickname());
					LogUtil.i("nick----sucess");
				}
				// When the model already has a mobile, the value from "phone_num" replaces it; if
				// that lookup is empty, the button text stays unchanged.
				String phone = mPersonInfoModel.getMobile();
				if(!TextUtils.isEmpty(phone)){
					phone = (String) get("phone_num");
				}
				if(!TextUtils.isEmpty(phone)){
					// Two leading spaces match the format used in onViewCreated.
					mPersonCenterPhone.setText("  " + phone);
					mPersonCenterPhone.setClickable(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A "portrait_uri" in the back bundle means a new avatar was picked; upload starts by
		// requesting an upload token, and the file is sent when "com.upload.token.action" arrives.
		Bundle bundle = getBackBundle();
		if(bundle != null){
			Uri imageUri = (Uri) bundle.getParcelable("portrait_uri");
			if(imageUri != null){//说明要上传头像
				new PersonalService(mOwnerActivity, this).applyUploadToken(getToken(), 1, 1, true);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("PersonCenterFragment");
        MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onPageStart("PersonCenterFragment");
        MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
	}

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initLoginView();
		// The settings badge shows when either flag reports an update.
		if(UpdateManager.check || NourishingLifeApplication.getInstance().isHaveUpdate()){
			mSettingNotice.showImageNotice();
		}
		mPersonInfoModel = (PersonInfoModel) get("person_info");
		if(mPersonInfoModel != null){
			mPersonCenterUsername.setText(mPersonInfoModel.getNickname());
			if(TextUtils.isEmpty(mPersonInfoModel.getProfileImg())){
				mPersonCenterHead.setImageResource(R.drawable.icon_default);
			}else{
				mOwnerActivity.getImageLoader().displayImage(mPersonInfoModel.getProfileImg(), mPersonCenterHead, OPTIONS);
			}
			// With no mobile the button becomes a link to PhoneBindingFragment; with one it is
			// plain text with its background removed.
			if(TextUtils.isEmpty(mPersonInfoModel.getMobile())){
				mPersonCenterPhone.setText("未绑定");
				mPersonCenterPhone.setClickable(true);
				mPersonCenterPhone.setBackgroundResource(R.drawable.person_center_login);
				mPersonCenterPhone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						forwardFragment(new PhoneBindingFragment());
					}
				});
			}else{
				mPersonCenterPhone.setClickable(false);
				mPersonCenterPhone.setText("  " + mPersonInfoModel.getMobile());
				mPersonCenterPhone.setBackgroundResource(0);
			}
		}
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if(intent != null){
			final String action = intent.getAction();
			if(!TextUtils.isEmpty(action)){
				if(action.equals("com.personal.queryperson.action")){//查询用户信息
					// Refresh goes through the handler instead of updating views directly in this
					// callback.
					handler.sendEmptyMessage(0);
				}else if(action.equals("com.person.new.messages.action")){//查询是否有消息
					UnReadModel unReadModel = (UnReadModel) get("person_new_messages");
					if(unReadModel != null){
						// Only a positive unread count turns the badge on; this branch never
						// clears it.
						if(unReadModel.getUnreadCount() > 0){
							NourishingLifeApplication.getInstance().setHaveMessage(true);
							mImageNotice.showImageNotice();
						}
					}
				}else if(action.equals("com.personal.updataperson.action")){//头像修改成功
					PersonInfoModel infoModel = (PersonInfoModel) get("person_info");
					if(infoModel != null){
						// Shows the local file at mImagePath rather than reloading the remote URL.
						displayNativeImage(mImagePath, mPersonCenterHead, OPTIONS);
						Bundle bundle = getBackBundle();
						if(bundle != null){
							// Removing the URI stops onFragmentBackStack from starting another
							// upload on a later return.
							bundle.remove("portrait_uri");
						}
						showDialogMoment("修改成功");
					}
				}else if(action.equals("com.upload.token.action")){//获取七牛token
					mQiniuTokenList = (ArrayList) get("upload_token");
					if(mQiniuTokenList != null){
						Uri imageUri = null;
						Bundle bundle = getBackBundle();
						if(bundle != null){
							imageUri = (Uri) bundle.getParcelable("portrait_uri");
						}
						if(imageUri != null){//说明要上传头像
							// Stores the path so the success branch can display the same local
							// file after the server update.
							mImagePath = imageUri.getPath();
							UploadImageModel model = new UploadImageModel();
							model.setPath(mImagePath);
							model.setData(comp(mImagePath));
							// Only the first token in the list is used, and a single image is
							// uploaded.
							model.setToken(mQiniuTokenList.get(0).getUploadToken());
							uploadImage(model, new ImageUploaderListener() {
								
								@Override
								public void onUploadFail(String errorMsg) {
									dismissNetProgress(Constants.Command.UPLOAD_TOKEN, false);
									showConfirmDialog("提交失败,是否重试？", "重试", "取消", new OnClickListener() {
										
										@Override
										public void onClick(View view, PopupWindow window) {
										}
										
										@Override
										public void onClick(View view, AlertDialog dialog) {
											if(dialog.isShowing()){
												dialog.dismiss();
											}
											// Retry resumes the same upload; cancel stops it and
											// hides the progress.
											if(view.getId() == R.id.common_confirm_ensure){
												showNetProgress(Constants.Command.UPLOAD_TOKEN);
												getImageUploader().goOnUpload();
											}else if(view.getId() == R.id.common_confirm_cancel){
												getImageUploader().cancelUpload();
												dismissNetProgress(Constants.Command.UPLOAD_TOKEN, true);
											}
										}
									});
								}
								
								@Override
								public void onUploadComplete(String uploadUrl) {
									// The upload only yields a URL; the profile is changed by this
									// second request, whose success comes back as
									// "com.personal.updataperson.action".
									new PersonalService(getOwnerActivity(), PersonCenterFragment.this).updataPersonInfo(getToken(), Constants.EItem.profileImg, uploadUrl);
								}
							});
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs on the thread whose looper it was built with, so the view updates below happen there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			PersonInfoModel model = (PersonInfoModel) get("person_info");
			if(model != null){
				Log.i("cj", ""+model.getProfileImg());
				// An empty profile image falls back to the default icon instead of calling the
				// loader.
				if(TextUtils.isEmpty(model.getProfileImg())){
					mPersonCenterHead.setImageResource(R.drawable.icon_default);
				}else{
					mOwnerActivity.getImageLoader().displayImage(model.getProfileImg(), mPersonCenterHead, OPTIONS);
				}
				mPersonCenterUsername.setText(model.getNickname());
			}
		}
	};
	
	private void initLoginView(){
		// A token, empty or not, decides which view shows; exactly one of the two views is visible
		// afterwards.
		if(TextUtils.isEmpty(getToken())){
			mLoginedView.setVisibility(View.GONE);
			mUnloginView.setVisibility(View.VISIBLE);
		}else{
			mUnloginView.setVisibility(View.GONE);
			mLoginedView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * RGB_565 and in-sample scaling keep avatar bitmaps small; with memory caching off, reloads
	 * come from the disk cache.
	 */
	public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.icon_default)
	.showImageForEmptyUri(R.drawable.icon_default)
	.showImageOnFail(R.drawable.icon_default)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.build();
}
