/*
 * Shows a pie chart of the user's resource usage, read from the UserFreeResInfo passed in the
 * "HOME_PAGE" bundle extra. onCreate turns each resource with a nonzero charge into one chart
 * sector and one hint string, appending both in the same order, so entry n in mResHints describes
 * the nth sector added to the adapter. The chart listeners then chain together: when rendering
 * ends the first sector is rotated to the pointer, when a rotation ends the selected sector is
 * pushed out, and each sector change swaps the hint text under the chart. The adapter is set and
 * initRender is called last, after every listener is in place.
 */
package dorsarix.palm.android.activity.index;

import dorsarix.palm.android.R;
import dorsarix.palm.android.model.FreeResInfo;
import dorsarix.palm.android.model.UserFreeResInfo;
import dorsarix.palm.android.piechart.listener.OnRenderFinishListener;
import dorsarix.palm.android.piechart.listener.OnRotateFinishListener;
import dorsarix.palm.android.piechart.listener.OnSectorChangeListener;
import dorsarix.palm.android.piechart.listener.OnSectorClickListener;
import dorsarix.palm.android.piechart.listener.OnSectorLongClickListener;
import dorsarix.palm.android.piechart.listener.OnSectorSelectedListener;
import dorsarix.palm.android.piechart.model.PieChartAdapter;
import dorsarix.palm.android.piechart.model.PieChartAdapterImpl;
import dorsarix.palm.android.piechart.model.PieChartSector;
import dorsarix.palm.android.utils.DensityUtil;
import dorsarix.palm.android.views.PieChart;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.easytrace.EasyTraceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页详情页面
 */
public class IndexDetailActivity extends EasyTraceActivity implements View.OnClickListener
{
	public View							view;

	/**
	 * Holds the sectors built in onCreate; adjustDegree is called on it once all sectors are added
	 * and before it is handed to the chart.
	 */
	private PieChartAdapterImpl			inAdapter;

	// 旋转速度
	private float						rotateSpeed			= 0.4f;

	// 展开速度
	private float						initExpandSpeed		= 0.7f;

	private PieChart					pieChart;

	private TextView					mFlowUsedHint;

	private TextView					mFlowUsed;

	private TextView					mPieChartViewInfoHint0;

	private TextView					mPieChartViewInfoHint1;

	private TextView					mPieChartViewInfoHint2;

	/**
	 * Read from the intent in onCreate; its resource list, kept in mFreeResInfos, drives the
	 * sector loop.
	 */
	private UserFreeResInfo				mUserFreeResInfo;

	private List<FreeResInfo>			mFreeResInfos;

	/**
	 * One display string per sector, in adapter order; e.g. a resource named X with used "30",
	 * unit "min" and charge "12.50" gives "X30min 消耗资源12.50M".
	 */
	private ArrayList<String>			mResHints			= new ArrayList<String>();

	private TextView					titleText;

	private RelativeLayout				leftImage;

	private Resources					mResources			= null;

	private String						mPackageName		= null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.index_detail);

		// Both the bundle key and the value key are "HOME_PAGE"; an intent started without that
		// bundle throws a NullPointerException here.
		mUserFreeResInfo = (UserFreeResInfo) getIntent().getBundleExtra("HOME_PAGE").getSerializable(
		        "HOME_PAGE");
		mFreeResInfos = mUserFreeResInfo.getFreeResourceInfo();

		mPieChartViewInfoHint0 = (TextView) findViewById(R.id.PieChartView_info_hint0);
		mPieChartViewInfoHint1 = (TextView) findViewById(R.id.PieChartView_info_hint1);
		mPieChartViewInfoHint2 = (TextView) findViewById(R.id.PieChartView_info_hint2);
		mFlowUsed = (TextView) findViewById(R.id.PieChartViewTV);
		mFlowUsed.setText(mUserFreeResInfo.getUsedFlow() + "M");

		pieChart = (PieChart) findViewById(R.id.PieChartView);
		mFlowUsedHint = (TextView) findViewById(R.id.PieChartView_below_TV);
		// The placeholder stays until a sector change replaces it, unless the check after the loop
		// finds no data.
		mFlowUsedHint.setText("请稍候");
		pieChart.setRotateSpeed(rotateSpeed);
		pieChart.setLongClickable(false);

		inAdapter = new PieChartAdapterImpl();

		mResources = getResources();
		mPackageName = getPackageName();

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("当前已用资源");
		leftImage = (RelativeLayout) findViewById(R.id.title_back_iv);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		// 饼图文字
		if (DensityUtil.getWidthPixels(this) <= 720)
		{
			mPieChartViewInfoHint0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			mPieChartViewInfoHint1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			mPieChartViewInfoHint2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		}

		for (int i = 0; i < mFreeResInfos.size(); i++)
		{
			FreeResInfo freeResInfo = mFreeResInfos.get(i);
			// Resources whose charge is null or exactly the string "0.00" are skipped and get
			// neither a sector nor a hint; a charge written as "0" or "0.0" still passes.
			if (freeResInfo.getCharge() != null && !freeResInfo.getCharge().equals("0.00"))
			{

				mResHints.add(freeResInfo.getResName() + freeResInfo.getResUsed()
				        + freeResInfo.getResUnit() + " 消耗资源" + freeResInfo.getCharge() + "M");
				PieChartSector sector = new PieChartSector();
				sector.setColor(getSectorColor(freeResInfo.getResType()));
				// The raw charge becomes the sector's degree value, e.g. "12.50" gives 12.5; the
				// id keeps i, the position in the full list, so skipped entries leave gaps in the
				// ids.
				sector.setDegree(Float.parseFloat(freeResInfo.getCharge()));
				sector.setId(String.valueOf(i));
				inAdapter.addData(sector);
			}
		}
		inAdapter.adjustDegree();
		// The empty-data text wins when the total used flow parses to zero or every resource was
		// skipped; a non-numeric usedFlow throws NumberFormatException here.
		if (Double.parseDouble(mUserFreeResInfo.getUsedFlow()) == 0 || mResHints.size() == 0)
		{
			mFlowUsedHint.setText("暂无资源使用数据");
		}

		pieChart.setOnRenderFinishListener(new OnRenderFinishListener()
		{
			public void onRenderFinish(float startDegree, PieChartAdapter adapter)
			{
				// 设置第一个展开动画
				if (adapter != null && adapter.count() > 0)
				{
					pieChart.rotateSectorToPoint(adapter.getItem(0), startDegree);
				}
			}
		});

		pieChart.setOnSectorClickListener(new OnSectorClickListener()
		{
			public void onClick(PieChartSector sector, float startDegree, int index)
			{
				// 旋转到点击的位置
				pieChart.rotateSectorToPoint(sector, startDegree);
			}
		});

		pieChart.setOnSectorSelectedListener(new OnSectorSelectedListener()
		{
			public void onSelcted(PieChartSector sector, float startDegree, int index)
			{
				// 选择后，旋转到此处
				pieChart.rotateSectorToPoint(sector, startDegree);
			}
		});

		pieChart.setOnSectorChangeListener(new OnSectorChangeListener()
		{

			public void onChange(PieChartSector sector, int index)
			{
				// The size check drops indexes that have no matching hint instead of throwing.
				if (mResHints.size() > index)
				{
					mFlowUsedHint.setText(mResHints.get(index));
				}
			}
		});

		pieChart.setOnSectorLongClickListener(new OnSectorLongClickListener()
		{
			public void onLongClick(PieChartSector sector, float startDegree, int index)
			{
				// 长按到点击的位置
				pieChart.rotateSectorToPoint(sector, startDegree);
			}
		});

		pieChart.setOnRotateFinishListener(new OnRotateFinishListener()
		{
			public void onFinish(PieChartSector sector, float startDegree, int index)
			{
				// 旋转到点击的位置，并且展开点击的sector
				pieChart.protrusion(250);
			}
		});

		// Setting the adapter and starting the expand animation come last, after the listeners
		// they may trigger are registered.
		pieChart.setAdapter(inAdapter);
		pieChart.initRender(initExpandSpeed, 2);
	}

	/**
	 * 获取PieView扇形颜色
	 */
	private int getSectorColor(String resType)
	{
		// Fallback ARGB colour kept for any type outside 1 to 4.
		int color = 0xFF767676;
		// A non-numeric resType throws NumberFormatException rather than falling back to the
		// default.
		switch (Integer.parseInt(resType))
		{
			case 1:
				color = this.getResources().getColor(R.color.bill_piechart_sector_out_color1);
				break;
			case 2:
				color = this.getResources().getColor(R.color.bill_piechart_sector_out_color2);
				break;
			case 3:
				color = this.getResources().getColor(R.color.bill_piechart_sector_out_color3);
				break;
			case 4:
				color = this.getResources().getColor(R.color.bill_piechart_sector_out_color4);
				break;
		}
		return color;
	}

	/**
	 * Resolves a dotted name such as "R.drawable.icon" to a resource id in this app's package,
	 * using the second part as the type and the third as the name; later parts are ignored, and
	 * fewer than three parts returns 0, as does a name getIdentifier cannot find.
	 */
	public int getResourcesID(String id)
	{
		int ID = 0;

		String IDs[] = id.split("\\.");
		if (IDs != null && IDs.length > 2)
		{
			ID = mResources.getIdentifier(IDs[2], IDs[1], mPackageName);
		}
		return ID;

	}

	@Override
	public void onClick(View v)
	{
		// The title bar's back area is the only view given this listener, so any click closes the
		// screen.
		finish();
	}

}
