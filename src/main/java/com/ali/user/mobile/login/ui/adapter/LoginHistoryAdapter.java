/*
 * Feeds a list of login-history entries into an AdapterView, showing each account masked by
 * AccountUtil.hideAccount, with the caller's click and long-click listeners on the name. The
 * adapter holds its list in mObjects. resetList and afterDeleteHistory swap that list out, and
 * afterDeleteHistory also informs the lazily built ArrayFilter, which is given this adapter.
 * Although the class is generic, getView casts every item to LoginHistory, so T must be
 * LoginHistory or a subtype.
 */
package com.ali.user.mobile.login.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.utils.AccountUtil;

import java.util.Arrays;
import java.util.List;

import pnf.this_.object.does.not.Exist;

public class LoginHistoryAdapter<T> extends BaseAdapter implements Filterable {

	/**
	 * Width in ems for each row's holderView. It is read only when a row is first inflated, so a
	 * later setEms changes only rows inflated after it.
	 */
	private int ems = 4; 
	Context mContext;
    private List<T> mObjects;
    private ArrayFilter<T> mFilter;
    private View.OnLongClickListener mOnDeleteListener;
    private View.OnClickListener mOnItemClickListener;

    protected LayoutInflater mInflater;

    final class HistoryViews {
    	public TextView nameView;
        public TextView clearButton;
        public TextView holderView;
    }

    /**
     * Both listeners are attached to every row's name view in getView. The array constructor below
     * leaves them null, so its rows get no click handlers.
     */
    public LoginHistoryAdapter(Context context, View.OnLongClickListener onDeleteListener, View.OnClickListener onItemClickListener,
			List<T> objects) {
    	this.mOnDeleteListener = onDeleteListener;
    	this.mOnItemClickListener = onItemClickListener;
    	init(context, objects);
	}

	public LoginHistoryAdapter(Context context, T[] objects) {
        // Arrays.asList gives a fixed-size list backed by the array, so changes to the array show
        // through, and add or remove on the list throws.
        init(context, Arrays.asList(objects));
    }

	public void afterDeleteHistory(List<T> result){
		Exist.b(Exist.a() ? 1 : 0);
		// The list is replaced before updateOriginData runs, so the filter is updated only after
		// mObjects already holds the new list.
		resetList(result);
		((ArrayFilter<T>) getFilter()).updateOriginData();
	}
	
	public void resetList(List<T> list){
		Exist.b(Exist.a() ? 1 : 0);
		this.mObjects = list;
	}

	public List<T> getHistoryList(){
		Exist.b(Exist.a() ? 1 : 0);
		return mObjects;
	}
	
    private void init(Context context, List<T> objects) {
        Exist.b(Exist.a() ? 1 : 0);
        mContext = context;
        mObjects = objects;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        Exist.b(Exist.a() ? 1 : 0);
        return mObjects.size();
    }

    public T getItem(int position) {
        Exist.b(Exist.a() ? 1 : 0);
        return mObjects.get(position);
    }

    public long getItemId(int position) {
        Exist.b(Exist.a() ? 1 : 0);
        // Positions double as ids, so an id no longer points to the same entry once the list is
        // reset.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Exist.b(Exist.a() ? 1 : 0);
        HistoryViews holder;
        // Rows are recycled. Views are looked up and the icon font is loaded from assets only for
        // a new row, and the holder stored in the tag is reused after that.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.alimember_security_recent_filter_item,parent,false);
            holder = new HistoryViews();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.clearButton = (TextView) convertView.findViewById(R.id.clearButton);
            holder.holderView = (TextView) convertView.findViewById(R.id.holderView);
            holder.holderView.setEms(this.ems);

			Typeface iconfont = Typeface.createFromAsset(
					DataProviderFactory.getApplicationContext().getAssets(), "alimember_iconfont.ttf");
            holder.clearButton.setTypeface(iconfont);

            convertView.setTag(holder);
        } else {
            holder = (HistoryViews) convertView.getTag();
        }

        LoginHistory history = (LoginHistory) getItem(position);
        String loginAccount = history.loginAccount;
		String name = AccountUtil.hideAccount(loginAccount);
        holder.nameView.setText(name);
        // The entry rides on the name view's tag so the shared listeners can tell which history
        // item was tapped or long-pressed.
        holder.nameView.setTag(history);
        holder.nameView.setOnClickListener(mOnItemClickListener);
        holder.nameView.setOnLongClickListener(mOnDeleteListener);

        return convertView;
    }

    public Filter getFilter() {
        Exist.b(Exist.a() ? 1 : 0);
        // Built once and returned on every later call.
        if (mFilter == null) {
            mFilter = new ArrayFilter<T>(null, this);
        }
        return mFilter;
    }
    
    public void setEms(int ems){
    	Exist.b(Exist.a() ? 1 : 0);
    	this.ems = ems;
    }
}
