/*
 * Region chooser of registration: lists the regions that the first step loaded (grouped under their
 * letters) and returns the one tapped under the "region" extra.
 */
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.register.adapter.RegionInfo;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

/**
 * Layout and views are named by resource name; AliUserRegisterChoiceRegionActivity_ sets this
 * layout and binds both views before init.
 */
@EActivity(resName = "alimember_register_region")
public class AliUserRegisterChoiceRegionActivity extends BaseActivity {

    @ViewById(resName = "register_region_title")
    protected AUTitleBar mTitleBar;

    @ViewById(resName = "register_list")
    protected ListView mRegionList;

    /**
     * List positions map one-to-one to indexes here, which the click handler relies on.
     */
    protected ArrayList<RegionInfo> mRegions;

    @AfterViews
    protected void init() {
        // Without a "region" extra the list is empty rather than null.
        mRegions = getIntent().getParcelableArrayListExtra("region");
        if (mRegions == null) {
            mRegions = new ArrayList<RegionInfo>();
        }
        // Back finishes without setResult, so the caller receives RESULT_CANCELED and no data.
        mTitleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRegionList.setAdapter(new RegionAdapter());
        mRegionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The key that carried the whole list in now carries one item back, so the caller
                // reads it with getParcelableExtra.
                data.putExtra("region", mRegions.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private class RegionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRegions.size();
        }

        @Override
        public RegionInfo getItem(int position) {
            return mRegions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every child view is set again below and no stale text or
            // letter visibility carries over.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.alimember_region, parent, false);
            }
            RegionInfo info = getItem(position);
            TextView letter = (TextView) convertView.findViewById(R.id.letterText);
            letter.setText(info.mCharacter);
            // Only rows flagged isDisplayLetter show their heading; the number is shown with a
            // plus, so "86" reads "+86".
            letter.setVisibility(info.isDisplayLetter ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.region_name)).setText(info.mRegionName);
            ((TextView) convertView.findViewById(R.id.region_number)).setText("+" + info.mRegionNumber);
            return convertView;
        }
    }
}
