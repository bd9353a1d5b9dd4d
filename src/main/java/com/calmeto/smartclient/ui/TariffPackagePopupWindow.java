/*
 * Shows a full-width popup with a grid of tariff packages and a recharge button over a dimmed
 * background. The caller supplies the grid's adapter, its item listener and the button listener
 * through the setters. Touching the dimmed area above the main panel closes the popup.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.calmeto.smartclient.R;

public class TariffPackagePopupWindow extends PopupWindow {
	private Context context;
	private View contentView;

	private View.OnClickListener listener;
	private AdapterView.OnItemClickListener itemListener;
	private BaseAdapter adapter;
	private GridView packagesGv;
	private Button rechargeBtn;

	public TariffPackagePopupWindow(final Context context) {
		this.context = context;
		contentView = View.inflate(context, R.layout.pop_tariff, null);
		packagesGv = (GridView) contentView.findViewById(R.id.gv_tariff);
		rechargeBtn = (Button) contentView.findViewById(R.id.btn_recharge);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 0xB0000000 is black with alpha 0xB0 (176 of 255), which dims whatever lies behind the
		// popup.
		setBackgroundDrawable(new ColorDrawable(0xB0000000));

		// 点击弹窗主体上方区域时关闭弹窗
		contentView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top of ll_pop_main is the boundary: with a top of 300, a finger lifted at y
				// 120 dismisses the popup, and one lifted at y 400 does not.
				int height = contentView.findViewById(R.id.ll_pop_main).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					dismiss();
					return true;
				}
				// Returning false leaves every other event unconsumed, so touches on the panel
				// reach its children.
				return false;
			}
		});
	}

	/**
	 * 设置数据源代码
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// The adapter is stored either way, but it is attached only when the grid view was found
		// in the layout.
		if (packagesGv == null) {
			return;
		}

		packagesGv.setAdapter(adapter);
	}

	/**
	 * 设置条目的点击事件监听的代码
	 */
	public void setItemOnClickListener(AdapterView.OnItemClickListener itemListener) {
		this.itemListener = itemListener;
		if (packagesGv == null) {
			return;
		}
		packagesGv.setOnItemClickListener(itemListener);
	}

	/**
	 * 给按钮设置事件监听
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
		if (rechargeBtn == null) {
			return;
		}
		rechargeBtn.setOnClickListener(listener);
	}
}
