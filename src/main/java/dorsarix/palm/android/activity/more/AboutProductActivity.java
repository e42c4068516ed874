/*
 * Runs the "about product" screen: a back button, a title, the installed version label and a list
 * of rows. onCreate builds the views, then getAppVersion fetches version info on the shared
 * executor; when isNeedUpdate returns 1 or 2, it sets mHasNewVersion on the UI thread and
 * refreshes the list, so row 0 shows the update text. Tapping row 0 opens an update dialog whose
 * confirm listener opens the server's update URL. Rows 1 to 3 open web pages in WVwebview. The
 * number of rows depends on the Mtop environment, read each time getCount runs.
 */
package dorsarix.palm.android.activity.more;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetAppVersionResponseData;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.LoginUtils;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.ParamsParcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.easytrace.EasyTraceActivity;

import mtopsdk.mtop.domain.EnvModeEnum;

public class AboutProductActivity extends EasyTraceActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Written only on the UI thread in getAppVersion; read by getView for row 0's text and by
	 * onItemClick to choose between the dialog and a toast.
	 */
	private boolean mHasNewVersion = false;
	/**
	 * Assigned before mHasNewVersion can become true, and only a non-null result sets the flag, so
	 * the dialog and its confirm listener always see non-null data.
	 */
	private MtopDorsarixAppServiceGetAppVersionResponseData mVersionResponseData;
    
    private VersionInfoAdapter versionAdapter;
    private ListView versionListview;
    private TextView versionText;
    private RelativeLayout mBackImageView;
    private TextView mynumTitleTextView;
    private AliDialog mAlertDialog;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The window feature must be requested before setContentView adds content.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.aboutproduct);
	    initViews();
	    getAppVersion();
	}

	public void initViews(){
		 mBackImageView = (RelativeLayout) findViewById(R.id.title_back_iv);
	     mBackImageView.setOnClickListener(this);
	     mBackImageView.setVisibility(View.VISIBLE);
       
	     mynumTitleTextView = (TextView)findViewById(R.id.title_text);
	     mynumTitleTextView.setText("关于产品");

	    versionListview = (ListView)findViewById(R.id.aboutproduct_productinof);
	    versionAdapter = new VersionInfoAdapter(this);
	    versionListview.setAdapter(versionAdapter);
	    versionListview.setOnItemClickListener(this);	    
	    
	    versionText = (TextView)findViewById(R.id.version);
	    // Any exception from reading the version number is only logged, and the label keeps its
	    // layout text.
	    try {
		    versionText.setText("版本"+ CommonUtils.getVersion_number());

	    } catch (Exception e) {
		    e.printStackTrace();

	    }
	}
	
	private void getAppVersion(){
	    DorsaRixApplication.executorService.submit(new Runnable(){

		    @Override
		    public void run() {
			    mVersionResponseData = LoginUtils.invokeGetAppVersion();
			    // A null result leaves mHasNewVersion false, so row 0 keeps the no-update text.
			    if (mVersionResponseData != null) {
				    runOnUiThread(new Runnable() {
					    public void run() {
					        // Return values 1 and 2 both count as a new version; any other value
					        // leaves the flag false and the list unchanged.
					        switch(CommonUtils.isNeedUpdate(mVersionResponseData)){
						        case 1:
						        case 2:
							        mHasNewVersion = true;	        	
							        versionAdapter.notifyDataSetChanged();
							        break;
						        default:
							        break;
					        }
					    }
				    });
			    }
		    }
		    
	    });
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The switch on the parent's id makes the handler act only for the version list.
		switch(parent.getId())
		{
			
		case R.id.aboutproduct_productinof:
			if(position == 0)
			{
				// This toast appears on every row-0 tap, before the update check result decides
				// what follows.
				Toast.makeText(this, R.string.update_hint, Toast.LENGTH_SHORT).show();
				if(mHasNewVersion){
					// The hint from the server is passed to the dialog, and the dialog is kept in
					// mAlertDialog so both button listeners can dismiss it.
					mAlertDialog = CreateDialog.updateDialog(this, getString(R.string.update_title), getString(R.string.need_update_hint), new CancelUpdateClickListen(), new UpdateConfirmClickListen(),mVersionResponseData.getHint());
				}else{
					Toast.makeText(this, R.string.not_need_update_hint, Toast.LENGTH_SHORT).show();
				}
					
			}
			// Rows 1 to 3 share the same web view setup and differ only in URL and title; rows 2
			// and 3 exist only when getCount returns all five titles.
			if(position == 1)
			{
				//版本说明
				Intent mIntent = new Intent(this,WVwebview.class);
				ParamsParcelable params = new ParamsParcelable();
				params.setJsbridgeEnabled(true);	
				params.setNavBarEnabled(false);
				params.setShowLoading(false);
				mIntent.putExtra("URL", this.getResources().getString(R.string.version_intro_url));
				mIntent.putExtra("TITLE","版本说明");
				mIntent.putExtra("PARAMS",params);
				startActivity(mIntent);
			}
			if(position == 2)
			{
									
 				Intent mIntent = new Intent(this,WVwebview.class);
				ParamsParcelable params = new ParamsParcelable();
				params.setJsbridgeEnabled(true);	
				params.setNavBarEnabled(false);
				params.setShowLoading(false);
				mIntent.putExtra("URL", "http://h5.test.example/app/daily-test.html ");
				mIntent.putExtra("TITLE","日常测试入口-HTTP");
				mIntent.putExtra("PARAMS",params);
				startActivity(mIntent);
			}
			if(position == 3)
			{
				Intent mIntent = new Intent(this,WVwebview.class);
				ParamsParcelable params = new ParamsParcelable();
				params.setJsbridgeEnabled(true);	
				params.setNavBarEnabled(false);
				params.setShowLoading(false);
				mIntent.putExtra("URL", "https://h5.test.example/app/daily-test.html ");
				mIntent.putExtra("TITLE","日常测试入口-HTTPS");
				mIntent.putExtra("PARAMS",params);
				startActivity(mIntent);
			}
			if(position == 4)
			{
				if(CommonUtils.getMtopEnv() != EnvModeEnum.TEST )
				{ 
					return;
				}
			}
			
			break;
		default:break;
		}
		
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                this.finish();
                break;

            default:
                break;
        }
	}
	/**
	 * Lists the entries of title; in a non-TEST environment getCount hides the last three, so only
	 * "check update" and "version notes" appear.
	 */
	class VersionInfoAdapter extends BaseAdapter{
		LayoutInflater productInflate = null;
		private String[] title = new String[] { "检测更新", "版本说明", "日常测试入口-HTTP", "日常测试入口-HTTPS", "MTOP开关" };
		public VersionInfoAdapter(Context context) {
			productInflate = LayoutInflater.from(context);
		}
		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// Example: with five titles, a non-TEST environment gives 5 - 3 = 2 rows and TEST
			// gives 5. Titles beyond the count are never passed to getView.
			if(CommonUtils.getMtopEnv() != EnvModeEnum.TEST)
			{
				return  title.length -3;
			}
			return title.length;
		}
		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {			
			return null;
		}
		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {		
			return 0;
		}
		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Holder versionHolder = null;
			if(convertView == null)
			{
				convertView = productInflate.inflate(R.layout.aboutproduct_select_item, null);
				versionHolder = new Holder();
				versionHolder.productVersionTitle = (TextView)convertView.findViewById(R.id.version_title);
				versionHolder.versionTv = (TextView)convertView.findViewById(R.id.version_tv);
				versionHolder.versionImage = (ImageView)convertView.findViewById(R.id.version_image);
				convertView.setTag(versionHolder);
			}else{
				versionHolder = (Holder) convertView.getTag();
			}
			versionHolder.productVersionTitle.setText(title[position]);
			// Row 0 shows a status text instead of the arrow image. Both visibilities are set on
			// every call because a recycled view may carry the other row type's state.
			if(position ==0 )
			{
				versionHolder.versionImage.setVisibility(View.GONE);
				versionHolder.versionTv.setVisibility(View.VISIBLE);
				// This reflects mHasNewVersion when the row is drawn; notifyDataSetChanged in
				// getAppVersion redraws it after the check finishes.
				if(mHasNewVersion)
				{
					versionHolder.versionTv.setText(R.string.need_update_hint);
				}else{
					versionHolder.versionTv.setText(R.string.not_need_update_hint);
				}
				
			}else{
				versionHolder.versionImage.setVisibility(View.VISIBLE);
				versionHolder.versionTv.setVisibility(View.GONE);
			}
	
			return convertView;
		}
		
		
	}
	/**
	 * Holder for the adapter's rows, kept in each row view's tag.
	 */
	private class Holder 
	{
		private TextView productVersionTitle;
		private ImageView versionImage;
		private TextView versionTv;

	}
	
	/**
	 * Opens the update URL with a VIEW intent, then dismisses the update dialog.
	 */
	private class UpdateConfirmClickListen implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(mVersionResponseData.getUpdateUrl());
            intent.setData(content_url);
            startActivity(intent);
            AliDialog.dismiss(AboutProductActivity.this,mAlertDialog);
        }

    }
	
	/**
	 * Only dismisses the dialog; mHasNewVersion stays true, so tapping row 0 again shows the
	 * dialog again.
	 */
	private class CancelUpdateClickListen implements View.OnClickListener
	{
		public void onClick(View v) {
			AliDialog.dismiss(AboutProductActivity.this,mAlertDialog);
	    }
	}
}
