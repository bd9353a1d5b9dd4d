/*
 * Binds a list of device beans to list rows, choosing labels, values and icon by device code.
 * Environment monitors get four labelled readings, supply meters a single power line, and every
 * other device the inverter labels, with a charger icon replacing whichever icon was set. Each row
 * also gets a status dot from the bean's status code. When rated power is present, getView also
 * draws a donut of current against rated power: getPieData builds the slices and initPieChart1
 * styles and animates the chart. Rows are reused through the Viewholder tag, so each branch must
 * undo what the other branches change.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.NibainqiBean;
import com.calmeto.smartclient.utils.Utils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * @function:逆变器、环境监测仪、电表adapter;
 */

public class NibianqiAdapter extends BaseAdapter {
	/**
	 * getCount and getView index straight into this list on every call, so it must not be null,
	 * and changes to it show after notifyDataSetChanged.
	 */
	private List<NibainqiBean> data;
	private Context context;
	private int deviceType = 0;

	public NibianqiAdapter(List<NibainqiBean> data, Context context) {

		this.context = context;
		this.data = data;
	}

	/**
	 * 设备adapter;
	 * 
	 * @param data
	 * @param context
	 * @param deviceType
	 */
	public NibianqiAdapter(List<NibainqiBean> data, Context context,
			int deviceType) {

		this.context = context;
		this.data = data;
		this.deviceType = deviceType;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep every text, visibility and image set for an earlier item, so each
		// device-type branch below sets its own labels, icon and extra row.
		Viewholder viewholder;
		// Only a freshly inflated row looks up its child views; the holder is stored as the row's
		// tag so later rebinds skip findViewById.
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.nibainqilv_item, null);
			viewholder.nametv = (TextView) convertView
					.findViewById(R.id.nametv);
		
			viewholder.piechart = (PieChart) convertView
					.findViewById(R.id.pieChart1);
			viewholder.sntv = (TextView) convertView.findViewById(R.id.sntv);
			viewholder.pntv = (TextView) convertView.findViewById(R.id.pntv);
			viewholder.simplepowertv = (TextView) convertView
					.findViewById(R.id.simplepowertv);
			viewholder.todayfdtv = (TextView) convertView
					.findViewById(R.id.dayfdltv);
			viewholder.totalfdltv = (TextView) convertView
					.findViewById(R.id.totalfdltv);
			viewholder.status = (ImageView) convertView
					.findViewById(R.id.status);
			viewholder.addartv = (TextView) convertView.findViewById(R.id.addar);
			viewholder.tv = (TextView) convertView.findViewById(R.id.tv);
			viewholder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			viewholder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			viewholder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			viewholder.dataParam = (TextView) convertView
					.findViewById(R.id.data_param);
			viewholder.devType = (ImageView) convertView
					.findViewById(R.id.dev_type_iv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.adapter_selector_default);
		// An empty or null name falls back to the serial number, so the title line is never left
		// blank by a missing name.
		if (data.get(position).getName() != null
				&& !data.get(position).getName().equals("")) {
			viewholder.nametv.setText(data.get(position).getName());
		} else {
			viewholder.nametv.setText(data.get(position).getSn());
		}

		NibainqiBean bea = data.get(position);

		if (bea != null) {
			viewholder.pntv.setText(bea.getPn());

			viewholder.sntv.setText(bea.getSn());

			// Power and energy text is formatted through Utils here; the monitor branch below
			// writes the raw strings over these same three views.
			viewholder.simplepowertv.setText(Utils.unitConversionToStr(
					bea.getSimperpower(), 0));

			String dayfdl = bea.getDayfdl();
		
				viewholder.todayfdtv.setText(Utils.unitConversionToStrDay(dayfdl,
						1));
		
			
			viewholder.totalfdltv.setText(Utils.unitConversionToStr(
					bea.getTotalfdl(), 1));
			// Adding an empty string turns the address into a String whatever its type, so the
			// CharSequence overload of setText is used.
			viewholder.addartv.setText(bea.getDeviceaddar() + "");
			viewholder.tv1.setVisibility(View.VISIBLE);
			viewholder.tv2.setVisibility(View.VISIBLE);
			viewholder.todayfdtv.setVisibility(View.VISIBLE);
			viewholder.totalfdltv.setVisibility(View.VISIBLE);
			// Monitor rows relabel all four captions and show tv3 and dataParam, which the meter
			// and inverter branches hide again.
			if (Utils.isEnvMonitor(bea.getDecvicecode())) {
				viewholder.tv.setText(context.getResources().getString(
						R.string.fengsu));
				viewholder.tv1.setText(context.getResources().getString(
						R.string.rizhao));
				viewholder.tv2.setText(context.getResources().getString(
						R.string.huanjingwendu));
				viewholder.tv3.setText(context.getResources().getString(
						R.string.beibanwendu));
				viewholder.tv3.setVisibility(View.VISIBLE);
				viewholder.dataParam.setVisibility(View.VISIBLE);
				viewholder.dataParam.setText((bea.getDataParam()));
				viewholder.simplepowertv.setText((bea.getSimperpower()));
				viewholder.todayfdtv.setText((bea.getDayfdl()));
				viewholder.totalfdltv.setText((bea.getTotalfdl()));
				viewholder.devType.setImageResource(R.drawable.huanjing_imv);
			} else if(Utils.isSupplyMeter(bea.getDecvicecode())){
				// Meter rows hide these views; they are made visible again above for every row
				// before the type branches.
				viewholder.tv1.setVisibility(View.GONE);
				viewholder.tv2.setVisibility(View.GONE);
				viewholder.tv.setText(context.getResources().getString(
						R.string.a_v)+":");
				viewholder.todayfdtv.setVisibility(View.GONE);
				viewholder.totalfdltv.setVisibility(View.GONE);
				viewholder.tv3.setVisibility(View.GONE);
				viewholder.dataParam.setVisibility(View.GONE);
				viewholder.simplepowertv.setText(Utils.unitConversionToStr(
						bea.getSimperpower(), 0));
				viewholder.devType.setImageResource(R.drawable.dianbiao_imv);
			}else {
				// Inverters get back the layout's labels and icon, which a monitor or meter row
				// may have replaced.
				viewholder.tv.setText(R.string.dev_power_now);
				viewholder.tv1.setText(R.string.dev_energy_today);
				viewholder.tv2.setText(R.string.dev_energy_total);
				viewholder.devType.setImageResource(R.drawable.nibainqi);
				viewholder.tv3.setVisibility(View.GONE);
				viewholder.dataParam.setVisibility(View.GONE);
			}

			// The charger test runs after the three-way branch, so its icon wins over whatever
			// icon that branch chose.
			if(Utils.isCharger(bea.getDecvicecode())){
				viewholder.devType.setImageResource(R.drawable.dev_charger);
			}


			// 判断状态;
			if (bea.getStatus() == 0) {
				viewholder.status.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.greenyuandian));
			} else if (bea.getStatus() == 1) {
				viewholder.status.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.huiseyuandian));
			} else if (bea.getStatus() == 2) {
				viewholder.status.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.redyuandian));
			}
			else if (bea.getStatus() == 3) {
				viewholder.status.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.point_blue));
			}
			else if(bea.getStatus()==4){
				viewholder.status.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.yellowyuandian));
			}
			// The chart is hidden when rated power is missing and made visible again when a valid
			// chart is drawn.
			if (bea.getEdpower() != null) {
				if (!bea.getEdpower().equals("")) {
					try {
						// A non-numeric power string makes parseFloat throw; the catch only logs,
						// so the chart keeps the visibility and data of the row's earlier item.
						float edpower = Float.parseFloat(bea.getEdpower());
						float simperpower = Float.parseFloat(bea
								.getSimperpower());

						// Slices are the unused remainder and the current power, truncated to int.
						// For example, rated 10 and current 3.5 give slices 6 and 3.
						PieData pieData = getPieData(new int[] {
								(int) (edpower - simperpower),
								(int) simperpower });

						// The ratio text is cut just after the decimal point, keeping the point.
						// For example, 3.5 of 10 gives "35.0", which becomes "35.". With rated
						// power 0 the text is "Infinity", which has no point, so substring(0, 0)
						// leaves it empty.
						String percent = (simperpower / edpower) * 100 + "";

						percent = percent.substring(0, percent.indexOf(".") + 1);

						viewholder.piechart.setVisibility(View.VISIBLE);
						initPieChart1(viewholder.piechart, pieData, percent
								+ "%");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					viewholder.piechart.setVisibility(View.GONE);
				}
			} else {
				viewholder.piechart.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 设置饼图中的数据
	 * 
	 * @param data
	 * @return
	 */
	private PieData getPieData(int[] data) {
		// One empty label per slice keeps PieData's x-values the same length as the entries while
		// showing no slice text.
		ArrayList<String> xValues = new ArrayList<String>(); // xVals用来表示每个饼块上的内容
		for (int i = 0; i < data.length; i++) {
			xValues.add("");
		}
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for (int i = 0; i < data.length; i++) {
			yValues.add(new Entry(data[i], i));
		}

		// y轴的集合
		PieDataSet pieDataSet = new PieDataSet(yValues, ""); // yVals用来表示封装每个饼块的实际数据

		// 饼图颜色
		pieDataSet.setSliceSpace(0f);
		// Colours are applied in entry order, so the remainder slice gets text_color and the
		// current-power slice green.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(context.getResources().getColor(R.color.text_color));
		colors.add(context.getResources().getColor(R.color.green));
		
		pieDataSet.setColors(colors);
		// 设置选项离
		pieDataSet.setSelectionShift(context.getResources()
				.getDisplayMetrics().densityDpi / 160f * 5f);

		// 添加
		PieData pieData = new PieData(xValues, pieDataSet);

		// 值的字体大小
		pieData.setValueTextSize(12f);
		// 值的颜色
		pieData.setValueTextColor(Color.TRANSPARENT);

		return pieData;
	}

	/**
	 * 饼图初始化
	 * 
	 * @param mChart
	 * @param pieData
	 * @param centerTextMsg
	 */
	private void initPieChart1(PieChart mChart, PieData pieData,
			String centerTextMsg) {
		// The chart is reconfigured in full on every bind because a reused row's chart still holds
		// the settings and data of its earlier item.
		mChart.setHoleColorTransparent(true); // 设置中间空洞是否着色

		mChart.setHoleRadius(70f); // 设置空洞半径大小
		mChart.setTransparentCircleRadius(74f); // 半透明空心圆的半径占原馅饼图半径的百分比
		mChart.setDrawSliceText(false); // 是否绘制饼块上的文字
		mChart.setDescription(""); // 设置描述的内容
		mChart.setDrawCenterText(true); // 绘制中心的文字
		mChart.setDrawHoleEnabled(true); // 是否绘制中间的空洞

		mChart.setRotationAngle(90); // 设置饼块绘制的开始位置
		mChart.setRotationEnabled(true); // 是否能够旋转饼图
		mChart.setUsePercentValues(false); // 设置是否显示百分数+

		// 设置中间文字
		mChart.setCenterText(centerTextMsg);

		mChart.setCenterTextColor(context.getResources().getColor(
				R.color.text_color));

		// 设置饼图数据
		mChart.setData(pieData);

		// 隐藏图例
		Legend mLegend = mChart.getLegend(); // 设置比例图
		mLegend.setEnabled(false);

		// animation
		mChart.animateXY(1000, 1000);
	}

	// 存放控件;
	class Viewholder {
		TextView nametv;

		PieChart piechart;
		TextView sntv;// 序列号;
		TextView pntv;// 型号;
		TextView simplepowertv;// 瞬时功率;
		TextView todayfdtv;// 今日发电量;
		TextView totalfdltv;// 总发电量。

		ImageView status;// 状态;
		TextView addartv;// 地址;
		TextView tv, tv1, tv2, tv3;// 环境监测仪功能项;
		TextView dataParam;
		ImageView devType;
	}
}
