/*
 * Shows the virtual number screen, whose one action button asks for confirmation before opening
 * CreateVirtualNumberActivity. The activity itself is the click listener for both the back area
 * and the button, and onClick tells them apart by view id.
 */
package dorsarix.palm.android.activity.app;

import dorsarix.palm.android.R;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnf.dex2jar;
import com.taobao.statistic.easytrace.EasyTraceActivity;

/**
* @ClassName: VirtualNumberActivity
* @Description: 虚拟号码管理
*  
*/
public class VirtualNumberActivity extends EasyTraceActivity implements View.OnClickListener {
    private Button                  vCreateVirtualNumberButton;

    private RelativeLayout          vBackImageView;
    private ImageView               vMenuImageView;
    private TextView                vTitleTextView;

    private AliDialog               vAlertDialog;

    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before content is added, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.virtual_number);
        initViews();
    }
    
    /**
     * Must run after setContentView, since every view is looked up in the layout set there.
     */
    public void initViews() {
        vBackImageView = (RelativeLayout) findViewById(R.id.title_back_iv);
        vMenuImageView = (ImageView) findViewById(R.id.title_menu_iv0);
        vTitleTextView = (TextView) findViewById(R.id.title_text);
        vBackImageView.setOnClickListener(this);
        vBackImageView.setVisibility(View.VISIBLE);
        // The menu icon is made visible but gets no click listener here.
        vMenuImageView.setVisibility(View.VISIBLE);
        vTitleTextView.setText(R.string.virtual_number_title);

        vCreateVirtualNumberButton = (Button) findViewById(R.id.virtualnumber_turn_onoff_btn);
        vCreateVirtualNumberButton.setOnClickListener(this);
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View arg0) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Any other view id falls through to default and does nothing.
        switch (arg0.getId()) {
            case R.id.title_back_iv:
                finish();
                break;

            case R.id.virtualnumber_turn_onoff_btn:
                // The dialog text asks the user to confirm and states a usage fee. The first
                // listener only closes the dialog. The second starts CreateVirtualNumberActivity
                // and then closes the dialog, leaving this screen on the back stack.
                vAlertDialog = CreateDialog
                        .alertDialog(VirtualNumberActivity.this, "确定生成？", "将扣取使用费2元", new View.OnClickListener() {
                            public void onClick(View v) {
                                dex2jar.b(dex2jar.a() ? 1 : 0);
                                AliDialog.dismiss(VirtualNumberActivity.this, vAlertDialog);
                            }
                        }, new View.OnClickListener() {
                            public void onClick(View v) {
                                dex2jar.b(dex2jar.a() ? 1 : 0);
                                Intent ivirtualnumCreate = new Intent(VirtualNumberActivity.this,
                                        CreateVirtualNumberActivity.class);
                                startActivity(ivirtualnumCreate);
                                AliDialog.dismiss(VirtualNumberActivity.this, vAlertDialog);
                            }
                        });
                break;

            default:
                break;
        }
    }

}
