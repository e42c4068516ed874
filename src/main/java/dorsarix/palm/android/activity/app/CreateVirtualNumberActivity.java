/*
 * Screen for one virtual phone number shown in virtual_number_tv. Its buttons copy the number to
 * the clipboard or open the dialer with it. Two more buttons open extend and stop confirmation
 * dialogs, and the title menu icon opens VirtualNumberRecordActivity. initViews registers this
 * activity as the click listener for all six views, and onClick dispatches on the view id.
 */
package dorsarix.palm.android.activity.app;

import dorsarix.palm.android.R;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;
import dorsarix.palm.android.widget.MyToast;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnf.dex2jar;
import com.taobao.statistic.easytrace.EasyTraceActivity;

public class CreateVirtualNumberActivity extends EasyTraceActivity implements
		OnClickListener {

	private RelativeLayout cBackImageView;
	private ImageView cMenuImageView;
	private Button copyVirtualNumButton;
	private Button callVirtualNumButton;
	private Button stopVirtualNumButton;
	private Button continueUseVirtualNumButton;
	private TextView cTitleTextView;
	private TextView virtualnumber;
	/**
	 * Holds the dialog currently shown so the buttons' listeners can dismiss it; each extend or
	 * stop click overwrites it.
	 */
	private AliDialog cAlertDialog;

	/**
	 * Set only on copy, to the trimmed number, while the clipboard receives the untrimmed text.
	 */
	public String saveVirtualNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Requested before super.onCreate and setContentView, since window features cannot be
		// added once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_virtual_number);

		initViews();
	}

	public void initViews() {
		cBackImageView = (RelativeLayout) findViewById(R.id.title_back_iv);
		cMenuImageView = (ImageView) findViewById(R.id.title_menu_iv0);
		cTitleTextView = (TextView) findViewById(R.id.title_text);
		cBackImageView.setOnClickListener(this);
		cMenuImageView.setOnClickListener(this);
		cBackImageView.setVisibility(View.VISIBLE);
		cMenuImageView.setVisibility(View.VISIBLE);
		cTitleTextView.setText(R.string.virtual_number_title);

		virtualnumber = (TextView) findViewById(R.id.virtual_number_tv);
		copyVirtualNumButton = (Button) findViewById(R.id.virtual_number_copy);
		callVirtualNumButton = (Button) findViewById(R.id.virtual_number_call);
		stopVirtualNumButton = (Button) findViewById(R.id.virtual_number_stop);
		continueUseVirtualNumButton = (Button) findViewById(R.id.virtual_number_continue);

		copyVirtualNumButton.setOnClickListener(this);
		callVirtualNumButton.setOnClickListener(this);
		stopVirtualNumButton.setOnClickListener(this);
		continueUseVirtualNumButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		dex2jar.b(dex2jar.a() ? 1 : 0);

		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.title_menu_iv0:
			Intent ivirtualRecode = new Intent(
					CreateVirtualNumberActivity.this,
					VirtualNumberRecordActivity.class);
			startActivity(ivirtualRecode);
			break;
		case R.id.virtual_number_copy:
			saveVirtualNumber = virtualnumber.getText().toString().trim();
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(virtualnumber.getText().toString());
			(new MyToast(this)).showinfo("号码已复制");
			break;
		case R.id.virtual_number_call:
			// ACTION_DIAL only opens the dialer prefilled with the trimmed number and places no
			// call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ virtualnumber.getText().toString().trim()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.virtual_number_continue:
			// Both dialog buttons only dismiss the dialog through the cAlertDialog field; that
			// field is read at click time, so it refers to the most recently created dialog.
			cAlertDialog = CreateDialog.alertDialog(
					CreateVirtualNumberActivity.this, "延长7天？",
					"将扣取使用费2元",

					new OnClickListener() {
						public void onClick(View v) {
							dex2jar.b(dex2jar.a() ? 1 : 0);
							AliDialog.dismiss(CreateVirtualNumberActivity.this,
									cAlertDialog);
						}
					}, new OnClickListener() {
						public void onClick(View v) {
							dex2jar.b(dex2jar.a() ? 1 : 0);
							AliDialog.dismiss(CreateVirtualNumberActivity.this,
									cAlertDialog);
						}
					});
			break;
		case R.id.virtual_number_stop:
			// Same two-button layout as the extend dialog; both buttons only dismiss it.
			cAlertDialog = CreateDialog.alertDialog(
					CreateVirtualNumberActivity.this, "确定停用当前虚拟号码？",
					"停用后号码将被释放",

					new OnClickListener() {
						public void onClick(View v) {
							dex2jar.b(dex2jar.a() ? 1 : 0);
							AliDialog.dismiss(CreateVirtualNumberActivity.this,
									cAlertDialog);
						}
					}, new OnClickListener() {
						public void onClick(View v) {
							dex2jar.b(dex2jar.a() ? 1 : 0);
							AliDialog.dismiss(CreateVirtualNumberActivity.this,
									cAlertDialog);
						}
					});
			break;
		default:
			break;

		}
	}

}
