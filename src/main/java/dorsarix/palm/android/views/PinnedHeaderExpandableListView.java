package dorsarix.palm.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that draws the header view of its OnHeaderUpdateListener pinned on top and
 * asks the listener to fill it for the group of the first visible row. While the listener says
 * setNeedScrollTitle and the list is at its top, moves go to the listener's outer scroll view.
 * An OnScrollListener set by the user still gets every call.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		View getPinnedHeader();

		void updatePinnedHeader(int firstVisibleGroupPos);

		View getMyScrollView();

		boolean setNeedScrollTitle();
	}

	private OnHeaderUpdateListener headerListener;
	private OnScrollListener scrollListener;
	private View header;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		headerListener = listener;
		header = listener == null ? null : listener.getPinnedHeader();
		updateHeader(getFirstVisiblePosition());
		requestLayout();
	}

	private void updateHeader(int firstVisibleItem) {
		if (header == null || getExpandableListAdapter() == null || getExpandableListAdapter().getGroupCount() == 0) {
			return;
		}
		int group = getPackedPositionGroup(getExpandableListPosition(firstVisibleItem));
		if (group >= 0) {
			headerListener.updatePinnedHeader(group);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (header != null && getChildCount() > 0) {
			// laid out on each draw: updatePinnedHeader may have changed its texts
			header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			drawChild(canvas, header, getDrawingTime());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (headerListener != null && headerListener.setNeedScrollTitle() && headerListener.getMyScrollView() != null) {
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			getParent().requestDisallowInterceptTouchEvent(!atTop);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateHeader(firstVisibleItem);
		if (header != null) {
			invalidate();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
