/*
 * Shows a chart marker popup with the highlighted entry's value rounded to no decimals, and hides
 * the text when that value is zero. The view is placed centered horizontally and above the touched
 * point through its offsets. It also has two static helpers: decimalDeal checks a string with
 * isNumeric and formats it to one decimal place.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyMarkerView extends MarkerView {

	private TextView tvContent;
	private TextView tvTime;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvTime = (TextView) findViewById(R.id.tvTime);
		// Only tvContent is ever filled; the time view stays hidden.
		tvTime.setVisibility(View.GONE);
	}

	// callbacks every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {

		try {
			if (e instanceof CandleEntry) {

				CandleEntry ce = (CandleEntry) e;

				// For candle entries the high value is shown. The text is then parsed back so that
				// a zero can be hidden.
				tvContent.setText("" + (Utils.formatNumber(ce.getHigh(), 0, true)));
				// If the formatted text cannot be parsed back to a float, the catch below swallows
				// the error and the previous visibility stays.
				if (Float.parseFloat(tvContent.getText().toString()) == 0) {
					tvContent.setVisibility(View.INVISIBLE);
				} else {
					tvContent.setVisibility(View.VISIBLE);
				}
			} else {
				tvContent.setText("" + (Utils.formatNumber(e.getVal(), 0, true)));
				if (Float.parseFloat(tvContent.getText().toString()) == 0) {
					tvContent.setVisibility(View.INVISIBLE);
				} else {
					tvContent.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public int getXOffset() {
		// A marker 80 px wide gets an offset of -40, which centers it over the point.
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		// Moving up by the full height puts the marker's bottom edge on the point.
		return -getHeight();
	}

	/**
	 * 
	 * 功能：数字处理
	 * 
	 */
	public static String decimalDeal(String x) {
		// "12.345" becomes "12.3". Null, blank, or strings that isNumeric rejects (such as "-5")
		// all give "0.0". Locale.US keeps the decimal separator a dot.
		String result = "0.0";
		if (x == null) {
			return "0.0";
		}

		if (x.trim().equals("")) {
			return "0.0";
		}
		if (!isNumeric(x))
			return "0.0";
		try {
			float bit = Float.parseFloat(x);
			result = String.format(Locale.US, "%.1f", bit);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * 功能：正则处理
	 * 
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern;
		if (str == null)
			return false;
		if (str.trim() == "")
			return false;
		// The pattern accepts only unsigned digits with an optional fraction part, so "-1" and
		// ".5" are rejected.
		pattern = Pattern.compile("^[0-9]+(.[0-9]+)?$"); // 匹配字符串
		Matcher match = pattern.matcher(str);
		return match.matches();
	}
}
