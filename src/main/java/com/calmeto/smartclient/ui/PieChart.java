/*
 * Draws a pie chart from an array of int counts, with one slice per element and percent values.
 * initview chooses between a donut with the total in the center and a solid pie. It then sets the
 * data from getPieData, hides the legend and animates. getPieData gives the slices blank labels
 * and picks a color list sized by the number of elements.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.calmeto.smartclient.R;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

public class PieChart extends com.github.mikephil.charting.charts.PieChart{
	
	public PieChart(Context context) {
		super(context);
	}
	
	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * With iscenter true, {3, 5, 2} gives a 60% hole with "10" in the center. With false, the hole
	 * radius is 0 and there is no center text.
	 */
	public void initview(int[] data,boolean iscenter) {
		setHoleColorTransparent(true);
		if (iscenter) {
			setHoleRadius(60f);
			setDrawCenterText(true);
			int sum = 0;
			for (int i : data) {
				sum +=i;
			}
			setCenterText(""+sum);
			setUsePercentValues(true);
		}else {
			setHoleRadius(0f); //设置中间的孔
			setDrawCenterText(false);
			setUsePercentValues(true);
		}
		setTransparentCircleRadius(100f);
		setDescription("");
		setDrawHoleEnabled(true);
		setRotationAngle(90); // 初始旋转角度
		setRotationEnabled(false);
		// The data is set before the animation starts, so animateXY has slices to animate.
		setData(getPieData(data));
		Legend mLegend = getLegend(); // 设置比例图标
		mLegend.setEnabled(false);//是否显示图例在饼状图的右侧
		animateXY(1000,1000);
	}
	
	private PieData getPieData(int[] data) {
		// x轴的显示数据
		ArrayList<String> xValues = new ArrayList<String>();
		// The labels are empty strings, so slices carry no x text.
		for (int i = 0; i < data.length; i++) {
			xValues.add("");
		}
		// y轴的数据
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for (int i = 0; i < data.length; i++) {
			yValues.add(new Entry(data[i], i));
		}
		// y轴数据集
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		// 设置扇区之间的间距
		pieDataSet.setSliceSpace(0);

		// 饼图颜色
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Lengths 3, 4 and 5 get 3, 4 and 5 colors. Any other length gets only the first two
		// colors.
		colors.add(getResources().getColor(R.color.zc_color));
		colors.add(getResources().getColor(R.color.gz_color));
		if (data.length == 3) {
			colors.add(getResources().getColor(R.color.lx_color));
		}else if (data.length == 4) {
			colors.add(getResources().getColor(R.color.jg_color));
			colors.add(getResources().getColor(R.color.lx_color));
		}else if (data.length == 5) {
			colors.add(getResources().getColor(R.color.jg_color));
			colors.add(getResources().getColor(R.color.status_standby));
			colors.add(getResources().getColor(R.color.lx_color));
		}
		pieDataSet.setColors(colors);

		// 设置选中态多出的长度，凸出来
		pieDataSet.setSelectionShift(5f * (getResources().getDisplayMetrics().densityDpi / 160.0f));

		PieData pieData = new PieData(xValues, pieDataSet);
		// Value text color 0 is fully transparent, so the percent values are not visible.
		pieData.setValueTextColor(0);
		return pieData;
	}
}
