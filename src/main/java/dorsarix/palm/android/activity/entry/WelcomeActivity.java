/*
 * Shows a three-page swipeable introduction whose pictures animate in, step by step, the first
 * time each page is selected, and leaves for the login screen when any page's button is tapped.
 * onCreate inflates the pages into view fields, creates a main-thread Handler, attaches them to
 * the pager and starts page 0's sequence. Each startAnimationOfPageN submits a background task
 * that sleeps between steps and sends message codes; handleMessage runs the matching view
 * animation on the main thread. The views, the isFirstSelected marks and the volatile flag are
 * shared between these paths. A button tap records the guided state, opens login and finishes;
 * onDestroy stops the page 0 circle loop.
 */
package dorsarix.palm.android.activity.entry;

import dorsarix.palm.android.R;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.utils.CommonUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.easytrace.EasyTraceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 入口界面，第一次开启时启动、显示，展示应用之前，可添加对应业务流程
 */
public class WelcomeActivity extends EasyTraceActivity
{

    // 本地数据文件，用作判断是不是第一次启动
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    /**
     * Message codes for page 0's steps, dispatched by the switch in handleMessage. Every code in
     * the class must differ from every other, since one handler reads them all.
     */
    private static final int PAGE_0_CIRCLE_1_START = 1;
    private static final int PAGE_0_CIRCLE_2_START = 2;
    private static final int PAGE_0_PIC_START = 3;
    private static final int PAGE_0_TITLE_START = 4;
    private static final int PAGE_0_CIRCLE_START = 0;
    private static final int PAGE_0_PHONE_START = 5;
    private static final int PAGE_0_SHOP_START = 6;
    private static final int PAGE_0_FEE_START = 7;
    private static final int PAGE_0_GPRS_START = 8;

    /**
     * Page 1 codes. The star codes use 50 to 52 rather than following 18; only their uniqueness
     * matters to the switch.
     */
    private static final int PAGE_1_TITLE_START = 9;
    private static final int PAGE_1_PIC_START = 10;
    private static final int PAGE_1_BOX_APPEAR = 11;
    private static final int PAGE_1_COMPUTER_START = 12;
    private static final int PAGE_1_PHONE_START = 13;
    private static final int PAGE_1_BOOK_START = 14;
    private static final int PAGE_1_BAG_START = 15;
    private static final int PAGE_1_T_START = 16;
    private static final int PAGE_1_SHOE_START = 17;
    private static final int PAGE_1_PATCH_START = 18;
    /**
     * The declaration order here does not follow the numbers: star 1 is 50, star 2 is 51 and star
     * 3 is 52.
     */
    private static final int PAGE_1_STAR_1_START = 50;
    private static final int PAGE_1_STAR_3_START = 52;
    private static final int PAGE_1_STAR_2_START = 51;

    /**
     * Page 2 codes, 19 to 29, with the desk code at 60. No value here collides with page 0 or page
     * 1.
     */
    private static final int PAGE_2_TITLE_START = 19;
    private static final int PAGE_2_PIC_START = 20;
    private static final int PAGE_2_OLD_START = 21;
    private static final int PAGE_2_NEW_START = 22;
    private static final int PAGE_2_ROUND_APPEAR = 23;
    private static final int PAGE_2_STAR_1_START = 24;
    private static final int PAGE_2_STAR_3_START = 26;
    private static final int PAGE_2_STAR_5_START = 28;
    private static final int PAGE_2_STAR_2_START = 25;
    private static final int PAGE_2_STAR_4_START = 27;
    private static final int PAGE_2_STAR_6_START = 29;
    /**
     * Listed last but sent first in its pair: startAnimationOfPage2 sends 60, then
     * PAGE_2_OLD_START, at the same moment.
     */
    private static final int PAGE_2_DESK_APPEAR = 60;

    /**
     * 引导页的view pager
     */
    private ViewPager viewPager;

    /**
     * Root views of the three pages in pager order, so index 0 is page 0. MyAdapter reads its
     * count and views from this list, and isFirstSelected must have one entry per element.
     */
    private List<View> imageViewsRL;

    /**
     * All three buttons share one click listener, set in initViews.
     */
    private Button tryBtnOfPage0;
    private Button tryBtnOfPage1;
    private Button tryBtnOfPage2;

    /**
     * 第一次进入的标记，如果第一次进入，播放动画
     */
    private boolean[] isFirstSelected;

    /**
     * 播放动画用到的handler
     */
    private Handler handler;

    /**
     * Views inside page 0, looked up once in initViews and used later from handleMessage and
     * clearAnimation. The tip text views appear only when ShakeAnimationListener fires.
     */
    private View circle1OfPage0;
    private View circle2OfPage0;
    private RelativeLayout picOfPage0;
    private LinearLayout titleOfPage0;
    private ImageView phoneOfPage0;
    private ImageView shopOfPage0;
    private ImageView feeOfPage0;
    private ImageView gprsOfPage0;
    private TextView shopTipOfPage0;
    private TextView feeTipOfPage0;
    private TextView gprsTipOfPage0;

    /**
     * Views inside page 1, animated by the PAGE_1 cases.
     */
    private LinearLayout titleOfPage1;
    private RelativeLayout picOfPage1;
    private ImageView patchOfPage1;
    private ImageView boxOfPage1;
    private ImageView computerOfPage1;
    private ImageView phoneOfPage1;
    private ImageView bookOfPage1;
    private ImageView bagOfPage1;
    private ImageView tOfPage1;
    private ImageView shoeOfPage1;

    /**
     * Page 1 stars. Stars 1 and 3 start together and star 2 starts 100 ms later.
     */
    private ImageView star1OfPage1;
    private ImageView star2OfPage1;
    private ImageView star3OfPage1;

    /**
     * Views inside page 2, animated by the PAGE_2 cases.
     */
    private LinearLayout titleOfPage2;
    private RelativeLayout picOfPage2;
    private ImageView oldOfPage2;
    private ImageView newOfPage2;
    private ImageView deskOfPage2;
    private ImageView roundOfPage2;

    /**
     * Page 2 stars, started in two groups: 1, 3 and 5 together, then 2, 4 and 6 100 ms later.
     */
    private ImageView star1OfPage2;
    private ImageView star2OfPage2;
    private ImageView star3OfPage2;
    private ImageView star4OfPage2;
    private ImageView star5OfPage2;
    private ImageView star6OfPage2;

    /**
     * Keeps the page 0 circle loop running on its background thread. It is volatile because
     * clearAnimation sets it to false on the main thread and the worker must see that write. Once
     * false it is never set back to true.
     */
    private volatile boolean flag = true;

    /**
     * 启动界面主要逻辑，首先初始化控件并创建handler，然后初始化view pager，最后开始播放在第一页的动画
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置主题界面
        setContentView(R.layout.view_guide);
        // The order matters: initViews fills the view fields that handleMessage uses, and
        // initHandler must run before startAnimationOfPage0, whose background task calls
        // handler.sendEmptyMessage and would fail on a null handler.
        initViews();
        initHandler();

        // 初始化view pager
        initViewPager();
        // Page 0 is shown first, so its sequence is started here rather than by onPageSelected;
        // initViewPager marks page 0 as already played.
        startAnimationOfPage0();
    }

    /**
     * 初始化handler，用来播放动画
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Created on the main thread inside onCreate, so the no-argument Handler binds to the main
        // Looper and every message from the worker tasks is handled on the UI thread. That is why
        // the workers only send codes and never touch views themselves. As an anonymous inner
        // class it holds a reference to the activity, which is what the suppressed lint check
        // concerns.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // One case per code. Most cases follow the same three steps: clear any running
                // animation, start the new one, then make the view visible so it is not shown
                // before its animation begins.
                switch (msg.what) {
                case PAGE_0_PIC_START: {
                    picOfPage0.clearAnimation();
                    picOfPage0.startAnimation(
                                    AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_title_ani));
                    picOfPage0.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_0_TITLE_START: {
                    titleOfPage0.clearAnimation();
                    titleOfPage0.startAnimation(
                                    AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_title_ani));
                    titleOfPage0.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_0_PHONE_START: {
                    phoneOfPage0.clearAnimation();
                    phoneOfPage0.startAnimation(
                                    AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_alpha));
                    phoneOfPage0.setVisibility(View.VISIBLE);
                }
                    break;
                // The shop, fee and gprs icons first fade in. A ShakeAnimationListener then chains
                // a shake onto the icon and its tip when the fade ends, and only then shows the
                // tip.
                case PAGE_0_SHOP_START: {
                    shopOfPage0.clearAnimation();
                    Animation shopAni = AnimationUtils.loadAnimation(WelcomeActivity.this,
                                                                     R.anim.page_element_ani_alpha);
                    shopAni.setAnimationListener(new ShakeAnimationListener(WelcomeActivity.this,shopOfPage0,shopTipOfPage0));
                    shopOfPage0.startAnimation(shopAni);
                    shopOfPage0.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_0_FEE_START: {
                    feeOfPage0.clearAnimation();
                    Animation feeAni = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_alpha);
                    feeAni.setAnimationListener(new ShakeAnimationListener(WelcomeActivity.this,feeOfPage0,feeTipOfPage0));
                    feeOfPage0.startAnimation(feeAni);
                    feeOfPage0.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_0_GPRS_START: {
                    gprsOfPage0.clearAnimation();
                    Animation gprsAni = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_alpha);
                    gprsAni.setAnimationListener(new ShakeAnimationListener(WelcomeActivity.this,gprsOfPage0,gprsTipOfPage0));
                    gprsOfPage0.startAnimation(gprsAni);
                    gprsOfPage0.setVisibility(View.VISIBLE);
                }
                    break;
                // The two circle cases only restart the pulse and do not change visibility. The
                // loop started by PAGE_0_CIRCLE_START sends them repeatedly.
                case PAGE_0_CIRCLE_1_START: {
                    circle1OfPage0.clearAnimation();
                    circle1OfPage0.startAnimation(
                                    AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page0_circle_ani_1));
                }
                    break;
                    case PAGE_0_CIRCLE_2_START: {
                        circle2OfPage0.clearAnimation();
                        circle2OfPage0.startAnimation(
                                AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page0_circle_ani_2));
                    }
                    break;
                // Starts a second background task that pulses both circles every 700 ms until flag
                // turns false. For example, if flag is cleared 300 ms into a sleep, the loop ends
                // about 400 ms later and then posts the circle cleanup to the main thread. If the
                // sleep is interrupted instead, the catch block skips that posted cleanup.
                case PAGE_0_CIRCLE_START:{
                    DorsaRixApplication.executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                                try {
                                    // Each pass queues two messages and sleeps. The views are
                                    // touched only through the handler, never from this thread.
                                    while (flag) {
                                        handler.sendEmptyMessage(PAGE_0_CIRCLE_1_START);
                                        handler.sendEmptyMessage(PAGE_0_CIRCLE_2_START);
                                        Thread.sleep(700);
                                    }
                                    // These two calls are posted to the main thread after the
                                    // loop has stopped.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            circle1OfPage0.clearAnimation();
                                            circle2OfPage0.clearAnimation();
                                        }
                                    });
                                }catch(Exception e){
                                    // Any exception, including an interrupt during sleep, ends the
                                    // loop here.
                                    e.printStackTrace();
                                }
                        }
                    });
                }
                    break;

                // Page 1 cases, reached only after startAnimationOfPage1 runs on the first
                // selection of page 1.
                case PAGE_1_TITLE_START: {
                    titleOfPage1.clearAnimation();
                    titleOfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_title_ani));
                    titleOfPage1.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_1_PIC_START: {
                    picOfPage1.clearAnimation();
                    picOfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_title_ani));
                    picOfPage1.setVisibility(View.VISIBLE);
                }
                    break;
                // Despite its name, this code only clears the computer's running animation. It is
                // sent immediately before PAGE_1_COMPUTER_START.
                case PAGE_1_BOX_APPEAR: {
                    computerOfPage1.clearAnimation();
                }
                    break;
                // Makes the box visible without animation and drops the computer into place in the
                // same step.
                case PAGE_1_COMPUTER_START: {
                    boxOfPage1.setVisibility(View.VISIBLE);
                    computerOfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_drop));
                    computerOfPage1.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_1_PHONE_START: {
                    phoneOfPage1.clearAnimation();
                    phoneOfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_drop));
                    phoneOfPage1.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_1_BOOK_START: {
                    bookOfPage1.clearAnimation();
                    bookOfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_drop));
                    bookOfPage1.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_1_BAG_START: {
                    bagOfPage1.clearAnimation();
                    bagOfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_drop));
                    bagOfPage1.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_1_T_START: {
                    tOfPage1.clearAnimation();
                    tOfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_drop));
                    tOfPage1.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_1_SHOE_START: {
                    shoeOfPage1.clearAnimation();
                    shoeOfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_drop));
                    shoeOfPage1.setVisibility(View.VISIBLE);
                }
                    break;
                // Uses its own animation resource, page_patch_ani, not the drop animation used by
                // the items before it.
                case PAGE_1_PATCH_START: {
                    patchOfPage1.clearAnimation();
                    patchOfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_patch_ani));
                    patchOfPage1.setVisibility(View.VISIBLE);
                }
                    break;

                // All three star cases play the same page_star_ani animation.
                case PAGE_1_STAR_1_START: {
                    star1OfPage1.clearAnimation();
                    star1OfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_star_ani));
                    star1OfPage1.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_1_STAR_2_START: {
                    star2OfPage1.clearAnimation();
                    star2OfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_star_ani));
                    star2OfPage1.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_1_STAR_3_START: {
                    star3OfPage1.clearAnimation();
                    star3OfPage1.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_star_ani));
                    star3OfPage1.setVisibility(View.VISIBLE);
                }
                    break;

                case PAGE_2_TITLE_START: {
                    titleOfPage2.clearAnimation();
                    titleOfPage2.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_title_ani));
                    titleOfPage2.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_2_PIC_START: {
                    picOfPage2.clearAnimation();
                    picOfPage2.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_title_ani));
                    picOfPage2.setVisibility(View.VISIBLE);
                }
                    break;
                // Only clears the old picture's animation. It is sent together with
                // PAGE_2_OLD_START, which then shows the desk and fades in the old picture.
                case PAGE_2_DESK_APPEAR: {
                    oldOfPage2.clearAnimation();
                }
                    break;
                // The desk appears with no animation of its own; only the old picture fades in.
                case PAGE_2_OLD_START: {
                    deskOfPage2.setVisibility(View.VISIBLE);
                    oldOfPage2.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_alpha));
                    oldOfPage2.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_2_NEW_START: {
                    newOfPage2.clearAnimation();
                    newOfPage2.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_element_ani_drop));
                    newOfPage2.setVisibility(View.VISIBLE);
                }
                    break;
                // Shown instantly, with no animation, at the same moment as stars 1, 3 and 5.
                case PAGE_2_ROUND_APPEAR: {
                    roundOfPage2.setVisibility(View.VISIBLE);
                }
                    break;

                case PAGE_2_STAR_1_START: {
                    star1OfPage2.clearAnimation();
                    star1OfPage2.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_star_ani));
                    star1OfPage2.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_2_STAR_2_START: {
                    star2OfPage2.clearAnimation();
                    star2OfPage2.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_star_ani));
                    star2OfPage2.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_2_STAR_3_START: {
                    star3OfPage2.clearAnimation();
                    star3OfPage2.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_star_ani));
                    star3OfPage2.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_2_STAR_4_START: {
                    star4OfPage2.clearAnimation();
                    star4OfPage2.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_star_ani));
                    star4OfPage2.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_2_STAR_5_START: {
                    star5OfPage2.clearAnimation();
                    star5OfPage2.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_star_ani));
                    star5OfPage2.setVisibility(View.VISIBLE);
                }
                    break;
                case PAGE_2_STAR_6_START: {
                    star6OfPage2.clearAnimation();
                    star6OfPage2.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.page_star_ani));
                    star6OfPage2.setVisibility(View.VISIBLE);
                }
                    break;
                // Unknown codes are ignored.
                default:
                    break;

                }
            }
        };
    }

    /**
     * 初始化view pager，绑定数据、动画信息
     */
    private void initViewPager() {
        // The offscreen limit of 2 with three pages keeps every page attached once it has been
        // created, so views from other pages stay in the pager while their animations run.
        viewPager = (ViewPager)findViewById(R.id.vp);
        // 缓冲两页
        viewPager.setOffscreenPageLimit(2);

        // The adapter serves the views already inflated in initViews, so initViews must run before
        // this method.
        MyAdapter mAdapter = new MyAdapter();
        viewPager.setAdapter(mAdapter);
        // 第一页的动画在启动时已播放，其余页尚未播放
        isFirstSelected = new boolean[] { false, true, true };

        // Plays a page's sequence only on its first selection, then clears its mark, so swiping
        // back and forth never replays it. Page 0 starts out false because onCreate has already
        // played it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                Log.d("xxx", "page " + arg0 + " " + isFirstSelected[0] + " " + isFirstSelected[1] + " "
                             + isFirstSelected[2]);
                // arg0 indexes the three-element array directly. Adding a page means growing both
                // this array and the switch below.
                if (isFirstSelected[arg0]) {
                    switch (arg0) {
                    case 0:
                        startAnimationOfPage0();
                        break;
                    case 1:
                        startAnimationOfPage1();

                        break;
                    case 2:
                        startAnimationOfPage2();
                        break;
                    default:
                        break;
                    }
                    // Cleared after the sequence is submitted; the sequence itself runs later on a
                    // background thread.
                    isFirstSelected[arg0] = false;
                }
            }

            // Scroll callbacks are not needed; only the selection drives the animations.
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 加载三个引导页，初始化各页控件，并把各页封装到imageViewsRL
     */
    private void initViews() {

        // Builds the page list in the order that becomes the pager order: page 0, page 1, page 2.
        imageViewsRL = new ArrayList<View>();
        // Shared by the three buttons. setGuided runs first so the preference is committed before
        // goLogin finishes the activity.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                setGuided();
                goLogin();
            }
        };

        // Inflated with no parent so the adapter can add it to the ViewPager later. The view
        // fields are looked up on this root before it is attached.
        View firstRL = LayoutInflater.from(this).inflate(R.layout.welcome_page_0,null);
        // 初始化页面控件
        circle1OfPage0 = firstRL.findViewById(R.id.welcome_page_0_pic_circle_1);
        circle2OfPage0 = firstRL.findViewById(R.id.welcome_page_0_pic_circle_2);
        picOfPage0 = (RelativeLayout)firstRL.findViewById(R.id.welcome_page_0_pic);
        titleOfPage0 = (LinearLayout)firstRL.findViewById(R.id.welcome_page_0_title);
        phoneOfPage0 = (ImageView)firstRL.findViewById(R.id.welcome_page_0_pic_phone);
        shopOfPage0 = (ImageView)firstRL.findViewById(R.id.welcome_page_0_pic_shop);
        feeOfPage0 = (ImageView)firstRL.findViewById(R.id.welcome_page_0_pic_fee);
        gprsOfPage0 = (ImageView)firstRL.findViewById(R.id.welcome_page_0_pic_gprs);
        shopTipOfPage0 = (TextView)firstRL.findViewById(R.id.welcome_page_0_tip_shop);
        feeTipOfPage0 = (TextView)firstRL.findViewById(R.id.welcome_page_0_tip_fee);
        gprsTipOfPage0 = (TextView)firstRL.findViewById(R.id.welcome_page_0_tip_gprs);
        tryBtnOfPage0 = (Button)firstRL.findViewById(R.id.welcome_page_0_button);
        tryBtnOfPage0.setOnClickListener(mOnClickListener);

        // Added after its controls are bound; the list position becomes the page index.
        imageViewsRL.add(firstRL);

        View secondRL = LayoutInflater.from(this).inflate(R.layout.welcome_page_1, null);
        // 初始化页面控件
        picOfPage1 = (RelativeLayout)secondRL.findViewById(R.id.welcome_page_1_pic);
        titleOfPage1 = (LinearLayout)secondRL.findViewById(R.id.welcome_page_1_title);
        patchOfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_pic_patch);
        boxOfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_pic_box);
        tOfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_pic_t);
        shoeOfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_pic_shoe);
        bookOfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_pic_book);
        computerOfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_pic_computer);
        phoneOfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_pic_phone);
        bagOfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_pic_bag);
        star1OfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_star_1);
        star2OfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_star_2);
        star3OfPage1 = (ImageView)secondRL.findViewById(R.id.welcome_page_1_star_3);
        tryBtnOfPage1 = (Button)secondRL.findViewById(R.id.welcome_page_1_button);
        tryBtnOfPage1.setOnClickListener(mOnClickListener);

        imageViewsRL.add(secondRL);

        View thirdRL = LayoutInflater.from(this).inflate(R.layout.welcome_page_2, null);
        // 初始化页面控件
        titleOfPage2 = (LinearLayout)thirdRL.findViewById(R.id.welcome_page_2_title);
        picOfPage2 = (RelativeLayout)thirdRL.findViewById(R.id.welcome_page_2_pic);
        deskOfPage2 = (ImageView)thirdRL.findViewById(R.id.welcome_page_2_pic_desk);
        oldOfPage2 = (ImageView)thirdRL.findViewById(R.id.welcome_page_2_pic_old);
        newOfPage2 = (ImageView)thirdRL.findViewById(R.id.welcome_page_2_pic_new);
        roundOfPage2 = (ImageView)thirdRL.findViewById(R.id.welcome_page_2_pic_round);
        star1OfPage2 = (ImageView)thirdRL.findViewById(R.id.welcome_page_2_star_1);
        star2OfPage2 = (ImageView)thirdRL.findViewById(R.id.welcome_page_2_star_2);
        star3OfPage2 = (ImageView)thirdRL.findViewById(R.id.welcome_page_2_star_3);
        star4OfPage2 = (ImageView)thirdRL.findViewById(R.id.welcome_page_2_star_4);
        star5OfPage2 = (ImageView)thirdRL.findViewById(R.id.welcome_page_2_star_5);
        star6OfPage2 = (ImageView)thirdRL.findViewById(R.id.welcome_page_2_star_6);
        tryBtnOfPage2 = (Button)thirdRL.findViewById(R.id.welcome_page_2_button);
        tryBtnOfPage2.setOnClickListener(mOnClickListener);


        imageViewsRL.add(thirdRL);
    }

    /**
     * Submits the page 0 steps to the shared executor. Times count from when the task starts:
     * title at 500 ms, picture at 700, circle loop at 1200, phone at 1500, shop at 1700, fee at
     * 1900 and gprs at 2100.
     */
    private void startAnimationOfPage0() {
        DorsaRixApplication.executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions end the sequence early, and any steps after the failing point are
                    // not sent.
                    Thread.sleep(500);
                    handler.sendEmptyMessage(PAGE_0_TITLE_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_0_PIC_START);
                    Thread.sleep(500);
                    // Starts the circle loop on another executor task; this task carries on at
                    // once with the next sleep.
                    handler.sendEmptyMessage(PAGE_0_CIRCLE_START);
                    Thread.sleep(300);
                    handler.sendEmptyMessage(PAGE_0_PHONE_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_0_SHOP_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_0_FEE_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_0_GPRS_START);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Page 1 steps from the task's start: title at 500 ms, picture at 700, box and computer at
     * 1200, then phone, book, bag, shoe and T-shirt every 200 ms up to 2200, patch and stars 1 and
     * 3 at 3000, and star 2 at 3100.
     */
    private void startAnimationOfPage1() {
        DorsaRixApplication.executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(PAGE_1_TITLE_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_1_PIC_START);
                    Thread.sleep(500);
                    // Sent back to back; the handler processes them in send order, so the clear
                    // runs before the drop starts.
                    handler.sendEmptyMessage(PAGE_1_BOX_APPEAR);
                    handler.sendEmptyMessage(PAGE_1_COMPUTER_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_1_PHONE_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_1_BOOK_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_1_BAG_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_1_SHOE_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_1_T_START);
                    // The longer 800 ms pause lets the last dropped item settle before the patch
                    // and the stars appear.
                    Thread.sleep(800);
                    handler.sendEmptyMessage(PAGE_1_PATCH_START);
                    handler.sendEmptyMessage(PAGE_1_STAR_1_START);
                    handler.sendEmptyMessage(PAGE_1_STAR_3_START);
                    Thread.sleep(100);
                    handler.sendEmptyMessage(PAGE_1_STAR_2_START);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Page 2 steps from the task's start: title at 500 ms, picture at 700, desk and old picture at
     * 1300, new picture at 1900, ring and stars 1, 3 and 5 at 2500, and stars 2, 4 and 6 at 2600.
     */
    private void startAnimationOfPage2(){
        DorsaRixApplication.executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(PAGE_2_TITLE_START);
                    Thread.sleep(200);
                    handler.sendEmptyMessage(PAGE_2_PIC_START);
                    // A 600 ms pause here, where pages 0 and 1 use 500 ms.
                    Thread.sleep(600);
                    handler.sendEmptyMessage(PAGE_2_DESK_APPEAR);
                    handler.sendEmptyMessage(PAGE_2_OLD_START);
                    Thread.sleep(600);
                    handler.sendEmptyMessage(PAGE_2_NEW_START);
                    Thread.sleep(600);
                    // Four messages at once; the ring and three stars appear together.
                    handler.sendEmptyMessage(PAGE_2_ROUND_APPEAR);
                    handler.sendEmptyMessage(PAGE_2_STAR_1_START);
                    handler.sendEmptyMessage(PAGE_2_STAR_3_START);
                    handler.sendEmptyMessage(PAGE_2_STAR_5_START);
                    Thread.sleep(100);
                    handler.sendEmptyMessage(PAGE_2_STAR_2_START);
                    handler.sendEmptyMessage(PAGE_2_STAR_4_START);
                    handler.sendEmptyMessage(PAGE_2_STAR_6_START);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from onDestroy. It stops the circle loop through flag and stops the view animations
     * listed below. The circles themselves are cleared by the runnable the loop posts once it sees
     * flag is false.
     */
    private void clearAnimation(){
        // Written before anything else so the background loop stops sending circle messages as
        // soon as possible.
        flag = false;
        // Each call below only stops an animation; visibility is left as it is.
        shopOfPage0.clearAnimation();
        feeOfPage0.clearAnimation();
        gprsOfPage0.clearAnimation();
        titleOfPage0.clearAnimation();
        picOfPage0.clearAnimation();
        shopTipOfPage0.clearAnimation();
        feeTipOfPage0.clearAnimation();
        gprsTipOfPage0.clearAnimation();

        picOfPage1.clearAnimation();
        titleOfPage1.clearAnimation();
        tOfPage1.clearAnimation();
        shoeOfPage1.clearAnimation();
        bookOfPage1.clearAnimation();
        computerOfPage1.clearAnimation();
        phoneOfPage1.clearAnimation();
        bagOfPage1.clearAnimation();

        star1OfPage1.clearAnimation();
        star2OfPage1.clearAnimation();
        star3OfPage1.clearAnimation();

        titleOfPage2.clearAnimation();
        picOfPage2.clearAnimation();
        oldOfPage2.clearAnimation();
        newOfPage2.clearAnimation();

        star1OfPage2.clearAnimation();
        star2OfPage2.clearAnimation();
        star3OfPage2.clearAnimation();
        star4OfPage2.clearAnimation();
        star5OfPage2.clearAnimation();
        star6OfPage2.clearAnimation();
    }

    /**
     * 进入登录界面
     */
    private void goLogin() {
        // Finishing removes the welcome screen, so leaving the next screen does not return here.
        CommonUtils.gotoLogin();
        finish();
    }

    /**
     * 调整为已经进入过登录界面了，不需要进入引导页了
     */
    private void setGuided() {
        // MODE_PRIVATE keeps the first_pref file to this app.
        SharedPreferences preferences = WelcomeActivity.this
                .getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // 存入数据
        SharedPreferences.Editor editor = preferences.edit();
        // The key isFirstIn is set to false here and not read anywhere in this class.
        editor.putBoolean("isFirstIn", false);
        // commit writes synchronously, so the value is stored before goLogin runs.
        editor.commit();
    }

    /**
     * ViewPager适配器
     */
    private class MyAdapter extends PagerAdapter {

        /**
         * Serves the prebuilt pages from imageViewsRL. Each page's own view is the key object, so
         * no separate key mapping is needed.
         */
        @Override
        public int getCount() {
            // Three pages, from initViews.
            return imageViewsRL.size();
        }

        /**
         * Adds the stored view at child index 0 and returns that same view as its key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(imageViewsRL.get(position), 0);
            // Returning the view itself is what lets isViewFromObject compare by identity.
            return imageViewsRL.get(position);
        }

        /**
         * Removes the view but keeps it in imageViewsRL, so a later instantiateItem re-adds the
         * same instance with its state and animations intact.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        /**
         * Matches because instantiateItem returned the view itself as the key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returns null, so the adapter saves no state; pages are rebuilt from imageViewsRL.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Chains two animations: when an icon's fade-in ends, it starts the shake on both the icon and
     * its tip text and shows the tip. One instance is created per icon by the shop, fee and gprs
     * cases.
     */
    private class ShakeAnimationListener implements Animation.AnimationListener {
        private ImageView image;
        private TextView text;
        private Context context;

        public ShakeAnimationListener(Context context,ImageView image,TextView text){
            this.image = image;
            this.text = text;
            this.context = context;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * Runs on the main thread when the fade-in finishes. Clearing both views first replaces
         * the finished fade-in so the shake starts cleanly.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            image.clearAnimation();
            text.clearAnimation();
            // A separate animation is loaded for each view, so the icon and the text each run
            // their own shake.
            image.startAnimation(AnimationUtils.loadAnimation(context,R.anim.page_element_ani_shake));
            text.startAnimation(AnimationUtils.loadAnimation(context,R.anim.page_element_ani_shake));
            // The tip stays hidden until this point, so it appears only together with its shake.
            text.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Stops the animations before the activity is torn down. clearAnimation also sets flag to
     * false so the page 0 circle loop ends.
     */
    @Override
    protected void onDestroy() {
        // Only a request; the runtime may not run a collection here.
        System.gc();
        // Runs before super.onDestroy while the view fields are still set.
        clearAnimation();
        super.onDestroy();
    }
}
