/*
 * Builds the flat region list for the registration country picker and wires the agreement link to
 * open a web page. fillData flattens grouped country codes into RegionInfo rows. As side effects,
 * it fills the caller's letter map and letter list. It also stores the CN check pattern in a
 * static field of the register activity.
 */
package com.ali.user.mobile.register;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ali.user.mobile.register.adapter.RegionInfo;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
import com.ali.user.mobile.rpc.register.model.CountryCode;
import com.ali.user.mobile.rpc.register.model.NameGroupedCountryCode;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.webview.HtmlActivity;
import com.pnf.dex2jar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提供一些常用的注册相关的工具类
 */
public class RegisterUtil {
	
	/**
	 * 填充展示数据（国家地区列表）
	 */
    public static ArrayList<RegionInfo> fillData(List<NameGroupedCountryCode> codeRes, HashMap<String, Integer> letterMap, List<String> mLetterList){
        ArrayList<RegionInfo> mList = new ArrayList<RegionInfo>();
        
        // The index counts rows across all groups, so letterMap maps each group label to the mList
        // position of that group's first row. For example, group A with 2 codes and group B with 3
        // codes give A→0 and B→2.
        int index = 0;
        for (int i = 0; i < codeRes.size(); i++) {
        	NameGroupedCountryCode res = codeRes.get(i);
        	//取出其中的country code list
        	List<CountryCode> countryInfo = res.countryCodeList;
        	//遍历当前的国家或地区列表
        	for(int j=0; j < countryInfo.size(); j++){
        		CountryCode tInfo = countryInfo.get(j);
        		
        		RegionInfo temp = new RegionInfo();
        		//获取国家或地区列表分组标识
                if(res.index.equals("#")){
                    temp.mCharacter = "常用";
                    res.index = "★";
                }else{
                    temp.mCharacter = res.index;
                }
                // Only a group's first row shows its letter and adds an index entry. A group with
                // an empty code list adds nothing, and a repeated label overwrites its earlier map
                // entry.
                if(j==0){
                    temp.isDisplayLetter = true;
                    letterMap.put(res.index, index);
                    mLetterList.add(res.index);
                }else{
                    temp.isDisplayLetter = false;
                }
                temp.mRegionName   = tInfo.name;
                temp.mRegionNumber = tInfo.code+"";
                temp.mDomain 	   = tInfo.domain;
                temp.mRegularExpression = tInfo.checkPattern;
                
                // The domain is matched without regard to case. If several entries are CN, the
                // last one processed sets the pattern.
                if(!TextUtils.isEmpty(temp.mDomain) && "CN".equals(temp.mDomain.toUpperCase())){
                	AliUserRegisterActivity.mPattern = temp.mRegularExpression;
                }
                index++;
                mList.add(temp);
            }
		}
        
        return mList;
    }
    
    /**
	 * 点击协议链接文字时，在HtmlActivity中打开linkUri
	 */
	public static void setPucLink(final Activity activity, AUCheckboxWithLinkText registerCheckboxWithLinkText, final String linkUri) {
		// The link view is made clickable and focusable so the listener below receives taps.
		registerCheckboxWithLinkText.getLinkTextView().setClickable(true);
		registerCheckboxWithLinkText.getLinkTextView().setFocusable(true);
		registerCheckboxWithLinkText.getLinkTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dex2jar.b(dex2jar.a() ? 1 : 0);
				// The page is started from the passed activity, with linkUri under the
				// HtmlActivity.URL extra.
				Intent intentHtmlActivity = new Intent();
				intentHtmlActivity.setClass(v.getContext(), HtmlActivity.class);
				intentHtmlActivity.putExtra(HtmlActivity.URL,linkUri);
				activity.startActivity(intentHtmlActivity);
			}
		});
	}

}
