/*
 * Wraps a bar chart with two ready-made styles that set up the axes, the legend and a single data
 * set in one call. initview and initview1 each configure the chart, build the data from the given
 * lists through setData or setData1, and then change how the values are drawn on the data sets
 * that were just installed. Bar i takes its height from yValue at index i and its label from
 * xValue. checkLanguageZh picks a Chinese or English text for the empty chart.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calmeto.smartclient.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自定义图表的封装
 */
public class MBarChart extends BarChart {

	public MBarChart(Context context)
	{
		super(context);
	}

	public MBarChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * When yHight is true, the value of each bar is printed in the normal text color and no marker
	 * is added. When it is false, a marker view is added for tapped bars and the printed values
	 * are made transparent, so the marker shows them instead.
	 */
	public void initview(boolean legend, boolean yHight, List<String> xValue, List<Float> yValue, String name, String unit)
	{
		// Clears any views added to the chart before it is set up again.
		this.removeAllViews();
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		this.setDrawBarShadow(false);
		this.setDrawValueAboveBar(true);
		this.setDescription("");
		if (checkLanguageZh()){
			this.setNoDataText("无数据");
		}else{
			this.setNoDataText("No data");
		}
		this.setPinchZoom(false);
		this.setDrawGridBackground(false);
		this.getAxisRight().setEnabled(false);
		this.setDrawrLegend(true);// legend点是否可见
		this.setScaleXEnabled(true);
		this.setScaleYEnabled(false);
		this.setDoubleTapToZoomEnabled(false);
		//---x轴的设置
		XAxis xAxis = this.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);// 间距
		xAxis.setAxisLineColor(getResources().getColor(R.color.bobercolor));
		xAxis.setGridColor(getResources().getColor(R.color.bobercolor));
		xAxis.setTextSize(10f);// 坐标字体大小
		//---y轴左边的设置
		YAxis leftAxis = this.getAxisLeft();
		leftAxis.setLabelCount(6, false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);
		leftAxis.setAxisLineColor(getResources().getColor(R.color.bobercolor));
		leftAxis.setGridColor(getResources().getColor(R.color.bobercolor));
		leftAxis.setTextSize(10f);
		leftAxis.setDrawGridLines(false);// 设置y轴中的横线
		leftAxis.setGridLineWidth(2f);
		//---图例的设置
		Legend mLegend = this.getLegend();
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		mLegend.setForm(Legend.LegendForm.SQUARE);
		mLegend.setTextColor(getResources().getColor(R.color.activitytextcolor));
		mLegend.setFormSize(9f);
		mLegend.setTextSize(11f);
		mLegend.setXEntrySpace(4f);
		if(!yHight)
		{//显示高亮线
			this.setMarkerView(new MyMarkerView(this.getContext(), R.layout.custom_marker_view));
		}
		// 设置坐标字体颜色
		leftAxis.setTextColor(getResources().getColor(R.color.text_color));
		xAxis.setTextColor(getResources().getColor(R.color.text_color));

		// This must run before the loop below, which casts the installed chart data to BarData and
		// changes each of its data sets.
		setData(xValue, yValue,name, unit);

		for (DataSet set : ((BarData) getData()).getDataSets()) {
			if (yHight) {
				set.setValueTextColor(getResources().getColor(R.color.text_color));
			} else if(!yHight){
				set.setValueTextColor(Color.TRANSPARENT);
			}
			set.setDrawValues(true);
		}

	}
	
	/**
	 * A second style with white axis and legend text, a legend that is not drawn, two-decimal
	 * left-axis labels, blue bars and no marker view. Bar values are always transparent here.
	 */
	public void initview1(List<String> xValue, List<Float> yValue,String name, String unit)
	{
		this.removeAllViews();
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		this.setDrawBarShadow(false);
		this.setDrawValueAboveBar(true);
		this.setDescription("");
		if (checkLanguageZh()){
			this.setNoDataText("无数据");
		}else{
			this.setNoDataText("No data");
		}
		this.setPinchZoom(false);
		this.setDrawGridBackground(false);
		this.getAxisRight().setEnabled(false);
		this.setDrawrLegend(false);// legend点是否可见
		this.setScaleXEnabled(true);
		this.setScaleYEnabled(false);
		this.setDoubleTapToZoomEnabled(false);
		//---x轴的设置
		XAxis xAxis = this.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);// 间距
		xAxis.setAxisLineColor(getResources().getColor(R.color.bobercolor));
		xAxis.setGridColor(getResources().getColor(R.color.bobercolor));
		xAxis.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
		xAxis.setTextSize(10f);// 坐标字体大小
		//---y轴左边的设置
		YAxis leftAxis = this.getAxisLeft();
		leftAxis.setLabelCount(6, false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);
		leftAxis.setAxisLineColor(getResources().getColor(R.color.bobercolor));
		leftAxis.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
		leftAxis.setGridColor(getResources().getColor(R.color.bobercolor));
		leftAxis.setTextSize(10f);
		leftAxis.setGridLineWidth(0.5f);
		// Formats left-axis labels with two digits after the decimal point.
		leftAxis.setValueFormatter(new DefaultYAxisValueFormatter(2));

		//---图例的设置
		Legend mLegend = this.getLegend();
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		mLegend.setForm(Legend.LegendForm.SQUARE);
		mLegend.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
		mLegend.setFormSize(6f);//各个图标大小
		mLegend.setTextSize(5f);
		mLegend.setXEntrySpace(6f);

		// The loop after this call needs the data set up here; it hides each value label by making
		// its text transparent.
		setData1(xValue, yValue,name, unit);
		for (DataSet set : ((BarData) getData()).getDataSets()) {
			set.setValueTextColor(Color.TRANSPARENT);
		}

	}

	/**
	 * Builds a single data set where entry i gets the value pvarr[i] at x-index i, for example
	 * [3.5, 7.0] gives (3.5, 0) and (7.0, 1). The legend label comes from "%s (%s)", so name
	 * "Energy" and unit "kWh" give "Energy (kWh)". An empty pvarr gives a data set with no bars.
	 */
	private void setData(List<String> timearr, List<Float> pvarr,String name, String unit) {
		ArrayList<BarEntry> yVals1 = new ArrayList<>();
		for (int i = 0; i < pvarr.size(); i++) {
			yVals1.add(new BarEntry(pvarr.get(i), i));
		}
		BarDataSet set1 = new BarDataSet(yVals1, String.format("%s (%s)", name, unit));
		//---柱的宽度
		set1.setBarSpacePercent(35f);
		set1.setColor(getResources().getColor(R.color.power));
		ArrayList<BarDataSet> dataSets = new ArrayList<>();
		dataSets.add(set1);
		// timearr supplies the x-axis labels in the same order as the entries, so its index i
		// names bar i.
		BarData data = new BarData(timearr, dataSets);
		data.setValueTextSize(10f);
		setData(data);
	}
	
	/**
	 * Same as setData except for the bar color, which comes from the other module's resources.
	 */
	private void setData1(List<String> timearr, List<Float> pvarr,String name, String unit) {
		ArrayList<BarEntry> yVals1 = new ArrayList<>();
		for (int i = 0; i < pvarr.size(); i++) {
			yVals1.add(new BarEntry(pvarr.get(i), i));
		}
		BarDataSet set1 = new BarDataSet(yVals1, String.format("%s (%s)", name, unit));
		//---柱的宽度
		set1.setBarSpacePercent(35f);
		set1.setColor(getResources().getColor(com.calmeto.wificonfig.R.color.blue));
		ArrayList<BarDataSet> dataSets = new ArrayList<>();
		dataSets.add(set1);
		BarData data = new BarData(timearr, dataSets);
		data.setValueTextSize(10f);
		setData(data);
	}

	/**
	 * True only when the default locale's language code is exactly "zh". If reading the locale
	 * throws, the error is printed and false is returned, so the English text is used.
	 */
	public static boolean checkLanguageZh() {
		boolean is_zh=false;
		try {
			is_zh = Locale.getDefault().getLanguage().equals("zh");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return is_zh;
	}
}
