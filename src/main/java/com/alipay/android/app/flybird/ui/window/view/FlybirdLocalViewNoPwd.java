/*
 * Shows a list of no-password payment limits and stores the one the user taps. updateViewData
 * fills the list from the "nopwd_limit" array, keeping parallel int values and display strings,
 * and chooses the highlighted default. A tap records the amount at the tapped position through
 * BlockEditModeUtil and returns to the previous view with operation.preView.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.widget.SettingNoPwdAdapter;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

/**
 *
 * Function: 免密额度选择页面
 *
 */
public class FlybirdLocalViewNoPwd extends FlybirdLocalViewPage {

    private ListView mListView = null;
    
    private SettingNoPwdAdapter mAdapter = null;
    
    /**
     * Amounts in list order, so index i matches row i; only updateViewData sets it, so it must run
     * before any row is tapped.
     */
    private int [] mValues;
    
    public FlybirdLocalViewNoPwd(Activity context, int bizId,final FlybirdLocalViewOperation operation){
        // initView must run first, because it inflates mLocalView, which the lookups below search.
        initView(context, bizId, operation);
        mListView=(ListView)mLocalView.findViewById(ResUtils.getId("nopwd_list"));
        mAdapter = new SettingNoPwdAdapter(mContext, ResUtils
            .getLayoutId("mini_list_item_handle_right"), ResUtils.getId("text"));
        mListView.setAdapter(mAdapter);
        View backView = mLocalView.findViewById(ResUtils.getId("title_back_layout"));

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                operation.preView("");
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                BlockEditModeUtil.getInstance().updateNoPwdValue(mValues[arg2]);
                operation.preView("");
            }
        });
    }

    @Override
    public int getViewLayoutId() {
        return ResUtils.getLayoutId("setting_activity_nopwd");
    }


    @Override
    public boolean onBack() {
        mOperation.preView("");
        return true;
    }
    
    @Override
    public void updateViewData(FlybirdWindowFrame frame) {
        if(frame.getmWindowData()!=null){
            JSONObject dataJson=frame.getmWindowData().optJSONObject("data");
            // Each entry is parsed as an integer, so "500" becomes the value 500 and the label
            // "500"; a non-numeric entry throws NumberFormatException.
            if(dataJson.has("nopwd_limit")){
                JSONArray channelArray = dataJson.optJSONArray("nopwd_limit");
                int length=channelArray.length();
                String [] channels= new String [length];
                mValues = new int[length];
                for(int i=0;i<length;i++){
                    mValues[i] = Integer.parseInt(channelArray.getString(i));
                    channels[i] = ""+mValues[i];
                }
                
                mAdapter.setList(channels);
                mListView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
            
           // A value already marked as changed in BlockEditModeUtil takes precedence over the
           // server's nopwd_limit_default.
           if(BlockEditModeUtil.getInstance().isNoPwdValueChange()){
               mAdapter.setmDefaultValue(BlockEditModeUtil.getInstance().getNopwdSubmitValue());
            }else{
                if(dataJson.has("nopwd_limit_default")){
                    mAdapter.setmDefaultValue(dataJson.optString("nopwd_limit_default"));
                }
            }
                
        }
    }
}
