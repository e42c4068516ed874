package dorsarix.palm.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container that can be refreshed; its users implement RefreshListener.
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
