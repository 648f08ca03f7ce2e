/*
 * Opens the page URL passed in the intent inside a WebView, with JavaScript on and links followed
 * in the same view. The header first shows the passed title, then the page's own title once a page
 * finishes loading. The back button closes the screen.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.BaseActivity;

/**
 * 周末活动的网页（外部预订链接、网页专题）：在WebView中显示intent extra "webUrl" 指向的页面，
 * 页面内的跳转留在本页，标题取自网页。
 */
public class WhereWebViewActivity extends BaseActivity implements View.OnClickListener {

  private WebView mWebView;
  private TextView mHeaderTitle;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_where_webview);

    String url = null;
    String title = null;
    Intent intent = getIntent();
    if (null != intent) {
      // Both extras stay null if the activity starts without an intent.
      url = intent.getStringExtra("webUrl");
      // The list passes the row title under "titile"; it shows until the page brings its own.
      title = intent.getStringExtra("titile");
    }

    ImageButton headerBack = (ImageButton) findViewById(R.id.header_back);
    headerBack.setOnClickListener(this);
    mHeaderTitle = (TextView) findViewById(R.id.header_title);
    mHeaderTitle.setText(title);

    mWebView = (WebView) findViewById(R.id.where_webview);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 链接在本WebView中打开，不交给浏览器
        return false;
      }

      // Fires after each page in the WebView finishes, so following a link updates the header too.
      // An empty page title keeps the previous text.
      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String pageTitle = view.getTitle();
        if (!TextUtils.isEmpty(pageTitle)) {
          mHeaderTitle.setText(pageTitle);
        }
      }
    });
    mWebView.loadUrl(url);
  }

  /**
   * header_back is the only view wired to this listener.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.header_back:
        finish();
        break;
    }
  }
}
