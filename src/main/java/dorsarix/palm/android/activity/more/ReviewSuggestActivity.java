/*
 * Collects feedback text, shows how many of 287 characters remain, and sends the text from the
 * title menu. Submission hides the keyboard and runs FeedbackUtils.submitFeedback through a
 * ProgressDialogHandle. The result is kept in ret, so that updateUI can either toast success and
 * close, or toast failure and stay open. The back button hides the keyboard and finishes 100 ms
 * later.
 */
package dorsarix.palm.android.activity.more;

import dorsarix.palm.android.R;
import dorsarix.palm.android.utils.FeedbackUtils;
import dorsarix.palm.android.widget.MyToast;
import dorsarix.palm.android.widget.ProgressDialogHandle;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.easytrace.EasyTraceActivity;

/***
 * 该类负责处理反馈意见
 *
 */
public class ReviewSuggestActivity  extends EasyTraceActivity implements View.OnClickListener{
	private RelativeLayout suggestBackImageView;
	private TextView mtitlemenu;
	private TextView suggestTitleTextView;
	private EditText suggest_field;
	/**
	 * Stays 0 in this class, so onTextChanged shows 287 minus the inserted count.
	 */
	private int suggestCounts = 0;
	private TextView suggestTipCounts;
	
	/**
	 * Submission result shared between handleData, which assigns it, and updateUI, which reads it.
	 */
	private boolean ret = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_suggest);
		
		initView();
	}
	
	public void initView() {

		suggestBackImageView = (RelativeLayout) findViewById(R.id.title_back_iv);
		suggestBackImageView.setOnClickListener(this);
		suggestBackImageView.setVisibility(View.VISIBLE);
		suggestTitleTextView = (TextView) findViewById(R.id.title_text);
		suggestTitleTextView.setText("意见反馈");
		mtitlemenu = (TextView) findViewById(R.id.title_menu_tv);
		mtitlemenu.setVisibility(View.VISIBLE);
		mtitlemenu.setOnClickListener(this);

		suggestTipCounts = (TextView) findViewById(R.id.suggest_text_counts);

		suggest_field = (EditText) findViewById(R.id.edit_suggest);
		
		suggest_field.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Only insertions update the counter here; afterTextChanged then sets it from the
				// full length either way. For example, typing a fourth character after "abc" first
				// shows 287 - 1 = 286, then 287 - 4 = 283.
				if(count > 0){
					String StringCounts = String.valueOf(287 - (suggestCounts + count));
					suggestTipCounts.setText(StringCounts);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				int sint = s.length();
				// Nothing here stops input at the limit; 290 characters would show -3.
				suggestTipCounts.setText(String.valueOf(287 - s.length()));
			}
			
		});
	}
	private void submitFeedback(final String feedback) {

		// getCurrentFocus is null when no view has focus, and in that case the keyboard hide is
		// skipped.
		if (getCurrentFocus() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
		
		
		ProgressDialogHandle dia = new ProgressDialogHandle(ReviewSuggestActivity.this) {
			
			@Override
			public String[] initialContent() {
				return null;
			}
			
			@Override
			public void updateUI() {
				// On success the toast is shown and the activity closes; on failure it stays open
				// with the text intact.
				if (ret) {
					new MyToast(ReviewSuggestActivity.this).showinfo(ReviewSuggestActivity.this.getResources().getString(
							R.string.suggest_submit_successed));
					
					 ReviewSuggestActivity.this.finish();
				} else {
					new MyToast(ReviewSuggestActivity.this).showinfo(ReviewSuggestActivity.this.getResources().getString(
							R.string.suggest_submit_failed));
				}
			}
			
			@Override
			public void handleData() {
				ret = FeedbackUtils.submitFeedback(feedback);
			}
		};
		dia.show(100);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_iv:
				
				if (getCurrentFocus() != null) {
					InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				}
				
				// The Handler is created on the UI thread, so finish runs there 100 ms after the
				// keyboard hide request.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						ReviewSuggestActivity.this.finish();
					}
				};

				handler.postDelayed(runnable, 100);
				break;
			case R.id.title_menu_tv:
				
				final String fback = suggest_field.getText().toString();
				
				// Only an exactly empty string is rejected; text made only of spaces is still
				// submitted.
				if(fback.equals("")){
					
					Toast.makeText(ReviewSuggestActivity.this, "您填写的意见不能为空", Toast.LENGTH_SHORT).show();
					
				}else{
					submitFeedback(fback);
				}
				
				break;
			default:
				break;
			}
	}

}
