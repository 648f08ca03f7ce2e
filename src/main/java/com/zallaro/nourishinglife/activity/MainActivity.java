/*
 * Hosts the five-tab main screen and routes incoming links and push payloads to detail screens.
 * onCreate builds a FragmentTabHost whose tabs pair TAB_IDS icons with FRAGMENT_ARRAY classes,
 * starts on tab 2, and shows a tip dot on tab 4 when an update is flagged. onStart turns an
 * ACTION_VIEW link into a JSON string via onShare and stores it under JPushInterface.EXTRA_EXTRA.
 * 500 ms later it reads that key, lets forwardWhere open the matching fragment, and removes the
 * key so each payload is handled once. Lifecycle methods track background state and forward resume
 * and pause to the push and analytics libraries.
 */
package com.zallaro.nourishinglife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.WebviewFragment;
import com.zallaro.nourishinglife.common.factory.RunLifeFactory;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.main.model.AdvModel;
import com.zallaro.nourishinglife.model.NotificationModel;
import com.zallaro.nourishinglife.personal.fragment.LoginFragment;
import com.zallaro.nourishinglife.personal.fragment.MessageFragment;
import com.zallaro.nourishinglife.personal.fragment.MyWhereFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonInfoFragment;
import com.zallaro.nourishinglife.personal.fragment.SettingFragment;
import com.zallaro.nourishinglife.social.fragment.MyTopicFragment;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.TopicSubjectFragment;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.update.UpdateManager;
import com.zallaro.nourishinglife.update.UpdateOptions;
import com.zallaro.nourishinglife.update.UpdatePeriod;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereRichDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSpecialsFragment;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Icon selectors for the five tabs, in tab order. Index i here pairs with FRAGMENT_ARRAY[i] in
	 * initView, so both must keep the same length and order.
	 */
	public static final int[] TAB_IDS={R.drawable.tab_ticket_selector,R.drawable.tab_week_eight_selector,R.drawable.tab_find_selector,R.drawable.tab_social_selector,R.drawable.tab_personal_center_selector};
	private LayoutInflater mLayoutInflater;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.printResolution(this);
		setContentView(R.layout.zjcs_main);
		initView();
			// When fragments are already on the stack, the tab bar follows the top one: it is
			// shown when isFirstNavigation accepts it and hidden otherwise.
			BaseFragment bf=getLastFragmentFromStack();
			if(bf!=null){
				if(isFirstNavigation(bf)){
					showTabHost();
				}else{
					hiddenTabHost();
				}
			}
			// When compareVersions ranks the saved "version" value above the installed version,
			// the update flag is set and the tip dot on the last tab is shown. mImgTabTip is
			// assigned in initView, so that call must come first.
			if(UpdateManager.compareVersions(SharePreferenceUtil.getString(MainActivity.this, "version"), SystemService.getVersion(getApplicationContext()))>0){
				NourishingLifeApplication.getInstance().setHaveUpdate(true);
				mImgTabTip.setVisibility(View.VISIBLE);
			}
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Inflates a fresh tab indicator and sets its icon from TAB_IDS. Index must be in 0..4.
	 */
	private View getTabItemView(int index){
		View view=mLayoutInflater.inflate(R.layout.tab_item_view, null);
		((ImageView)view.findViewById(R.id.img_tab)).setBackgroundResource(TAB_IDS[index]);
		return view;
	} 
	
	/**
	 * Binds the tab host to the support FragmentManager with R.id.realtabcontent as the container.
	 * It then adds one tab per index, tagged with the index as a string ("0".."4"), and
	 * onTabChanged compares against those tags.
	 */
	private void initView(){
		mLayoutInflater=LayoutInflater.from(this);
		mTabHost=(FragmentTabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		for(int index=0;index<5;index++){
			View tabItemView = getTabItemView(index);
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(index+"").setIndicator(tabItemView);
			mTabHost.addTab(tabSpec,FRAGMENT_ARRAY[index],null); 
		}
		// The tip dot is inside the fifth tab's indicator (index 4). It stays null if that child
		// view is absent.
		View view=mTabHost.getTabWidget().getChildTabViewAt(4);
		if(view!=null){
			mImgTabTip=(ImageView)view.findViewById(R.id.img_tab_tip);
		}
		// Selecting tab "4" hides the tip dot. Selecting any other tab shows it again while the
		// application still reports a pending message or update, so the dot marks news on the last
		// tab.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if(!TextUtils.isEmpty(tabId)){
					if(tabId.equals(4+"")){
						if(mImgTabTip!=null && mImgTabTip.getVisibility()==View.VISIBLE){
							mImgTabTip.setVisibility(View.GONE);
						}
					}else{
						if(NourishingLifeApplication.getInstance()!=null){
							if(NourishingLifeApplication.getInstance().isHaveMessage() || NourishingLifeApplication.getInstance().isHaveUpdate()){
								mImgTabTip.setVisibility(View.VISIBLE);
							}
						}
						
					}
				}
			}
		});
		 // Opens on the third tab (index 2). The listener is already registered, so this switch
		 // also runs it.
		 mTabHost.setCurrentTab(2);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Replaces the stored intent so onStart, which reads getIntent(), sees the new link rather
	 * than the one that first launched the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		super.onNewIntent(intent);
	}
	
	/**
	 * Parses the JSON payload into a NotificationModel and opens the screen named by module and
	 * sub. It passes id in a Bundle under the key each target fragment reads. A known module with
	 * an empty sub returns to its tab through backToMain(n); for example, "weekend" with no sub
	 * goes to tab 1. An empty module goes back to the main screen, and an unrecognised module or
	 * sub does nothing.
	 */
	private void forwardWhere(String extra){
		if(!TextUtils.isEmpty(extra)){
			NotificationModel notificationModel=new JsonUtil<NotificationModel>().parseJson(extra, NotificationModel.class);
			if(notificationModel!=null){
				String module=notificationModel.getModule();
				String sub=notificationModel.getSub();
				String id=notificationModel.getId();
				if(!TextUtils.isEmpty(module)){
					if(module.equals("home")){//主页
						backToMain();	
					}else if(module.equals("ticket")){//风云榜
						if(!TextUtils.isEmpty(sub)){
							if(sub.equals("detail")){//风云榜详情
								Bundle bundle=new Bundle();
								bundle.putString("ticket_id", id);
								BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(TicketsDetailFragment.class);
								forwardFragment(baseFragment,bundle);
							}
						}else{
							backToMain(0);
						}
					}else if(module.equals("weekend")){//周八
						if(!TextUtils.isEmpty(sub)){
							if(sub.equals("detail")){//周八详情
								Bundle bundle=new Bundle();
								bundle.putString("where_id", id);
								BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(WhereDetailFragment.class);
								forwardFragment(baseFragment,bundle);
							}else if(sub.equals("special")){//周八专题
								Bundle bundle=new Bundle();
								bundle.putString("specials_id", id);
								bundle.putString("where_id", notificationModel.getShareId());
								BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(WhereSpecialsFragment.class);
								forwardFragment(baseFragment,bundle);
							}else if(sub.equals("richtext")){//周八详情
								Bundle bundle=new Bundle();
								bundle.putString("where_id", id);
								BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(WhereRichDetailFragment.class);
								forwardFragment(baseFragment,bundle);
							}
						}else{
							backToMain(1);
						}
					}else if(module.equals("circle")){//社交旧号圈
						if(!TextUtils.isEmpty(sub)){
							if(sub.equals("detail")){//帖子详情
								Bundle bundle=new Bundle();
								TopicModel topicModel=new TopicModel();
								// Here id must be a decimal number, because Long.parseLong throws
								// on anything else.
								topicModel.setId(Long.parseLong(id));
								bundle.putSerializable("topic.model", topicModel);
								BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(TopicDetailsFragment.class);
								forwardFragment(baseFragment,bundle);
							}else if(sub.equals("special")){//话题
								// For a topic subject, the payload's id is carried as the model's
								// url.
								AdvModel advModel=new AdvModel();
								advModel.setUrl(id);
								Bundle bundle=new Bundle();
								bundle.putSerializable("com.topic.subject", advModel);
								BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(TopicSubjectFragment.class);
								forwardFragment(baseFragment,bundle);
							}
						}else{
							backToMain(3);
						}
					}else if(module.equals("my")){//我的
						if(!TextUtils.isEmpty(sub)){
							  if(sub.equals("profile")){//个人资料
								BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(PersonInfoFragment.class);
								forwardFragment(baseFragment);
							  }else if(sub.equals("topic")){//我的帖子
								  // Entries that need an account open the login screen instead
								  // when getToken() is empty. The profile and setting entries skip
								  // this check.
								  if(TextUtils.isEmpty(getToken())){
									  LoginFragment loginFragment=new LoginFragment();
									  forwardFragment(loginFragment);
								  }else{
									  Bundle bundle=new Bundle();
									  // Uses the same MyTopicFragment as the post, reply and
									  // collection cases, but passes "MyTopicItem" 0 instead of a
									  // "my.topic.type" of 0, 1 or 2.
									  bundle.putInt("MyTopicItem", 0);
									  BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(MyTopicFragment.class);
									  forwardFragment(baseFragment,bundle);
								  }
							  }else if(sub.equals("post")){//我的发表
								  if(TextUtils.isEmpty(getToken())){
									  LoginFragment loginFragment=new LoginFragment();
									  forwardFragment(loginFragment);
								  }else{
									  Bundle bundle=new Bundle();
									  bundle.putInt("my.topic.type", 0);
									  BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(MyTopicFragment.class);
									  forwardFragment(baseFragment,bundle);
								  }
							  }else if(sub.equals("reply")){//我的回复
								  if(TextUtils.isEmpty(getToken())){
									  LoginFragment loginFragment=new LoginFragment();
									  forwardFragment(loginFragment);
								  }else{
									  Bundle bundle=new Bundle();
									  bundle.putInt("my.topic.type", 1);
									  BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(MyTopicFragment.class);
									  forwardFragment(baseFragment,bundle);
								  }
							  }else if(sub.equals("collection")){//我的收藏
								  if(TextUtils.isEmpty(getToken())){
									  LoginFragment loginFragment=new LoginFragment();
									  forwardFragment(loginFragment);
								  }else{
									  Bundle bundle=new Bundle();
									  bundle.putInt("my.topic.type", 2);
									  BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(MyTopicFragment.class);
									  forwardFragment(baseFragment,bundle);
								  }
							  }else if(sub.equals("weenkend")){//我的周八
								  if(TextUtils.isEmpty(getToken())){
									  LoginFragment loginFragment=new LoginFragment();
									  forwardFragment(loginFragment);
								  }else{
									  BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(MyWhereFragment.class);
									  forwardFragment(baseFragment);									  
								  }
							  }else if(sub.equals("setting")){//设置
								 BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(SettingFragment.class);
								 forwardFragment(baseFragment);
							  }else if(sub.equals("message")){//消息
								  if(TextUtils.isEmpty(getToken())){
									  LoginFragment loginFragment=new LoginFragment();
									  forwardFragment(loginFragment);
								  }else{
									  Bundle bundle=new Bundle();
									  bundle.putInt("MyTopicItem", 0);
									  BaseFragment baseFragment=RunLifeFactory.newInstanceFragment(MessageFragment.class);
									  forwardFragment(baseFragment,bundle);
								  }
							  }
						}else{
							backToMain(4);
						}
					}else if(module.equals("html")){//h5
						Bundle bundle=new Bundle();
						bundle.putString("webUrl", notificationModel.getUrl());
						BaseFragment baseFragment=new WebviewFragment();
						forwardFragment(baseFragment,bundle);
					}else if(module.equals("file")){//文件
						
					}
				}else{
					backToMain();	
				}
			}
			
		}
		
	}

	/**
	 * The top fragment sees the key first. Default activity handling runs only when the stack is
	 * empty or the fragment returns true; otherwise the key is reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(getLastFragmentFromStack()==null || getLastFragmentFromStack().onKeyDown(keyCode, event)){
			return super.onKeyDown(keyCode, event);
		}else{
			return false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here and set in onStop, so the flag is true only while the activity is not
		// visible.
		mIsBackgroundRunning=false;
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mIsBackgroundRunning=true;
	}
	
	/**
	 * A stored "home" flag replays the splash layout when the activity comes back. The layout is
	 * hidden after 2000 ms if still visible, and the flag is removed so this happens once.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Boolean b=(Boolean)get("home");
		if(b!=null && b){
			LinearLayout linearLayout=(LinearLayout)findViewById(R.id.layout_main_splash);
			ImageView splashView=(ImageView)linearLayout.findViewById(R.id.img_splash);
			showSplashScreen(splashView, linearLayout, true);
			linearLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(linearLayout.getVisibility()==View.VISIBLE){
						linearLayout.setVisibility(View.GONE);
					}
				}
			}, 2000);
			remove("home");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.setSessionContinueMillis(30000);
		
		boolean isActionView=false;
		Intent intent=getIntent();
		if(intent!=null){
			String action=intent.getAction();
			String url=intent.getDataString();
			// For an ACTION_VIEW link, the action is cleared at once so a later onStart with the
			// same intent does not handle it again. The splash layer covers the screen while
			// backToMain resets navigation and onShare queues the link's parameters.
			if(!TextUtils.isEmpty(action) && action.equals("android.intent.action.VIEW")){
				intent.setAction(null);
				isActionView=true;
				LinearLayout llSplash=(LinearLayout)findViewById(R.id.layout_main_splash);
				ImageView splashImageView=(ImageView)llSplash.findViewById(R.id.img_splash);
				if(llSplash.getVisibility()==View.GONE){
					llSplash.setVisibility(View.VISIBLE);
				}
				showLauncherBackground(splashImageView);
				backToMain();
				onShare(url,action);
			}
		}
		
		final boolean isActionView2=isActionView;
		
		// Runs 500 ms later on the UI thread. It hides the splash layer shown for a link, then
		// takes any payload stored under EXTRA_EXTRA, routes it, and removes it so it runs only
		// once.
		mTabHost.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isActionView2){
					LinearLayout llSplash=(LinearLayout)findViewById(R.id.layout_main_splash);
					if(llSplash.getVisibility()==View.VISIBLE){
						llSplash.setVisibility(View.GONE);
					}
				}
				String extra=(String)get(JPushInterface.EXTRA_EXTRA);
				if(!TextUtils.isEmpty(extra)){
					forwardWhere(extra);
					remove(JPushInterface.EXTRA_EXTRA);
				}
			}
		}, 500);
	}
	
	
	/**
	 * Picks the handshake address for the current envState; the default value matches the TEST_ENV
	 * one when no case applies. It then asks UpdateManager to check with a 365-day UpdatePeriod,
	 * clearing isShowMsg first and passing "home" as the last argument.
	 */
	public void onCheckUpdate(){
		
		String url="http://203.0.113.1:19080/zjcs/v3/sys/handshake";
		if(NourishingLifeApplication.envState==NourishingLifeApplication.TEST_ENV){//开发
		  url="http://203.0.113.1:19080/zjcs/v3/sys/handshake";
		}else if(NourishingLifeApplication.envState==NourishingLifeApplication.DEV_ENV){//测试
		  url="http://203.0.113.2:19080/zjcs/v3/sys/handshake";
		}else if(NourishingLifeApplication.envState==NourishingLifeApplication.NORMAL_ENV){//生产
		  url="http://203.0.113.3:81/v3/sys/handshake";
		}else if(NourishingLifeApplication.envState==NourishingLifeApplication.PREPARED_ENV){ //苹果
		  url="http://203.0.113.4:18280/zjcs/v3/sys/handshake";
		}else if(NourishingLifeApplication.envState==NourishingLifeApplication.PREPARED_DOMAIN_ENV){//vpn测试
		  url="http://vpn.example:81/zjcs/v3/sys/handshake";
		}
		
		
		// Use this class to check update.
		UpdateManager manager = new UpdateManager(this);
		// Build your UpdateOptions.
		UpdateOptions options = new UpdateOptions.Builder(this)
		                                             .checkUrl(url)
		                                             .updatePeriod(new UpdatePeriod(365))
		                                             .build();
		
		UpdateManager.isShowMsg=false;
		manager.check(this, options, "home");
	}

	/**
	 * Handles only links that start with the app's scheme prefix. Replacing the first ":" with "?"
	 * turns the rest into a query string. For example, "prefix:module=weekend&sub=detail&id=7"
	 * yields pairs that become {"module":"weekend","sub":"detail","id":"7"}, the same shape
	 * forwardWhere parses.
	 */
	public void onShare(String schemeUrl,String action){
		if(!TextUtils.isEmpty(schemeUrl) && schemeUrl.startsWith("com.szzjcs.runlife")){
			List<NameValuePair> para=URLEncodedUtils.parse(URI.create(schemeUrl.replaceFirst(":", "?")),"utf-8");
			if(para!=null && !para.isEmpty()){
				JSONObject json=new JSONObject();
				int size=para.size();
				for(int i=0;i<size;i++){
					NameValuePair nameValuePair=para.get(i);
					if(nameValuePair!=null){
						try {
							json.put(nameValuePair.getName(), nameValuePair.getValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// The JSON is rebuilt and stored after every pair. The last write, after the
					// final pair, holds all of them.
					String json2=json.toString();
					put(JPushInterface.EXTRA_EXTRA, json2);
				}
			}
		}
	}
}
