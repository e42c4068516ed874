/*
 * Builds the "more" tab: a title, the signed-in user's nickname, a menu list and a logout button.
 * The menu has three rows, or four when the server flag read by decideIsShowAgent is true, which
 * inserts a web entry at index 2 through the adapter's setData. The click listener maps positions
 * using the same isShowAgent flag, so the row arrays in updateUI and the position checks must stay
 * in step. onCreateView runs the first flag fetch, and onResume repeats it on every later resume,
 * using isFirstIn to skip the resume that immediately follows creation.
 */
package dorsarix.palm.android.activity.mainfragments;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.app.QuickChargeActivity;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.activity.more.AboutProductActivity;
import dorsarix.palm.android.activity.more.MyNumberActivity;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.UserSessionInfo;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.HomePageUtils;
import dorsarix.palm.android.utils.SessionManager;
import dorsarix.palm.android.utils.UserPhoneNumManager;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;
import dorsarix.palm.android.widget.ProgressDialogHandle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.webview.ParamsParcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class MoreFragment extends Fragment implements View.OnClickListener {

	private TextView titleText;
    private TextView mNickTV;
    private AliDialog mWaitingDialog;
    private MoreMynumberAdapter mMynumberAdapter;
    private ListView mMynumberListview;
    private Button exitCountButton;
    /**
     * Filled on the executor thread by getMainPhoneNumStatus and passed to MyNumberActivity in a
     * Bundle.
     */
    private MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData mUserMainNumber;
    /**
     * True until the first onResume; it stops the first resume from fetching the flag a second
     * time, right after onCreateView has fetched it.
     */
    private boolean isFirstIn =true;
    /**
     * Starts false, so the three-row layout (matching the adapter's defaults) applies until the
     * first fetch finishes; only updateUI writes it.
     */
    private boolean isShowAgent = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View settingLayout = inflater.inflate(R.layout.more_layout, container,
				false);
		titleText = (TextView) settingLayout.findViewById(R.id.title_text);
		titleText.setText(R.string.bar_more_name);
		mNickTV = (TextView)settingLayout.findViewById(R.id.nick_tv);
		UserSessionInfo info = SessionManager.getUserSessionInfo(DorsaRixApplication.mAppContext);
		// The nickname is left as the layout's text when no session info is stored.
		if (info != null) {
			mNickTV.setText(info.getNick());
		}
        //我的号码列表
        mMynumberListview = (ListView)settingLayout.findViewById(R.id.more_mynumber);
       
        mMynumberAdapter = new MoreMynumberAdapter(getActivity().getApplicationContext());
        mMynumberListview.setAdapter(mMynumberAdapter);
        
        //退出当前账户
        exitCountButton = (Button)settingLayout.findViewById(R.id.exit_current_account);
        exitCountButton.setOnClickListener(this);
        
        mMynumberListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the arrays set in updateUI: with the flag on, 0 number, 1
				// recharge, 2 web entry, 3 about; with it off, 0, 1, then about at 2.
				if(position == 0){
					getMainPhoneNumStatus();
				}else if(position == 1){
					Intent QuickChargeActivityIntent = new Intent(getActivity(),QuickChargeActivity.class);
					startActivity(QuickChargeActivityIntent);
				}else if(isShowAgent && position == 2)
				{
					Intent mIntent = new Intent(getActivity(),WVwebview.class);
					ParamsParcelable params = new ParamsParcelable();
					params.setJsbridgeEnabled(true);
					params.setNavBarEnabled(false);
					params.setShowLoading(false);
					mIntent.putExtra("URL", CommonUtils.getAgentUrl(getActivity()));
					mIntent.putExtra("TITLE","170线下分销");
					mIntent.putExtra("PARAMS",params);
					startActivity(mIntent);
				}else if(isShowAgent && position == 3 || !isShowAgent && position == 2){
					Intent iAboutproduct = new Intent(getActivity(), AboutProductActivity.class);
					startActivity(iAboutproduct);
				}
				
			}
        	
        });
        //判断是否显示分销入口
        decideIsShowAgent();
		return settingLayout;
	}


	@Override
	public void onResume() {
		// First resume: the flag is still true because onCreateView just fetched, so it is cleared
		// without fetching; each later resume refreshes the row set.
		if(!isFirstIn){
			decideIsShowAgent();
		}else{
			isFirstIn = false;
		}
		super.onResume();
	}
	
    /**
     * Shows a waiting dialog, then on the shared executor fetches the main number, dismisses the
     * dialog and opens MyNumberActivity with the result under "MAIN_PHONENUMS" and isLogin set to
     * true.
     */
    private void getMainPhoneNumStatus(){

        mWaitingDialog = CreateDialog.waitingDialog(getActivity(),
                getString(R.string.login_waiting_hint));
        
    	DorsaRixApplication.executorService.submit(new Runnable(){
			@Override
			public void run() {
				mUserMainNumber = UserPhoneNumManager.invokeGetUserMainPhoneNum();
				AliDialog.dismiss(getActivity(), mWaitingDialog);
				
				Intent intent = new Intent(getActivity(), MyNumberActivity.class);
		        Bundle localBundle = new Bundle();
		        localBundle.putSerializable("MAIN_PHONENUMS", mUserMainNumber);
		        intent.putExtra("MAIN_PHONENUMS", localBundle);
		        intent.putExtra("isLogin", true);
		        startActivity(intent);
				
			}
    		
    	});
         
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.exit_current_account:
				CommonUtils.loginOut(getActivity());
				break;			
		}
		
	}

	/**
	 * Fetches whether the extra row should appear, in handleData, then applies it in updateUI by
	 * swapping the adapter's parallel icon and title arrays.
	 */
	private void decideIsShowAgent(){

		ProgressDialogHandle mDialog = new ProgressDialogHandle(getActivity()){
			
			// Seeded with the current flag when the handle is created; handleData overwrites it
			// and updateUI copies it back.
			private boolean showAgent = isShowAgent;
			
			@Override
			public String[] initialContent() {
				return null;
			}
			
			@Override
			public void handleData(){
				// Runs in handleData, away from updateUI; updateUI copies the result into the flag
				// read by the item click listener.
				showAgent = HomePageUtils.involeGetIsAgent().getModel();
			}

			@Override
			public void updateUI() {
				isShowAgent = showAgent;
				if(isShowAgent){
					// Both arrays must have the same length and order as the positions tested in
					// onItemClick.
					mMynumberAdapter.setData(new int[]{R.drawable.icon_mynumber,R.drawable.fast_pay,R.drawable.icon_card,R.drawable.icon_about},
											new String[]{"我的号码","快速充值","170线下分销","关于产品"});
				}else{
					mMynumberAdapter.setData(new int[]{R.drawable.icon_mynumber,R.drawable.fast_pay,R.drawable.icon_about},
											new String[]{"我的号码","快速充值","关于产品"});
				}
				
			}	
        };
        Log.d("xxx","isFirstIn: "+isFirstIn);
    	// During onCreateView the flag is still true, so the first fetch goes through show(0);
    	// later fetches from onResume go through start(0L).
    	if(isFirstIn){
			mDialog.show(0);
		}else{
			mDialog.start(0L);
		}
	}
   
}
