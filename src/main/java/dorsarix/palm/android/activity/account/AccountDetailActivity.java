/*
 * Detail screen that shows a title and two content blocks passed in through Intent extras under
 * DETAILTITLE, DETAILPART0 and DETAILPART1. onCreate reads the extras into fields and initViews
 * then binds them to the layout's text views; the back button finishes the activity.
 */
package dorsarix.palm.android.activity.account;

import dorsarix.palm.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnf.dex2jar;
import com.taobao.statistic.easytrace.EasyTraceActivity;

public class AccountDetailActivity extends EasyTraceActivity implements
		OnClickListener {
	private RelativeLayout vBackImageView;
	private TextView vTitleTextView;
	private TextView mAccountDetailTitle;
	private TextView mAccountDetailContent0;
	private TextView mAccountDetailContent1;
	private String title;
	private String content0;
	private String[] content1;
	/**
	 * Extra keys callers must use when starting this activity; part 1 is read as a String array,
	 * the others as Strings.
	 */
	public static final String DETAILTITLE="mTitle";
	public static final String DETAILPART0="mContent0";
	public static final String DETAILPART1="mContent1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Must run before super.onCreate and setContentView, since window features cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_detail);
		Intent mIntent = getIntent();
		title = mIntent.getStringExtra(DETAILTITLE);
		content0 = mIntent.getStringExtra(DETAILPART0);
		content1 = mIntent.getStringArrayExtra(DETAILPART1);

		initViews();
	}

	public void initViews() {
		vBackImageView = (RelativeLayout) findViewById(R.id.title_back_iv);
		vBackImageView.setOnClickListener(this);
		vBackImageView.setVisibility(View.VISIBLE);

		vTitleTextView = (TextView) findViewById(R.id.title_text);
		vTitleTextView.setText(R.string.account_detail_title);

		mAccountDetailTitle = (TextView) findViewById(R.id.balance_detail_title);
		mAccountDetailContent0 = (TextView) findViewById(R.id.balance_detail_content_0);
		mAccountDetailContent1 = (TextView) findViewById(R.id.balance_detail_content_1);

		// An empty or missing title keeps whatever text the layout defines.
		if (!TextUtils.isEmpty(title)) {
			mAccountDetailTitle.setText(title);
		}
		mAccountDetailContent0.setText(content0);

		if (content1 != null) {
			StringBuilder detail = new StringBuilder();

			int length = content1.length;
			// Joins the non-empty entries with newlines, skipping the separator after the last
			// index; for example {"a","","b"} gives "a\nb".
			for (int i = 0; i < length; i++) {
				if (!content1[i].equals("")) {
					detail.append(content1[i]);
					if (i != length - 1)
						detail.append("\n");
				}
			}
			mAccountDetailContent1.setText(detail);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;

		default:
			break;
		}

	}

}
