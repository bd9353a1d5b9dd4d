/*
 * Each initView call clears the layout and adds a new MBarChart. It turns key/value pairs into a
 * label list and a float list and passes both, with the flags and name, to that chart's initview.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.calmeto.smartclient.bean.Kv;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：电站信息：年，月，日的发电量的图表，用来展示1个bar图表
 */
public class PlantBarChartLayout extends LinearLayout {

	public PlantBarChartLayout(Context context) {
		super(context);
	}

	public PlantBarChartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 功能：设置view参数
	 */
	public void initView(List<Kv> keyvalue, boolean anim, boolean draw,String name) {
		// Removing the old views first keeps repeated calls from stacking several charts.
		removeAllViews();
		MBarChart mbar = new MBarChart(this.getContext());
		addView(mbar);
		List<String> xlist = new ArrayList<String>();
		List<Float> ylist = new ArrayList<Float>();
		String num;
		for (int a = 0; a < keyvalue.size(); a++) {
			xlist.add( keyvalue.get(a).getKey());
			num = keyvalue.get(a).getVal();
			// "12.5" becomes 12.5f, while a value such as "abc" or null throws and is stored as
			// 0f. This keeps both lists the same length.
			try {
				ylist.add(Float.valueOf(num));
			} catch (Exception e) {
				ylist.add(0f);
				e.printStackTrace();
			}
		}
		Log.e("debug", "x:"+xlist.toString()+"----y:"+ylist.toString());
		// The flags go to MBarChart in the order draw, then anim, which is the reverse of this
		// method's parameters. An empty string goes before the name.
		mbar.initview(draw, anim, xlist, ylist, "", name);
	}
}
