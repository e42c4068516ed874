/*
 * Shows a titleless screen whose list is filled by NumberInfoAdapter, with a back button that
 * closes the activity.
 */
package dorsarix.palm.android.activity.more;

import dorsarix.palm.android.R;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.taobao.statistic.easytrace.EasyTraceActivity;

/***
 * 号码详单类
 *
 */
public class NumberInfoActivity extends EasyTraceActivity implements View.OnClickListener{
	private ListView numberDeatailInfo;
	private NumberInfoAdapter numberInfoAdapter;
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_info);
		initViews();
	}

	/**
	 * Called only from onCreate after the layout is set, because findViewById returns null before
	 * that.
	 */
	public void initViews(){
		numberDeatailInfo = (ListView)findViewById(R.id.number_info);
		numberInfoAdapter = new NumberInfoAdapter(this);
		numberDeatailInfo.setAdapter(numberInfoAdapter);
		backButton=(Button)findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
		    finish();
		    break;
		default:
			break;
		}
		
	}
	
}
