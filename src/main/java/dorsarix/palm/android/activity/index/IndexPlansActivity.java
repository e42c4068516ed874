/*
 * Shows the user's used traffic on a vertical ladder of plan tiers, each row a price and a flow
 * amount, with a marker bar and a shaded used area drawn at the current usage. onCreate reads two
 * serialized responses from the launching Intent and parses used flow, the new-user flag and
 * gifted flow. initViews then fills the header, and initData builds the rows in mliansData from
 * the gear list, finds currentPosi and currRatio, trims the list and posts delayed layout work.
 * That work sizes the list, waits for one global layout, computes currY and slides in the marker
 * and used area. MyPlansAdapter reads mliansData, currentPosi, currentRangePosition and
 * isFirstRemoved from the activity, so these are settled before the adapter is set.
 */
package dorsarix.palm.android.activity.index;

import dorsarix.palm.android.R;
import dorsarix.palm.android.model.ProdGearInfo;
import dorsarix.palm.android.model.TestPlansData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetHomePageResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetProductGearsResponseData;
import dorsarix.palm.android.utils.DensityUtil;
import dorsarix.palm.android.widget.RoundProgressBar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.statistic.easytrace.EasyTraceActivity;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页，餐包界面
 */
public class IndexPlansActivity extends EasyTraceActivity implements
        View.OnClickListener {

    /**
     * Intent extra keys. The caller stores the gears response and the home page response as
     * Serializable extras under these names, and onCreate casts them back to those two types.
     */
    public static String ProductGearsData = "mProductGearsData";// 餐包信息
    public static String HomePageResponseData = "mHomePageResponseData";
    private TextView mynumTitleTextView;// 标题栏文字
    private TextView mCurrentCount;// 额度数字
    private TextView mCurrentCountHint;// 额度字符提示
    private TextView mCurrentCountUp;// 额度数字
    private TextView mCurrentCountHintUp;// 额度字符提示
    private ImageView mCurrentCountCurson;// 额度指示箭头
    private RelativeLayout mBackImageView;
    private RelativeLayout mCurrentPosi;// 当前定位条
    private ScrollView mPlansSV;// 餐包
    private ListView mplansLV;// 餐包列表
    private RelativeLayout mPlansUsedRL;// 已用部份的父类View，主要是为了处理其高度
    private RelativeLayout mPlansUsedV1;// 已用部份
    private LinearLayout mGiveFlowHintLL;// 赠送流量提示
    private TextView mGiveFHintTV;
    private TextView mUnusedGiveFlowHintTV;
    private LinearLayout mGiveFlowRoundbarLL;// 赠送流量详情圆环
    private ImageView mFlowHintSwitchBTN;
    private View mGiveFlowShadowLL;
    private LinearLayout mGiveFlowAnimationLL;
    private TextView mUsedFlowHintButtomTV;
    private TextView mUnusedGiveFlowHintButtomTV;
    private RoundProgressBar mRoundProgressBar;// 赠送流量圆环

    /**
     * Rows shown in the list. Each is built as (money, content, range), the same order the
     * overflow step rebuilds them from getMoney, getContent and getRange. Rows are inserted at
     * index 0 as flow grows, so index 0 holds the largest content and the last index the smallest.
     */
    private List<TestPlansData> mliansData;
    private List<ProdGearInfo> mProdGearInfo;
    private MyPlansAdapter mPlansAdapter;
    /**
     * Used flow parsed from levelUsedFlow; it stays 0 when that text is missing or empty. It
     * drives the header text, the marker row and the below-25 layout variant.
     */
    private Float currentRange = 0.0F;// 当前流量
    /**
     * Index in mliansData of the row that holds the marker; after trimming in initData it is at
     * most 30.
     */
    private int currentPosi;// 指示当前位置
    /**
     * Step of the tier that holds currentRange, set in initData; the adapter gives the paler style
     * to rows above the marker whose step is larger than this.
     */
    private Long currentRangePosition;// 初始流量余量
    /**
     * How far currentRange lies between the row below currentPosi and currentPosi's own content,
     * as a fraction used to shift the marker inside one row.
     */
    private float currRatio;// 指示当前位置中点位置比例
    /**
     * Guards the global layout listener so its body runs once; the listener stays registered and
     * later layouts skip the body.
     */
    private boolean isFirstShow = true;// 第一次显示
    /**
     * Set when rows below the marker were cut off; every row, including the last, is then 50dp
     * tall instead of the last being 150dp.
     */
    private boolean isFirstRemoved = false;
    /**
     * Top of the marker bar in pixels, measured from the top of the list; written in the layout
     * listener and read by the runnable it posts.
     */
    private int currY = 0;// 卡片顶端位置
    private boolean isNewUser = false;// 是否新用户
    /**
     * Compared ignoring case with "GO" to add a fixed offset (18 pixels or 6dp) to the marker
     * position and threshold below.
     */
    private String phone = Build.MANUFACTURER;// 获取手机制造商，区别是否GO手机
    private MtopDorsarixAppServiceGetProductGearsResponseData mProductGearsData;// 餐包信息
    private MtopDorsarixAppServiceGetHomePageResponseData mHomePageResponseData;
    /**
     * Gifted flow total, parsed as a double; it stays 0 when absent, and 0 keeps the gifted-flow
     * hint hidden in initData.
     */
    private double mOuterFlow;
    /**
     * Gifted flow already used; it is subtracted from mOuterFlow for the unused text and divided
     * by it for the ring percentage.
     */
    private double mOutUsedFlow;
    /**
     * Two-decimal pattern for the gifted-flow texts, e.g. 12.5 prints "12.50" and 3 prints "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is added, so this
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans);
        Intent mIntent = getIntent();
        // getSerializableExtra returns null when the extra is absent; each use below checks for
        // null first.
        mProductGearsData = (MtopDorsarixAppServiceGetProductGearsResponseData) mIntent
                .getSerializableExtra(ProductGearsData);
        mHomePageResponseData = (MtopDorsarixAppServiceGetHomePageResponseData) mIntent
                .getSerializableExtra(HomePageResponseData);
        // Without a gears response mProdGearInfo stays null, and initData then skips every
        // gear-based step and works on an empty row list.
        if(mProductGearsData != null){
            mProdGearInfo = mProductGearsData.getProdGearList();
        }
        if(mHomePageResponseData != null){
            if(mHomePageResponseData.getUserFreeResInfo() != null){
                if (!TextUtils.isEmpty(mHomePageResponseData.getUserFreeResInfo()
                        .getLevelUsedFlow())) {
                    // Only empty or null text is skipped; text that is not a number makes
                    // Float.parseFloat throw NumberFormatException and onCreate fails.
                    currentRange = Float.parseFloat(mHomePageResponseData
                            .getUserFreeResInfo().getLevelUsedFlow());
                }
            }
            if(mHomePageResponseData.getHomePageUserInfo() != null){
                isNewUser = mHomePageResponseData.getHomePageUserInfo()
                        .isNewActiveUser();
            }
            if(mHomePageResponseData.getUserFreeResInfo() != null){
                if (!TextUtils.isEmpty(mHomePageResponseData.getUserFreeResInfo()
                        .getOuterFlow())) {
                    String outerFlow = mHomePageResponseData.getUserFreeResInfo()
                            .getOuterFlow();
                    // Same rule as above: Double.parseDouble throws on non-numeric text, and only
                    // empty or null text leaves the field at 0.
                    mOuterFlow = Double.parseDouble(outerFlow);
                }
            }
            if(mHomePageResponseData.getUserFreeResInfo() != null){
                if (!TextUtils.isEmpty(mHomePageResponseData.getUserFreeResInfo()
                        .getOutUsedFlow())) {
                    String outerUsedFlow = mHomePageResponseData
                            .getUserFreeResInfo().getOutUsedFlow();
                    mOutUsedFlow = Double.parseDouble(outerUsedFlow);
                }
            }
        }

        // initViews must run first, because initData writes into views and listeners that
        // initViews looks up.
        initViews();
        initData();
    }

    /**
     * 初始化各View
     */
    private void initViews() {
        mPlansUsedRL = (RelativeLayout) findViewById(R.id.mplans_used_rl);
        mPlansUsedV1 = (RelativeLayout) findViewById(R.id.mplans_used_v1);
        mCurrentPosi = (RelativeLayout) findViewById(R.id.show_line);
        mPlansSV = (ScrollView) findViewById(R.id.mplans_sv);
        mplansLV = (ListView) findViewById(R.id.mplans_lv);
        mBackImageView = (RelativeLayout) findViewById(R.id.title_back_iv);
        // The back area, the gifted-flow switch, its hint row and its shadow all report to this
        // activity's onClick, which branches on the view id.
        mBackImageView.setOnClickListener(this);
        mBackImageView.setVisibility(View.VISIBLE);
        mynumTitleTextView = (TextView) findViewById(R.id.title_text);
        mCurrentCountHint = (TextView) findViewById(R.id.current_count_hint);
        mCurrentCountHintUp = (TextView) findViewById(R.id.current_count_hint_up);
        mCurrentCount = (TextView) findViewById(R.id.current_count);
        mCurrentCountUp = (TextView) findViewById(R.id.current_count_up);
        mCurrentCountCurson = (ImageView) findViewById(R.id.current_count_curson);
        // Float.toString decides the length: 123.45 gives "123.45" (6 characters), shrinking the
        // number to 24dp and the hint to 18dp; 1234.56 gives "1234.56" (7 characters), shrinking
        // them to 22dp and 17dp. Shorter text keeps the layout's sizes.
        mCurrentCount.setText(currentRange.toString().trim());
        if(mCurrentCount.getText().length()==6){
            mCurrentCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            mCurrentCountHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        }else if(mCurrentCount.getText().length()>=7){
            mCurrentCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
            mCurrentCountHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        }
        // Below 25 the number moves to the alternate "up" views; initData uses the same threshold
        // to choose between a 50dp and a 10dp offset for the marker.
        if (currentRange < 25) {
            mCurrentCount.setVisibility(View.GONE);
            mCurrentCountHint.setVisibility(View.GONE);
            mCurrentCountUp.setVisibility(View.VISIBLE);
            mCurrentCountHintUp.setVisibility(View.VISIBLE);
            mCurrentCountUp.setText(currentRange.toString().trim());
        }
        mynumTitleTextView.setText("当前套餐费用");

        // Views of the gifted-flow panel: a hint row with total and unused amounts, and a ring
        // panel with its own used and unused texts that the switch button opens and closes.
        mGiveFlowHintLL = (LinearLayout) findViewById(R.id.give_flow_hint_ll);
        mGiveFHintTV = (TextView) findViewById(R.id.give_flow_hint_tv);
        mUnusedGiveFlowHintTV = (TextView) findViewById(R.id.unused_give_flow_hint_tv);
        mGiveFlowRoundbarLL = (LinearLayout) findViewById(R.id.give_flow_roundbar_ll);
        mGiveFlowAnimationLL = (LinearLayout) findViewById(R.id.give_flow_animation_ll);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        mUsedFlowHintButtomTV = (TextView) findViewById(R.id.used_flow_hint_buttom_tv);
        mUnusedGiveFlowHintButtomTV = (TextView) findViewById(R.id.unused_give_flow_hint_buttom_tv);
        mFlowHintSwitchBTN = (ImageView) findViewById(R.id.flow_hint_switch_btn);
        mFlowHintSwitchBTN.setOnClickListener(this);
        mGiveFlowShadowLL = (View) findViewById(R.id.give_flow_shadow_ll);
        mGiveFlowShadowLL.setOnClickListener(this);
        mGiveFlowHintLL.setOnClickListener(this);
    }

    /**
     * 初始化数据，设置每项的显示效果
     */
    private void initData() {
        // The hint appears only when some gifted flow exists. The ring is shown as well when it is
        // not fully used, with progress as a percentage: total 200 and used 50 give 50 * 100 / 200
        // = 25.
        if(mOuterFlow > 0){
            mGiveFlowHintLL.setVisibility(View.VISIBLE);
            mGiveFHintTV.setText("赠送资源：" + decimalFormat.format(mOuterFlow));
            mUnusedGiveFlowHintTV.setText("未使用：" + decimalFormat.format(mOuterFlow - mOutUsedFlow));
            // This is an exact double comparison; when used equals total, the ring, shadow and
            // switch icon are left as they are here.
            if(mOuterFlow != mOutUsedFlow){
                mFlowHintSwitchBTN.setImageResource(R.drawable.icon_close);
                mGiveFlowRoundbarLL.setVisibility(View.VISIBLE);
                mGiveFlowShadowLL.setVisibility(View.VISIBLE);
                mRoundProgressBar.setRoundWidth(DensityUtil.dip2px(IndexPlansActivity.this, 17));
                mRoundProgressBar.setCricleColor(Color.parseColor("#9ff3a2"));
                mRoundProgressBar.setCricleProgressColor(Color.parseColor("#35c93a"));
                mRoundProgressBar.setTextColor(Color.parseColor("#35c93a"));
                mRoundProgressBar.setTextSize(DensityUtil.dip2px(IndexPlansActivity.this, 22));
                mRoundProgressBar.setProgress((float) (mOutUsedFlow * 100 / mOuterFlow));
                mUsedFlowHintButtomTV.setText("已使用：" + decimalFormat.format(mOutUsedFlow));
                mUnusedGiveFlowHintButtomTV.setText("未使用：" + decimalFormat.format(mOuterFlow - mOutUsedFlow));
            }

        }

        // The row list is built from scratch each time; every later step inserts at index 0 or
        // appends, relying on this empty start.
        mliansData = new LinkedList<TestPlansData>();
        // 餐包数据的处理
        // A first gear with zero price or zero flow is dropped, so gear 0 is always a real
        // tier for the steps below.
        if (mProdGearInfo != null && !mProdGearInfo.isEmpty()
                && (mProdGearInfo.get(0).getPrice() == 0
                || mProdGearInfo.get(0).getTotalFlow() == 0)) {
            mProdGearInfo.remove(0);
        }
        if(mProdGearInfo != null && !mProdGearInfo.isEmpty()){
            // A new user also gets rows below the first gear, one per step, appended at the end in
            // falling order. Gear 0 with price 10, total 100, step 20 gives 100 / 20 = 5, so j
            // runs 1 to 4 and adds (9, 80), (8, 60), (7, 40), (6, 20).
            if (isNewUser) {// 如果是新用户
                for (int j = 1; j < mProdGearInfo.get(0).getTotalFlow()
                        / mProdGearInfo.get(0).getSuperposedFlow(); j++) {
                    mliansData.add(new TestPlansData(mProdGearInfo.get(0)
                            .getPrice() - j, mProdGearInfo.get(0).getTotalFlow()
                            - j * mProdGearInfo.get(0).getSuperposedFlow(),
                            mProdGearInfo.get(0).getSuperposedFlow()));
                }
            }
            // 实际的动态数据
            for (int i = 0; i < mProdGearInfo.size(); i++) {
                // For each gear after the first, the span to it from the gear below is split into
                // rows of the lower gear's step, price rising by 1 per row. Gears (10, 100, step
                // 20) and (14, 200, step 25) give (200 - 100) / 20 = 5 rows: (10, 100), (11, 120),
                // (12, 140), (13, 160), (14, 180), each pushed to the front so (14, 180) ends on
                // top.
                if (i > 0) {
                    Long size = (mProdGearInfo.get(i).getTotalFlow() - mProdGearInfo
                            .get(i - 1).getTotalFlow())
                            / mProdGearInfo.get(i - 1).getSuperposedFlow();
                    for (int j = 0; j < size; j++) {
                        // The first row of each span is the lower gear's own base row, so from the
                        // third gear on it carries the step of the gear below that one (i - 2)
                        // rather than its own.
                        if (j == 0 && i > 1) {
                            mliansData
                                    .add(0,
                                            new TestPlansData(mProdGearInfo
                                                    .get(i - 1).getPrice()
                                                    + j,
                                                    mProdGearInfo
                                                            .get(i - 1)
                                                            .getTotalFlow()
                                                            + j
                                                            * mProdGearInfo
                                                            .get(i - 1)
                                                            .getSuperposedFlow(),
                                                    mProdGearInfo.get(i - 2)
                                                            .getSuperposedFlow()));
                        } else {
                            mliansData
                                    .add(0,
                                            new TestPlansData(mProdGearInfo
                                                    .get(i - 1).getPrice()
                                                    + j,
                                                    mProdGearInfo
                                                            .get(i - 1)
                                                            .getTotalFlow()
                                                            + j
                                                            * mProdGearInfo
                                                            .get(i - 1)
                                                            .getSuperposedFlow(),
                                                    mProdGearInfo.get(i - 1)
                                                            .getSuperposedFlow()));
                        }
                    }
                }
            }

            // 补30条餐包数据
            for (int i = 0; i < 30; i++) {
                // Thirty rows are added above the last gear, stepping by its step and price 1.
                // With last gear (14, 200, 25) and a gear below it, i = 0 adds (14, 200) with the
                // lower gear's step, then i = 1 adds (15, 225) up to i = 29 adding (43, 925),
                // which becomes index 0. With a single gear, the i = 0 row uses that gear's own
                // step.
                if (i == 0 && mProdGearInfo.size() > 1) {
                    mliansData
                            .add(0,
                                    new TestPlansData(
                                            mProdGearInfo.get(
                                                    mProdGearInfo.size() - 1)
                                                    .getPrice()
                                                    + i,
                                            mProdGearInfo.get(
                                                    mProdGearInfo.size() - 1)
                                                    .getTotalFlow(),
                                            mProdGearInfo.get(
                                                    mProdGearInfo.size() - 2)
                                                    .getSuperposedFlow()));
                } else {
                    mliansData
                            .add(0,
                                    new TestPlansData(
                                            mProdGearInfo.get(
                                                    mProdGearInfo.size() - 1)
                                                    .getPrice()
                                                    + i,
                                            mProdGearInfo.get(
                                                    mProdGearInfo.size() - 1)
                                                    .getTotalFlow()
                                                    + i
                                                    * mProdGearInfo.get(
                                                    mProdGearInfo
                                                            .size() - 1)
                                                    .getSuperposedFlow(),
                                            mProdGearInfo.get(
                                                    mProdGearInfo.size() - 1)
                                                    .getSuperposedFlow()));
                }

            }

            // 流量溢出时，补数据
            if (currentRange > mProdGearInfo.get(
                    mProdGearInfo.size() - 1).getTotalFlow()) {
                // When usage passes the last gear, more rows are stacked on the current top row
                // using its money, content and step.
                long price = mliansData.get(0).getMoney();
                long content = mliansData.get(0).getContent();
                long range = mliansData.get(0).getRange();
                // Number of steps from the top row up to currentRange, cut to an int. Top row (43,
                // 925, 25) and currentRange 1000 give (1000 - 925) / 25 = 3, so the loop adds 32
                // rows up to (75, 1725). A currentRange of 300 gives -25, and only rows for i from
                // 1 to 4 are added.
                int size = (int) ((currentRange - content) / range);


                // Starting at 1 avoids duplicating the top row itself; each new row goes to index
                // 0, keeping the list in falling order.
                for (int i = 1; i < size + 30; i++) {
                    mliansData.add(0, new TestPlansData(i + price, i * range
                            + content, range));
                }
            }

            //初始化流量值
            for (int i = 0; i < mProdGearInfo.size(); i++) {
                // Walks the gears upward to find the step of the tier holding currentRange. Gears
                // (100, step 20) and (200, step 25): usage 150 stops at the second gear and takes
                // the first gear's step, 20; usage 250 reaches no gear and ends with the last
                // step, 25; usage 50 stops at gear 0 and takes 20.
                if (mProdGearInfo.get(i).getTotalFlow() >= currentRange) {
                    if (i == 0) {
                        currentRangePosition = mProdGearInfo.get(i)
                                .getSuperposedFlow();
                        break;
                    } else {
                        currentRangePosition = mProdGearInfo.get(i - 1)
                                .getSuperposedFlow();
                        break;
                    }
                } else {
                    currentRangePosition = mProdGearInfo.get(i)
                            .getSuperposedFlow();
                }
            }
        }

        // 定位当前的位置
        for (int i = 0; i < mliansData.size(); i++) {
            // Rows with no content are skipped. As contents fall with the index, the loop keeps
            // moving the marker down until it meets the first row whose content is below
            // currentRange, then places it one row above. Rows 140 then 120 with usage 130 give
            // currentPosi at the 140 row and currRatio (130 - 120) / (140 - 120) = 0.5.
            if (mliansData.get(i).getContent() == null
                    || mliansData.get(i).getContent() == 0) {// 为空时继续
                continue;
            }
            Long mNumber = mliansData.get(i).getContent();
            if (currentRange > mNumber) {// 当前流量大于该项流量
                if (i > 0) {
                    Long perNumber = mliansData.get(i - 1).getContent();// 上一个位置的流量值
                    currentPosi = i - 1;
                    currRatio = (float) (currentRange - mNumber)
                            / (float) (perNumber - mNumber);// 目标位置处于当前位置百分比
                    break;
                } else {
                    // Usage is above even the top row, so the marker stays on row 0 and currRatio
                    // = currentRange / content is above 1.
                    currentPosi = i;
                    currRatio = (float) (currentRange) / (float) (mNumber);// 目标位置处于当前位置百分比
                    break;
                }
            } else {
                // Usage does not exceed this row, so the marker moves here provisionally. If no
                // later row is exceeded, it ends on the last row with a non-empty content, with
                // ratio usage divided by that row's content.
                currentPosi = i;
                currRatio = (float) (currentRange) / (float) (mNumber);// 目标位置处于当前位置百分比
            }
        }

        // Keeps at most 30 rows above the marker: rows are dropped from the front, and since all
        // indexes shift down, currentPosi becomes exactly 30.
        if (currentPosi > 30) {
            for (int i = 0; i < currentPosi - 30; i++) {
                mliansData.remove(0);
            }
            currentPosi = 30;
        }

        // Keeps at most 30 rows below the marker by removing from the end. With 100 rows and the
        // marker at 30, 100 - 30 - 30 = 40 rows go, indexes 99 down to 60, leaving 60. The flag
        // switches the adapter and the offsets below to uniform 50dp rows.
        if (mliansData.size() - currentPosi > 30) {
            isFirstRemoved = true;
            int size = mliansData.size();
            for (int i = 0; i < (size - currentPosi - 30); i++) {
                mliansData.remove(size - i - 1);
            }
        }

        // The adapter reads mliansData and currentPosi directly, so it is created only after the
        // list and the marker index are final.
        mPlansAdapter = new MyPlansAdapter(this);
        mplansLV.setAdapter(mPlansAdapter);
        // Asks the list to show the row five above the marker first; a marker near the top gives a
        // negative index here.
        mplansLV.setSelection(currentPosi - 5);

        // Row height in dp shared by the height, offset and scroll arithmetic below; it matches
        // the 50dp rows set in the adapter.
        final int i = 50;// 单个条目高度(dp)
        // Runs 50 ms later, after the list has its adapter, to size the list and the used-area
        // parent to the full height of all rows.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // 设置餐包展示列表的高度
                int height = 0;
                // Adds up the row heights the adapter sets. Trimmed lists and new users use 50dp
                // for every row, so 40 rows give 2000dp; otherwise the last row is 150dp, giving
                // 39 * 50 + 150 = 2100dp. dip2px turns that into pixels.
                if (isFirstRemoved || isNewUser) {
                    height = DensityUtil
                            .dip2px(IndexPlansActivity.this,
                                    (mliansData.size()) * i);
                } else {
                    height = DensityUtil
                            .dip2px(IndexPlansActivity.this,
                                    (mliansData.size() - 1) * i + 150);
                }
                // Both the list and the used-area parent get this same height, so the marker and
                // used area laid over them line up with the rows.
                mplansLV.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height));
                mPlansUsedRL.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height));
                final int h = height;

                // Waits for a layout pass at the new height, since mplansLV.getHeight() is read
                // below and must reflect it.
                mPlansUsedRL.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {

                                if (isFirstShow) {
                                    isFirstShow = false;

                                    // Marker on the tall last row of an untrimmed list: currY is
                                    // measured up from the list bottom by ratio * 150dp, then
                                    // raised by one row (50dp) when usage is below 25, or by 10dp
                                    // otherwise.
                                    if (currentPosi == mliansData.size() - 1
                                            && !isNewUser) {
                                        if (currentRange < 25) {
                                            currY = (mplansLV.getHeight()
                                                    - (int) (currRatio * DensityUtil
                                                    .dip2px(
                                                            IndexPlansActivity.this,
                                                            150)) - DensityUtil
                                                    .dip2px(
                                                            IndexPlansActivity.this,
                                                            i));
                                            // The "GO" manufacturer branch repeats the formula
                                            // with 18 extra pixels added to the height.
                                            if (phone
                                                    .equalsIgnoreCase("GO")) {
                                                currY = (mplansLV.getHeight() + 18
                                                        - (int) (currRatio * DensityUtil
                                                        .dip2px(
                                                                IndexPlansActivity.this,
                                                                150)) - DensityUtil
                                                        .dip2px(
                                                                IndexPlansActivity.this,
                                                                i));
                                            }
                                        } else {
                                            currY = (mplansLV.getHeight()
                                                    - (int) (currRatio * DensityUtil
                                                    .dip2px(
                                                            IndexPlansActivity.this,
                                                            150)) - DensityUtil
                                                    .dip2px(
                                                            IndexPlansActivity.this,
                                                            10));
                                        }
                                    } else if (isFirstRemoved) {
                                        // Trimmed list: the rows below the marker row (size -
                                        // currentPosi - 2 of them) plus 60dp and ratio * 50dp are
                                        // taken off the bottom.
                                        currY = mplansLV.getHeight()
                                                - DensityUtil
                                                .dip2px(
                                                        IndexPlansActivity.this,
                                                        (mliansData
                                                                .size()
                                                                - currentPosi
                                                                - 2) * i
                                                                + 10
                                                                + 50
                                                                + currRatio * 50);
                                    } else if (isNewUser) {
                                        // New user: currY is measured down from the top:
                                        // currentPosi rows of 50dp minus ratio * 50dp, plus 6dp
                                        // for "GO" or plus 40dp when usage is 25 or more.
                                        if (currentRange < 25) {
                                            currY = DensityUtil
                                                    .dip2px(
                                                            IndexPlansActivity.this,
                                                            (currentPosi) * i
                                                                    - currRatio
                                                                    * 50
                                                    );
                                            if (phone
                                                    .equalsIgnoreCase("GO")) {
                                                currY = DensityUtil
                                                        .dip2px(
                                                                IndexPlansActivity.this,
                                                                (currentPosi) * i
                                                                        + 6
                                                                        - currRatio
                                                                        * 50);
                                            }
                                        } else {
                                            currY = DensityUtil
                                                    .dip2px(
                                                            IndexPlansActivity.this,
                                                            (currentPosi) * i
                                                                    + 40
                                                                    - currRatio
                                                                    * 50);
                                        }
                                    } else {
                                        // Untrimmed list with the marker above the last row. With
                                        // 40 rows, the marker at 10 and ratio 0.5, the list is
                                        // 2100dp and 30 * 50 + 60 + 25 = 1585dp is taken off,
                                        // leaving currY at 515dp, inside row 10 (500 to 550dp).
                                        currY = mplansLV.getHeight()
                                                - DensityUtil
                                                .dip2px(
                                                        IndexPlansActivity.this,
                                                        (mliansData
                                                                .size() - currentPosi)
                                                                * i
                                                                + 10
                                                                + 50
                                                                + currRatio * 50);
                                    }

                                    // Scrolls the outer ScrollView so about five rows show above
                                    // the marker row: marker 10 gives 5 * 50dp = 250dp.
                                    mPlansSV.scrollTo(
                                            0,
                                            DensityUtil.dip2px(
                                                    IndexPlansActivity.this,
                                                    i)
                                                    * (currentPosi - 5));

                                    // A further 10 ms delay before the marker and used area are
                                    // positioned and animated.
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Hides the arrow when its row (60dp below currY)
                                            // would pass the bottom of the rows.
                                            if (currY
                                                    + DensityUtil
                                                    .dip2px(
                                                            IndexPlansActivity.this,
                                                            i + 10) > h) {
                                                mCurrentCountCurson
                                                        .setVisibility(View.INVISIBLE);
                                            }
                                            // The marker bar runs from currY to the bottom of the
                                            // list: the top margin is currY and the height is the
                                            // rest of the list.
                                            RelativeLayout.LayoutParams mCurrentPosiRL = new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                                    mplansLV.getHeight()
                                                            - currY);
                                            mCurrentPosiRL.topMargin = currY;
                                            RelativeLayout.LayoutParams mCurrentPosiView = null;
                                            mCurrentPosiView = new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                                    mplansLV.getHeight()
                                                            - currY);

                                            // Top of the used area in dp: the bottom of the marker
                                            // row, moved up by ratio of a row. Marker 10 with
                                            // ratio 0.5 gives 11 * 50 - 25 = 525dp. On the 150dp
                                            // last row the ratio is applied to 150dp instead.
                                            if (isFirstRemoved || isNewUser) {// 过长
                                                mCurrentPosiView.topMargin = DensityUtil
                                                        .dip2px(
                                                                IndexPlansActivity.this,
                                                                (currentPosi + 1)
                                                                        * i
                                                                        - i
                                                                        * currRatio);
                                            } else {
                                                if (currentPosi == mliansData
                                                        .size() - 1) {
                                                    mCurrentPosiView.topMargin = DensityUtil
                                                            .dip2px(
                                                                    IndexPlansActivity.this,
                                                                    (currentPosi)
                                                                            * i
                                                                            + 150
                                                                            - 150
                                                                            * currRatio);
                                                } else {
                                                    mCurrentPosiView.topMargin = DensityUtil
                                                            .dip2px(
                                                                    IndexPlansActivity.this,
                                                                    (currentPosi + 1)
                                                                            * i
                                                                            - i
                                                                            * currRatio);
                                                }
                                            }

                                            // Start offset for the marker slide, as a fraction of
                                            // its height: the part below one row (50dp, or 10dp
                                            // from 25 up) divided by the whole height. 1585dp with
                                            // 10dp off gives about 0.994. The "GO" branch adds 18
                                            // pixels to the top.
                                            float fazhi = 0;
                                            if (currentRange < 25) {
                                                fazhi = ((float) (mplansLV
                                                        .getHeight()
                                                        - currY - DensityUtil
                                                        .dip2px(
                                                                IndexPlansActivity.this,
                                                                i)))
                                                        / ((float) (mplansLV
                                                        .getHeight()
                                                        - currY));
                                                if (phone
                                                        .equalsIgnoreCase("GO")) {
                                                    fazhi = ((float) (mplansLV
                                                            .getHeight() + 18
                                                            - currY - DensityUtil
                                                            .dip2px(
                                                                    IndexPlansActivity.this,
                                                                    i)))
                                                            / ((float) (mplansLV
                                                            .getHeight() - currY));
                                                }
                                            } else {
                                                fazhi = ((float) (mplansLV
                                                        .getHeight()
                                                        - currY - DensityUtil
                                                        .dip2px(
                                                                IndexPlansActivity.this,
                                                                10)))
                                                        / ((float) (mplansLV
                                                        .getHeight() - currY));
                                            }

                                            // When the area below currY is taller than half the
                                            // screen, both slides are scaled so they start only
                                            // half a screen down. A 1600 pixel area on a 1920
                                            // pixel screen gives 960 / 1600 = 0.6.
                                            if ((h - currY) > DensityUtil
                                                    .getHeightPixels(IndexPlansActivity.this) / 2) {
                                                createAnimationstyle0(
                                                        mCurrentPosi,
                                                        (DensityUtil
                                                                .getHeightPixels(IndexPlansActivity.this) / 2f)
                                                                / (h - currY) * fazhi,
                                                        1000);
                                                createAnimationstyle0(
                                                        mPlansUsedV1,
                                                        (DensityUtil
                                                                .getHeightPixels(IndexPlansActivity.this) / 2f)
                                                                / (h - currY),
                                                        1000);
                                            } else {
                                                // 创建动画
                                                createAnimationstyle0(
                                                        mCurrentPosi, fazhi,
                                                        1000);
                                                createAnimationstyle0(
                                                        mPlansUsedV1, 1, 1000);
                                            }
                                            // The layout animations were attached first, so the
                                            // layout caused by these visibility and parameter
                                            // changes runs them.
                                            mCurrentPosi
                                                    .setVisibility(View.VISIBLE);
                                            mCurrentPosi
                                                    .setLayoutParams(mCurrentPosiRL);
                                            mPlansUsedV1
                                                    .setVisibility(View.VISIBLE);
                                            mPlansUsedV1
                                                    .setLayoutParams(mCurrentPosiView);
                                        }
                                    }, 10);
                                }
                            }
                        });
            }
        }, 50);
    }

    /**
     * 创建动画
     */
    private void createAnimationstyle0(RelativeLayout v, float one, int time) {

        // Clears any running animation, then slides the group's children in from `one` times their
        // own height below to their place over `time` ms. ORDER_NORMAL with zero delay starts
        // every child together.
        v.clearAnimation();
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, one,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(time);
        LayoutAnimationController lac = null;

        lac = new LayoutAnimationController(translateAnimation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        lac.setDelay(0);
        v.setLayoutAnimation(lac);

    }

    @Override
    public void onClick(View arg0) {
        // The back area closes the activity; the other three ids all toggle the gifted-flow ring
        // panel with a fade.
        switch (arg0.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.flow_hint_switch_btn:
            case R.id.give_flow_hint_ll:
            case R.id.give_flow_shadow_ll:
                // The panel's visibility picks the direction. Opening shows it and swaps to the
                // close icon as the fade starts, so the fade is visible; closing hides it and
                // swaps to the open icon only when the fade ends.
                if (mGiveFlowRoundbarLL.getVisibility() == View.GONE) {
                    Animation animation = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.fade_in);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mGiveFlowRoundbarLL.setVisibility(View.VISIBLE);
                            mFlowHintSwitchBTN
                                    .setImageResource(R.drawable.icon_close);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mGiveFlowRoundbarLL.setVisibility(View.VISIBLE);
                            mGiveFlowShadowLL.setVisibility(View.VISIBLE);
                        }
                    });
                    mGiveFlowAnimationLL.startAnimation(animation);
                    // The ring is restyled and its values recomputed each time it opens, with the
                    // same settings and percentage as in initData.
                    mRoundProgressBar.setRoundWidth(DensityUtil.dip2px(IndexPlansActivity.this, 17));
                    mRoundProgressBar.setCricleColor(Color.parseColor("#9ff3a2"));
                    mRoundProgressBar.setCricleProgressColor(Color.parseColor("#35c93a"));
                    mRoundProgressBar.setTextColor(Color.parseColor("#35c93a"));
                    mRoundProgressBar.setTextSize(DensityUtil.dip2px(IndexPlansActivity.this, 22));
                    mRoundProgressBar.setProgress((float) (mOutUsedFlow * 100 / mOuterFlow));
                    mUsedFlowHintButtomTV.setText("已使用：" + decimalFormat.format(mOutUsedFlow));
                    mUnusedGiveFlowHintButtomTV.setText("未使用：" + decimalFormat.format(mOuterFlow - mOutUsedFlow));
                } else {
                    // The shadow is hidden with the panel, so a tap on it while the panel is
                    // closed does not happen.
                    Animation animation = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.fade_out);
                    animation
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mGiveFlowRoundbarLL.setVisibility(View.GONE);
                                    mGiveFlowShadowLL.setVisibility(View.GONE);
                                    mFlowHintSwitchBTN
                                            .setImageResource(R.drawable.icon_open);
                                }
                            });
                    mGiveFlowAnimationLL.startAnimation(animation);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 适配器类
     */
    class MyPlansAdapter extends BaseAdapter {

        private Context ct;
        private LayoutInflater inflater;

        /**
         * Inflates rows from the given context; all row data comes from the enclosing activity's
         * fields.
         */
        public MyPlansAdapter(Context context) {
            this.ct = context;
            this.inflater = LayoutInflater.from(ct);

        }

        @Override
        public int getCount() {
            // Reads the live list, so trimming in initData has to finish before the adapter is
            // set.
            return mliansData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mliansData.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row position serves as the id.
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup arg2) {
            ViewHolder holder;
            // Standard holder reuse: child views are looked up once per inflated row and cached in
            // the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_plans_item,
                        null);
                holder = new ViewHolder();
                holder.plans_right_money = (TextView) convertView
                        .findViewById(R.id.plans_right_money);
                holder.plans_right_moneyunit = (TextView) convertView
                        .findViewById(R.id.plans_right_moneyunit);
                holder.plans_right_content = (TextView) convertView
                        .findViewById(R.id.plans_right_content);
                holder.plans_right = (RelativeLayout) convertView
                        .findViewById(R.id.plans_right);
                holder.plans_right_top_bg = (ImageView) convertView
                        .findViewById(R.id.plans_right_top_bg);
                holder.plans_divider = (ImageView) convertView
                        .findViewById(R.id.plans_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Money and content are shown as their boxed values; content gets an "M" suffix.
            holder.plans_right_money.setText(mliansData.get(position)
                    .getMoney().toString());
            holder.plans_right_content.setText(mliansData.get(position)
                    .getContent().toString() + "M");

            // Row height here must agree with the list height set in initData: 50dp rows when the
            // tail was trimmed, otherwise 150dp for the last row of a non-new user and 50dp for
            // all others.
            if (isFirstRemoved) {
                convertView
                        .setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                DensityUtil.dip2px(ct, 50)));
            } else if (position == mliansData.size() - 1 && !isNewUser) {
                convertView
                        .setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                DensityUtil.dip2px(ct, 150)));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(0, DensityUtil.dip2px(ct, 10),
                        0, 0);
                for (int i = 0; i < 10; i++) {
                    ImageView mdivider = new ImageView(ct);
                    mdivider.setImageResource(R.color.divider_line_0);
                    mdivider.setLayoutParams(lp);
                }
            } else {
                convertView
                        .setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                DensityUtil.dip2px(ct, 50)));
            }

            // Rows whose money equals a gear's price are the gear base rows; their divider is set
            // to 1 pixel high.
            for (int i = 0; i < mProdGearInfo.size(); i++) {
                if (mProdGearInfo.get(i).getPrice() == mliansData.get(
                        position).getMoney()) {
                    RelativeLayout.LayoutParams mRL = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                    holder.plans_divider.setLayoutParams(mRL);
                }
            }

            // Each branch sets text size, background and all three colours, so a recycled row
            // never keeps another row's style.
            if (position == currentPosi) {
                // With zero usage the marker row is grey; for a non-new user it is then restyled
                // as the normal large white marker row, so grey remains only for new users.
                if (currentRange == 0) {
                    holder.plans_right_money.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            20);
                    holder.plans_right
                            .setBackgroundResource(R.color.grayBg);
                    holder.plans_right_money
                            .setTextColor(getResources().getColor(
                                    R.color.grey_text));
                    holder.plans_right_moneyunit
                            .setTextColor(getResources().getColor(
                                    R.color.grey_text));
                    holder.plans_right_content
                            .setTextColor(getResources().getColor(
                                    R.color.grey_text));
                    if (!isNewUser) {
                        holder.plans_right_money.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                36);
                        holder.plans_right
                                .setBackgroundResource(R.color.transparent_background);
                        holder.plans_right_money
                                .setTextColor(getResources().getColor(
                                        R.color.white));
                        holder.plans_right_moneyunit
                                .setTextColor(getResources().getColor(
                                        R.color.white));
                        holder.plans_right_content
                                .setTextColor(getResources().getColor(
                                        R.color.white));
                    }

                } else {
                    holder.plans_right_money.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            36);
                    holder.plans_right
                            .setBackgroundResource(R.color.transparent_background);
                    holder.plans_right_money
                            .setTextColor(getResources().getColor(
                                    R.color.white));
                    holder.plans_right_moneyunit
                            .setTextColor(getResources().getColor(
                                    R.color.white));
                    holder.plans_right_content
                            .setTextColor(getResources().getColor(
                                    R.color.white));
                }
            } else if (position > currentPosi) {
                // Rows below the marker hold lower tiers and are shown small and white on a
                // transparent background.
                holder.plans_right_money.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20);
                holder.plans_right
                        .setBackgroundResource(R.color.transparent_background);
                holder.plans_right_money.setTextColor(getResources()
                        .getColor(R.color.white));
                holder.plans_right_moneyunit.setTextColor(getResources()
                        .getColor(R.color.white));
                holder.plans_right_content.setTextColor(getResources()
                        .getColor(R.color.white));
            } else {
                // Rows above the marker hold higher tiers and are grey. Those whose step is larger
                // than the current tier's step get the paler grey.
                holder.plans_right_money.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20);
                holder.plans_right
                        .setBackgroundResource(R.color.grayBg);
                holder.plans_right_money
                        .setTextColor(getResources().getColor(
                                R.color.grey_text));
                holder.plans_right_moneyunit
                        .setTextColor(getResources().getColor(
                                R.color.grey_text));
                holder.plans_right_content
                        .setTextColor(getResources().getColor(
                                R.color.grey_text));
                if (currentRangePosition < mliansData.get(
                        position).getRange()) {

                    holder.plans_right
                            .setBackgroundResource(R.color.grayBg0);
                    holder.plans_right_money
                            .setTextColor(getResources().getColor(
                                    R.color.grey_text1));
                    holder.plans_right_moneyunit
                            .setTextColor(getResources().getColor(
                                    R.color.grey_text1));
                    holder.plans_right_content
                            .setTextColor(getResources().getColor(
                                    R.color.grey_text1));

                }
            }

            // The same view goes back whether it was inflated or recycled.
            return convertView;
        }

    }

    /**
     * Caches the child views of one inflated row.
     */
    static class ViewHolder {
        public TextView plans_right_money;
        public TextView plans_right_moneyunit;
        public TextView plans_right_content;
        public RelativeLayout plans_right;
        public ImageView plans_right_top_bg;
        public ImageView plans_divider;
    }

}
