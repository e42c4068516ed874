/*
 * Backs an expandable list of monthly balances: each BalanceDetail is one group row, and its
 * income and outgo records become its child rows. The constructor turns every month's records into
 * preformatted ChildList strings held in childLists, with one list for each group in the same
 * order as balanceDetails. The list widget then calls the count, getter and view methods by
 * position, and the view methods reuse recycled rows through holder objects stored in each view's
 * tag.
 */
package dorsarix.palm.android.activity.mainfragments;

import dorsarix.palm.android.R;
import dorsarix.palm.android.model.BalanceDetail;
import dorsarix.palm.android.model.IncomeRec;
import dorsarix.palm.android.model.OutgoRec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnf.dex2jar;

import java.util.ArrayList;
import java.util.List;

public class CostDetailFragmentAdapter extends BaseExpandableListAdapter {
	private Context mContext = null;

	private LayoutInflater mLayoutInflater;

	private List<BalanceDetail> balanceDetails;
	/**
	 * Index i holds the child rows of balanceDetails index i. It is filled only in the
	 * constructor, while balanceDetails keeps the caller's list reference, so the two stay in step
	 * only while that list is left unchanged.
	 */
	private List<List<ChildList>> childLists;

	/**
	 * One child row whose name, signed amount and time are already strings ready to display.
	 */
	private class ChildList {

		private String itemName;

		private String itemValue;
		private String itemTime;

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public String getItemValue() {
			return itemValue;
		}

		public void setItemValue(String itemValue) {
			this.itemValue = itemValue;
		}

		public String getItemTime() {
			return itemTime;
		}

		public void setItemTime(String itemTime) {
			this.itemTime = itemTime;
		}

	}

	/**
	 * Caches the child row's TextViews in the view tag so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ChargeItem {
		public TextView detailItemName;
		public TextView detailItemValue;
		public TextView detailExtra;
		public TextView detailItemTime;
	}

	/**
	 * Caches the group row's views in the view tag, along with the shadow's layout params as first
	 * inflated.
	 */
	private class ChargeGroup {
		public TextView detailMonth;
		public TextView detailIncome;
		public TextView detailleft;
		public TextView detailExpend;
		public View detailShadow;
		public View detailLineTop;
		/**
		 * Holds the shadow's layout params from inflation so group 0 can restore them after a
		 * reused row was set to zero height.
		 */
		public ViewGroup.LayoutParams detailShadowParams;

	}

	public CostDetailFragmentAdapter(Context pContext, List<BalanceDetail> balanceDetails) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.balanceDetails = balanceDetails;
		childLists = new ArrayList<List<ChildList>>();
		// Within each month, income rows come first and outgo rows follow, each in array order.
		for (BalanceDetail balanceDetail : balanceDetails) {
			IncomeRec[] incomeRec = balanceDetail.getIncomeRec();
			OutgoRec[] outgoRecs = balanceDetail.getOutgoRec();
			List<ChildList> childlList = new ArrayList<CostDetailFragmentAdapter.ChildList>();
			// A null or empty array adds no rows, so a month with neither kind still becomes a
			// group with zero children.
			if (incomeRec != null && incomeRec.length > 0) {
				for (int i = 0; i < incomeRec.length; i++) {
					ChildList childList = new ChildList();
					childList.setItemName(incomeRec[i].getOfferName());
					// An amount of 50 is stored as "+50".
					childList.setItemValue("+" + incomeRec[i].getAmount());
					childList.setItemTime(incomeRec[i].getTransDate());
					childlList.add(childList);
				}
			}
			if (outgoRecs != null && outgoRecs.length > 0) {
				for (int i = 0; i < outgoRecs.length; i++) {
					ChildList childList = new ChildList();
					childList.setItemName(outgoRecs[i].getItemName());
					// A fee of 12 is stored as "-12", and a fee of -3 as "--3". No time is set
					// here, so outgo rows keep a null itemTime.
					childList.setItemValue("-" + outgoRecs[i].getTotalFee());
					childlList.add(childList);
				}
			}
			childLists.add(childlList);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// The child's position in its group serves as its id.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		List<ChildList> childList = childLists.get(groupPosition);
		ChildList childItiem = childList.get(childPosition);
		String detailItemName = childItiem.getItemName();
		String detailItemValue = childItiem.getItemValue();
		String detailItemTime = childItiem.getItemTime();
		ChargeItem holder;
		// With no view to recycle, a new row is inflated and its holder is attached as the tag. A
		// recycled view already carries a ChargeItem in its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.detail_item, null);
			holder = new ChargeItem();
			holder.detailExtra = (TextView) convertView.findViewById(R.id.detail_extra);
			holder.detailItemName = (TextView) convertView.findViewById(R.id.detail_item_name);
			holder.detailItemValue = (TextView) convertView.findViewById(R.id.detail_item_expend);
			holder.detailItemTime = (TextView) convertView.findViewById(R.id.detail_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ChargeItem) convertView.getTag();
		}
		holder.detailItemName.setText(detailItemName);
		holder.detailItemValue.setText(detailItemValue);

		// a negative fee behind the "-" prefix gives "--"; drop one sign
		if (detailItemValue.startsWith("--")) {
			holder.detailItemValue.setText(detailItemValue.substring(1, detailItemValue.length()));
		} else {
			holder.detailItemValue.setText(detailItemValue);
		}

		// Outgo rows have a null time, so an empty string clears any text left by an earlier use
		// of this view.
		if (detailItemTime != null) {
			holder.detailItemTime.setText(detailItemTime);
		} else {
			holder.detailItemTime.setText("");
		}

		// Only the last child of each group shows detailExtra. Other rows hide it with GONE so
		// they take no space.
		if (childPosition == childList.size() - 1) {
			holder.detailExtra.setVisibility(View.VISIBLE);
		} else {
			holder.detailExtra.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return balanceDetails.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return balanceDetails.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// The group's position serves as its id.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		BalanceDetail balanceDetail = balanceDetails.get(groupPosition);
		ChargeGroup groupHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.detail_group, null);
			groupHolder = new ChargeGroup();
			groupHolder.detailMonth = (TextView) convertView.findViewById(R.id.detail_month);
			groupHolder.detailIncome = (TextView) convertView.findViewById(R.id.detail_income);
			groupHolder.detailleft = (TextView) convertView.findViewById(R.id.detail_left);
			groupHolder.detailExpend = (TextView) convertView.findViewById(R.id.detail_expend);
			groupHolder.detailShadow = convertView.findViewById(R.id.detail_shadow);
			groupHolder.detailLineTop = convertView.findViewById(R.id.detail_line_top);
			groupHolder.detailShadowParams = groupHolder.detailShadow.getLayoutParams();
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ChargeGroup) convertView.getTag();
		}
		groupHolder.detailMonth.setText(balanceDetail.getMonth());
		groupHolder.detailIncome.setText(balanceDetail.getRealIncomeAmount());
		groupHolder.detailExpend.setText(balanceDetail.getOutgoAmount());
		groupHolder.detailleft.setText(balanceDetail.getPreMonthBalance());
		// Group 0 gets back its original shadow params and a transparent background, and its top
		// line is hidden. The params must be restored because this view may have been shrunk while
		// used for a later group.
		if (groupPosition == 0) {
			groupHolder.detailShadow.setLayoutParams(groupHolder.detailShadowParams);
			groupHolder.detailShadow.setBackgroundResource(R.color.transparent_background);
			groupHolder.detailLineTop.setVisibility(View.GONE);
		} else {
			// A zero height collapses the shadow for every group after the first, and the top line
			// is shown instead.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			groupHolder.detailShadow.setLayoutParams(params);
			groupHolder.detailLineTop.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids equal positions, as returned by getGroupId and getChildId.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
