/*
 * Drives the settings screen. onCreate calls initShare, which saves the app icon as a PNG into the
 * local image cache folder and builds a one-key share configuration. initView fills the header,
 * shows the cache folder size and routes taps on each row to onClick. It also hides login-only
 * rows for logged-out users and binds the push switch to JPushInterface. onResume and onPause open
 * and close matching analytics page and event timers. onCheckUpdate picks a handshake URL from the
 * application's environment state and starts an update check.
 */
package com.zallaro.nourishinglife.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.share.OnekeyShare;
import com.zallaro.nourishinglife.common.share.ShareContentCustomizeCallback;
import com.zallaro.nourishinglife.common.util.FileUtil;
import com.zallaro.nourishinglife.common.view.PersonInfoView;
import com.zallaro.nourishinglife.common.view.Switch;
import com.zallaro.nourishinglife.personal.fragment.handler.SettingUIHandler;
import com.zallaro.nourishinglife.personal.view.SettingWithNoticeView;
import com.zallaro.nourishinglife.update.UpdateManager;
import com.zallaro.nourishinglife.update.UpdateOptions;
import com.zallaro.nourishinglife.update.UpdatePeriod;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {

    /**
     * Used as the analytics event id in both onResume and onPause, so the begin and end calls
     * always name the same event.
     */
    private final String mPageName = "Center_mySetting";

    /**
     * Cache row; its content shows the formatted size of the folder at mPath.
     */
    public PersonInfoView mPersonSettingClear;
    public View mPersonSettingLogout;
    /**
     * Update row; it shows a notice image when an update is flagged.
     */
    public SettingWithNoticeView mPersonSettingUpdate;
    /**
     * Share settings, built once per fragment creation by initShare.
     */
    public OnekeyShare mOks;
    /**
     * Set in initView to the same cache folder that initShare writes logo.png into, so that file
     * counts toward the shown size.
     */
    public String mPath;

    @Override
    public Class<? extends BaseUIHandler> getUIHandlerClass() {
        return SettingUIHandler.class;
    }

    /**
     * A new wrapper is created on each call; loadViews calls this twice, once to test it and once
     * to inflate.
     */
    @Override
    public ContextThemeWrapper getContextThemeWrapper() {
        return new ContextThemeWrapper(mOwnerActivity, R.style.Theme);
    }

    /**
     * Both ids listed here are rows that initView hides when the user is not logged in.
     */
    @Override
    public int[] getNeedLoginIds() {
        return new int[] { R.id.person_setting_binding, R.id.person_setting_userinfo };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_person_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initShare runs here, before initView, and reads mOwnerActivity, so the owner activity
        // must already be set at this point.
        initShare();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void initShare() {
        Drawable mDrawable = mOwnerActivity.getResources().getDrawable(R.drawable.icon);
        // The cast requires the icon drawable to be a BitmapDrawable; any other drawable type
        // throws here.
        Bitmap mPic = ((BitmapDrawable) mDrawable).getBitmap();

        String path = SystemService.getZjcsBasePath(mOwnerActivity) + "/zjcs/cache/imgs";
        // 将应用图标保存到本地
        if (mPic != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            mPic.compress(Bitmap.CompressFormat.PNG, 100, output);
            FileUtil Fu = new FileUtil();
            Fu.writeFile(output.toByteArray(), path, "logo.png");
        }

        // 分享
        mOks = new OnekeyShare();

        // Declared final so the anonymous share callback below can capture it.
        final String urlString = getDownShareUrl();

        // 分享时Notification的图标和文字
        mOks.setNotification(R.drawable.icon, "润生活-深圳人用得着的APP！");
        // title标题
        mOks.setTitle("润生活-深圳人用得着的APP！");
        // titleUrl是标题的网络链接
        mOks.setTitleUrl(urlString);
        // text是分享文本
        mOks.setText("我最近在手机上装了润生活，发现了不少深圳的免费福利、各类活动信息、实时交通路况播报，还有好玩的圈子，赶紧加入吧！");

        // 构建分享图标的图片地址
        String imageUrl = "http://static.app-host.example/logo.png";

        mOks.setImageUrl(imageUrl);
        mOks.setUrl(urlString);
        mOks.setComment("");
        mOks.setSite("");
        mOks.setSiteUrl("");

        // 设置是否直接分享
        mOks.setSilent(false);
        // The text is rewritten per target platform: SinaWeibo gets the download link appended to
        // the text, and every other platform gets the same text without it.
        mOks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 新浪微博的分享文本附带下载链接
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText("我最近在手机上装了润生活，发现不少深圳的福利：免费票券、周末去哪玩、交通路况，还有各种好玩的圈子…一般人我不告诉他！" + urlString);
                } else {
                    paramsToShare.setText("我最近在手机上装了润生活，发现不少深圳的福利：免费票券、周末去哪玩、交通路况，还有各种好玩的圈子…一般人我不告诉他！");
                }
            }
        });
    }

    @Override
    protected void initView(View view) {

        // The root view also gets the click listener, so taps outside any row reach onClick.
        view.setOnClickListener(this);

        TextView tv = (TextView) view.findViewById(R.id.header_title);
        tv.setText("设置");
        tv.setTextColor(mOwnerActivity.getResources().getColor(R.color.where_title));
        ImageButton mBack = (ImageButton) view.findViewById(R.id.header_back);
        mBack.setImageResource(R.drawable.back);
        mBack.setOnClickListener(this);

        mPersonSettingClear = (PersonInfoView) view.findViewById(R.id.person_setting_clear);

        // 获取本地图片缓存路径
        mPath = SystemService.getZjcsBasePath(mOwnerActivity) + "/zjcs/cache/imgs";

        try {
            // Any exception while sizing the folder leaves the row content empty instead of
            // failing view setup.
            mPersonSettingClear.setContent(FileUtil.FormetFileSize(FileUtil.getFileSize(new File(mPath))));
        } catch (Exception e) {
            mPersonSettingClear.setContent("");
            e.printStackTrace();
        }
        mPersonSettingClear.setOnClickListener(this);
        View mPersonSettingAbout = mView.findViewById(R.id.person_setting_about);
        mPersonSettingAbout.setOnClickListener(this);
        View mPersonSettingShare = mView.findViewById(R.id.person_setting_share);
        mPersonSettingShare.setOnClickListener(this);
        mPersonSettingUpdate = (SettingWithNoticeView) view.findViewById(R.id.person_setting_update);
        mPersonSettingUpdate.setOnClickListener(this);

        View mPersonSettingUserInfo = mView.findViewById(R.id.person_setting_userinfo);
        mPersonSettingUserInfo.setOnClickListener(this);

        // Either the static flag on UpdateManager or the application's own update flag is enough
        // to show the notice.
        if (UpdateManager.check || NourishingLifeApplication.getInstance().isHaveUpdate()) {
            mPersonSettingUpdate.showImageNotice();
        }
        View mPersonSettingBinding = view.findViewById(R.id.person_setting_binding);
        // The click listener is attached only when the row is visible, that is, when the user is
        // logged in.
        if (!isLogin()) {
            mPersonSettingBinding.setVisibility(View.GONE);
        } else {
            mPersonSettingBinding.setVisibility(View.VISIBLE);
            mPersonSettingBinding.setOnClickListener(this);
        }
        View mPersonSettingFeedback = view.findViewById(R.id.person_setting_feedback);
        mPersonSettingFeedback.setOnClickListener(this);
        mPersonSettingLogout = mView.findViewById(R.id.person_setting_logout);
        // Logout and user info rows are hidden for logged-out users; the logout listener is still
        // attached below.
        if (!isLogin()) {
            mPersonSettingLogout.setVisibility(View.GONE);
            mPersonSettingUserInfo.setVisibility(View.GONE);
        }
        mPersonSettingLogout.setOnClickListener(this);

        Switch mSetting = (Switch) view.findViewById(R.id.setting_switch);
        // The initial state mirrors whether push is stopped, and it is set before the listener is
        // attached, so this setChecked call does not trigger stopPush or resumePush.
        if (JPushInterface.isPushStopped(getOwnerActivity())) {
            mSetting.setChecked(false);
        } else {
            mSetting.setChecked(true);
        }
        mSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle maps straight to resuming or stopping push for the owner activity.
                if (isChecked) {
                    JPushInterface.resumePush(mOwnerActivity);
                } else {
                    JPushInterface.stopPush(mOwnerActivity);
                }
            }
        });
    }

    /**
     * Inflates the settings layout through an inflater cloned with the themed context and caches
     * the result in VIEWS under viewId. The positive viewId only gates this work; the layout
     * inflated is always the settings layout. A viewId of 0 or less returns null.
     */
    protected View loadViews(int viewId, ViewGroup container, LayoutInflater inflater) {
        View view = null;
        if (viewId > 0) {
            if (getContextThemeWrapper() != null) {
                view = inflater.cloneInContext(getContextThemeWrapper()).inflate(R.layout.fragment_person_setting, container, false);
            }
            VIEWS.put(viewId, view); // 缓存起来
        }
        return view;
    }

    public void onPause() {
        super.onPause();

        // Ends the same page name and event that onResume started.
        MobclickAgent.onPageEnd("SettingFragment");
        MobclickAgent.onEventEnd(getOwnerActivity(), mPageName);
    }

    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("SettingFragment");
        MobclickAgent.onEventBegin(getOwnerActivity(), mPageName);
    }
    
    public void uiReceived(Context context, Intent intent) throws Exception {
        super.uiReceived(context, intent);
    }

    public void onCheckUpdate() {
        // This default is kept when envState matches none of the branches below.
        String url = "http://192.168.1.201:19080/zjcs/v3/sys/handshake";
        if (NourishingLifeApplication.envState == NourishingLifeApplication.TEST_ENV) {
            url = "http://192.168.1.201:19080/zjcs/v3/sys/handshake";
        } else if (NourishingLifeApplication.envState == NourishingLifeApplication.DEV_ENV) {
            url = "http://192.168.1.211:19080/zjcs/v3/sys/handshake";
        } else if (NourishingLifeApplication.envState == NourishingLifeApplication.NORMAL_ENV) {
            url = "http://203.0.113.10:81/v3/sys/handshake";
        } else if (NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_ENV) {
            url = "http://192.168.1.242:18280/zjcs/v3/sys/handshake";
        } else if (NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_DOMAIN_ENV) {
            url = "http://demo-gateway.example:81/zjcs/v3/sys/handshake";
        }
        // A new manager and options object are built on each call, with the URL chosen above.
        UpdateManager um = new UpdateManager(getOwnerActivity());
        UpdateOptions option = new UpdateOptions.Builder(getOwnerActivity())
                .checkUrl(url).updatePeriod(new UpdatePeriod(0))
                .build();
        // Set on the shared static field just before check runs.
        UpdateManager.isShowMsg = true;// 显示是否有最新版本提示
        um.check(getOwnerActivity(), option, "setting");
    }

}
