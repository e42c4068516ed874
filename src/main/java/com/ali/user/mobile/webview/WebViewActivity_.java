/*
 * Binds the layout and views for WebViewActivity and launches it through a small intent builder.
 * onCreate first lets the parent read extras and create the WebView, then inflates the layout.
 * Every setContentView variant then finds the title bar and container and runs initBackButton and
 * init, so init always finds a created WebView.
 */
package com.ali.user.mobile.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;

/**
 * 功能：简单的Webview
 */
public final class WebViewActivity_
  extends WebViewActivity
{

  @Override
  public void onCreate(Bundle savedInstanceState) {
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Must come after super.onCreate, because init adds mWebView, which the parent creates there.
    setContentView(R.layout.alimember_activity_webview);
  }

  private void init_(Bundle savedInstanceState) {
  }

  private void afterSetContentView_() {
    mAPTitleBar = ((AUTitleBar) findViewById(R.id.titleBar));
    mAPRelativeLayout = ((RelativeLayout) findViewById(R.id.relativeLayout_webview));
    initBackButton();
    init();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    afterSetContentView_();
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    afterSetContentView_();
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    afterSetContentView_();
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  /**
   * Wraps an intent aimed at WebViewActivity_. Callers add extras through get(); the activity
   * reads getExtras() without a check, so at least one extra is needed.
   */
  public static class IntentBuilder_ {

    private Context context_;
    private final Intent intent_;

    public IntentBuilder_(Context context) {
      context_ = context;
      intent_ = new Intent(context, WebViewActivity_.class);
    }

    public Intent get() {
      return intent_;
    }

    public IntentBuilder_ flags(int flags) {
      intent_.setFlags(flags);
      return this;
    }

    public void start() {
      context_.startActivity(intent_);
    }

    /**
     * Falls back to a plain start when the context is not an Activity, so no result is delivered
     * in that case.
     */
    public void startForResult(int requestCode) {
      if (context_ instanceof Activity) {
        ((Activity) context_).startActivityForResult(intent_, requestCode);
      } else {
        context_.startActivity(intent_);
      }
    }

  }

}
