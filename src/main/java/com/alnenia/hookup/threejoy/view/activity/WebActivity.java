/*
 * Displays a web page in a WebView under a title bar. The "url" extra gives the page, and the
 * "title" extra gives a string resource id that defaults to privacy_policy. The back control calls
 * onBackPressed, and views are unbound in onDestroy.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;

/**
 * Web page.
 */
public class WebActivity extends BaseActivity {

  @BindView(R.id.html_title)
  TextView titleView;

  @BindView(R.id.html_web_view)
  WebView webView;

  private Unbinder unbinder;

  @SuppressLint("SetJavaScriptEnabled")
  private void setupWebView() {
    titleView.setText(getIntent().getIntExtra("title", R.string.privacy_policy));
    // JavaScript is turned on for loaded pages. A WebViewClient is set so that link navigation
    // stays inside this WebView rather than going to another app.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(getIntent().getStringExtra("url"));
  }

  @OnClick(R.id.html_back)
  void onBack(View view) {
    onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fr_web);
    unbinder = ButterKnife.bind(this);
    setupWebView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
  }
}
