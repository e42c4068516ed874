/*
 * Hosts a WindVane web view under a 50dip title bar and lets other code drive the native UI
 * through local broadcasts. onCreateView builds the web view through the superclass, wraps it and
 * the title bar in a vertical layout, shows the waiting dialog, and loads either the "RESULT"
 * argument URL or the shop URL. UIReceiver is registered in onResume and unregistered in onPause,
 * so broadcasts only take effect while the fragment is resumed. The waiting dialog is shown at
 * creation and on each LOAD_URL, and is hidden when a page finishes loading or the view is
 * destroyed.
 */
package dorsarix.palm.android.activity.mainfragments;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.DensityUtil;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;
import dorsarix.palm.android.widget.MyToast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppFragment extends WVWebViewFragment
{

	private Activity			mActivity;

	private View				mView;

	private LinearLayout		mLinearLayout;

	private View				mTitleView;

	private WebView				mWebView;

	private AliDialog			mWaitingDialog;

	private RelativeLayout		mTitleBackIV;

	private UIReceiver			mUIReceiver;

	private LocalBroadcastManager		broadcastManager;

	private String				mMsg;

	private TextView			titleText;

	/**
	 * Reuses one receiver instance across resume cycles; broadcastManager is set in onCreateView,
	 * which runs before the first onResume.
	 */
	private void registerReceiver()
	{
		if (mUIReceiver == null)
		{
			mUIReceiver = new UIReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SHOW_LOADING");
		intentFilter.addAction("HIDE_LOADING");
		intentFilter.addAction("SHOW_TOAST");
		intentFilter.addAction("SET_TITLE");
		intentFilter.addAction("OPEN_WEBVIEW");
		intentFilter.addAction("OPEN_BROWSER");
		intentFilter.addAction("LOAD_URL");
		intentFilter.addAction("GOTO_LOGIN");
		broadcastManager.registerReceiver(mUIReceiver, intentFilter);
	}

	private void unregisterReceiver()
	{
		if (mUIReceiver != null)
		{
			broadcastManager.unregisterReceiver(mUIReceiver);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mActivity = getActivity();
		// Set here because registerReceiver and unregisterReceiver both use it.
		broadcastManager = LocalBroadcastManager.getInstance(mActivity);

		mTitleView = LayoutInflater.from(mActivity).inflate(R.layout.top_title_bar, null);
		// The superclass creates the web view that initView fetches with getWebView, so initView
		// must follow this call.
		mView = super.onCreateView(inflater, container, savedInstanceState);
		showLoading();
		initView();

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			String url = bundle.getString("RESULT");
			mWebView.loadUrl(url);
		}
		else
		{
			mWebView.loadUrl(CommonUtils.getShopUrl(mActivity));
		}
		// The wrapping layout, not the superclass view, becomes the fragment's root.
		return mLinearLayout;
	}

	/**
	 * Loads a "RESULT" URL from the bundle; a null bundle is ignored, and mWebView is only set
	 * once onCreateView has run.
	 */
	public void setUIArguments(Bundle bundle)
	{
		if (bundle != null)
		{
			String url = bundle.getString("RESULT");
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onResume()
	{

		registerReceiver();

		super.onResume();
	}

	@Override
	public void onPause()
	{
		unregisterReceiver();
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		hideLoading();
		super.onDestroyView();
	}

	private void initView()
	{
		mWebView = getWebView();

		mLinearLayout = new LinearLayout(mActivity);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// The title bar gets a fixed 50dip height and the web view fills the rest.
		mLinearLayout.addView(mTitleView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mActivity, 50f));
		mLinearLayout.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mTitleBackIV = (RelativeLayout) mTitleView.findViewById(R.id.title_back_iv);
		mTitleBackIV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Steps back in web history only; on the first page the button does nothing.
				if (mWebView != null && mWebView.canGoBack())
				{
					mWebView.goBack();
				}
			}
		});
		titleText = (TextView) mTitleView.findViewById(R.id.title_text);
		titleText.setText("购物送");
		// Replaces the web view client so page-finish events close the waiting dialog.
		mWebView.setWebViewClient(new MWebViewClient(mActivity));
	}

	private void showLoading()
	{
		// A new dialog is created only when none exists or the current one is not showing, so
		// repeated calls while one is up don't stack another.
		if (mWaitingDialog == null || (mWaitingDialog != null && !mWaitingDialog.isShowing()))

		{
			mWaitingDialog = CreateDialog.waitingDialog(mActivity, "");
		}
	}

	private void hideLoading()
	{
		if (mWaitingDialog != null && mWaitingDialog.isShowing())
		{
			mWaitingDialog.dismiss();
		}
	}

	/**
	 * Extends the WindVane client only to close the waiting dialog when a page finishes, then
	 * defers to the superclass.
	 */
	private class MWebViewClient extends WVWebViewClient
	{
		public MWebViewClient(Context context)
		{
			super(context);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			hideLoading();
			super.onPageFinished(view, url);
		}
	}

	/**
	 * 网页中打开webview
	 */
	private void openWebview(String url)
	{

		// Opens the URL in a separate WVwebview activity with the JS bridge on and that activity's
		// own nav bar and loading indicator off; the title comes from bar_app_name.
		Intent mIntent = new Intent(mActivity, WVwebview.class);
		ParamsParcelable params = new ParamsParcelable();
		params.setJsbridgeEnabled(true);
		params.setNavBarEnabled(false);
		params.setShowLoading(false);
		mIntent.putExtra("URL", url);
		mIntent.putExtra("TITLE", getString(R.string.bar_app_name));
		mIntent.putExtra("PARAMS", params);
		startActivity(mIntent);
	}

	/**
	 * 打开外部浏览器
	 */
	private void openBrowser(String url)
	{

		// An empty or null URL is ignored.
		if (TextUtils.isEmpty(url))
		{
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// When no app can handle the view intent, the exception is caught and nothing else
		// happens.
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
		}
	}

	/**
	 * Handles the eight actions registered in registerReceiver; each payload lands in mMsg, a
	 * field that the latest broadcast overwrites.
	 */
	public class UIReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Every action reads its payload from the "RESULT" extra; a null message reaches
			// openWebview and loadUrl unchecked.
			mMsg = intent.getStringExtra("RESULT");
			if (intent.getAction().equals("SHOW_LOADING"))
			{
				{
					showLoading();
				}
			}
			else if (intent.getAction().equals("HIDE_LOADING"))
			{
				hideLoading();
			}
			else if (intent.getAction().equals("SHOW_TOAST"))
			{
				// Only the toast and title branches skip an empty message.
				if (!TextUtils.isEmpty(mMsg))
				{
					new MyToast(mActivity).showinfo(mMsg);
				}
			}
			else if (intent.getAction().equals("SET_TITLE"))
			{
				if (!TextUtils.isEmpty(mMsg))
				{
					titleText.setText(mMsg);
				}
			}
			else if (intent.getAction().equals("OPEN_WEBVIEW"))
			{
				openWebview(mMsg);


			}
			else if (intent.getAction().equals("OPEN_BROWSER"))
			{
				openBrowser(mMsg);

			}
			else if (intent.getAction().equals("LOAD_URL"))
			{
				// Each reload shows the dialog again; MWebViewClient hides it when the page
				// finishes.
				showLoading();
				mWebView.loadUrl(mMsg);

			}
			else if (intent.getAction().equals("GOTO_LOGIN"))
			{
				// GOTO_LOGIN ignores the message and hands off to CommonUtils.loginOut.
				CommonUtils.loginOut(mActivity);
			}
		}
	}
}
