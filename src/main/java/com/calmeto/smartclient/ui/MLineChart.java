/*
 * Wraps a line chart with one preset style: a bottom x axis, a left y axis that starts at zero and
 * shows two decimals, a legend below the chart and a marker view for touched points. initview sets
 * all of this, then builds a single line from the value list with setData and inverts the
 * draw-values flag on the new data set. setDrawFilled changes the fill on the sets already
 * installed, so it only works after initview has set data.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.util.AttributeSet;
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
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**封装一个统计图 **/
public class MLineChart extends LineChart {

	public MLineChart(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public MLineChart(Context context) {
		super(context);
	}
	
	/**
	 * Entry i takes its value from yValue at index i, and xValues gives the label for that index.
	 * Dragging and horizontal scaling are enabled; vertical scaling and double-tap zoom are off.
	 */
	public void initview(List<String> xValues, List<Float> yValue,String name, String unit) {
		removeAllViews();
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		setDrawGridBackground(false);
		setDescription("");
		setNoDataTextDescription("");
		//--触碰点击启用
		setTouchEnabled(true);
		//--拖曳启用
		setDragEnabled(true);
		//--不允许x轴和y轴同时缩放
		setPinchZoom(false);
		//--x轴的智能缩放启用
		setScaleXEnabled(true);
		//--y轴的缩放禁用
		setScaleYEnabled(false);
		setDoubleTapToZoomEnabled(false);
		//---x轴的属性
		XAxis xAxis = getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setAxisLineColor(getResources().getColor(R.color.activitytextcolor));
		xAxis.setGridColor(getResources().getColor(R.color.activitytextcolor));
		xAxis.setTextColor(getResources().getColor(R.color.activitytextcolor));
		//---y轴的属性
		YAxis yAxis = getAxisLeft();
		yAxis.setStartAtZero(true);
		yAxis.setDrawGridLines(false);
		yAxis.setAxisLineColor(getResources().getColor(R.color.activitytextcolor));
		yAxis.setGridColor(getResources().getColor(R.color.activitytextcolor));
		yAxis.setTextColor(getResources().getColor(R.color.activitytextcolor));
		yAxis.setValueFormatter(new DefaultYAxisValueFormatter(2));
		getAxisRight().setEnabled(false);
		setMarkerView( new MyMarkerView(getContext(),R.layout.custom_marker_view));
		//图例的属性
		Legend mLegend = this.getLegend();
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		mLegend.setForm(Legend.LegendForm.SQUARE);
		mLegend.setTextColor(getResources().getColor(R.color.activitytextcolor));
		mLegend.setFormSize(9f);
		mLegend.setTextSize(11f);
		mLegend.setXEntrySpace(4f);
		
		setData(xValues, yValue, name, unit);
		// Whatever the draw-values flag is on each new data set, this reverses it.
		for (DataSet set : ((LineData) getData()).getDataSets()) {
			set.setDrawValues(!set.isDrawValuesEnabled());
		}
	}
	/** drawfill**/
	public void setDrawFilled(boolean draw)
	{
		// The list is cast through the raw ArrayList type so it can be viewed as
		// ArrayList<LineDataSet>. This relies on initview having installed LineData built from
		// LineDataSet objects in an ArrayList; before that the chart has no data to cast.
		ArrayList<LineDataSet> sets = (ArrayList<LineDataSet>) (ArrayList) ((LineData) getData()).getDataSets();
		for (LineDataSet ds : sets) {
			ds.setDrawFilled(draw);
		}
	}
	
	private void setData(List<String> timearr, List<Float> pvarr,String name, String unit) {
		//点的集合
        List<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i<pvarr.size(); i++) 
        {
        		// Point i gets the value pvarr[i] at x-index i; for example [2.0, 4.5] gives (2.0,
        		// 0) and (4.5, 1).
        		yVals.add(new Entry(pvarr.get(i), i));
        }
        //数据集绑定
        LineDataSet set = new LineDataSet(yVals, String.format("%s (%s)", name, unit));
        //颜色设置
        set.setValueTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.chartcolor));
        set.setColor(getResources().getColor(com.calmeto.wificonfig.R.color.chartcolor));
        set.setLineWidth(2f);
        //---字体大小
        set.setValueTextSize(9f);
        //---设置线的背景填充色
        set.setFillColor(getResources().getColor(R.color.power));
        //填充色的透明度
        set.setFillAlpha(200);
        //--不绘制平滑曲线
        set.setDrawCubic(false);
        //--数据点是否绘制
        set.setDrawCircles(false);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set);
        // timearr gives the x-axis labels, lined up by index with the points.
        LineData data = new LineData(timearr, dataSets);
        setData(data);
	}
	
	
}
