/*
 * Android Filter behind the login-history dropdown. performFiltering builds a new list of matching
 * items, and publishResults hands it to LoginHistoryAdapter and notifies the adapter's observers.
 * LoginHistory items are matched by loginAccount, and any other type by its String.valueOf text.
 */
package com.ali.user.mobile.login.ui.adapter;

import android.widget.Filter;

import com.ali.user.mobile.login.history.LoginHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史下拉的过滤：按输入的前缀(不区分大小写)匹配账号；输入为空时显示全部
 */
public class ArrayFilter<T> extends Filter {
    private List<T> mOriginalValues;
    private final LoginHistoryAdapter<T> mAdapter;

    public ArrayFilter(List<T> originalValues, LoginHistoryAdapter<T> adapter) {
        mOriginalValues = originalValues;
        mAdapter = adapter;
    }

    /**
     * 历史被删除后，以适配器当前的列表为原始数据
     */
    public void updateOriginData() {
        mOriginalValues = new ArrayList<T>(mAdapter.getHistoryList());
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        // When no original list was given, the adapter's current list is copied on first use.
        if (mOriginalValues == null) {
            updateOriginData();
        }
        List<T> values = new ArrayList<T>();
        // A prefix "Ab" becomes "ab" and keeps "abc" and "ABD" but not "xab"; an item whose
        // loginAccount is null is never kept.
        String start = prefix == null ? "" : prefix.toString().toLowerCase();
        for (T value : mOriginalValues) {
            String account = value instanceof LoginHistory ? ((LoginHistory) value).loginAccount : String.valueOf(value);
            if (account != null && account.toLowerCase().startsWith(start)) {
                values.add(value);
            }
        }
        FilterResults results = new FilterResults();
        results.values = values;
        results.count = values.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        mAdapter.resetList((List<T>) results.values);
        // An empty result invalidates the data set instead of reporting a change.
        if (results.count > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // A picked history item is turned into its account text rather than the object's toString.
        return resultValue instanceof LoginHistory ? ((LoginHistory) resultValue).loginAccount : super.convertResultToString(resultValue);
    }
}
