/*
 * A password variant of the input box inflates its own layout and adds two icon-font toggles:
 * showPwd masks the text, hidePwd reveals it, and each click swaps which toggle is visible.
 * afterInflate finds both toggles and wires them. The constructor then loads default size and
 * colour resources and applies the toggle labels, text sizes and colours from XML attributes. The
 * label setters dereference hidePwd and showPwd, so they rely on showPwdListener having found
 * them.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.security.ui.R;

public class AUPwdInputBox extends AUInputBox{
	private TextView hidePwd;
	private TextView showPwd;
	// 密码框文字大小
	private float pwdDefaultSize;
	/**
	 * Default colour loaded from resources. It is the fallback for both toggle colours when the
	 * attributes give none.
	 */
	private int pwdDefaultColor;
	// 明文名称，密文名称
	private String showPwdName = null;
	private float showPwdTextSize;
	private int showPwdTextColor = Color.BLACK;
	private String hidePwdName = null;
	private float hidePwdTextSize;
	private int hidePwdTextColor = Color.BLACK;

	/**
	 * Applies neither the resource defaults nor any attributes, so the toggles keep whatever the
	 * layout defines.
	 */
	public AUPwdInputBox(Context context) {
		super(context);
	}

	public AUPwdInputBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Must run before initViewAttr, whose getDimension and getColor calls use these defaults
		// as fallbacks.
		findViewsFrom(context);
		// Without attributes none of the label setters run.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.genericInputBox);

			initViewAttr(typedArray); // 初始化控件属性

			setHidePwdName(hidePwdName);

			setShowPwdName(showPwdName);

			setShowPwdTextSize(showPwdTextSize);

			setShowPwdTextColor(showPwdTextColor);

			setHidePwdTextSize(hidePwdTextSize);

			setHidePwdTextColor(hidePwdTextColor);
			typedArray.recycle();
		}
	}

	private void initViewAttr(TypedArray typedArray) {
		// Indices 10 to 12 of genericInputBox give the show label's name, colour and size; 7 to 9
		// give the same for the hide label.
		showPwdName = typedArray.getString(10);
		showPwdTextSize = typedArray.getDimension(12, this.pwdDefaultSize);
		showPwdTextColor = typedArray.getColor(11, this.pwdDefaultColor);

		hidePwdName = typedArray.getString(7);
		hidePwdTextSize = typedArray.getDimension(9, this.pwdDefaultSize);
		hidePwdTextColor = typedArray.getColor(8, this.pwdDefaultColor);
	}

	/**
	 * 初始化明文显示
	 */
	private void setShowPwdName(String showPwdNameParam) {
		// A null or empty name keeps the layout's text; any other name is trimmed first.
		if (showPwdNameParam != null && !"".equals(showPwdNameParam)) {
			showPwd.setText(showPwdNameParam.trim());
		}
	}

    /**
     * 初始化密文显示
     */
    private void setHidePwdName(String hidePwdParam) {
		if (hidePwdParam != null && !"".equals(hidePwdParam)) {
			hidePwd.setText(hidePwdParam.trim());
			// Only the hide label is forced visible here; the show label's visibility is left as
			// the layout sets it.
			hidePwd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置密文的自定义颜色
	 */
	private void setHidePwdTextColor(int hidePwdTextColorParam) {
		hidePwd.setTextColor(hidePwdTextColorParam);
	}

	/**
	 * 设置密文的自定义字体大小
	 */
	private void setHidePwdTextSize(float hidePwdTextSizeParam) {
		// A size of zero or less is ignored. Sizes are set as raw pixels, matching what
		// getDimension returns.
		if (hidePwdTextSizeParam > 0) {
			hidePwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, hidePwdTextSizeParam);
		}
	}

	/**
	 * 设置明文的自定义颜色
	 */
	private void setShowPwdTextColor(int showPwdTextColorParam) {
		showPwd.setTextColor(showPwdTextColorParam);
	}

	/**
	 * 设置明文的自定义字体大小
	 */
	private void setShowPwdTextSize(float showPwdTextSizeParam) {
		if (showPwdTextSizeParam > 0) {
			showPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, showPwdTextSizeParam);
		}
	}

	/**
	 * 初始化属性值
	 */
	private void findViewsFrom(Context context) {
		this.pwdDefaultSize = context.getResources().getDimension(R.dimen.alimember_default_hidepwd);
		this.showPwdTextSize = pwdDefaultSize;
		this.hidePwdTextSize = pwdDefaultSize;
		this.pwdDefaultColor = getResources().getColor(R.color.alimember_colorccc);//default color
		this.showPwdTextColor = pwdDefaultColor;
		this.hidePwdTextColor = pwdDefaultColor;
	}

	@Override
	protected void inflateLayout(Context context) {
		// Replaces the base layout and fills the inherited view fields from this layout's ids.
		LayoutInflater.from(context).inflate(R.layout.alimember_au_pwdinputbox, this, true);

		this.mInputContent = (EditText) findViewById(R.id.content);
		this.mInputName = (TextView) this.findViewById(R.id.contentName);
		this.mClearButton = (TextView) this.findViewById(R.id.clearButton);
		this.mSpecialFuncImgButton = (ImageButton) this.findViewById(R.id.specialFuncImgButton);

		// The icon font is loaded from the application context's assets so the clear button can
		// draw its glyph.
		Typeface iconfont = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(),"alimember_iconfont.ttf");
        mClearButton.setTypeface(iconfont);
	}

	@Override
	protected void afterInflate() {
		// Base wiring runs first, then the password toggles are found and hooked up.
		super.afterInflate();
		showPwdListener();
	}

	/**
	 * 对密码的显示与隐藏进行监听
	 */
	private void showPwdListener() {
        Typeface iconfont = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(),"alimember_iconfont.ttf");
		hidePwd = (TextView) findViewById(R.id.hidePwd);
        hidePwd.setTypeface(iconfont);
		showPwd = (TextView) findViewById(R.id.showPwd);
		showPwd.setTypeface(iconfont);
		// 点击后隐藏密码
		showPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwd.setVisibility(View.GONE);
				hidePwd.setVisibility(View.VISIBLE);
				// Puts the cursor after the last character once the transformation has changed.
				mInputContent.setSelection(mInputContent.getText().length());
			}
		});
		// 点击后显示密码
		hidePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				hidePwd.setVisibility(View.GONE);
				showPwd.setVisibility(View.VISIBLE);
				mInputContent.setSelection(mInputContent.getText().length());
			}
		});
	}
}
