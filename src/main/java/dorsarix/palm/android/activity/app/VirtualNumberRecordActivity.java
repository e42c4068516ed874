/*
 * Shows a screen titled with the number generation records, with a back area that closes it;
 * nothing else is loaded into the layout here.
 */
package dorsarix.palm.android.activity.app;

import dorsarix.palm.android.R;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.easytrace.EasyTraceActivity;

public class VirtualNumberRecordActivity extends EasyTraceActivity implements View.OnClickListener{
    private RelativeLayout					vrBackImageView;
    private TextView						vrTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature can only be requested before content is added, so this call comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.virtual_number_records);
        initViews();
    }

    public void initViews() {
        vrBackImageView = (RelativeLayout) findViewById(R.id.title_back_iv);
        vrTitleTextView = (TextView) findViewById(R.id.title_text);
        vrBackImageView.setOnClickListener(this);
        vrBackImageView.setVisibility(View.VISIBLE);
        vrTitleTextView.setText("号码生成记录");
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View arg0) {
        // Only the back area is registered as a click source, so only its id is handled and any
        // other id is ignored.
        switch (arg0.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            default:
                break;
        }

    }
}
