/*
 * Shows a titleless screen listing user details through UserInfoAdapter, with a back button that
 * finishes the activity.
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
 * 用户信息类
 *
 */
public class UserInfoActivity extends EasyTraceActivity implements View.OnClickListener{
	private ListView userInfoListview;
	private UserInfoAdapter userInfoAdapter;
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		
		initViews();
	}
	/**
	 * Called only from onCreate after the layout is set, because findViewById returns null before
	 * that.
	 */
	public void initViews(){
		backButton=(Button)findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		userInfoListview=(ListView)findViewById(R.id.user_info);
		userInfoAdapter=new UserInfoAdapter(this);
		userInfoListview.setAdapter(userInfoAdapter);
		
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
