/*
 * Lists the account's vice numbers passed in the launching intent and shows an empty-state layout
 * when there are none. Each row shows the number plus either usage figures or a status, and only
 * rows in the "normal" state are clickable. A click fetches that number's CSD details on a worker
 * thread through UserPhoneNumManager. On success it opens ViceNumberManagerActivity with the
 * result under the key VICE_CSD_INFO; on failure it shows a toast and the list stays open.
 */
package dorsarix.palm.android.activity.app;

import dorsarix.palm.android.R;
import dorsarix.palm.android.model.ViceNumberDetail;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetUserCSDOfferResponseData;
import dorsarix.palm.android.utils.MyLogger;
import dorsarix.palm.android.utils.UserPhoneNumManager;
import dorsarix.palm.android.widget.AliDialog;
import dorsarix.palm.android.widget.CreateDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.easytrace.EasyTraceActivity;

public class ViceNumberActivity extends EasyTraceActivity {
    private static MyLogger logger = MyLogger.getLogger(ViceNumberActivity.class.getName());

    private LinearLayout mNoViceNumLL;
    private ListView mViceNumListView;
    private ListAdapter mListAdapter;

    /**
     * Read once in onCreate; the adapter is built only when its list has at least one entry, which
     * getCount relies on.
     */
    private MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData mViceNumData;
    private RelativeLayout mBackIV;
    private TextView mTitleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vice_number);

        mViceNumListView = (ListView) findViewById(R.id.vice_number_lv);
        mNoViceNumLL = (LinearLayout) findViewById(R.id.no_vice_number_ll);
        mBackIV = (RelativeLayout) findViewById(R.id.title_back_iv);
        mBackIV.setVisibility(View.VISIBLE);
        mBackIV.setOnClickListener(new BackBtnClickListen());
        mTitleTV = (TextView) findViewById(R.id.title_text);
        mTitleTV.setText(R.string.vice_number_title);

        // The bundle and the serializable share the key VICE_PHONENUMS. The bundle itself must be
        // present, while a null payload or a null list falls through to the empty state below.
        mViceNumData = (MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData) getIntent().getBundleExtra(
                "VICE_PHONENUMS").getSerializable("VICE_PHONENUMS");
        logger.info("mViceNumData = " + mViceNumData);

        // 副号码为空的情况下显示提示
        if (mViceNumData == null || mViceNumData.getNumList() == null || mViceNumData.getNumList().size() == 0) {
            // In each empty case the ListView gets no adapter, so only the empty-state layout has
            // content.
            mNoViceNumLL.setVisibility(View.VISIBLE);
        } else {
            mListAdapter = new ListAdapter(mViceNumData);
            mViceNumListView.setAdapter(mListAdapter);
        }
    }

    /** 获取副号码的漫游等信息 */
    private void getUserCSDInfo(final String mobile) {
        // A one-element array lets the two UI-thread runnables share the dialog reference, since a
        // captured local must stay effectively final. Dismissal is queued after creation, so it
        // sees the dialog the first runnable made.
        final AliDialog[] waitingDialog = new AliDialog[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 显示进度对话框
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each call creates its own dialog, reachable only through waitingDialog.
                        waitingDialog[0] = CreateDialog.waitingDialog(ViceNumberActivity.this,
                                getString(R.string.get_vice_csd_info));
                    }
                });

                // 获取数据
                final MtopDorsarixAppServiceGetUserCSDOfferResponseData csdInfo = UserPhoneNumManager
                        .invokeGetUserCSDInfo(mobile);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 获取完成后，取消进度对话框
                        AliDialog.dismiss(ViceNumberActivity.this, waitingDialog[0]);
                        if (csdInfo == null) {
                            Toast toast = Toast.makeText(ViceNumberActivity.this, R.string.get_vice_csd_error,
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        } else {
                            // The result travels inside a Bundle under VICE_CSD_INFO, used both as
                            // the extra key and as the key within the bundle.
                            Intent intent = new Intent(ViceNumberActivity.this, ViceNumberManagerActivity.class);
                            Bundle localBundle = new Bundle();
                            localBundle.putSerializable("VICE_CSD_INFO", csdInfo);
                            intent.putExtra("VICE_CSD_INFO", localBundle);
                            startActivity(intent);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        public TextView viceNumber;
        public TextView viceNumberStatus;
        public TextView viceNumberDetail;
        public ImageView viceNumberSelect;
        public RelativeLayout viceNumberRl;
    }

    /** listview 的适配器 */
    public class ListAdapter extends BaseAdapter {
        /**
         * Held by reference; the count and the items are read from its list on every call.
         */
        MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData viceData;

        public ListAdapter(MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData data) {
            viceData = data;
        }

        @Override
        public int getCount() {
            // Assumes a non-null list, which onCreate checks before creating the adapter.
            return viceData.getNumList().size();
        }

        @Override
        public Object getItem(int position) {
            return viceData.getNumList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A null convertView means there is no row to recycle, so one is inflated and its
            // holder built; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = (View) ViceNumberActivity.this.getLayoutInflater().inflate(R.layout.vice_number_item,
                        null);
                holder = new ViewHolder();
                holder.viceNumber = (TextView) convertView.findViewById(R.id.vice_number_tv);
                holder.viceNumberStatus = (TextView) convertView.findViewById(R.id.vice_number_status_tv);
                holder.viceNumberDetail = (TextView) convertView.findViewById(R.id.vice_number_detail_tv);
                holder.viceNumberSelect = (ImageView) convertView.findViewById(R.id.vice_number_select_iv);
                holder.viceNumberRl = (RelativeLayout) convertView.findViewById(R.id.vice_number_rl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ViceNumberDetail viceNumberDetail = (ViceNumberDetail) viceData.getNumList().get(position);
            // The number is a long converted for display, and the same string is the mobile passed
            // to getUserCSDInfo.
            holder.viceNumber.setText(Long.toString(viceNumberDetail.getNumber()));

            // States are matched ignoring case. For example, "NORMAL" shows usage and is
            // clickable, while "lost", "unactive" and "arrearsDown" each show a status text
            // instead.
            if (viceNumberDetail.getState().equalsIgnoreCase("normal")) {
                holder.viceNumberSelect.setVisibility(View.VISIBLE);
                holder.viceNumberStatus.setVisibility(View.GONE);
                holder.viceNumberDetail.setVisibility(View.VISIBLE);
                holder.viceNumberDetail.setText(makeUpViceDetailStr(viceNumberDetail));
                // A fresh listener is attached on each bind, so a recycled row fetches the number
                // it now shows rather than the one it was created for.
                holder.viceNumberRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUserCSDInfo(Long.toString(viceNumberDetail.getNumber()));
                    }
                });
            } else if (viceNumberDetail.getState().equalsIgnoreCase("lost")) {
                holder.viceNumberSelect.setVisibility(View.GONE);
                holder.viceNumberStatus.setVisibility(View.VISIBLE);
                holder.viceNumberStatus.setText(R.string.phonenum_status_lost);
                // Clearing the listener matters for recycled rows, since a view that last showed a
                // normal number would otherwise still open that number.
                holder.viceNumberRl.setOnClickListener(null);
                holder.viceNumberDetail.setVisibility(View.GONE);
            } else if (viceNumberDetail.getState().equalsIgnoreCase("unactive")) {
                holder.viceNumberSelect.setVisibility(View.GONE);
                holder.viceNumberStatus.setVisibility(View.VISIBLE);
                holder.viceNumberStatus.setText(R.string.phonenum_status_unactive);
                holder.viceNumberRl.setOnClickListener(null);
                holder.viceNumberDetail.setVisibility(View.GONE);
            } else if (viceNumberDetail.getState().equalsIgnoreCase("arrearsDown")) {
                holder.viceNumberSelect.setVisibility(View.GONE);
                holder.viceNumberStatus.setVisibility(View.VISIBLE);
                holder.viceNumberStatus.setText(R.string.phonenum_status_down);
                holder.viceNumberRl.setOnClickListener(null);
                holder.viceNumberDetail.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /** 生成副号码的信息字符串 */
    private String makeUpViceDetailStr(ViceNumberDetail detail) {
        // Builds three lines for calls, data and SMS, and a null figure prints "--" in place of
        // both value and unit. For example, callUsed 12, dataUsed null and smsUsed 3 give
        // 通话：已经使用12分钟, 流量：已经使用-- and 短信：已经使用3条, joined by newlines, with none after the last line.
        StringBuilder builder = new StringBuilder();
        builder.append("通话：");
        builder.append("已经使用");
        builder.append(detail.getCallUsed() == null ? "--\n" : detail.getCallUsed() + "分钟\n");
        builder.append("流量：");
        builder.append("已经使用");
        builder.append(detail.getDataUsed() == null ? "--\n" : detail.getDataUsed() + "M\n");
        builder.append("短信：");
        builder.append("已经使用");
        builder.append(detail.getSmsUsed() == null ? "--\n" : detail.getSmsUsed() + "条");
        return builder.toString();
    }

    private class BackBtnClickListen implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ViceNumberActivity.this.finish();
        }
    }
}
