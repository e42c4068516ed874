/*
 * Builds an account-input row from one inflated layout: an optional name label, an auto-complete
 * input, a clear button and a down arrow. The constructor inflates the layout, finds the four
 * child views, wires the listeners, loads default sizes and colors, then applies the styled
 * attributes, which fall back to those defaults. The clear button shows only while the input holds
 * text, and pressing it empties the input and then calls the registered clean listener. Accessors
 * expose the input and arrow views to callers that need more control.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.security.ui.R;

public class AUAutoCompleteTextView extends LinearLayout implements View.OnClickListener {

    protected TextView       mDownArrow;
    private TextView         mNameFlag;
    private TextView         mCleanButton;
    /**
     * May be null. onClick calls it after the input has been emptied, passing the clear button as
     * the view.
     */
    private OnClickListener  mCleanButtonOnClickListener;
    private AUAccountAutoCompleteTextView mAccountAutoCompleteTextView;
    private AdapterView.OnItemClickListener mItemClickListenr;

    private String           nameFlag         = null;
    private String           arrowName        = null;
    private String           clearName        = null;
    private float            arrowSize;
    private int              arrowDefaultColor;
    private int              arrowColor;
    private float              inputSize;
    /**
     * Pixel size loaded from alimember_default_hidepwd. It is the fallback for every size
     * attribute, so it must be set before initViewAttr runs.
     */
    private float            defaultSize;
    /**
     * Ems width of the name label, read from attribute 0 with a default of 4 and returned by
     * getEms.
     */
    private int              accountLength;
    private int              accountColor;
    private float            inputNameTextSize;
    private int              inputNameType;
    private int              bgType;

    /**
     * This constructor inflates the layout and applies the default attribute values.
     */
    public AUAutoCompleteTextView(Context context){
        this(context, null);
    }

    public AUAutoCompleteTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        // The order matters. Children exist only after inflation, the listeners need the views
        // that were found, and findViewsFrom must set defaultSize and arrowDefaultColor before
        // initViewAttr uses them as fallbacks.
        initLayoutView(context);
        findViewsFromLayout();
        initViewListener();
        findViewsFrom(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.autoCompleteTextView);
        initViewAttr(a);
        a.recycle();
    }

    // Indices below refer to attributes of R.styleable.autoCompleteTextView
    protected void initViewAttr(TypedArray a){
        boolean arrowVisiable = a.getBoolean(2, false);
        mDownArrow.setVisibility(arrowVisiable ? View.VISIBLE : View.GONE);

        int inputHintColor = a.getColor(16, getResources().getColor(R.color.alimember_colorccc));
        mAccountAutoCompleteTextView.setHintTextColor(inputHintColor);

        int inputColor = a.getColor(1, getResources()
            .getColor(R.color.alimember_colorccc));
        mAccountAutoCompleteTextView.setTextColor(inputColor);

        String inputHint = a.getString(14);
        mAccountAutoCompleteTextView.setHint(inputHint);


        // Values 1 to 5 each pick a background. Value 1 and any unknown value both give the top
        // drawable, and value 5 is looked up by name at run time.
        bgType = a.getInt(17, 1);
        switch (bgType) {
        case 1:
            this.setBackgroundResource(R.drawable.alimember_input_top_normal);
            break;
        case 2:
            this.setBackgroundResource(R.drawable.alimember_input_center_normal);
            break;
        case 3:
            this.setBackgroundResource(R.drawable.alimember_input_bottom_normal);
            break;
        case 4:
            this.setBackgroundResource(R.drawable.alimember_input_normal);
            break;
        case 5:
        	this.setBackgroundResource(ResourceUtil.getDrawableId("alimember_accountinput_custom_dark"));
            break;
        default:
            this.setBackgroundResource(R.drawable.alimember_input_top_normal);
        }


        nameFlag = a.getString(9);
        setNameFlag(nameFlag);
        // getDimension returns pixels. A missing attribute yields defaultSize, and setInputSize
        // ignores values of zero or less.
        inputSize = a.getDimension(13, defaultSize);
        setInputSize(inputSize);

        inputNameTextSize = a.getDimension(11, defaultSize);
        inputNameType = a.getInt(12, 1);
        // Type 1 sizes the label from attribute 11. Type 2 switches it to the icon font at 22
        // scaled units. Any other value leaves the label as laid out.
        switch (inputNameType) {
        case 1:
            setInputNameTextSize(inputNameTextSize);
            break;
        case 2:
            // The name flag is rendered as an icon font glyph
            try {
                Typeface typeFace = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(),"alimember_iconfont.ttf");
                mNameFlag.setTypeface(typeFace);
                mNameFlag.setTextSize(22);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }

        accountLength = a.getInt(0, 4);
        accountColor = a.getColor(10,
            getResources().getColor(R.color.alimember_colorBlack));
        mNameFlag.setEms(accountLength);
        mNameFlag.setTextColor(accountColor);

        arrowName = a.getString(3);
        arrowSize = a.getDimension(5, defaultSize);
        // Without attribute 4, the arrow keeps the default color loaded in findViewsFrom.
        arrowColor = a.getColor(4, arrowDefaultColor);

        setArrowName(arrowName);
        setArrowSize(arrowSize);
        setArrowColor(arrowColor);


        clearName = a.getString(6);
        setClearButtonName(clearName);
    }

    private void setInputSize(float size) {
        if (size > 0) {
            mAccountAutoCompleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setInputNameTextSize(float textSize) {
        if (textSize > 0) {
            mNameFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
    
    public void setInputType(int type) {
    	mAccountAutoCompleteTextView.setInputType(type);
    }

    private void setClearButtonName(String name) {
        if (name != null && "" != name) {
            mCleanButton.setText(name.trim());
        }
    }

    private void setArrowColor(int color) {
        mDownArrow.setTextColor(color);
    }

    private void setArrowSize(float size) {
        if (size > 0) {
            mDownArrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void setArrowName(String name) {
        if (name != null && "" != name) {
            mDownArrow.setText(name.trim());
        }
    }

    private void findViewsFrom(Context context){
        // getDimension converts the dimen resource to pixels, which matches the COMPLEX_UNIT_PX
        // unit used by the size setters.
        defaultSize = context.getResources().getDimension(R.dimen.alimember_default_hidepwd);
        arrowSize = defaultSize;
        arrowDefaultColor = getResources().getColor(R.color.alimember_colorccc);
        arrowColor = arrowDefaultColor;
        inputNameTextSize = defaultSize;
    }

    private void initViewListener() {
        mDownArrow.setOnClickListener(this);
        mCleanButton.setOnClickListener(this);
        mAccountAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Shows the clear button for any non-empty text, including text set by code,
                // without checking focus.
                mCleanButton.setVisibility(arg0.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        mAccountAutoCompleteTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On a focus change the clear button needs both text and focus, so leaving the
                // field hides it.
                mCleanButton.setVisibility(mAccountAutoCompleteTextView.getText().length() > 0 && hasFocus ? View.VISIBLE
                    : View.GONE);
            }
        });

    }

    public void setNameFlagText(String name){
        mNameFlag.setText(name);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l){
        mItemClickListenr = l;
        // Stored in mItemClickListenr and passed straight to the input view.
        mAccountAutoCompleteTextView.setOnItemClickListener(mItemClickListenr);
    }

    public void setCleanButtonOnClickListener(OnClickListener l){
        // Only stored here; onClick calls it after the input has been cleared.
        mCleanButtonOnClickListener = l;
    }

    public TextView getDownArrowView(){
        return mDownArrow;
    }

    public AUAccountAutoCompleteTextView getInputView(){
        return mAccountAutoCompleteTextView;
    }

    private void findViewsFromLayout() {
        // The casts assume the inflated layout holds these four ids with these view types. A
        // layout supplied by an overriding initLayoutView must keep them.
        mNameFlag = (TextView) findViewById(R.id.accountNameFlag);
        mAccountAutoCompleteTextView = (AUAccountAutoCompleteTextView) findViewById(R.id.accountCompleteTextView);
        mCleanButton = (TextView) findViewById(R.id.accountClearButton);
        mDownArrow = (TextView) findViewById(R.id.accountSwithArrow);
        try{
            // The arrow and the clear button share the icon font. If loading fails, both keep
            // their default typeface.
            Typeface typeFace = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(),"alimember_iconfont.ttf");
            mDownArrow.setTypeface(typeFace);
            mCleanButton.setTypeface(typeFace);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Protected so a subclass can inflate a different layout, whose children are attached to this
     * view.
     */
    protected void initLayoutView(Context context){
        LayoutInflater.from(context).inflate(R.layout.alimember_autocompletetextview, this);
    }

    @Override
    public void onClick(View v) {
        // Both the arrow and the clear button send their clicks here, but only the clear button is
        // handled. Arrow taps do nothing unless a subclass overrides this method.
        int id = v.getId();
        if(id == R.id.accountClearButton){
            // Emptying the text fires afterTextChanged, which hides the clear button before the
            // listener runs.
            mAccountAutoCompleteTextView.setText("");
            if(mCleanButtonOnClickListener != null){
                mCleanButtonOnClickListener.onClick(mCleanButton);
            }
        }
    }

    public void setNameFlag(String text) {
        // Null or empty text hides the label. Whitespace-only text is trimmed to empty but stays
        // visible.
        if (text != null && !"".equals(text)) {
            String tmp = text.trim();
            mNameFlag.setText(tmp);
            mNameFlag.setVisibility(View.VISIBLE);
        } else {
            mNameFlag.setText("");
            mNameFlag.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns the ems value read from the attributes at construction, not a value set on the label
     * later.
     */
    public int getEms(){
    	return accountLength;
    }

}
