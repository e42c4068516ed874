/*
 * Runs a phone top-up screen where the user enters an 11-digit number, picks one of six fixed
 * price cells, and pays for an order. Each step is gated. verifyALiNum checks the number first.
 * Then queryECard loads an ecard list whose entries line up by position with the price cells. Only
 * after that can createOrderAndPay create an order and pass its pay id to the payment SDK. Network
 * calls run on the application's shared executor and post results back with runOnUiThread, keeping
 * responses in fields that later checks read. A price click or submit that arrives before these
 * steps finish is recorded and replayed once the ecard list arrives.
 */
package dorsarix.palm.android.activity.app;

import dorsarix.palm.android.R;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.MobileEcardItemBean;
import dorsarix.palm.android.model.ZtAPPConfigModel;
import dorsarix.palm.android.network.MtopDorsarixAppServiceVerifyALiNumResponseData;
import dorsarix.palm.android.network.MtopDorsarixSecretConfigGetResponseData;
import dorsarix.palm.android.network.MtopChongzhimobileCreateOrderResponseData;
import dorsarix.palm.android.network.MtopChongzhimobileQueryEcardResponseData;
import dorsarix.palm.android.utils.DensityUtil;
import dorsarix.palm.android.utils.HistroyDataManager;
import dorsarix.palm.android.utils.MyLogger;
import dorsarix.palm.android.utils.QuickChargeUtils;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;
import dorsarix.palm.android.widget.MyToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.taobao.statistic.easytrace.EasyTraceActivity;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.xstate.XState;

public class QuickChargeActivity extends EasyTraceActivity implements View.OnClickListener{
    /**
     * Labels for the six grid cells. Position i here is matched to position i of the ecard list,
     * and the label is reused inside the rebate text.
     */
    private String[] mPrices = {"10元", "30元", "50元", "100元", "200元", "300元"};
    
    private TextView mchargePriceNodataTV;
    private RelativeLayout mchargePriceRL;
    private EditText mPhoneNumEditText;
    private ImageView mCharPhonenumClear;
    private GridView mPriceGridView;
    private GridListAdapter mPriceAdapter;
    private Button mChargeSubmitBtn;
    private TextView mRealPriceTextView;
    private TextView mRetabeTextView;
    private RelativeLayout mBackImageView;
    private ImageView mMenuImageView;
    private TextView mTitleTextView;
    private String NO_CHARGE_HISTROY;
    private List<String> mHistroyUserDatas = null;
    private ListView mHistroyUserListView = null;
    private HistroyUserAdapter mHistroyUserAdapter = null;
    /**
     * Holds the last price click made while the number was still unverified, so queryECard can
     * replay it. It is set only in GridItemClickListener and is not cleared anywhere here.
     */
    private GridItemClickListenerParma mGridItemClickListenerParma = null;
    private static MyLogger logger = MyLogger.getLogger(QuickChargeActivity.class.getName());
    
    private AliDialog mWaitingDialog;
    private MtopChongzhimobileCreateOrderResponseData mCreateOrderResponseData;
    private MtopChongzhimobileQueryEcardResponseData mQueryEcardResponseData;
    private MtopDorsarixAppServiceVerifyALiNumResponseData mVerifyALiNumResponseData;
    
    /**
     * -1 means no price cell has been accepted yet. It is set only when a click passes both the
     * length and verification checks, and submit refuses to continue while it is -1.
     */
    private int mSelectedPriceIndex = -1;
    /**
     * Set when submit had to wait for queryECard. The query result re-clicks submit and resets
     * this flag.
     */
    private boolean mIsClickSubmitBtn = false;
    /**
     * Both rebate values are written by queryRebate on a worker thread and stay 0 until that
     * config call returns.
     */
    private float mRebateProportion = 0.0f;
    private float mMiniAmount = 0.0f;
    
    public static final int RQF_PAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_charge);
        
        mchargePriceRL=(RelativeLayout) findViewById(R.id.charge_price_rl);
        mchargePriceNodataTV=(TextView) findViewById(R.id.charge_price_nodata_tv);
        mPhoneNumEditText = (EditText) findViewById(R.id.charge_phonenum_et);
        mCharPhonenumClear=(ImageView) findViewById(R.id.char_phonenum_clear_iv);
        mPriceGridView = (GridView) findViewById(R.id.charge_price_gv);
        mChargeSubmitBtn = (Button) findViewById(R.id.charge_submit_btn);
        mBackImageView = (RelativeLayout) findViewById(R.id.title_back_iv);
        mMenuImageView = (ImageView) findViewById(R.id.title_menu_iv0);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mHistroyUserListView = (ListView) findViewById(R.id.phonenum_list);
        mRealPriceTextView = (TextView) findViewById(R.id.charge_real_price_tv);
        mRetabeTextView = (TextView) findViewById(R.id.charge_rebate_tv);
        
        // initDatas runs before the text watcher is attached below, so the prefilled number is
        // neither reformatted nor sent for verification by the watcher.
        initDatas();
        
        mBackImageView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(R.string.charge_title);
        mPriceAdapter = new GridListAdapter(mPrices.length);
        mPriceGridView.setAdapter(mPriceAdapter);
        mPriceGridView.setOnItemClickListener(new GridItemClickListener());
        // Simulates a click on the fourth cell using a freshly inflated cell view. For a prefilled
        // 11-digit number this starts the verify, ecard and replay chain; otherwise the user is
        // prompted to enter a number.
        mPriceGridView.performItemClick(mPriceGridView.getAdapter().getView(3, null, null), 3, 3);
        mPhoneNumEditText.addTextChangedListener(new EditTextWatcher());
        mPhoneNumEditText.setOnFocusChangeListener(new PhoneNumEditFocusListener());
        mPhoneNumEditText.setOnClickListener(this);
        mChargeSubmitBtn.setOnClickListener(this);
        mMenuImageView.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mCharPhonenumClear.setOnClickListener(this);
        queryRebate();
    }
    
    /**
     * Loads the rebate settings once per onCreate. If the response or its config is null, both
     * values keep their previous values (0 at start). Each config string is parsed with
     * Float.parseFloat.
     */
    private void queryRebate() {
        DorsaRixApplication.executorService.submit(new Runnable() {
            @Override
            public void run() {
                MtopDorsarixSecretConfigGetResponseData responseData = QuickChargeUtils.invokeGetConfig("ztAPPConfig");
                if (responseData != null) {
                    ZtAPPConfigModel ztAPPConfig = responseData.getZtAPPConfig();
                    if (ztAPPConfig != null) {
                        mRebateProportion = Float.parseFloat(ztAPPConfig.getRebateProportion());
                        mMiniAmount = Float.parseFloat(ztAPPConfig.getMiniAmount());
                    }
                }
            }
        });
    }
    
    /**
     * Hides the keyboard and the history dropdown. Every price click and submit calls this first.
     */
    public void dismiss(){
    	closeInputMethod();
    	mHistroyUserListView.setVisibility(View.GONE);
    }
    
    private void initDatas(){
        mPhoneNumEditText.setText(Long.toString(DorsaRixApplication.mPhoneNum));
        mPhoneNumEditText.clearFocus();
        mHistroyUserDatas = HistroyDataManager.getChargeHistoryNums(QuickChargeActivity.this);
        NO_CHARGE_HISTROY = getResources().getString(R.string.no_charge_histroy);
    }
    
    /**
     * Asks the server whether phoneNum passes the number check and stores the response for
     * checkIsVerifyedALiNum. On success it goes straight on to queryECard when no usable ecard is
     * cached. On a null response or a failed check it shows a message and puts focus back on the
     * number field.
     */
    private void verifyALiNum(final String phoneNum){
    	DorsaRixApplication.executorService.submit(new Runnable() {
            @Override
            public void run() {
            	
                // The dialog is posted to the UI thread before the blocking call and dismissed by
                // a later post. The UI queue therefore creates it before it is dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	mWaitingDialog = CreateDialog.waitingDialog(QuickChargeActivity.this, getResources().getString(R.string.verify_ali_num));
                    }
                });
                mVerifyALiNumResponseData = QuickChargeUtils.invokeVerifyALiNum(phoneNum);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	AliDialog.dismiss(QuickChargeActivity.this, mWaitingDialog);
                    	if (mVerifyALiNumResponseData == null) {
                    		new MyToast(QuickChargeActivity.this).showinfo(getResources().getString(R.string.verify_ali_num_net_error));
                    		setPhoneNumEditFocus();
                    	}else {
                    		logger.info("verifyALiNum = " + mVerifyALiNumResponseData);
                    		// Tags the response with the number that was sent. checkIsVerifyedALiNum
                    		// compares against this tag, so a number edited during the request is
                    		// not treated as verified.
                    		mVerifyALiNumResponseData.setNumber(phoneNum);
                    		if (checkIsVerifyedALiNum()) {
                    			// Passing -1 makes any cached ecard with a positive promotion
                    			// price count, so a fresh query only happens when none is usable.
                    			if (!checkEcardIsAvailable(getPhoneNum(), -1)) {
                    				queryECard(getPhoneNum());
    							}
							}else {
								// Prefers the server's user hint as the message and falls back to
								// a local string when the result or hint is empty.
								if (mVerifyALiNumResponseData.getResult() != null && !TextUtils.isEmpty(mVerifyALiNumResponseData.getResult().getUserHint())) {
	                                new MyToast(QuickChargeActivity.this).showinfo(mVerifyALiNumResponseData.getResult().getUserHint());
	                            }else {
	                            	new MyToast(QuickChargeActivity.this).showinfo(getResources().getString(R.string.verify_ali_num_error));
	                            }
								setPhoneNumEditFocus();
							}
                    	}
                    }
                });
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Tapping the field reopens the history dropdown even when it already has focus, because
        // the focus listener only fires on a focus change.
        case R.id.charge_phonenum_et:
        	mHistroyUserListView.setVisibility(View.VISIBLE);
            break;
        case R.id.char_phonenum_clear_iv:
        	 mPhoneNumEditText.setText("");
        	 break;
        // Submit checks run in order: a price is chosen, the number is 11 digits after removing
        // spaces, the number is verified, and an ecard exists for the chosen cell. Only then does
        // it create the order.
        case R.id.charge_submit_btn:
        	dismiss();
            if (mSelectedPriceIndex == -1) {
                new MyToast(QuickChargeActivity.this).showinfo(getResources().getString(R.string.choose_price));
            }else if (getPhoneNum().length() != 11) {
                new MyToast(QuickChargeActivity.this).showinfo(getResources().getString(R.string.intput_phonenum));
                setPhoneNumEditFocus();
            }else if (!checkIsVerifyedALiNum()) {
                if (mVerifyALiNumResponseData != null && mVerifyALiNumResponseData.getResult() != null && !TextUtils.isEmpty(mVerifyALiNumResponseData.getResult().getUserHint())) {
                    new MyToast(QuickChargeActivity.this).showinfo(mVerifyALiNumResponseData.getResult().getUserHint());
                }else {
                    new MyToast(QuickChargeActivity.this).showinfo(getResources().getString(R.string.verify_ali_num_error));
                }
                setPhoneNumEditFocus();
            }else {
                // If the cached ecard for this cell is missing, has a different mobile, or has no
                // positive price, it queries again. The flag makes the query result click submit
                // again.
                if (!checkEcardIsAvailable(getPhoneNum(), mSelectedPriceIndex)) {
                    queryECard(getPhoneNum());
                    mIsClickSubmitBtn = true;
                }else {
                    // Face price and item id come from the ecard at the same index as the selected
                    // cell. checkEcardIsAvailable has just confirmed that index is within the
                    // list.
                    createOrderAndPay(getPhoneNum(), mQueryEcardResponseData.getEcardList().get(mSelectedPriceIndex).getFacePrice(),
                            mQueryEcardResponseData.getEcardList().get(mSelectedPriceIndex).getItemId());
                }
            }
            break;
            
        case R.id.title_back_iv:
        	// Hides the keyboard first. finish then runs 100 ms later on a Handler bound to this
        	// thread.
        	if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
        	new Handler().postDelayed(new Runnable() {
        	    @Override
        	    public void run() {
        	        finish();
        	    }
			}, 100);
            break;
            
        case R.id.title_menu_iv0:
            Intent intent = new Intent(QuickChargeActivity.this,ChargeHistroyActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    
    private boolean checkCreateOrderResponse() {
        boolean ret = false;
        logger.info("checkCreateOrderResponse mCreateOrderResponseData = " + mCreateOrderResponseData);
        // Only the first order in the list is checked and used; an empty list returns false.
        if (mCreateOrderResponseData != null && mCreateOrderResponseData.getOrderList() != null
                && mCreateOrderResponseData.getOrderList().size() > 0
                && mCreateOrderResponseData.getOrderList().get(0) != null
                && mCreateOrderResponseData.getOrderList().get(0).getPayOrderId() != null) {
            ret = true;
        }
        return ret;
    }
    
    private void createOrderAndPay(final String phoneNum, final String facePrice, final String itemID){
    	DorsaRixApplication.executorService.submit(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	mWaitingDialog = CreateDialog.waitingDialog(QuickChargeActivity.this, getResources().getString(R.string.create_orderinfo));
                    }
                });
                // Blocks the worker thread until the create-order call returns. The result is read
                // on the UI thread through checkCreateOrderResponse.
                mCreateOrderResponseData = QuickChargeUtils.invokeCreateOrder(phoneNum, facePrice, itemID, "600000@zt_android_1.2.1");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	AliDialog.dismiss(QuickChargeActivity.this, mWaitingDialog);
                    	if (!checkCreateOrderResponse()) {
                    		new MyToast(QuickChargeActivity.this).showinfo(getResources().getString(R.string.create_orderinfo_error));
                        }else {
                        	// The number is saved to history only once an order with a pay id
                        	// exists, even if the payment later fails.
                        	HistroyDataManager.saveChargeHistoryNum(QuickChargeActivity.this, getPhoneNum());
                        	staryAlipay();
                        	logger.info("mCreateOrderResponseData = " + mCreateOrderResponseData);
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Starts payment for the order just created. Results arrive through DorsarixPayListen.
     */
    private void staryAlipay(){
    	PayTask payTask = new PayTask(QuickChargeActivity.this, new DorsarixPayListen());
    	payTask.pay(makeUpOrderInfo(), "");
    }
    
    /**
     * Builds key="value" pairs joined by '&'. It includes the session id from XState and the first
     * order's pay id as trade_no. Call it only after checkCreateOrderResponse has returned true,
     * or get(0) has nothing to read.
     */
    private String makeUpOrderInfo(){
    	String orderInfo = "app_name=\"tb\"&appenv=\"appid=ZT^system=android^version=1.0.0\"" +
    	"&extern_token=\"" + XState.getSid()+"\"" +
    	"&partner=\"PARTNER_TAOBAO_ORDER\"" +
    	"&trade_no=\""+mCreateOrderResponseData.getOrderList().get(0).getPayOrderId()+"\"";
    	return orderInfo;
    }
    
    /**
     * Returns false unless the cached query has a positive result and a non-empty list. With a
     * real index, that entry must have a positive price and a mobile equal to phoneNum. With -1,
     * any entry with a positive price is enough and the mobile is not compared. An index at or
     * past the list size returns false.
     */
    private boolean checkEcardIsAvailable(String phoneNum, int index) {
        if (mQueryEcardResponseData != null && mQueryEcardResponseData.getResult() > 0 &&
                mQueryEcardResponseData.getEcardList() != null
                && mQueryEcardResponseData.getEcardList().size() > 0) {
            List<MobileEcardItemBean> mobileEcardItemBeans = mQueryEcardResponseData.getEcardList();
            if (index != -1 && index < mobileEcardItemBeans.size()) {
                String price = mQueryEcardResponseData.getEcardList().get(index).getPromotionPrice();
                String number = mQueryEcardResponseData.getEcardList().get(index).getMobile();
                // Example: promotion price "98.5" with mobile equal to phoneNum returns true. A
                // price of "0" or an empty string does not.
                if (number.equals(phoneNum) && !TextUtils.isEmpty(price) && Double.valueOf(price) > 0) {
                    return true;
                }
            }
            if (index == -1) {
                for (int i = 0; i < mobileEcardItemBeans.size(); i++) {
                    String price = mobileEcardItemBeans.get(i).getPromotionPrice();
                    if (!TextUtils.isEmpty(price) && Double.valueOf(price) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * True only when the stored response was tagged with the exact current number (spaces
     * removed), reports success as the string "true" in any case, and has isALiNum equal to "1".
     * Editing the number after verification therefore makes this false again.
     */
    private boolean checkIsVerifyedALiNum() {
        boolean ret = false;
        if (mVerifyALiNumResponseData != null && mVerifyALiNumResponseData.getNumber().equals(getPhoneNum())
                && mVerifyALiNumResponseData.getIsSuccess().equalsIgnoreCase("true")
                && mVerifyALiNumResponseData.getResult() != null
                && mVerifyALiNumResponseData.getResult().getIsALiNum().equals("1")) {
            ret =  true;
        }

        return ret;
    }
    
    /**
     * Shown when the ecard query fails or returns no positive price. It hides the price area,
     * shows the no-data text, and greys out and disables the submit button.
     */
    private void dealNoECard() {
        mchargePriceNodataTV.setVisibility(View.VISIBLE);
        mchargePriceRL.setVisibility(View.GONE);
        mChargeSubmitBtn.setBackgroundResource(R.drawable.corners_bg_grey);
        mChargeSubmitBtn.setTextColor(getResources().getColor(R.color.shape_line));
        mChargeSubmitBtn.setClickable(false);
        mRealPriceTextView.setText("");
    }
    
    /**
     * Does nothing if a usable ecard for the selected cell is already cached. Otherwise it fetches
     * the list on the executor and replaces the cached response, including with null on failure.
     */
    private void queryECard(final String phoneNum){
        if (!checkEcardIsAvailable(phoneNum, mSelectedPriceIndex)) {
            DorsaRixApplication.executorService.submit(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitingDialog = CreateDialog.waitingDialog(QuickChargeActivity.this,
                                    QuickChargeActivity.this.getString(R.string.get_promotion));
                        }
                    });
                    mQueryEcardResponseData = QuickChargeUtils.invokeQueryEcard(phoneNum, "600000@zt_android_1.2.1");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AliDialog.dismiss(QuickChargeActivity.this,mWaitingDialog);
                            // A null response and a list with no positive price are handled the
                            // same way.
                            if (mQueryEcardResponseData == null || !checkEcardIsAvailable(phoneNum, -1)) {
                                dealNoECard();
                            } else {
                                // Re-enables the price area and submit button, undoing a previous
                                // dealNoECard. It does this only when a pending price click was
                                // recorded.
                                if (mGridItemClickListenerParma != null) {
                                    mchargePriceNodataTV.setVisibility(View.GONE);
                                    mChargeSubmitBtn.setBackgroundResource(R.drawable.welcome_page_button_selector_press);
                                    mChargeSubmitBtn.setTextColor(getResources().getColor(R.color.white));
                                    mChargeSubmitBtn.setClickable(true);
                                    mchargePriceRL.setVisibility(View.VISIBLE);
                                    // Replay the price click that was pending verification
                                    new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											mPriceGridView.performItemClick(mGridItemClickListenerParma.mView,
			                                            mGridItemClickListenerParma.mPosition, mGridItemClickListenerParma.mId);
										}
									}, 500);
                                }
                                if (mIsClickSubmitBtn) {
                                    // A 0 ms delay runs the submit re-click after the current UI
                                    // task has finished.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mChargeSubmitBtn.performClick();
                                            mIsClickSubmitBtn = false;
                                        }
                                    }, 0);
                                }
                            }
                        }
                    });
                }
            });
        }
    }
    
    /**
     * Serves a fixed number of cells. Items and ids are just positions, and each cell's text comes
     * from mPrices.
     */
    private class GridListAdapter extends BaseAdapter {
        private int gridCount = 0;

        public GridListAdapter(int count) {
            gridCount = count;
        }

        @Override
        public int getCount() {
            return gridCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Inflates a new cell only when no recycled view is given. The cell's TextView is kept
            // in the tag so reuse skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(QuickChargeActivity.this).inflate(R.layout.price_gridview_item,
                        null);
                textView = (TextView) convertView.findViewById(R.id.charge_price_tv);
                convertView.setTag(textView);
            }else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(mPrices[position]);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }   
    }
    
    /**
     * Selects a price cell after the number is 11 digits and verified. An unverified number
     * records this click and starts verification instead. On success it highlights the chosen
     * cell, clears the others, and shows the price and rebate for the matching ecard.
     */
    private class GridItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	dismiss();
        	String phoneNum = getPhoneNum();
        	if (phoneNum.length() != 11) {
        		new MyToast(QuickChargeActivity.this).showinfo(getResources().getString(R.string.intput_phonenum));
        		setPhoneNumEditFocus();
			}else if(!checkIsVerifyedALiNum()) {
			    mGridItemClickListenerParma = new GridItemClickListenerParma(view, position, id);
			    verifyALiNum(phoneNum);
			}else {
				for (int i = 0; i < parent.getCount(); i++) {
					// getChildAt returns only attached child views, so null children are skipped
					// and keep their current background.
					View v = parent.getChildAt(i);
					if (v != null) {
						final View bg = (View) v.findViewById(R.id.charge_price_iv);
						if (position == i) {
	                        mSelectedPriceIndex = position;
							bg.setBackgroundResource(R.color.global_red);
							// The grid always shows six cells regardless of the ecard list size;
							// a cell with no matching ecard shows the unavailable message.
							if (mQueryEcardResponseData == null || mQueryEcardResponseData.getEcardList() == null
									|| i >= mQueryEcardResponseData.getEcardList().size()
									|| TextUtils.isEmpty(mQueryEcardResponseData.getEcardList().get(i).getPromotionPrice())) {
                                mRealPriceTextView.setText("当前宝贝价格暂时无法获得，请稍候再试哦，亲~");
                                mRetabeTextView.setText("");
                            }else {
                                mRealPriceTextView.setText("售价：" + mQueryEcardResponseData.getEcardList().get(i).getPromotionPrice());
                                // The promotion price string is parsed as a float for the rebate
                                // calculation.
                                float price = Float.parseFloat(mQueryEcardResponseData.getEcardList().get(i).getPromotionPrice());
                                if (price >= mMiniAmount) {
                                    // The rebate is a whole multiple of the per-step amount, and
                                    // each factor is truncated to int. Example: price 98.5,
                                    // mMiniAmount 50, mRebateProportion 0.02 gives rebate 1 and
                                    // rebateAmount 1 * (int)(1.0) = 1. With a proportion of 0.01
                                    // the step is (int)0.5 = 0, so no rebate text is shown.
                                    int rebate = (int) (price / mMiniAmount);
                                    int rebateAmount = rebate * (int) (mRebateProportion * mMiniAmount);
                                    if (rebateAmount > 0) {
                                        mRetabeTextView.setText("（充值" + mPrices[i] + "送" + rebateAmount + "元）");
                                    }else {
                                        mRetabeTextView.setText("");
                                    }
                                }else {
                                    mRetabeTextView.setText("");
                                }
                            }
						}else {
						    bg.setBackgroundResource(R.color.transparent_background);
                        }
					}
				}
			}
        }
    }
    
    /**
     * Holds a price click's view, position and id so that performItemClick can be replayed later.
     */
    private class GridItemClickListenerParma {
    	public View mView;
    	public int mPosition;
    	public long mId;
    	public GridItemClickListenerParma(View view, int position, long id) {
    		mView = view;
    		mPosition = position;
    		mId = id;
		}
    }
    
    // Formats the phone number into groups of four digits separated by spaces
    private class EditTextWatcher implements TextWatcher{
        /**
         * setString holds the last text this watcher produced, and befor holds the text before the
         * current edit.
         */
        private String setString,befor;
    	
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            befor=s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            // Writing setString back into the field fires this watcher again. Because the new text
            // then equals setString, that second pass is skipped instead of looping.
            if(!s.toString().equals(setString)){
            	String normal_string=s.toString().replace(" ", "");
            	// Formatting only happens when the previous text had at least 3 characters, so the
            	// first few typed characters are left as entered.
            	if(befor.length()>=3){
            		setString="";
            		// Splits the digits into groups of four with spaces between them. Example:
            		// "13812345678" becomes "1381 2345 678", with the last group taking the 3
            		// remaining digits.
            		for(int i=0;i<normal_string.length();i+=4){
                		int j;
                		if(i+4<normal_string.length()){
                			j=i+4;
                		}else {
            				j=normal_string.length();
            			}
                		if(j!=normal_string.length()){
                        setString=setString+normal_string.substring(i,j)+" ";}
                		else{
                		setString=setString+normal_string.substring(i,j);}
                		
                	}
                	// The formatted text is written back only while the field has focus, and the
                	// cursor is moved to the end.
                	if(mPhoneNumEditText.hasFocus()){
                        mPhoneNumEditText.setText(setString);
                        mPhoneNumEditText.setSelection(setString.length());
                        mPhoneNumEditText.invalidate();}
            		// Each edit that leaves exactly 11 digits starts a new verification, even when
            		// the number is unchanged.
            		if(normal_string.length()==11){
            			verifyALiNum(normal_string);
            		}
            	}
                
            }
        }
    }
    
    private class PhoneNumEditFocusListener implements View.OnFocusChangeListener{

    	@Override
    	public void onFocusChange(View v, boolean hasFocus) {
    	    // Gaining focus rebuilds the dropdown adapter. An empty history becomes a single
    	    // placeholder entry.
    	    if (hasFocus) {
    	        if (mHistroyUserDatas == null) {
    	            mHistroyUserDatas = new ArrayList<String>();
    	            mHistroyUserDatas.add(NO_CHARGE_HISTROY);
    	        }
    	        mHistroyUserAdapter = new HistroyUserAdapter(QuickChargeActivity.this, mHistroyUserDatas);
    	        mHistroyUserListView.setAdapter(mHistroyUserAdapter);
    	        // The list height is capped at 175 dp for more than three entries. Otherwise it is
    	        // 55 dp per entry, so two entries give 110 dp.
    	        if (mHistroyUserDatas.size() > 3) {
    	            mHistroyUserListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(QuickChargeActivity.this, 175)));
                }else {
                    mHistroyUserListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHistroyUserDatas.size() * DensityUtil.dip2px(QuickChargeActivity.this, 55)));
                }
    	        mHistroyUserListView.setVisibility(View.VISIBLE);
    	    }
    	    
    		if (!hasFocus) {
    			dismiss();
			}
    	}
    	
    }
    
    /**
     * Shows saved numbers in the dropdown. The placeholder entry is greyed out and gets no click
     * listener.
     */
    private class HistroyUserAdapter extends BaseAdapter{

    	private List<String> list = null;
    	private Activity activity = null;
    	public HistroyUserAdapter(Activity activity,List<String> list) {
    		this.activity = activity;
    		this.list = list;
		}

    	@Override
    	public int getCount() {
    		return list.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return list.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(final int position, View view,
    			ViewGroup container) {

    		if (view == null) {
    			view = LayoutInflater.from(activity).inflate(R.layout.histrory_user_item, null);
    			TextView textView = (TextView) view.findViewById(R.id.item_text);
    			view.setTag(textView);
			}
    		if (view != null) {
    			TextView textView = (TextView) view.getTag();
    			textView.setText(list.get(position));
    			
    			if (!list.get(position).equals(NO_CHARGE_HISTROY)) {
    				textView.setOnClickListener(new View.OnClickListener() {

        				@Override
        				public void onClick(View v) {
        					// The trailing space is harmless because getPhoneNum strips spaces.
        					// Setting the text also runs the watcher, which may reformat the
        					// number and start verification.
        					mPhoneNumEditText.setText(mHistroyUserDatas.get(position) + " ");
        					dismiss();
        				}
        			});
    			}else {
    				textView.setTextColor(activity.getResources().getColor(R.color.grey_text));
				}
    			
    			
			}
    		return view;
    	}
    }
    
    /**
     * Every number check and request in this class uses this space-free form of the field.
     */
    private String getPhoneNum() {
        return mPhoneNumEditText.getText().toString().replace(" ", "");
    }
    
    private void closeInputMethod(){
    	InputMethodManager imm = (InputMethodManager) getSystemService(
    			INPUT_METHOD_SERVICE);
    	// The keyboard is hidden only when the input manager is active and the field is attached
    	// to a window.
    	if (imm.isActive() && mPhoneNumEditText != null && mPhoneNumEditText.getWindowToken() != null) {
    		imm.hideSoftInputFromWindow(mPhoneNumEditText.getWindowToken(), 0);
    	}
    }
    
    private void showInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (mPhoneNumEditText != null && mPhoneNumEditText.getWindowToken() != null) {
            imm.showSoftInput(mPhoneNumEditText, 0);
        }
    }
    
    /**
     * Makes the field focusable again, focuses it and asks for the keyboard. Gaining focus also
     * opens the history dropdown through the focus listener.
     */
    private void setPhoneNumEditFocus(){
        mPhoneNumEditText.setFocusable(true);
        mPhoneNumEditText.setFocusableInTouchMode(true);
        mPhoneNumEditText.requestFocus();
        showInputMethod();
    }
    
    /**
     * Handles the payment SDK's callbacks. On success it shows a notice and later tells local
     * receivers to refresh; on failure it logs the details and shows a message.
     */
    private class DorsarixPayListen implements PayTask.OnPayListener {

		@Override
		public void onPaySuccess(Context context, final String resultStatus, String memo, String result) {
		    new MyToast(QuickChargeActivity.this).showinfo("亲，付款成功,话费可能会有1-5分钟的延迟");
		    // The broadcast is sent 3 seconds after success with action "REFUSH_HOME_PAGE". Only
		    // receivers registered with LocalBroadcastManager for that action get it.
		    new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalBroadcastManager.getInstance(QuickChargeActivity.this).sendBroadcast(
                            new Intent().setAction("REFUSH_HOME_PAGE"));
                }
            }, 3000);
		}

		@Override
		public void onPayFailed(Context context, String resultStatus, String memo, String result) {
			logger.info("onPayFailed resultStatus = " + resultStatus);
			logger.info("onPayFailed memo = " + memo);
			logger.info("onPayFailed result = " + result);
			// Result status "8000" gets a separate message. Every other failure shows the SDK's
			// memo text.
			if (TextUtils.equals(resultStatus, "8000")) {
				new MyToast(QuickChargeActivity.this).showinfo("支付结果确认中");
			}else {
				new MyToast(QuickChargeActivity.this).showinfo("支付失败: " + memo);
			}
		}

    }
    
}
