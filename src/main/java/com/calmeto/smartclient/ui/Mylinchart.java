/*
 * Draws a single-series line chart from a list of x labels and a parallel list of float values.
 * initview removes child views, makes the chart fill its parent, styles the axes and the legend,
 * builds the data through setData, and then inverts the value-drawing flag of each dataset.
 * setDrawFilled changes the fill on the datasets already set, so it depends on initview having run
 * first.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calmeto.smartclient.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class Mylinchart extends LineChart {

	public Mylinchart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Mylinchart(Context context) {
		super(context);
	}

	public void initview(List<String> xlist, List<Float> ylist, String hz, String dw) {
		removeAllViews();
		// Both dimensions are MATCH_PARENT, so each call resizes the chart to fill its container.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(param); // 重新设置图表大小
		setDrawGridBackground(false);
		setDescription("");
		setNoDataTextDescription("");

		// enable touch gestures
		setTouchEnabled(true);

		// enable scaling and dragging
		setDragEnabled(true);
		setScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		setPinchZoom(false);

		XAxis xAxis = getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setAxisLineColor(this.getResources().getColor(R.color.bobercolor));
		xAxis.setGridColor(this.getResources().getColor(R.color.bobercolor));
		xAxis.setTextColor(this.getResources().getColor(com.calmeto.wificonfig.R.color.white));// 设置字体颜色

		YAxis leftAxis = getAxisLeft();
		// The left axis is anchored at zero, and the right axis is disabled below.
		leftAxis.setStartAtZero(true);
		leftAxis.setDrawGridLines(false);
		leftAxis.setAxisLineColor(this.getResources().getColor(R.color.bobercolor));
		leftAxis.setGridColor(this.getResources().getColor(R.color.bobercolor));
		leftAxis.setTextColor(this.getResources().getColor(R.color.transhape_bg));// 设置字体颜色

		YAxis rightAxis = getAxisRight();
		rightAxis.setEnabled(false);

		// The legend shows the single dataset label "hz (dw)", placed below the chart at the left.
		Legend mLegend = this.getLegend(); // 设置比例图标示，就是那个一组y的value的
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);// 图例显示位置
		mLegend.setForm(Legend.LegendForm.SQUARE);// 样式
		mLegend.setTextColor(this.getResources().getColor(R.color.activitytextcolor)); // 字体颜色
		mLegend.setFormSize(9f);// 图形大小
		mLegend.setTextSize(11f);// 字体大小
		mLegend.setXEntrySpace(4f);
		setData(xlist, ylist, hz, dw);

		// The sets were built just now by setData, so this toggle inverts whatever value-drawing
		// default the library gives new sets.
		LineData data = this.getData();

		for (DataSet<?> set : data.getDataSets()) {
			set.setDrawValues(!set.isDrawValuesEnabled());
		}
	}

	/**
	 * 填充线是否填充色
	 */
	public void setDrawFilled(boolean draw) {
		// The fill color and alpha chosen in setData show only once this is set to true.
		LineData data = (LineData) this.getData();
		ArrayList<LineDataSet> sets = data.getDataSets();

		for (LineDataSet set : sets) {
			set.setDrawFilled(draw);
		}
	}

	/**
	 * 根据x轴和y轴数据生成曲线
	 */
	private void setData(List<String> xlist, List<Float> ylist, String hz, String dw) {
		// The caller's label list is handed to LineData as it is. Value i is placed at x index i.
		List<String> xValues = xlist;
		List<Entry> yValues = new ArrayList<Entry>();
		for (int i = 0; i < ylist.size(); i++) {
			yValues.add(new Entry(ylist.get(i), i));
		}
		// Only one dataset is built, so this label is the only legend entry.
		LineDataSet set1 = new LineDataSet(yValues, String.format("%s (%s)", hz, dw));
		set1.setValueTextColor(this.getResources().getColor(R.color.transhape_bg));
		set1.setColor(this.getResources().getColor(com.calmeto.wificonfig.R.color.yellow));// 曲线颜色
		set1.setLineWidth(2f);// 设置线宽
		set1.setValueTextSize(9f);
		// An alpha of 200 out of 255 makes the filled area partly see-through.
		set1.setFillColor(this.getResources().getColor(R.color.power));
		set1.setFillAlpha(200);
		set1.setDrawCubic(false);
		set1.setDrawCircles(false);// 去除不显示点
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets
		// create a data object with the datasets
		LineData data = new LineData(xValues, dataSets);
		setData(data);
	}
}
