/*
 * Static facade that forwards page, click, key, focus and touch events to RDSInfoCollector, with
 * each event method synchronized on the class. onPage should run first with a non-null context: it
 * stores that context, which getData needs, and initialises the collector with the caller's map.
 * Until a context is stored, getData returns null. Each password key method passes only '*' to the
 * collector, whatever its argument, so the typed value is never forwarded.
 */
package com.alipay.rdssecuritysdk.face;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.rdssecuritysdk.impl.RDSInfoCollector;

import java.util.Map;

/**
 * RDS 数字风控安全SDK接口
 */
public class RDSInfoSDK {
    /**
     * Set only by onPage or setMcontext; getData checks it for null before collecting.
     */
    private static Context mcontext;
    /**
     * Turned on by debug() and never reset in this class; read through isDebug.
     */
    private static boolean debug = false;
    /**
     * 打点到跳转后的page页面，可加入自定义参数，key&value
     * @param page 页面上下文，为空时不打点
     * @param m 自定义参数
     * @return 是否成功打点
     */
    public static synchronized boolean onPage(Context page, Map<String, String> m) {
        // A null page returns false before the context or collector is touched, so any context
        // stored earlier stays in place.
        if(null == page) {
            return false;
        }
        setMcontext(page);
        RDSInfoCollector.init(page, m);
        return true;
    }

    /**
     * 打点：控件被点击，例如点击下一步按钮
     */
    public static synchronized void onControlClick(View v) {
        RDSInfoCollector.controlClick(v);
    }
    
    /**
     * 打点：按键被按下，例如数字、字符、键盘按键等
     * @param keycode 原始键值
     */
    public static synchronized void onKeyDown(View v, int keycode) {
        RDSInfoCollector.keyDown(v, keycode);
    }
    /**
     * 打点：按键被按下，例如数字、字符、键盘按键等
     * @param keycode 原始键值
     */
    public static synchronized void onKeyDown(View v, char keycode) {
        RDSInfoCollector.keyDown(v, keycode);
    }
    /**
     * 打点：持续输入：
     * @param keySeq 输入的字符序列
     */
    public static synchronized void onKeyDown(View v, CharSequence keySeq) {
        RDSInfoCollector.keyDown(v, keySeq);
    }
    /**
     * 打点：输入按键被按下，例如数字、字符、键盘按键等
     * 密码输入只记录为'*'
     */
    public static synchronized void onPwdKeyDown(View v, int keycode) {
        // The int keycode is ignored and a single '*' is recorded instead.
        RDSInfoCollector.keyDown(v, '*');
    }
    /**
     * 打点：输入按键被按下，例如数字、字符、键盘按键等
     * 密码输入只记录为'*'
     */
    public static synchronized void onPwdKeyDown(View v, char keycode) {
    	RDSInfoCollector.keyDown(v, '*');
    }
    /**
     * 打点：持续输入：
     * 密码输入只记录为'*'
     */
    public static synchronized void onPwdKeyDown(View v, CharSequence keySeq) {
    	// A whole sequence still yields one '*' call, so even its length is not forwarded.
    	RDSInfoCollector.keyDown(v, '*');
    }
    /**
     * 打点：控件状态改变，例如输入框输入完毕
     * @param hasFocus 是否获得焦点
     */
    public static synchronized void onFocusChange(View v, boolean hasFocus) {
        RDSInfoCollector.onFocusChange(v, hasFocus);
    }
    /**
     * 打点：触摸屏幕动作监听，记录点击的坐标
     * @param event 触摸事件
     */
    public static synchronized void onTouchScreen(View v, MotionEvent event) {
        RDSInfoCollector.onTouchScreen(v, event);
    }
    
    /**
     * 获取数据
     */
    public static synchronized String getData() {
        return (getMcontext() == null) ? null : RDSInfoCollector.getData(getMcontext());
    }
    public static synchronized void debug() {
		debug = true;
	}
	public static Context getMcontext() {
		return mcontext;
	}
	/**
	 * Unsynchronized, unlike onPage, so a direct call does not take the class lock.
	 */
	public static void setMcontext(Context mcontext) {
		RDSInfoSDK.mcontext = mcontext;
	}
	public static boolean isDebug() {
		return debug;
	}
	
}
