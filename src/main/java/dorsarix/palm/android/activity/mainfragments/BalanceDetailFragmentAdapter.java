package dorsarix.palm.android.activity.mainfragments;

import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.account.AccountDetailActivity;
import dorsarix.palm.android.model.PrepayInfo;
import dorsarix.palm.android.utils.CommonUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailFragmentAdapter extends BaseExpandableListAdapter
{

	private List<List<ChildList>>	childlLists;

	private Context					mContext;

	private LayoutInflater			mLayoutInflater;

	private List<ChildList>			mchildlList;

	private String[]					mContent;
	/**
	 * part0 and mContent are shared across rows and are reset at the start of each child row.
	 */
	private String part0 = "";
	private String part1 = "";

	/**
	 * A null or empty array yields no groups; each item becomes "name:  value", with a newline
	 * between items but none after the last, e.g. items A=1 and B=2 give "A:  1\nB:  2".
	 */
	public BalanceDetailFragmentAdapter(Context pContext, PrepayInfo[] prepayInfos)
	{
		
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		childlLists = new ArrayList<List<ChildList>>();
		if (prepayInfos != null && prepayInfos.length > 0)
		{
			for (int i = 0; i < prepayInfos.length; i++)
			{
				ChildList childList = new ChildList();
				childList.setItemName(prepayInfos[i].getOfferName());
				StringBuilder detail = new StringBuilder();
				int length = prepayInfos[i].getItems().length;
				for (int j = 0; j < length; j++)
				{
					detail.append(prepayInfos[i].getItems()[j].getItemName()).append(":  ")
					        .append(prepayInfos[i].getItems()[j].getItemValue());
					if (j != length - 1)
					{
						detail.append("\n");
					}
				}

				childList.setItemDetail(detail.toString());
				// A fresh single-element list per entry, so every group has one child; the field
				// ends up holding only the last entry's list.
				mchildlList = new ArrayList<ChildList>();
				mchildlList.add(childList);
				childlLists.add(mchildlList);
			}
		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return childlLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids are positions inside their group, so they repeat across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
	        ViewGroup parent)
	{

		BalanceItem viewHolder;
		// Inflated rows keep their holder in the tag, so recycled rows skip findViewById.
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.banlance_item, null);
			viewHolder = new BalanceItem();
			viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.return_balance_detail);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.balance_item_name);
			viewHolder.itemDetail = (TextView) convertView.findViewById(R.id.balance_item_detail);
			convertView.setTag(viewHolder);

		}
		else
		{
			viewHolder = (BalanceItem) convertView.getTag();
		}
		final List<ChildList> childList = childlLists.get(groupPosition);

		final ChildList childItiem = childList.get(childPosition);
		viewHolder.itemName.setText(childItiem.getItemName());

		part0 = "";
		mContent = new String[0];
		if (!TextUtils.isEmpty(childItiem.getItemDetail()))
		{
			// The pattern is a regex-escaped newline, so it splits at each line break; an empty or
			// null detail leaves an empty array.
			mContent = childItiem.getItemDetail().split("\\\n");
		}

		if (mContent.length >= 10)
		{
			part0 = mContent[2] + "\n" + mContent[8] + "\n" + mContent[9];
			mContent[2] = "";
			mContent[8] = "";
			mContent[9] = "";
		}
		else if (mContent.length >= 9)
		{
			part0 = mContent[2] + "\n" + mContent[8];
			mContent[2] = "";
			mContent[8] = ""; 
		}
		else if (mContent.length >= 3)
		{
			part0 = mContent[2];
			mContent[2] = ""; 
		}
		

		viewHolder.itemDetail.setText(part0);

		// keep this row's content for the click, the fields are overwritten by later rows
		final String rowContent0 = part0;
		final String[] rowContent1 = mContent;
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!CommonUtils.isFastDoubleClick(1000))
				{
					Intent mIntent = new Intent(mContext, AccountDetailActivity.class);
					mIntent.putExtra("mTitle", childItiem.getItemName());
					mIntent.putExtra("mContent0", rowContent0);
					mIntent.putExtra("mContent1", rowContent1);
					mContext.startActivity(mIntent);
				}
			}

		});

		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return childlLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		// The group object is that group's child list.
		return childlLists.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return childlLists.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		BalanceGroup viewHolder;
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.balance_group, null);
			viewHolder = new BalanceGroup();
			viewHolder.Info = (TextView) convertView.findViewById(R.id.return_balance_detail);
			convertView.setTag(viewHolder);

		}
		else
		{
			viewHolder = (BalanceGroup) convertView.getTag();
		}

		// Visibility is set in both branches because a recycled header may come from a position
		// with the other state.
		if (groupPosition == 0)
		{
			viewHolder.Info.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.Info.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Row model holding the offer name and the newline-joined detail built in the constructor.
	 */
	private class ChildList
	{
		private String	itemName;

		private String	itemDetail;

		public String getItemName()
		{
			return itemName;
		}

		public void setItemName(String itemName)
		{
			this.itemName = itemName;
		}

		public String getItemDetail()
		{
			return itemDetail;
		}

		public void setItemDetail(String itemDetail)
		{
			this.itemDetail = itemDetail;
		}
	}

	private class BalanceGroup
	{

		public TextView	Info;

	}

	private class BalanceItem
	{
		TextView	itemName;

		TextView	itemDetail;

		TextView	itemTitle;

	}
}
