/*
 * Shows a custom in-app keyboard at the bottom of an activity and feeds its key presses into one
 * EditText. showKeyboardNow inflates the keyboard layout, adds it to the activity's content view,
 * and selects the qwerty, digit or money keyboard. After a short delay it pushes the chosen main
 * layout up by the keyboard height. hideKeyboardNow undoes that margin and removes the keyboard
 * view. The listener routes key codes to edit the field, switch case, switch between the letter
 * and symbol pages, or close the keyboard. The static mShowLevel carries the layout choice from
 * show to hide, and clear releases every reference.
 */
package com.alipay.android.app.ui.quickpay.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alipay.android.app.ui.quickpay.keyboard.MiniKeyboardAssistHelper.MainLayouShowLevel;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.ResUtils;
import com.pnf.dex2jar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MiniKeyboardUtil {

    private LinearLayout       mKeyboardLayout;

    private MiniKeyboard       mKeyboardView;

    private EditText           mEditText;

    /**
     * Case state of the qwerty keys: changeKey flips it and updateKeyIcon reads it to pick the
     * shift icon.
     */
    private boolean            isUpper = false;

    private Activity           mContext;

    private ImageButton        changeToSystem;

    private Keyboard           keyboardDigit;  // 数字键盘
    // 键盘
    private Keyboard           keyboardAll;   // 字母键盘
    private Keyboard           keyboardSymbol; // 符号键盘
    private Keyboard           keyboardSymbolMore; // 符号键盘
    private Keyboard           keyboardMoney; 

    // 符号映射表
    private SymbolMap          mSymbolMap;
    /**
     * Static, so every instance shares it. It is set from a non-null level on show or hide, read
     * when the relayout runs and when the keyboard is hidden, then reset to null at the end of
     * hideKeyboardNow and in clear.
     */
    private static  MainLayouShowLevel mShowLevel = null;

    /**
     * All five keyboards are built once from XML resources. Later switches reuse these same
     * objects, which lets the code compare the view's current keyboard by identity (==).
     */
    public MiniKeyboardUtil(Activity context)
    {
        
        mContext = context;
        keyboardMoney = new Keyboard(mContext, ResUtils.getXmlId("mini_keyboard_money"));
        keyboardAll = new Keyboard(mContext, ResUtils.getXmlId("mini_keyboard_qwerty"));
        keyboardDigit = new Keyboard(mContext, ResUtils.getXmlId("mini_keyboard_digits"));
        keyboardSymbol = new Keyboard(mContext, ResUtils.getXmlId("mini_keyboard_symbols_normal"));
        keyboardSymbolMore = new Keyboard(mContext, ResUtils.getXmlId("mini_keyboard_symbols_more"));
        mSymbolMap = new SymbolMap();

    }

    /**
     * 真正显示的键盘
     * 
     * @param type
     * @param editText
     * @param keyListener
     */
    @SuppressLint("HandlerLeak")
	protected void showKeyboardNow(final MiniKeyboardType type, EditText editText,
                                   KeyListener keyListener, final boolean fullScreen,MainLayouShowLevel showLevel) {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        if (editText == null) {
            return;
        }

        if (mContext ==  null) {
            return;
        }
        // The field is stored before the already-shown check, so key events go to the newest field
        // even when no new layout is added.
        mEditText = editText;

        // 隐藏系统软键盘
        UIPropUtil.hideKeybroad(editText);

        // 已经显示不再显示
        if (MiniKeyboardAssistHelper.isAddKeyboard(mContext)) {
            return;
        }

        // A null showLevel keeps whatever level was stored earlier.
        if (showLevel != null) {
            mShowLevel = showLevel;
        }
        // The keyboard is added as a child of the activity's content view, using FrameLayout
        // parameters that pin it to the bottom.
        final ViewGroup contentView = (ViewGroup) mContext.findViewById(android.R.id.content);


        // The layout is inflated without a parent, so its placement comes from the layout
        // parameters built below.
        mKeyboardLayout = (LinearLayout) mContext.getLayoutInflater().inflate(
            ResUtils.getLayoutId("mini_keyboard"), null);

        changeToSystem = (ImageButton) mKeyboardLayout.findViewById(ResUtils.getId("changeToSystem"));
        // Switches to the system keyboard by removing the custom one first, then showing the
        // system keyboard on the same field.
        changeToSystem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                hideKeyboardNow(mContext,mShowLevel);
                if (type == MiniKeyboardType.Digit){
                	mEditText.setInputType(Configuration.KEYBOARD_12KEY);
                }
                UIPropUtil.showKeybroad(mEditText);
            }
	        	  
        });
        if (mKeyboardLayout != null) {
            int visible = mKeyboardLayout.getVisibility();
            if (visible == View.GONE || visible == View.INVISIBLE) {
                mKeyboardLayout.setVisibility(View.VISIBLE);
            }
        }


        mKeyboardView = (MiniKeyboard) mKeyboardLayout.findViewById(ResUtils.getId("keyboard_view"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // At first the keyboard overlays the bottom of the page; the delayed handler below raises
        // the main layout above it.
        contentView.addView(mKeyboardLayout, lp);


        mKeyboardView.setEnabled(true);
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setPreviewEnabled(true);
        // All key events from the view go to the listener field below.
        mKeyboardView.setOnKeyboardActionListener(listener);


        editText.requestFocus();
        UIPropUtil.hideKeybroad(mEditText);

        // With no caller-supplied listener, the default one is installed; it blocks hardware key
        // input.
        addEditTextKeyListener(keyListener);

        // Only the letter, digit and money keyboards can be chosen here; the symbol pages are
        // reached with the mode keys. An unknown type falls back to qwerty.
        switch (type) {
            case All:
                mKeyboardView.setKeyboard(keyboardAll);
                break;
            case Digit:
                mKeyboardView.setKeyboard(keyboardDigit);
                break;
            case Money:
                mKeyboardView.setKeyboard(keyboardMoney);
                break;
            default:
                mKeyboardView.setKeyboard(keyboardAll);
                break;

        }
        // 延时到下一个消息大循环，屏蔽系统键盘。

        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                UIPropUtil.hideKeybroad(mEditText);
                super.handleMessage(msg);

                // In full screen, or with no stored level, no layout is moved.
                if (!fullScreen && mShowLevel != null) {
                    switch (mShowLevel) {
                        case BACKGROUND:
                            reLayout(contentView, "mini_keepbackground_layout",
                                mKeyboardLayout.getHeight());

                            break;
                        case PARENT:
                            reLayout(contentView, "mini_layout_parent",
                                mKeyboardLayout.getHeight());
                            break;
                        case PRE:
                            reLayout(contentView, "mini_keeppre_layout",
                            		mKeyboardLayout.getHeight());
                            break;
                        default:
                            break;
                    }
                }

            }

        }.sendEmptyMessageDelayed(0, 300);

    }

    /**
     * Sets the named layout's bottom margin to the keyboard height. For example, a keyboard 600 px
     * tall gives bottomMargin 600, so the layout ends just above the keyboard. The layout is
     * changed only when it is VISIBLE.
     */
    private void reLayout(ViewGroup contentView,String layoutName,int margin) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        ViewGroup parentLayout = (ViewGroup) contentView
                .findViewById(ResUtils.getId(layoutName));

        if (parentLayout.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) parentLayout
                    .getLayoutParams();
            parentLayoutParams.bottomMargin = margin;
            parentLayout.requestLayout();
        }
    }
    

    /**
     * 关闭自定义键盘，恢复页面布局并将键盘布局从页面中移除
     * 
     * @param context
     * @param showLevel
     */
    protected void hideKeyboardNow(Activity context,MainLayouShowLevel showLevel) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (context == null) {
            return;
        }
        final ViewGroup contentView = (ViewGroup) context.findViewById(android.R.id.content);

        // The keyboard is found by id in the content view instead of through mKeyboardLayout; when
        // none is present, nothing was shown and the method returns with the level untouched.
        final LinearLayout keyboardLayout = (LinearLayout) contentView.findViewById(ResUtils.getId("keyboard_layout"));

        // 不存在不用处理
        if (keyboardLayout == null) {
            return;
        }

        if (showLevel != null) {
            mShowLevel = showLevel;
        }
        // The level decides which layout gets its bottom margin reset to 0.
        if (mShowLevel != null) {
            switch (mShowLevel) {
            case BACKGROUND:
                recoverLayout(context, contentView,"mini_keepbackground_layout");
                break;
            case PARENT:
                recoverLayout(context, contentView,"mini_layout_parent");
                break;
            case PRE:
                recoverLayout(context, contentView,"mini_keeppre_layout");
                break;
            default:
                break;
            }
        }

        // The view is hidden and removed through runOnUiThread, which runs at once on the UI
        // thread and posts otherwise.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                if (keyboardLayout != null) {
                    int visible = keyboardLayout.getVisibility();
                    if (visible == View.VISIBLE) {
                        keyboardLayout.setVisibility(View.GONE);
                        contentView.removeView(keyboardLayout);
                    }
                }
            }
        });

        // Cleared so that a later show without a level does not relayout against a stale choice.
        mShowLevel = null;
    }


    /**
     * Reverses reLayout by setting the named layout's bottom margin back to 0, then asks for a
     * relayout on the UI thread.
     */
    private void recoverLayout(Activity context, final ViewGroup contentView,
                               String idName) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        final ViewGroup miniMainLayout = (ViewGroup) contentView
                .findViewById(ResUtils.getId(idName));

        FrameLayout.LayoutParams miniLayoutParams = (FrameLayout.LayoutParams) miniMainLayout
                .getLayoutParams();
        if (miniLayoutParams != null) {
            miniLayoutParams.bottomMargin = 0;
        }

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (miniMainLayout != null) {
                    miniMainLayout.requestLayout();
                }

            }
        });
    }
    

    // 判断当前键盘显示状态

    private boolean isShowKeyboard() {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        // Reads only this instance's layout visibility; a null layout, before any show or after
        // clear, counts as hidden.
        if (mKeyboardLayout != null) {
            int visible = mKeyboardLayout.getVisibility();
            if (visible == View.VISIBLE)
                return true;
        }

        return false;
    }

    // 大小写键盘切换

    private void changeKey() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Only the qwerty keyboard is changed. Each letter key's label changes case, and its code
        // moves by 32, the ASCII gap between cases. For example, 'q' (113) becomes 'Q' (81).
        List<Key> keylist = keyboardAll.getKeys();
        // 切换至小写
        if (isUpper) {
            isUpper = false;
            for (Key key : keylist) {

                if (key.label != null && isWord(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase(Locale.getDefault());
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {
            // 切换至大写
            isUpper = true;
            for (Key key : keylist) {

                if (key.label != null && isWord(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase(Locale.getDefault());
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
        // Refreshes the shift key icon to match the new isUpper value.
        updateKeyIcon();
    }

    /**
     * 更新键盘图标
     */
    @SuppressWarnings("deprecation")
	private void updateKeyIcon() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        List<Key> mKeys;
        Keyboard kb;
        // Searches the keyboard now in the view and stops at the first shift key (code -1,
        // Keyboard.KEYCODE_SHIFT).
        kb = mKeyboardView.getKeyboard();
        mKeys = kb.getKeys();
        for (Key key : mKeys) {
            // 大小写切换键
            if (key.codes[0] == -1) {
                if (isUpper) {
                    key.icon = mContext.getResources().getDrawable(
                        ResUtils.getDrawableId("mini_keyboard_key_shift_down"));
       
                } else {
                    key.icon = mContext.getResources().getDrawable(
                        ResUtils.getDrawableId("mini_keyboard_key_shift_up"));
                }
                break;
            }
        }

    }

    // 数字键随机排列
    private void randomNumKey() {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        // Shuffles the digits over key indices 0–8 and 10; index 9 is left alone. Each new index
        // drawn from 0–10 gets the next digit in order, with its label and ASCII code 48+digit.
        // For example, draws 5, 9, 5, 2 give index 5 "0"/48, reject 9, ignore the repeat 5, then
        // give index 2 "1"/49. The loop ends once all 10 indices have been filled.
        List<Key> keylist = keyboardDigit.getKeys();
        // 0-9一共10个按键减去删除按键
        Integer[] seq = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 10 };
        List<Integer> seqlist = Arrays.asList(seq);
        // 0-9 对应的KeyCode
        int[][] numkeys = new int[][] { { 0, 48 }, { 1, 49 }, { 2, 50 }, { 3, 51 }, { 4, 52 },
                { 5, 53 }, { 6, 54 }, { 7, 55 }, { 8, 56 }, { 9, 57 } };
        List<Integer> ranlist = new ArrayList<Integer>();
        int i = 0;
        while (true) {
            int j = (int) (Math.random() * 11);
            if (seqlist.contains(j)) {
                if (!ranlist.contains(j)) {
                    ranlist.add(j);
                    keylist.get(j).label = String.valueOf(numkeys[i][0]);
                    keylist.get(j).codes[0] = numkeys[i][1];
                    i++;
                }
                if (ranlist.size() == seq.length) {
                    ranlist.clear();
                    return;
                }
            }
        }

    }

    // 切换至符号键盘

    private void changeKeyTONum() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
    	
    	// Toggles the mode: qwerty goes to the first symbol page, and either symbol page goes back
    	// to qwerty. The digit and money keyboards stay as they are.
    	if (mKeyboardView != null) {
    		if (mKeyboardView.getKeyboard() == keyboardAll) {
    			mKeyboardView.setPreviewEnabled(true);
    			mKeyboardView.setKeyboard(keyboardSymbol);
    		} else if (mKeyboardView.getKeyboard() == keyboardSymbol) {
    			mKeyboardView.setPreviewEnabled(true);
    			mKeyboardView.setKeyboard(keyboardAll);
    		} else if (mKeyboardView.getKeyboard() == keyboardSymbolMore) {
    			mKeyboardView.setPreviewEnabled(true);
    			mKeyboardView.setKeyboard(keyboardAll);
    		}
    	}

    }

    /**
     * True when the lowercased label occurs in the lowercase alphabet string. For example, "Q"
     * becomes "q", which is found; "1" is not.
     */
    private boolean isWord(String str) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String wordStr = "abcdefghijklmnopqrstuvwxyz";
        return wordStr.indexOf(str.toLowerCase(Locale.getDefault())) > -1;
    }

    // 键盘按键监听
    private OnKeyboardActionListener listener = new OnKeyboardActionListener() {

        @Override
        public void swipeUp() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void onRelease(int primaryCode) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            // 键盘抬起隐藏键盘
            if (primaryCode == -3) {
                hideKeyboardNow(mContext,mShowLevel);
            }
        }

        @Override
        public void onPress(int primaryCode) {

        }

        // 当删除键或确定按键，或字母键按下时在文本框中显示内容
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            Editable editable = mEditText.getText();
            // Text is inserted or deleted at the selection start.
            int start = mEditText.getSelectionStart();
            switch (primaryCode) {
                case -5: // 删除键
                    // Deletes the one character before the cursor; at position 0 nothing happens.
                    if (editable != null && editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                    break;
                case -3:
                    // 关闭键盘
                    hideKeyboardNow(mContext,mShowLevel);
                    break;
                case -1:// 大小写切换
                    changeKey();
                    if (mKeyboardView != null) {
                        // The qwerty keyboard is set again so the view redraws with the relabeled
                        // keys, even if a symbol page was showing.
                        mKeyboardView.setKeyboard(keyboardAll);
                    }

                    break;
                case -2:

                    changeKeyTONum();// 符号切换

                    break;
                // 更改换页键
                case -9:
                    // The page key flips between the two symbol pages; on any other keyboard it
                    // does nothing.
                    if (mKeyboardView != null) {
                	  if (mKeyboardView.getKeyboard() == keyboardSymbol) {
                          mKeyboardView.setPreviewEnabled(true);
                          mKeyboardView.setKeyboard(keyboardSymbolMore);
                      } else if (mKeyboardView.getKeyboard() == keyboardSymbolMore) {
                          mKeyboardView.setPreviewEnabled(true);
                          mKeyboardView.setKeyboard(keyboardSymbol);
                      }
                    }
                    break;
                default:

                    // Codes from 9001 up come from SymbolMap. Any other code is inserted as the
                    // character it encodes; for example, 97 inserts "a".
                    String keyLable = mSymbolMap.getSymbol(primaryCode);
                    if (!TextUtils.isEmpty(keyLable)) {
                        editable.insert(start, keyLable);
                    }else{
                        CharSequence letter = Character.toString((char) primaryCode);
                        if(letter!=null && letter.length()>0){
                            editable.insert(start, letter);
                        }
                    }
                    break;
            }
        }
    };
    
    /**
     * A caller-supplied listener replaces the default blocking one.
     */
    private void addEditTextKeyListener(KeyListener keyListener) {
        if (keyListener != null) {
            mEditText.setKeyListener(keyListener);
        } else {
            addEditTextKeyListener();
        }

    }

    private void addEditTextKeyListener() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Blocks hardware key input from editing the field: most key events are reported as
        // handled, while Menu is passed on.
        mEditText.setKeyListener(new KeyListener() {

            @Override
            public boolean onKeyUp(View view, Editable content, int keyCode, KeyEvent event) {

                // 屏蔽系统菜单键
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean onKeyOther(View view, Editable content, KeyEvent event) {

                return true;
            }

            @Override
            public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
                dex2jar.b(dex2jar.a() ? 1 : 0);

                // 屏蔽系统菜单键以及返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // 如果键盘显示了则返回键隐藏键盘
                    if (!isShowKeyboard()) {
                        // With the keyboard hidden, Back is not consumed, so the activity handles
                        // it as usual.
                        return false;
                    }
                    // With the keyboard shown, Back only closes it and is consumed.
                    hideKeyboardNow(mContext,mShowLevel);


                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return false;
                }
                return true;
            }

            @Override
            public int getInputType() {
                dex2jar.b(dex2jar.a() ? 1 : 0);

                // Returns TYPE_NULL only when the combined device and resource check passes;
                // otherwise it returns the password text variation.
                if (!TaoHelper.isSpecialManuFacturer("samsung") && Build.VERSION.SDK_INT < 14
                        && "0".equals(Integer.valueOf(ResUtils.getStringId("isSpecialCursor")))) {
                    return InputType.TYPE_NULL;
                }

				return InputType.TYPE_TEXT_VARIATION_PASSWORD;

            }

            @Override
            public void clearMetaKeyState(View view, Editable content, int states) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                // Any request to clear meta state also hides the system soft keyboard for this
                // field.
                if (mContext != null && mEditText != null) {
                    InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
            }

        });
    }

    /**
     * Releases the activity, the field, the keyboards and the symbol map. After this,
     * showKeyboardNow returns at once because mContext is null. Resetting the static mShowLevel
     * affects every instance.
     */
    protected void clear() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mContext = null;
        if (mEditText != null) {
            mEditText.setKeyListener(null);
            mEditText = null;
        }
        mShowLevel = null;
        keyboardAll = null;
        keyboardDigit = null;
        keyboardMoney = null;
        keyboardSymbol = null;
        keyboardSymbolMore = null;
        mKeyboardLayout = null;
        mKeyboardView = null;
        if (mSymbolMap != null) {
            mSymbolMap.clear();
            mSymbolMap = null;
        }
    }
}
