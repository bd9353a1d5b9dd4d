/*
 * Builds a line chart with one line per bean from a list of beans, each holding key/value pairs.
 * initview styles the axes, hides the right axis and the legend, and attaches a MyMarkerView; it
 * calls the private setData last. setData turns each bean's pairs into entries and fills one
 * shared list of x labels. setDrawFilled reads the chart's current LineData, so call it only after
 * initview has set that data.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.calmeto.smartclient.bean.Kv;
import com.calmeto.smartclient.bean.Morelinebean;
import com.github.mikephil.charting.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class Morlineview extends LineChart {
	/**
	 * These are resource ids from the charting library's R, not resolved colors; the entry is
	 * picked by a bean's status modulo the array length.
	 */
	private int[] colors = new int[] { R.color.line1color, R.color.line2color,
			R.color.line3color, };

	public Morlineview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Morlineview(Context context) {
		super(context);
	}

	/**
	 * The text is passed to setData as the series name (hz) and unit (dw), which become the
	 * dataset label "name (unit)".
	 */
	public void initview(List<Morelinebean> mlist, String hz, String dw) {
		setDrawGridBackground(false);
		setDescription("");
		setNoDataTextDescription("");
		setTouchEnabled(true);
		setDragEnabled(true);
		setScaleEnabled(true);
		setPinchZoom(false);
		setDoubleTapToZoomEnabled(false);

		// Zooming works along the x axis only, because y scaling is switched off on the next line.
		setScaleXEnabled(true);
		setScaleYEnabled(false);
		XAxis xAxis = getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setAxisLineColor(getResources().getColor(
				com.calmeto.smartclient.R.color.activitytextcolor));
		xAxis.setGridColor(getResources().getColor(com.calmeto.smartclient.R.color.activitytextcolor));
		xAxis.setTextColor(getResources().getColor(com.calmeto.smartclient.R.color.activitytextcolor));// 设置字体颜色
		YAxis leftAxis = getAxisLeft();
		// The y axis keeps zero as its lower bound, whatever the smallest value is.
		leftAxis.setStartAtZero(true);
		leftAxis.setDrawGridLines(false);
		leftAxis.setAxisLineColor(getResources().getColor(
				com.calmeto.smartclient.R.color.activitytextcolor));
		leftAxis.setGridColor(getResources().getColor(com.calmeto.smartclient.R.color.activitytextcolor));
		leftAxis.setTextColor(getResources().getColor(com.calmeto.smartclient.R.color.activitytextcolor));// 设置字体颜色
		getAxisRight().setEnabled(false);
		// When a point is highlighted, the marker shows that entry's value.
		MyMarkerView mv = new MyMarkerView(this.getContext(),
				com.calmeto.smartclient.R.layout.custom_marker_view);
		setMarkerView(mv);
		// With the legend off, the "name (unit)" labels built in setData are never drawn.
		getLegend().setEnabled(false);
		setData(mlist, hz, dw);
	}
	
	/**
	 * Applies the same fill flag to every line already in the chart's data.
	 */
	public void setDrawFilled(boolean draw){
		LineData data = (LineData)this.getData();
		ArrayList<LineDataSet> sets = data.getDataSets();
		
		for (LineDataSet set : sets){
			set.setDrawFilled(draw);
		}
	}

	/**
	 * 
	 * 设置曲线参数
	 */
	private void setData(List<Morelinebean> list, String name, String nuit) {
		List<String> xValues = new ArrayList<String>();
		List<Entry> yValues;
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		// xValues is shared by all beans; each index keeps the key of the first bean that reaches
		// it, so the labels run as far as the longest bean.
		for (int b = 0; b < list.size(); b++) {
			/** 单个点的元素 */
			yValues = new ArrayList<Entry>();
			// An entry's x index is its position in the bean's own list. A value string that is
			// not a number makes Float.valueOf throw, and that exception leaves initview.
			for (int a = 0; a < list.get(b).getKv().size(); a++) {
				yValues.add(new Entry(Float.valueOf(list.get(b).getKv().get(a)
						.getVal()), a));
				// For example, beans with 3 and 5 pairs: the first fills labels 0 to 2, and the
				// second adds only the keys at 3 and 4.
				if (a >= xValues.size()) {
					xValues.add(list.get(b).getKv().get(a).getKey());
				}
			}
			LineDataSet set1;
			set1 = new LineDataSet(yValues, String.format("%s (%s)", name,
					nuit));
			// A color int of 0 has zero alpha, so value text is transparent even though value
			// drawing is turned on further down.
			set1.setValueTextColor(0);
			set1.setLineWidth(1f);// 设置线宽
			set1.setValueTextSize(9f);
			set1.setFillAlpha(255);
			set1.setDrawCubic(false);
			set1.setDrawCircles(false);
			set1.setDrawValues(false);
			set1.setCircleColor(Color.WHITE);
			set1.setHighLightColor(Color.WHITE);
			set1.setLineWidth(1f);
			set1.setCircleSize(1.2f);
			// For example, status 4 gives index 4 % 3 = 1. Statuses 0, 1 and 2 then get their
			// color set again below, through getResources.
			set1.setColor(colors[list.get(b).getStatus() % colors.length]);
			if (list.get(b).getStatus() == 0) {
				set1.setColor(getResources().getColor(R.color.line1color));
				Log.e("aaa", "0000000");
			} else if (list.get(b).getStatus() == 1) {
				set1.setColor(getResources().getColor(R.color.line2color));
				Log.e("aaa", "1111111");
			} else if (list.get(b).getStatus() == 2) {
				set1.setColor(getResources().getColor(R.color.line3color));
				Log.e("aaa", "222222222");
			}
			// This later call overrides the earlier setDrawValues(false) for this set.
			set1.setDrawValues(true);
			dataSets.add(set1); // add the datasets
		}
		// create a data object with the datasets
		LineData data = new LineData(xValues, dataSets);
		setData(data);

	}

}
