/*
 * Decides, from a server response listing the user's main phone numbers, whether to forward to
 * MainActivity, forward to MyNumberActivity, or stay and show a hint with retry, shop or browse
 * buttons. The response arrives in the launching intent, or is fetched again through
 * ProgressDialogHandle on retry and on every resume after a pause. Either way it passes through
 * dealMainPhoneNums, which filters the list, reads the last used number from HistroyDataManager
 * and picks one branch. The four navigation extras captured in onCreate are passed on to whichever
 * screen comes next. A local "GOTO_LOGIN" broadcast closes the screen.
 */
package dorsarix.palm.android.activity.entry;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.activity.more.MyNumberActivity;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.UserMainPhoneNum;
import dorsarix.palm.android.network.MtopDorsarixAppServiceActiveUserResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.DensityUtil;
import dorsarix.palm.android.utils.HexUtil;
import dorsarix.palm.android.utils.HistroyDataManager;
import dorsarix.palm.android.utils.MyLogger;
import dorsarix.palm.android.utils.UserPhoneNumManager;
import dorsarix.palm.android.widget.ProgressDialogHandle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.webview.ParamsParcelable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.statistic.easytrace.EasyTraceActivity;

import java.util.Iterator;
import java.util.List;

/**
 * @desc 该界面根据用户主号码的状态显示提示，并可供用户选择主号码
 *
 */
public class SelectPhoneNumActivity extends EasyTraceActivity
{
	private static MyLogger logger = MyLogger.getLogger(SelectPhoneNumActivity.class.getName());

	private LinearLayout mMyUnactivedNumberLL, mSelectNumLL;
	private ListView mMyUnactivedNumberLV;
	private TextView mHintTextView;
	private TextView mselectNumLogout;
	private View mEmptyV;
	private ImageView mLogoIV;
	private Button mClickBtn,mShopBtn,mShopBtnBottom;
	/**
	 * Filtered number list, shared with UnActivedNumberAdapter, which reads it directly on every
	 * getCount and getView call.
	 */
	List<UserMainPhoneNum> mNumberList;
	private MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData mUserMainNumber;
	/**
	 * Refreshed on each non-null pass of dealMainPhoneNums, before any judgeLastNumber* helper
	 * compares list entries against it.
	 */
	private Long lastNumber;
	private LocalBroadcastManager broadcastManager;
	private UIReceiver mUIReceiver;
	/**
	 * Stays false for the first onResume, so the intent's data is used without a request; onPause
	 * sets it, so every later resume triggers a refresh.
	 */
	private boolean needUpdate = false;
	/**
	 * These four extras are captured once in onCreate and copied into the intent for MainActivity
	 * or MyNumberActivity.
	 */
	String url = null;
	String title = null;
	String atbRootURL = null;
	String jumpTabIndex = null;
	
    /**
     * @desc 注册广播
     */
    private void registerReceiver()
    {
        // Reuses an existing receiver instead of creating a second instance.
        if (mUIReceiver == null) 
        {
        	mUIReceiver = new UIReceiver();
        }
        //跳转登录/注册 广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GOTO_LOGIN");
        // Uses the application-wide LocalBroadcastManager, so only in-process broadcasts with
        // action "GOTO_LOGIN" reach UIReceiver.
        broadcastManager = LocalBroadcastManager.getInstance(DorsaRixApplication.mAppContext);
        broadcastManager.registerReceiver(mUIReceiver, intentFilter);
    }
    
    /**
     * @desc 退订广播接收者
     */
    private void unregisterReceiver(){
        // Skips the call when no receiver was ever created; onCreate always creates one.
        if(mUIReceiver != null){
            broadcastManager.unregisterReceiver(mUIReceiver);
        }
    }    
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_phonenum);
		
		mMyUnactivedNumberLL = (LinearLayout) findViewById(R.id.my_unactived_number_ll);
		mSelectNumLL = (LinearLayout) findViewById(R.id.select_num_ll);
		mMyUnactivedNumberLV = (ListView) findViewById(R.id.my_unactived_number_lv);
		mHintTextView = (TextView) findViewById(R.id.select_num_tv);
		mselectNumLogout = (TextView) findViewById(R.id.select_num_logout);
		mselectNumLogout.setOnClickListener(new LogoutClickListen());
		mEmptyV = findViewById(R.id.empty_v);
		mLogoIV = (ImageView) findViewById(R.id.select_num_iv);
		mClickBtn = (Button) findViewById(R.id.select_num_btn);	
		mShopBtn = (Button) findViewById(R.id.shop_btn);
		mShopBtnBottom = (Button) findViewById(R.id.shop_btn_bottom);
		// Reads the response nested inside a bundle stored under "MAIN_PHONENUMS", the same layout
		// that enterSelectPhoneNumber writes when it launches MyNumberActivity.
		mUserMainNumber = (MtopDorsarixAppServiceGetCustomerMainPhoneNumberResponseData) getIntent().getBundleExtra("MAIN_PHONENUMS").getSerializable("MAIN_PHONENUMS");
		logger.info("mUserMainNumber = " + mUserMainNumber);
		registerReceiver();
        // The receiver is registered and the extras read before dealMainPhoneNums, which may start
        // MainActivity with them and finish this screen right away.
        Intent intent = getIntent();
        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
        atbRootURL = intent.getStringExtra("ATB_ROOTURL");
        jumpTabIndex = intent.getStringExtra("JUMP_TAB_INDEX");
        dealMainPhoneNums();
        // Replaces the launching intent with an empty one once its extras have been copied into
        // fields.
        setIntent(new Intent());
	}

	@Override
	protected void onResume()
	{
		// Re-fetches only after a pause has set needUpdate; the first resume relies on the data
		// read in onCreate.
		if (needUpdate)
		{
			getMainPhoneNumStatus();
		}

		super.onResume();
	}

	@Override
	protected void onPause()
	{
		needUpdate = true;
		super.onPause();
	}

	/**
	 * @desc 请求服务端，获取主号码状态
	 */
	private void getMainPhoneNumStatus()
	{
		// handleData stores the fetched response in mUserMainNumber, and updateUI then acts on
		// that shared field.
		new ProgressDialogHandle(this)
		{
			@Override
			public String[] initialContent()
			{
				return null;
			}
			@Override
			public void handleData()
			{
				mUserMainNumber=UserPhoneNumManager.invokeGetUserMainPhoneNum();
			}
			@Override
			public void updateUI()
			{
				logger.info("mUserMainNumber = " + mUserMainNumber);
				// A failed refresh (null) skips dealMainPhoneNums, so the screen keeps its
				// previous state instead of switching to the error branch.
				if (mUserMainNumber != null)
				{
					dealMainPhoneNums();
				}
			}
		}.show(0);

	}
	
	/**
	 * *@desc 处理主号码
	 */
	private void dealMainPhoneNums()
	{
		// The body runs on the UI thread because it changes views and starts activities, and it
		// can be reached from updateUI as well as from onCreate.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mUserMainNumber==null)//网络异常
				{
					mHintTextView.setText(R.string.get_main_phonenum_error);
					mClickBtn.setVisibility(View.VISIBLE);
					mClickBtn.setText(R.string.retry);
					mClickBtn.setOnClickListener(new RetryClickListen());
					mShopBtn.setVisibility(View.GONE);//取电话号码类异常,不显示购买号码按钮
				}
				else
				{
					mNumberList = mUserMainNumber.getNumList();//号码列表
					// Removal goes through the iterator, which allows in-place deletion during the
					// loop. Example: states [normal, unmanageable, unactive] become [normal,
					// unactive], size 2, which leads to the multiple-number branch.
					if(mNumberList != null && mNumberList.size() != 0){//摒弃不可操作的号码
						Iterator<UserMainPhoneNum> sListIterator = mNumberList.iterator();  
						while(sListIterator.hasNext()){  
						    UserMainPhoneNum e = sListIterator.next();  
						    if(e.getState().equals("unmanageable")){  
						        sListIterator.remove();  
						    }  
						} 
					}
					mUserMainNumber.setNumList(mNumberList);//将过滤后数据放回实体类
					lastNumber = HistroyDataManager.getUserMainNum(DorsaRixApplication.mAppContext);
					
					// Checked first: when UserPhoneNumManager reports the last used number as
					// active and exactly one number remains after filtering, the user goes
					// straight on and this screen finishes.
					if (UserPhoneNumManager.lastUsePhoneNumIsActiva(mUserMainNumber) && mNumberList.size() == 1)//主号码可用时直接跳转用户主界面
					{
						Intent intent = new Intent();
						intent.putExtra("URL", url);
						intent.putExtra("TITLE", title);
						intent.putExtra("ATB_ROOTURL", atbRootURL);
						intent.putExtra("JUMP_TAB_INDEX", jumpTabIndex);
						intent.setClass(SelectPhoneNumActivity.this, MainActivity.class);
						startActivity(intent);
						SelectPhoneNumActivity.this.finish();
					}	
					
					else if (judgeIsFalseData())//数据异常
					{
						mHintTextView.setText(mUserMainNumber.getMessage());
						mClickBtn.setVisibility(View.VISIBLE);
						mClickBtn.setText(R.string.retry);
						mClickBtn.setOnClickListener(new RetryClickListen());
						mShopBtn.setVisibility(View.GONE);//取电话号码类异常,不显示购买号码按钮
					}
					
					else if (judgeIsEmptyPhoneNum())//号码列表是null或空的
					{
						mHintTextView.setText(R.string.no_main_phonenum);
						mClickBtn.setVisibility(View.VISIBLE);
						mClickBtn.setText(R.string.have_a_look);
						mClickBtn.setOnClickListener(new HaveALookClickListen());

						mEmptyV.setVisibility(View.VISIBLE);
						mShopBtn.setVisibility(View.VISIBLE);//号码列表是null或空的,显示购买号码按钮
						mShopBtn.setOnClickListener(new GoShopClickListen());
						mLogoIV.setImageResource(R.drawable.laugh_logo);
					}
					
					else if (judgeIsSinglePhoneNum())//出现一条主号码
					{
						// In the single-number case the main button stays hidden unless a
						// sub-branch shows it again, as the unmanageable branch does.
						mClickBtn.setVisibility(View.GONE);
						if (judgeIsSingleNumButLost())//主号码丢失
						{
	                        try {
                                // The hint is split at the index from getFirstNumPosition, where
                                // an 11-character number is assumed to start, and at one past the
                                // index from getSymbolPosition. Example: numIndex 2 and
                                // symbolIndex 17 give the segments (0,2), (2,13), (13,17) and
                                // (17,end).
                                int numIndex=HexUtil.getFirstNumPosition(mNumberList.get(0).getUserHint());
                                int symbolIndex=HexUtil.getSymbolPosition(mNumberList.get(0).getUserHint())+1;
                                String numStart = mNumberList.get(0).getUserHint().substring(0, numIndex);
                                String mobNum = mNumberList.get(0).getUserHint().substring(numIndex,numIndex+11);
                                String numLost = mNumberList.get(0).getUserHint().substring(numIndex+11,symbolIndex)+"<br>";
                                String numEnd = mNumberList.get(0).getUserHint().substring(symbolIndex);
                                // Renders the number in large orange text and puts line breaks
                                // after the number and after the segment that ends at the symbol.
                                mHintTextView.setText(Html.fromHtml(numStart + "<font color='#ff6200' size='5'>" + "<big>"+ mobNum + "</big>" + "</font><br>" + numLost + numEnd));  
                            }
                            catch (Exception e) { mHintTextView.setText(mNumberList.get(0).getUserHint()); }
							mEmptyV.setVisibility(View.VISIBLE);
							mShopBtn.setVisibility(View.VISIBLE);//有一条丢失的主号码,显示购买号码按钮
							mShopBtn.setOnClickListener(new GoShopClickListen());
						}
						
						else if (judgeIsSingleNumUnActivity())//主号码未激活
						{
							mShopBtn.setVisibility(View.GONE);//有一条未激活的主号码,不显示购买号码按钮
							mHintTextView.setText(SelectPhoneNumActivity.this.getResources().getString(R.string.phonenum_unactive));
							mMyUnactivedNumberLL.setVisibility(View.VISIBLE);
							// Switching the selection area to wrap its content makes room for the
							// list container shown just above.
							mSelectNumLL.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
									  LinearLayout.LayoutParams.WRAP_CONTENT));
							mMyUnactivedNumberLV.setAdapter(new UnActivedNumberAdapter(SelectPhoneNumActivity.this));
							// Fixes the list height at 60 dp, converted to pixels, which fits the
							// single row this branch lists.
							mMyUnactivedNumberLV.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
									 DensityUtil.dip2px(SelectPhoneNumActivity.this, 60)));
							mShopBtnBottom.setVisibility(View.VISIBLE);//只有未激活的号码,显示购买号码按钮
							mShopBtnBottom.setOnClickListener(new GoShopClickListen());
						}
						
						else if (judgeIsSingleNumUnmanageable())//主号码不可管理
						{
							mHintTextView.setText(R.string.phonenum_abnormal);
							mClickBtn.setVisibility(View.VISIBLE);
							mClickBtn.setText(R.string.have_a_look);
							mClickBtn.setOnClickListener(new HaveALookClickListen());
						}
					}
					else if (judgeIsMultiplePhoneNum())//出现多条主号码
					{
						mClickBtn.setVisibility(View.GONE);
						// The branches are tested in order: the last number lost, the last number
						// unactive, then three cases where the last number is not usable. If none
						// matches, the button stays hidden and the hint is left unchanged.
						if (judgeLastNumberIsUserMainNumberLost())
						{
							mHintTextView.setText(makeUpLostHint());
							mClickBtn.setVisibility(View.VISIBLE);
							mClickBtn.setText(R.string.choose_other_num);
							mClickBtn.setOnClickListener(new View.OnClickListener()
							{

								@Override
								public void onClick(View arg0)
								{
									enterSelectPhoneNumber();
								}
							});
						}
						
						else if (judgeLastNumberIsUserMainNumberUnactivity())
						{
							// Goes straight to MyNumberActivity without showing anything here.
							enterSelectPhoneNumber();
						}
						
						else if (judgeLastNumberIsNotUserMainNumberAllUnactivity())
						{
							mHintTextView.setText(SelectPhoneNumActivity.this.getResources().getString(R.string.phonenum_unactive));
							mMyUnactivedNumberLL.setVisibility(View.VISIBLE);
							mSelectNumLL.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
									  LinearLayout.LayoutParams.WRAP_CONTENT));
							// Lists every remaining number, each with a button whose label depends
							// on its state.
							mMyUnactivedNumberLV.setAdapter(new UnActivedNumberAdapter(SelectPhoneNumActivity.this));
						}
						
						else if ((judgeLastNumberIsNotUserMainNumberLostAndUnactivity()))
						{
							enterSelectPhoneNumber();
						}
						
						else if(judgeLastNumberIsNotUserMainNumberAvaliable()){
							enterSelectPhoneNumber();
						}
					}
				}
			}
		});
	}

	/**
	 * @desc 组装上次使用的号码已丢失的提示语
	 * @return
	 */
	private String makeUpLostHint()
	{
		// Builds the hint from the stored last number followed by the localized "lost" text.
		return "你的 " + lastNumber + " " + this.getResources().getString(R.string.phonenum_lost);
	}

	/**
	 * @desc 列表是null或空
	 * @return
	 */
	private boolean judgeIsEmptyPhoneNum()
	{
		// Only successful responses reach this check, since dealMainPhoneNums tests
		// judgeIsFalseData first.
		return mUserMainNumber != null && (mNumberList == null || mNumberList.size()==0);
	}

	/**
	 * @desc 数据异常
	 * @return
	 */
	private boolean judgeIsFalseData()
	{
		// The success flag is a string compared case-insensitively: "TRUE" counts as success, and
		// any other value shows the server message.
		return mUserMainNumber != null && !mUserMainNumber.getIsSuccess().equalsIgnoreCase("true");
	}

	/**
	 * @desc 出现一条主号码
	 * @return
	 */
	private boolean judgeIsSinglePhoneNum()
	{
		return mUserMainNumber != null && mNumberList != null && mNumberList.size() == 1;
	}

	/**
	 * @desc 出现多条主号码
	 * @return
	 */
	private boolean judgeIsMultiplePhoneNum()
	{
		return mUserMainNumber != null && mNumberList != null && mNumberList.size() > 1;
	}

	/**
	 * @desc 上次使用的主号码丢失
	 * @return
	 */
	private boolean judgeLastNumberIsUserMainNumberLost()
	{
		// Compares numbers through longValue() because == on two Long objects compares references;
		// entries with a null number are skipped.
		for(UserMainPhoneNum model:mNumberList){
			if(model.getNumber()!=null && lastNumber.longValue() == model.getNumber().longValue() && "lost".equals(model.getState())){
				return true;
			}
		}
		return false;
	}

	/**
	 * @desc 上次使用的主号码未激活
	 * @return
	 */
	private boolean judgeLastNumberIsUserMainNumberUnactivity()
	{
		for(UserMainPhoneNum model:mNumberList){
			if(model.getNumber()!=null && lastNumber.longValue() == model.getNumber().longValue() && "unactive".equals(model.getState())){
				return true;
			}
		}
		return false;
	}

	/**
	 * @desc 上次使用的主号码不可操作，其余的主号码都未激活
	 * @return
	 */
	private boolean judgeLastNumberIsNotUserMainNumberAllUnactivity()
	{
		// Returns false as soon as a non-null entry is the last number or has state arrearsDown,
		// lost, unmanageable or normal. Example: last number A with [B unactive, C unactive] gives
		// true, while [B unactive, C normal] stops at C with false.
		for(UserMainPhoneNum model:mNumberList)
		{
			if(model.getNumber()!=null && (lastNumber.longValue() == model.getNumber().longValue() || "arrearsDown".equals(model.getState()) 
					|| "lost".equals(model.getState()) ||"unmanageable".equals(model.getState()) || "normal".equals(model.getState())) )
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @desc 上次使用的主号码不可操作且丢失,并且其余的主号码都未激活
	 * @return
	 */
	private boolean judgeLastNumberIsNotUserMainNumberLostAndUnactivity()
	{
		// Same test as judgeLastNumberIsNotUserMainNumberAllUnactivity except that "lost" entries
		// do not fail it. Example: [B lost, C unactive] gives true here, though the previous
		// helper returns false at B.
		for(UserMainPhoneNum model:mNumberList)
		{
			if(model.getNumber()!=null && (lastNumber.longValue() == model.getNumber().longValue() || "arrearsDown".equals(model.getState())
					|| "unmanageable".equals(model.getState()) || "normal".equals(model.getState())))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @desc 上次使用的主号码已经丢失,并且其余号码中有可用的号码
	 * @return
	 */
	private boolean judgeLastNumberIsNotUserMainNumberAvaliable()
	{
		// True when any number other than the last used one is arrearsDown or normal; entries with
		// a null number are ignored.
		for(UserMainPhoneNum model:mNumberList){
			if(model.getNumber()!=null && lastNumber.longValue() != model.getNumber().longValue() ) 
			{
				if("arrearsDown".equals(model.getState()) || "normal".equals(model.getState()))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * @desc 有一条丢失的主号码
	 * @return
	 */
	private boolean judgeIsSingleNumButLost()
	{
		// Reads index 0, which is valid because callers reach it only after judgeIsSinglePhoneNum
		// confirmed exactly one entry.
		return "lost".equals(mNumberList.get(0).getState());
	}

	/**
	 * @desc 有一条未激活的主号码
	 * @return
	 */
	private boolean judgeIsSingleNumUnActivity()
	{
		return "unactive".equals(mNumberList.get(0).getState());
	}

	/**
	 * @desc 有一条不可操作的主号码
	 * @return
	 */
	private boolean judgeIsSingleNumUnmanageable()
	{
		return "unmanageable".equals(mNumberList.get(0).getState());
	}
	
	/**
	 * @desc 跳转到主号码选择界面
	 */
	private void enterSelectPhoneNumber()
	{
		// Passes the filtered response in the nested bundle layout that onCreate expects, marks
		// isLogin false and forwards the navigation extras. It then finishes, so going back does
		// not return to this screen.
		Intent intent = new Intent();
		Bundle localBundle = new Bundle();
		localBundle.putSerializable("MAIN_PHONENUMS", mUserMainNumber);
		intent.putExtra("MAIN_PHONENUMS", localBundle);
		intent.putExtra("isLogin", false);
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", title);
		intent.putExtra("ATB_ROOTURL", atbRootURL);
		intent.putExtra("JUMP_TAB_INDEX", jumpTabIndex);
		intent.setClass(this, MyNumberActivity.class);
		startActivity(intent);
		this.finish();
	}
	

	/**
	 * Backs the unactivated-number list directly with mNumberList, so its row count is the size of
	 * the filtered list at the time the list draws.
	 */
	class UnActivedNumberAdapter extends BaseAdapter
	{
		private LayoutInflater Inflater;
		private MtopDorsarixAppServiceActiveUserResponseData activeRet;
		final SelectPhoneNumActivity activity = SelectPhoneNumActivity.this;
		public UnActivedNumberAdapter(Context context)
		{
			Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return mNumberList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mNumberList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			Holder mNumberHolder;
			// Inflates a row only when there is no view to recycle, and caches its two text views
			// in a Holder stored as the view tag.
			if (view == null)
			{
				view = Inflater.inflate(R.layout.activity_active_phonenum_item, null);
				mNumberHolder = new Holder();
				mNumberHolder.mMyUnactivedNumberTV = (TextView) view.findViewById(R.id.my_unactived_number_tv);
				mNumberHolder.mMyUnactivedNumberBT = (TextView) view.findViewById(R.id.my_unactived_number_bt);
				view.setTag(mNumberHolder);
			}
			else
			{
				mNumberHolder = (Holder) view.getTag();
			}
			String phone = mNumberList.get(position).getNumber().toString();
			// Groups the digits 3-4-rest, so "12345678901" becomes "123 4567 8901"; the number
			// needs at least seven digits for these substrings.
			phone = phone.substring(0,3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
			mNumberHolder.mMyUnactivedNumberTV.setText(phone);
			// Button label by state: "立即激活" for unactive and "管理号码" for normal.
			if (mNumberList.get(position).getState().equals("unactive"))
			{
				mNumberHolder.mMyUnactivedNumberBT.setText("立即激活");
			}
			else if (mNumberList.get(position).getState().equals("normal"))
			{
				mNumberHolder.mMyUnactivedNumberBT.setText("管理号码");
			}

			// The listener is set again on every bind because recycled rows may have held a
			// different position.
			mNumberHolder.mMyUnactivedNumberBT.setOnClickListener(new UnActivedNumberClickListener(this, position));
			return view;
		}

		class Holder
		{
			private TextView mMyUnactivedNumberTV, mMyUnactivedNumberBT;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Lets CommonUtils.handleBackKey consume the key when it returns true; otherwise the
		// default handling runs.
		return CommonUtils.handleBackKey(keyCode, event, this) ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters before super.onDestroy so the receiver cannot call finish on a destroyed
		// activity.
		unregisterReceiver();
		super.onDestroy();
	}
	
	/**
	 * Retry fetches the status again; a null result leaves the screen as it was.
	 */
	private class RetryClickListen implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			getMainPhoneNumStatus();
		}
	}
	
	private class LogoutClickListen implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			CommonUtils.loginOut(SelectPhoneNumActivity.this);
		}
	}
	
	private class AgentClickListen implements View.OnClickListener
	{
		@Override
		public void onClick(View v){
			final Intent mIntent = new Intent(SelectPhoneNumActivity.this,WVwebview.class);
			ParamsParcelable params = new ParamsParcelable();
			params.setJsbridgeEnabled(true);
			params.setNavBarEnabled(false);
			params.setShowLoading(false);
			mIntent.putExtra("URL", CommonUtils.getAgentUrl(SelectPhoneNumActivity.this));
			mIntent.putExtra("TITLE","170线下分销");
			mIntent.putExtra("PARAMS",params);
			startActivity(mIntent);	        		
		}
	}
	
	/**
	 * Opens the shop URL in WVwebview with the JS bridge enabled and the navigation bar and
	 * loading indicator turned off.
	 */
	private class GoShopClickListen implements View.OnClickListener
	{
		@Override
		public void onClick(View v){
			final Intent mIntent = new Intent(SelectPhoneNumActivity.this,WVwebview.class);
			ParamsParcelable params = new ParamsParcelable();
			params.setJsbridgeEnabled(true);
			params.setNavBarEnabled(false);
			params.setShowLoading(false);
			mIntent.putExtra("URL", CommonUtils.getShopUrl(SelectPhoneNumActivity.this));
			mIntent.putExtra("TITLE", getString(R.string.bar_app_name));
			mIntent.putExtra("PARAMS",params);
			startActivity(mIntent);	        		
		}
	}
	
	/**
	 * Same web view setup as GoShopClickListen, but it loads the buy URL with the buy title.
	 */
	private class HaveALookClickListen implements View.OnClickListener
	{
		@Override
		public void onClick(View v){
			final Intent mIntent = new Intent(SelectPhoneNumActivity.this,WVwebview.class);
			ParamsParcelable params = new ParamsParcelable();
			params.setJsbridgeEnabled(true);
			params.setNavBarEnabled(false);
			params.setShowLoading(false);
			mIntent.putExtra("URL", CommonUtils.getBuyUrl());
			mIntent.putExtra("TITLE", getString(R.string.bar_app_buy));
			mIntent.putExtra("PARAMS",params);
			startActivity(mIntent);	        		
		}
	}
	
    public class UIReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Closes this screen when the "GOTO_LOGIN" broadcast arrives; it registers no other
            // action.
            if (intent.getAction().equals("GOTO_LOGIN"))
            {
            	SelectPhoneNumActivity.this.finish();
            }
        }
    }
}
