/*
 * Shows the detail page of one "where" item. It asks WhereService for the item, gets the result
 * back as a broadcast in uiReceived, then renders the item's rich HTML in a WebView and sets up a
 * bottom action button and a share sheet. The button offers ordering when the model has a link;
 * otherwise it shows a sign-up state worked out from sign-up times and counts. It is set again
 * whenever the WebView returns to its first page and after a sign-up result arrives through the
 * fragment's arguments. mDetailModel is the shared state: it stays null until a detail broadcast
 * arrives, and the rendering methods read it without null checks.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import cn.sharesdk.framework.Platform;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.share.OnekeyShare;
import com.zallaro.nourishinglife.common.share.ShareContentCustomizeCallback;
import com.zallaro.nourishinglife.where.handler.WhereRichDetailHandler;
import com.zallaro.nourishinglife.where.model.WhereDetailModel;
import com.zallaro.nourishinglife.where.service.WhereService;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

public class WhereRichDetailFragment extends BaseWhereFragment {

	/**
	 * 页面名
	 */
	public final String mPageName = "Weekend_ItemDetail";
	
	/**
	 * web view
	 */
	public WebView mWhereWebView;
	
	/**
	 * 报名按钮
	 */
	public TextView mWhereSingin;
	
	/**
	 * offline
	 */
	public ViewStub mOffline;
	
	/**
	 * model对象
	 */
	public WhereDetailModel mDetailModel;
	
	/**
	 * 去的ID
	 */
	public String mWhereId = "";
	
	/**
	 * cover image
	 */
	public String mCoverImage = "";
	
	/**
	 * 是否从我要去跳转
	 */
	public boolean mFromMyWhere = false;
	
	@Override
	protected int getViewId() {
		return R.layout.fragment_where_detail_rich;
	}

	/**
	 * 上次访问的URL
	 */
	private String mLastLoadURL = "about:blank";
	
	// 添加分享页控件
	public OnekeyShare oks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is read first, but a non-null arguments bundle then overwrites the id and
		// cover image, so arguments win whenever both exist.
		if (savedInstanceState != null) {
			//恢复状态
			mWhereId = savedInstanceState.getString("where_id");
			mCoverImage = savedInstanceState.getString("where_cover_image");
		}
		// The share helper is only created here; it is filled in by initShare once the detail
		// model is known.
		oks = new OnekeyShare();
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			mWhereId = mBundle.getString("where_id");
			mCoverImage = mBundle.getString("where_cover_image");
			mFromMyWhere = mBundle.getBoolean("from_mywhere", false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((TextView)this.mView.findViewById(R.id.header_title)).setText(R.string.where_detail_title);
		
		this.mWhereWebView = (WebView) view.findViewById(R.id.where_web);
		this.mWhereSingin = (TextView) this.mView.findViewById(R.id.where_detail_apply);
		this.mOffline = (ViewStub) this.mView.findViewById(R.id.where_offline);
		// The content area and the no-data layout stay hidden until a detail result or an error
		// arrives through uiReceived.
		hiddenViewById(R.id.where_detail_scv);
		hiddenViewById(R.id.layout_no_data);
		
		// A fragment that keeps its model when only its view is rebuilt renders right away instead
		// of querying again. The query chosen here matches the one onRetry repeats.
		if (this.mDetailModel == null) {
			this.showLoadingAnimation();
			if (mFromMyWhere) {
				//从我要去进入
				WhereService whereService = new WhereService(getOwnerActivity(), this);
				whereService.queryMyWhereRichDetail(getToken(), this.mWhereId);
			}
			else {
				//非我要去
				WhereService whereService = new WhereService(getOwnerActivity(), this);
				whereService.queryWhererRichDetail(getToken(), this.mWhereId);
			}
		}
		else{
			//已经加载过数据，直接加载页面
			this.initViews();
		}
		// The fragment itself handles clicks for the apply button, header back and header share.
		this.mWhereSingin.setOnClickListener(this);
		view.findViewById(R.id.header_back).setOnClickListener(this);
		view.findViewById(R.id.header_share).setOnClickListener(this);
		return view;
	}

	/**
	 * 加载数据
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		showViewById(R.id.where_detail_scv);
		this.dismissLoadingAnimation();
		// The client is attached before the first load so that onPageFinished also sees the
		// initial rich-text page.
		this.mWhereWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A back history means the user followed a link inside the rich text, so the
				// action button is hidden on that page.
				if (mWhereWebView.canGoBack()) {
					//可以进入详细页
					mWhereSingin.setVisibility(View.GONE);
				}
				else {
					
					if (!TextUtils.isEmpty(mDetailModel.getLink())) {
						setOrderButton();
					}
					else {
						setSignInButton();
					}

					// mLastLoadURL starts as "about:blank", so the first finish does not reload.
					// When the WebView comes back to its root after showing another URL, the rich
					// text is loaded again.
					if (!mLastLoadURL.equals("about:blank")) {
						mWhereWebView.loadDataWithBaseURL(null, mDetailModel.getRichText(), "text/html", "UTF-8", null);
					}
				}
				// Remembers the finished URL so the next onPageFinished can tell whether the
				// previous page was another address.
				mLastLoadURL = url;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		
		this.disableControls();
		this.mWhereWebView.setVerticalScrollBarEnabled(false);
		this.mWhereWebView.setHorizontalScrollBarEnabled(false);
		// A null base URL loads the model's HTML as inline data in UTF-8.
		this.mWhereWebView.loadDataWithBaseURL(null, this.mDetailModel.getRichText(), "text/html", "UTF-8", null);
		
		// The button is set up at once here, then again each time the root page finishes loading.
		if (!TextUtils.isEmpty(this.mDetailModel.getLink())) {
			setOrderButton();
		}
		else {
			setSignInButton();
		}
		
		// Only an item marked down inflates the offline overlay stub.
		if (this.mDetailModel.isDown()) {
			this.mOffline.inflate();
		}

		//设置分享
		initShare();
	}
	
	/**
	 * 分享
	 */
	private void initShare() {
        // 分享时Notification的图标和文字
         oks.setNotification(R.drawable.icon, mDetailModel.getTitle());

		// The same share URL serves as title link, page link and address.
		String shareUrl = getWhereShareUrl(this.mDetailModel);
        final String sinaText;
        // 描述最多取前30个字符
        String desc;
        // Long descriptions are cut to their first 30 characters; a 45-character description keeps
        // characters 0 to 29.
        if (this.mDetailModel.getDescription().length() > 30) {
        	desc = this.mDetailModel.getDescription().substring(0, 30);
        }
        else {
        	desc = this.mDetailModel.getDescription();
        }
        // Share title is the title, plus a space and the subtitle when one exists, e.g. "Hike" and
        // "Day 1" give "Hike Day 1".
        StringBuilder shareText = new StringBuilder();
        shareText.append(this.mDetailModel.getTitle());
		if (!TextUtils.isEmpty(mDetailModel.getSubtitle())) {
			shareText.append(" ").append(this.mDetailModel.getSubtitle());
		}
		sinaText = shareText.toString();

        // 分享网络图片
        oks.setImageUrl(mDetailModel.getCoverImage());
        // 标题及标题链接
        oks.setTitle(shareText.toString());//标题
        oks.setTitleUrl(shareUrl);
        // 分享链接
        oks.setUrl(shareUrl);
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite("");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("");
        oks.setAddress(shareUrl);

        // 是否直接分享（true则直接分享）
        oks.setSilent(false);

        // text是分享文本
        if(!TextUtils.isEmpty(desc)){
        	// The short description is the share text; with an empty description the title text is
        	// used instead.
        	oks.setText(desc.toString());
        }else{
        	oks.setText(sinaText);
        }
        // 新浪微博使用自定义的分享文字
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For the SinaWeibo platform only, the text becomes title text, description and
				// URL joined with no separators.
				if("SinaWeibo".equals(platform.getName())) {
					// 改写分享时的文字
					paramsToShare.setText(new StringBuilder().append(sinaText).append(desc.toString()).append(shareUrl).toString());
				}
			}
        });
	}
	
	/**
	 * 返回栈时根据报名结果更新按钮
	 */
	public void onFragmentBackStack() {
		// The result bundle is read from the arguments; a missing "where_signin_code" reads as 0
		// and matches no branch.
		Bundle mBundle = this.getArguments();
		if (mBundle != null) {
			Bundle result = mBundle.getBundle("back_bundle");
			if (result != null) {
				int signCode = result.getInt("where_signin_code");
				// Each recognised code greys out and disables the button with its own text; any
				// other code leaves the button as it was.
				if (signCode == 200) {
					//报名成功
					this.mWhereSingin.setText(R.string.where_detail_singin);
					this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					this.mWhereSingin.setClickable(false);
					this.mWhereSingin.setVisibility(View.VISIBLE);
				}
				else if (signCode == 517) {
					//报名满人
					this.mWhereSingin.setText(R.string.where_detail_done);
					this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					this.mWhereSingin.setClickable(false);
					this.mWhereSingin.setVisibility(View.VISIBLE);
				}
				else if (signCode == 510 || signCode == 511) {
					this.mWhereSingin.setText(R.string.where_detail_done1);
					this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					this.mWhereSingin.setClickable(false);
					this.mWhereSingin.setVisibility(View.VISIBLE);
				}
				else if (signCode == 515) {
					//报名尚未开始
					this.mWhereSingin.setText(R.string.where_detail_befor);
					this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					this.mWhereSingin.setClickable(false);
					this.mWhereSingin.setVisibility(View.VISIBLE);
				}
				else if (signCode == 516) {
					//报名已经结束
					this.mWhereSingin.setText(R.string.where_detail_after);
					this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					this.mWhereSingin.setClickable(false);
					this.mWhereSingin.setVisibility(View.VISIBLE);
				}
				else if (signCode == 518) {
					//该活动不可报名
					this.mWhereSingin.setText(R.string.where_detail_unable);
					this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					this.mWhereSingin.setClickable(false);
					this.mWhereSingin.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 关闭
	 */
	public void back() {
		// The back action first steps back through pages opened inside the WebView, and leaves the
		// fragment only at the first page.
		if (this.mWhereWebView.canGoBack()) {
			//网页可以后退
			this.mWhereWebView.goBack();
		}
		else {
			this.backFragment();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated key events from a held back key are ignored. The method returns false whether
		// or not back was handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
		} 
		return false;
	}
	
    /**
     * 设置webview属性并隐藏缩放控件
     */
    @SuppressLint("NewApi")
	private void disableControls() {
    	this.mWhereWebView.getSettings().setJavaScriptEnabled(true); // 设置
																				// WebView属性，能够执行Javascript脚本
    	this.mWhereWebView.getSettings().setDefaultTextEncodingName("UTF-8");
    	
    	// Pinch zoom and wide-viewport overview are on, while the on-screen zoom buttons are
    	// hidden below.
    	this.mWhereWebView.getSettings().setSupportZoom(true);
    	this.mWhereWebView.getSettings().setUseWideViewPort(true);
    	this.mWhereWebView.getSettings().setLoadWithOverviewMode(true);
    	this.mWhereWebView.getSettings().setBuiltInZoomControls(true);
        
        this.mWhereWebView.getSettings().setDomStorageEnabled(true);
        this.mWhereWebView.getSettings().setDatabaseEnabled(true);
        
        // From HONEYCOMB on, a settings flag hides the zoom buttons.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 可以缩放，但隐藏 zoom 控件
        	this.mWhereWebView.getSettings().setDisplayZoomControls(false);
        } else { // 低版本通过反射取得 zoom 控件并隐藏
        	// Older versions fetch the zoom controller by reflection and hide its container;
        	// reflection exceptions are printed and ignored, leaving the buttons visible.
        	try {
				ZoomButtonsController zbc = (ZoomButtonsController) this.mWhereWebView.getClass()
						.getMethod("getZoomButtonsController").invoke(this.mWhereWebView, (Object[]) null);
				zbc.getContainer().setVisibility(View.GONE);
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
        }
    }

	@Override
	@SuppressWarnings("rawtypes")
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		// Returns the handler class used for this fragment's UI messages.
		return WhereRichDetailHandler.class;
	}

	@Override
	public int[] getNeedLoginIds() {
		// The apply button is the only view id this fragment lists as needing a login.
		return new int[]{R.id.where_detail_apply};
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		super.uiReceived(context, intent);
		if (intent != null) {
			String type = intent.getAction();
			if (!TextUtils.isEmpty(type)) {
				// Only results tagged with one of the two detail task ids are handled, so
				// broadcasts for other requests are ignored.
				if (type.equals("com.where.detail.action")) {
					//我要去详情数据
					if (intent.getIntExtra("task_id", -1) == WhereService.WHERERICHDETAIL ||
							intent.getIntExtra("task_id", -1) == WhereService.MYWHERERICHDETAIL) {
						this.mDetailModel = (WhereDetailModel) intent.getExtras()
								.getSerializable("where_detail");
						if (this.mDetailModel != null) {
							// A deleted item shows a short message and closes the page instead of
							// rendering.
							if (mDetailModel.isDeleted())//判断活动是否已被删除
							{
								showDialogMoment(getString(R.string.common_deleted));
								backFragment();
							}
							else {
								this.initViews();
							}
						}
						else {
							// A null model ends loading and shows the no-data layout.
							this.dismissLoadingAnimation();
							showViewById(R.id.layout_no_data);
						}
					}
				}
				else if (type.equals("com.http.error.action")) {
					//http error
					String msg = intent.getStringExtra("http_error_msg");
					// An HTTP error for a detail task shows the server's message when there is
					// one, then leaves the page.
					if(intent.getIntExtra("task_id", -1) == WhereService.WHERERICHDETAIL ||
							intent.getIntExtra("task_id", -1) == WhereService.MYWHERERICHDETAIL){
						if (!TextUtils.isEmpty(msg)) {
							this.showDialogMoment(msg);
						}
						
						this.backFragment();
					}
				}
				else if (type.equals("com.system.busy.action")
						|| type.equals("com.user.gag.action")
						|| type.equals("com.net.error.action")) {
					//系统繁忙、禁言或网络错误
					if (intent.getIntExtra("task_id", -1) == WhereService.WHERERICHDETAIL ||
							intent.getIntExtra("task_id", -1) == WhereService.MYWHERERICHDETAIL) {
						// Busy, muted or network errors show the retry view; onRetry then repeats
						// the same query.
						this.dismissLoadingAnimation();
						this.showLoadFailView();
					}
				}
			}
		}
	}
	
	@Override
	public void onRetry() {
		this.dismissLoadFailView();
		this.showLoadingAnimation();
		// Uses the same query choice as onCreateView, based on whether the page was opened from
		// the user's own list.
		if (mFromMyWhere) {
			//从我要去进入
			WhereService whereService = new WhereService(getOwnerActivity(), this);
			whereService.queryMyWhereRichDetail(getToken(), this.mWhereId);
		}
		else {
			//非我要去
			WhereService whereService = new WhereService(getOwnerActivity(), this);
			whereService.queryWhererRichDetail(getToken(), this.mWhereId);
		}
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Saves the id and cover image under the same keys that onCreate reads back.
      outState.putString("where_id", this.mWhereId);
      outState.putString("where_cover_image", this.mCoverImage);
    }
    
    /**
     * 设置预订按钮
     */
    private void setOrderButton() {
		// A link-based item is always labelled for ordering, but the button is greyed out and
		// disabled when the item is down.
		if (this.mDetailModel.isDown()) {
			this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
			this.mWhereSingin.setClickable(false);
		}
		else {
			this.mWhereSingin.setBackgroundResource(R.drawable.traffic_button_bg);
			this.mWhereSingin.setClickable(true);
		}
		this.mWhereSingin.setVisibility(View.VISIBLE);
		this.mWhereSingin.setText(R.string.where_detail_go_order);
    }
    
    /**
     * 设置报名按钮
     */
	private void setSignInButton() {
		// "Now" is parsed from the model's time string rather than read from the device clock. The
		// checks run in a fixed order: already signed up, no start time, not yet open, full,
		// closed, then open.
		Date nowDate = SystemService.strToDateLong(this.mDetailModel.getTime());
		
		//若为登录状态，且报名成功，显示"您已经报名"
		if(this.isLogin() && this.mDetailModel.isSignup()) {
			this.mWhereSingin.setText(R.string.where_detail_singin);
			this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
			this.mWhereSingin.setClickable(false);
			this.mWhereSingin.setVisibility(View.VISIBLE);
		}
		else {
			//游客或已登录，均可按报名时间显示
			if(TextUtils.isEmpty(this.mDetailModel.getSignupStartTime())) {
				//无报名时间
				this.mWhereSingin.setVisibility(View.GONE);
			}
			else {
				// With a start time the button is always visible; only the text, background and
				// clickability vary.
				this.mWhereSingin.setVisibility(View.VISIBLE);
				//有报名时间
				Date dateBegin = SystemService.strToDateLong(this.mDetailModel.getSignupStartTime());
				
				// Being full is checked before the end time, so 20 signed up out of 20 shows the
				// full text even after sign-up has closed.
				if(dateBegin.after(nowDate)) {
					//当前在报名开始以前
					this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
					this.mWhereSingin.setText(R.string.where_detail_befor);
					this.mWhereSingin.setClickable(false);
				} 
				else {
					//已达报名人数
					if(this.mDetailModel.getSignupedCount() >= this.mDetailModel.getSignupCount()) {
						this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
						this.mWhereSingin.setText(R.string.where_detail_done);
						this.mWhereSingin.setClickable(false);
					}
					else {
						// The end time is parsed only once the start time has passed and places
						// remain.
						Date dateEnd = SystemService.strToDateLong(this.mDetailModel.getSignupEndTime());
						
						if(dateEnd.before(nowDate)) {
							this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
							this.mWhereSingin.setText(R.string.where_detail_after);
							this.mWhereSingin.setClickable(false);
						}
						else {
							// An open sign-up on an item that is down shows the sign-up text but
							// stays greyed out and disabled.
							if (this.mDetailModel.isDown()) {
								this.mWhereSingin.setBackgroundResource(R.drawable.where_gray_bg);
								this.mWhereSingin.setClickable(false);
							}
							else {
								this.mWhereSingin.setBackgroundResource(R.drawable.traffic_button_bg);
								this.mWhereSingin.setClickable(true);
							}
							this.mWhereSingin.setText(R.string.where_detail_go_singin);
						}
					}
				}
			}
		}
	}
}
