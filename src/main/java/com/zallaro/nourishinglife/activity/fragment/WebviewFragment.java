/*
 * Hosts a WebView that opens the URL given in the fragment arguments and links it with the app.
 * Navigation callbacks keep the back, forward and refresh buttons and the title in step with the
 * page. Links that start with "com.szzjcs.runlife" are turned into a NotificationModel, which can
 * show or hide the share icon, start a share, open the photo picker, show a toast, pass user data
 * to a JS callback, or return JSON to the previous fragment. After a photo is picked,
 * onFragmentBackStack encodes it into base64, which the "zjcs" object gives to scripts only while
 * mIsValidatePage is true. The field model carries the last command from shouldOverrideUrlLoading
 * to onFragmentBackStack.
 */
package com.zallaro.nourishinglife.activity.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.BaseActivity;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.model.ByteData;
import com.zallaro.nourishinglife.model.NotificationModel;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>应用环境：</b> 加载WebView页面
 */
public class WebviewFragment extends BaseFragment {
    private ImageView mWebviewBack, mWebviewForward, mWebviewRefresh, mImgShare, mImgBack;
    private WebView mProgressWebView;
    /**
     * mUrl is the first address loaded. base64 holds the last picked image as Base64 text; a
     * worker thread writes it and the page reads it through zjcs.getData().
     */
    private String mUrl, base64;
    /**
     * mIsValidateUrl is set once, from the host of the first URL; while it is false,
     * shouldOverrideUrlLoading handles no custom-scheme link. mIsError is set in onReceivedError
     * and is not cleared here, so after one failed load the share button no longer calls into the
     * page.
     */
    private boolean mIsValidateUrl, mIsError = false;
    /**
     * Volatile because onPageStarted writes it on the UI thread, while getData reads it on the
     * WebView's JavaScript bridge thread.
     */
    private volatile boolean mIsValidatePage = false;
    private TextView mTvTitle;
    public static final int VALUECALLBACK = 200;
    /**
     * The last command parsed from a custom-scheme link; each new command replaces it, and its
     * callback is used when a picked photo comes back.
     */
    private NotificationModel model;

    @Override
    protected int getViewId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView(View v) {
        MobclickAgent.updateOnlineConfig(getOwnerActivity());
        mUrl = mFragmentArguments.getString("webUrl");
        mProgressWebView = (WebView) v.findViewById(R.id.main_webview);
        // mIsValidateUrl keeps its false default when the URL fails URLUtil's check or its host
        // cannot be parsed.
        if (URLUtil.isValidUrl(mUrl)) {
            try {
                mIsValidateUrl = SystemService.isValidateDomain(new URL(mUrl).getHost());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        mWebviewRefresh = (ImageView) v.findViewById(R.id.webview_refresh);
        mWebviewBack = (ImageView) v.findViewById(R.id.webview_back);
        mWebviewForward = (ImageView) v.findViewById(R.id.webview_forward);
        mImgShare = (ImageView) v.findViewById(R.id.img_share);
        mImgShare.setVisibility(View.GONE);
        mImgBack = (ImageView) v.findViewById(R.id.img_back);
        mTvTitle = (TextView) v.findViewById(R.id.webview_title);

        mWebviewBack.setOnClickListener(this);
        mWebviewForward.setOnClickListener(this);
        mWebviewRefresh.setOnClickListener(this);
        mImgShare.setOnClickListener(this);
        mImgBack.setOnClickListener(this);

        WebSettings mWebSettings = mProgressWebView.getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDomStorageEnabled(true);
        // Pages see the app's suffix from BaseActivity.getUA() after the default user agent
        // string.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + BaseActivity.getUA());

        mProgressWebView.setVerticalScrollBarEnabled(false);
        mProgressWebView.setVerticalScrollbarOverlay(false);
        mProgressWebView.setHorizontalScrollBarEnabled(false);
        mProgressWebView.setHorizontalScrollbarOverlay(false);

        mProgressWebView.setWebChromeClient(new WebChromeClient());

        // When online the cache is skipped so content is always fresh; when offline, cached copies
        // are used where they exist.
        if (SystemService.isNetworkAvailable(getOwnerActivity())) {
            mProgressWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mProgressWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 空对象，仅注册名称供js使用
        Object obj = new Object() {
        };

        mProgressWebView.addJavascriptInterface(obj, "setUserData");

        // Returns the encoded image only while the current page's host passes isValidateDomain; on
        // any other page scripts receive null.
        ByteData data = new ByteData() {
            @Override
            @JavascriptInterface
            public String getData() {
                return mIsValidatePage ? base64 : null;
            }
        };
        mProgressWebView.addJavascriptInterface(data, "zjcs");

        mProgressWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Runs on every history change, so the arrows always match whether the WebView can
                // go back or forward.
                mWebviewBack.setEnabled(mProgressWebView.canGoBack());
                mWebviewForward.setEnabled(mProgressWebView.canGoForward());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When the bundled error page finishes loading, the back button is disabled.
                if (url.equals("file:///android_asset/404.html")) {
                    mWebviewBack.setEnabled(false);
                }
                mWebviewRefresh.setImageResource(R.drawable.refresh);
                // The "" prefix turns a null title into the text "null" instead of throwing;
                // titles longer than 7 characters are cut, so a 10-character title shows its first
                // 7 characters followed by "...".
                String title = "" + mProgressWebView.getTitle();
                if (title.length() > 7) {
                    title = title.substring(0, 7) + "...";
                }
                mTvTitle.setText(title);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checked again at the start of each navigation, so getData follows the page that
                // is now loading.
                mIsValidatePage = isValidatePage(url);
                // Shows the stop icon while loading; onPageFinished sets the refresh icon again. A
                // click on this button always reloads.
                mWebviewRefresh.setImageResource(R.drawable.webview_stop);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mIsError = true;
                // Replaces the failed page with the error page bundled in the app assets.
                view.loadUrl("file:///android_asset/404.html");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any SSL error ends the load instead of going on.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself without any bridge
                // handling.
                if (!mIsValidateUrl) {
                    return false;
                }
                if (url != null && url.startsWith("com.szzjcs.runlife")) {
                    // Replacing the first ":" with "?" puts the pairs into the URI query. For
                    // example, "com.szzjcs.runlife:module=toast&text=hi" becomes
                    // "com.szzjcs.runlife?module=toast&text=hi", which yields
                    // {"module":"toast","text":"hi"}. When a name repeats, put keeps the last
                    // value.
                    List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url.replaceFirst(":", "?")), "utf-8");
                    if (params != null && !params.isEmpty()) {
                        JSONObject obj = new JSONObject();
                        for (int i = 0, len = params.size(); i < len; i++) {
                            NameValuePair param = params.get(i);
                            if (param != null) {
                                try {
                                    obj.put(param.getName(), param.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        String jsonData = obj.toString();
                        if (!TextUtils.isEmpty(jsonData)) {
                            Bundle bundle = new Bundle();

                            // Stores a "webview.back" flag through the base class before any
                            // command is handled.
                            put("webview.back", true);
                            JsonUtil util = new JsonUtil<NotificationModel>();
                            // Replaces the previously stored command, so onFragmentBackStack uses
                            // this callback from now on.
                            model = (NotificationModel) util.parseJson(jsonData, NotificationModel.class);
                            if (model != null) {
                                // When "show" is present it takes priority and module is ignored;
                                // only "true" and "false" change the share icon, and any other
                                // value does nothing.
                                String showStr = model.getShow();
                                if (!TextUtils.isEmpty(showStr)) {
                                    if (showStr.equals("true")) {
                                        if (mImgShare.getVisibility() == View.GONE) {
                                            mImgShare.setVisibility(View.VISIBLE);
                                        }
                                    } else if (showStr.equals("false")) {
                                        if (mImgShare.getVisibility() == View.VISIBLE) {
                                            mImgShare.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    String module = model.getModule();
                                    if (!TextUtils.isEmpty(module)) {
                                        if (module.equals("share")) {
                                            mImgShare.setVisibility(View.VISIBLE);
                                            getOwnerActivity().shareInfo(model.getTitle(), model.getDescription(), model.getImage(), model.getUrl());
                                        } else if (module.equals("photo")) {
                                            //选择相册
                                            bundle.putSerializable("com.back.fragment.key", WebviewFragment.class);
                                            // Passes this class as the back key so the picker can
                                            // return here; the chosen images arrive in
                                            // onFragmentBackStack.
                                            forwardFragment(new ImageSelectListFragment(), bundle);
                                        } else if (module.equals("toast")) {
                                            String text = model.getText();
                                            if (!TextUtils.isEmpty(text)) {
                                                tipShort(text);
                                            }
                                        } else {
                                            // For any other module: with a callback, only "login"
                                            // on a page from an accepted domain does anything;
                                            // without a callback, the raw JSON goes back to the
                                            // previous fragment under the JPush extras key.
                                            String callback = model.getCallback();
                                            if (!TextUtils.isEmpty(callback)) {
                                                if (module.equals("login") && isValidatePage(view.getUrl())) {
                                                    // With stored person info, the callback gets nine
                                                    // quoted strings in this order: nickname, image,
                                                    // sex, mobile, age, province, identity card, id and
                                                    // token. String.valueOf turns null fields into
                                                    // "null", and JSONObject.quote escapes each value
                                                    // into a valid JS string literal. Without person
                                                    // info, the login fragment opens instead.
                                                    PersonInfoModel infoModel = (PersonInfoModel) get("person_info");
                                                    if (infoModel != null) {
                                                        StringBuilder builder = new StringBuilder();
                                                        builder.append("javascript:").append(callback).append("(")
                                                                .append(JSONObject.quote(String.valueOf(infoModel.getNickname()))).append(",")
                                                                .append(JSONObject.quote(String.valueOf(infoModel.getProfileImg()))).append(",")
                                                                .append(JSONObject.quote(String.valueOf(infoModel.getSex()))).append(",")
                                                                .append(JSONObject.quote(String.valueOf(infoModel.getMobile()))).append(",")
                                                                .append(JSONObject.quote(String.valueOf(infoModel.getAge()))).append(",")
                                                                .append(JSONObject.quote(String.valueOf(infoModel.getProvince()))).append(",")
                                                                .append(JSONObject.quote(String.valueOf(infoModel.getIdentityCard()))).append(",")
                                                                .append(JSONObject.quote(String.valueOf(infoModel.getId()))).append(",")
                                                                .append(JSONObject.quote(String.valueOf(getToken())))
                                                                .append(")");
                                                        mProgressWebView.loadUrl(builder.toString());
                                                    } else {
                                                        forwardLoginFragment(bundle);
                                                    }
                                                }
                                            } else {
                                                bundle.putString(JPushInterface.EXTRA_EXTRA, jsonData);
                                                backFragment(bundle);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A custom-scheme link is always consumed, even when it has no parameters or
                    // no known command.
                    return true;
                }
                // Any other link is loaded into this same WebView.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Consuming the long press stops the WebView's default long-press behaviour.
        mProgressWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Loaded last, so the clients and JS interfaces are registered before the first page
        // starts.
        mProgressWebView.loadUrl(mUrl);
    }

    /**
     * Returns false for a URL that is invalid or has a malformed host; otherwise returns the
     * result of the domain check on the host.
     */
    private boolean isValidatePage(String pageUrl) {
        if (!URLUtil.isValidUrl(pageUrl)) {
            return false;
        }
        try {
            return SystemService.isValidateDomain(new URL(pageUrl).getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * 清除缓存数据
     */
    public void onClean(View v) {
        // Passing true also deletes cached files on disk, not only the in-memory cache.
        mProgressWebView.clearCache(true);
        mProgressWebView.clearHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webview_back:
                if (mProgressWebView.canGoBack()) mProgressWebView.goBack();
                break;
            case R.id.webview_forward:
                if (mProgressWebView.canGoForward()) mProgressWebView.goForward();
                break;
            case R.id.webview_refresh:
                mProgressWebView.reload();
                break;
            case R.id.img_back:
                // Leaves this fragment without passing a result bundle.
                backFragment();
                break;
            case R.id.img_share:
                onShare(v);
                break;
        }
    }

    public void onShare(View v) {
        // Asks the page's jsBridge.share() to start sharing, unless a load error has occurred in
        // this fragment.
        if (!mIsError) {
            mProgressWebView.loadUrl("javascript:jsBridge.share()");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onFragmentBackStack() {
        super.onFragmentBackStack();
        // The bundle holds the picker's result when coming back from ImageSelectListFragment.
        Bundle bundle = getBackBundle();
        if (bundle != null) {
            bundle.getInt("com.selected.img.count");
            final ArrayList<String> imgs = bundle.getStringArrayList("com.selected.imgs");
            if (imgs != null && !imgs.isEmpty()) {
                // Only the first selected image is used.
                final String filename = imgs.get(0);
                getImageLoader().loadImage("file://" + filename, NORMAL_IMAGE_OPTIONS, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Compressed to JPEG at quality 100 before encoding.
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        // Without a stored command nothing is encoded, and base64 keeps its
                        // earlier value.
                        if (model != null) {
                            final String callback = model.getCallback();
                            // Base64 encoding runs off the UI thread. The callback is then run on
                            // the UI thread, because WebView calls must happen there. The page
                            // receives the file path in single quotes and can read the image data
                            // through zjcs.getData().
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                                    if (!TextUtils.isEmpty(callback)) {
                                        // Skips the callback when the fragment is no longer
                                        // attached to an activity.
                                        if (getOwnerActivity() != null) {
                                            getOwnerActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    StringBuilder builder = new StringBuilder();
                                                    builder.append("javascript:").append(callback).append("(")
                                                            .append("'").append(filename)
                                                            .append("'").append(")");
                                                    mProgressWebView.loadUrl(builder.toString());
                                                }
                                            });
                                        }
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
    }
}
