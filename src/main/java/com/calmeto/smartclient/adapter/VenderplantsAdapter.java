/*
 * Binds a list of VenderplantBean records to rows of a list widget, inflating venderplant_item
 * once per new row and keeping its child views in a ViewHolder stored as the view's tag. getView
 * reads one bean, fills in defaults for missing strings, runs the energy figures through
 * Utils.unitConversionToStrDay, loads the row image with Picasso and picks a status icon from the
 * bean's status code. The list and context are kept by reference, so changes the caller makes to
 * the list show only after the adapter is told to refresh.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.VenderplantBean;
import com.calmeto.smartclient.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VenderplantsAdapter extends BaseAdapter {

	private List<VenderplantBean> data;
	private int[] img = { R.drawable.plant_img1, R.drawable.plant_img2,
			R.drawable.plant_img3, R.drawable.plant_img4, R.drawable.plant_img5,
			R.drawable.plant_img6 };

	private Context context;

	public VenderplantsAdapter(List<VenderplantBean> data, Context context) {
		this.data = data;
		this.context = context;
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A non-null convertView is assumed to come from this adapter, because its tag is cast
		// straight to ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.venderplant_item, null);

			holder.plantview = (ImageView) convertView
					.findViewById(R.id.plantview);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			holder.nametv = (TextView) convertView
					.findViewById(R.id.plantname);
			holder.daypower = (TextView) convertView
					.findViewById(R.id.today_fdl);
			holder.daysy = (TextView) convertView
					.findViewById(R.id.today_sy);
			holder.simplepower = (TextView) convertView
					.findViewById(R.id.today_power);
			holder.installtime = (TextView) convertView
					.findViewById(R.id.install_time);
			holder.totalEnergy = (TextView) convertView
					.findViewById(R.id.total_energy);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background is set on every bind, not only when the row is inflated, so recycled rows
		// all show the same selector.
		convertView
				.setBackgroundResource(R.drawable.adapter_selector_default);

		VenderplantBean bean = data.get(position);
		String name = bean.getName();
		if (name == null) {
			name = "";
		}

		String todaypowerData = bean.getTodaypower();
		// A null or empty value shows the literal "0.0" without conversion; otherwise the value is
		// converted with a second argument of 1, while simple power below passes 0.
		String todaypower=TextUtils.isEmpty(todaypowerData) ? "0.0" : Utils.unitConversionToStrDay(todaypowerData,1);

		String todaysy = bean.getTodaysy();
		if (TextUtils.isEmpty(todaysy)) {
			todaysy = "0.0";
		}
		// The currency string becomes the prefix of today's revenue text further down.
		String unit = bean.getCurrency();
		//默认币种：空或半角¥时使用全角￥
		if (TextUtils.isEmpty(unit)||"\u00a5".equals(unit)) {
			unit = "\uffe5";
		}

		String simplepowerData = bean.getSimplepower();
		String simplepower=TextUtils.isEmpty(simplepowerData) ? "0.0" :Utils.unitConversionToStrDay( simplepowerData,0);
		String installtime = bean.getInstalltime();
		if (TextUtils.isEmpty(installtime)) {
			installtime = "";
		}
		String energyTotalData = bean.getEnergyTotal();
		String energyTotal=TextUtils.isEmpty(energyTotalData) ? "0.0" :Utils.unitConversionToStrDay( energyTotalData,1);
		holder.nametv.setText(name);

		holder.totalEnergy.setText(energyTotal);
		holder.daypower.setText(todaypower);
		// For example, unit "￥" and todaysy "12.5" give "￥12.5"; an empty todaysy gives "￥0.0".
		holder.daysy.setText(unit + todaysy);
		holder.simplepower.setText(simplepower);

		// 只显示日期部分（空格之前）
		int spaceIndex = installtime.indexOf(" ");
		// Only the text before the first space is shown; with no space the whole string is shown,
		// and an empty string stays empty.
		holder.installtime.setText(spaceIndex >= 0 ? installtime.substring(0,
				spaceIndex) : installtime);

		String path = bean.getPath();
		// The placeholder and the error image are the same bundled drawable, and the path is used
		// as the request tag.
		if (!TextUtils.isEmpty(path)) {
			Picasso.with(context)
					.load(path)
					.fit()
					.placeholder(R.drawable.plant_img1)
					.tag(path)
					.error(R.drawable.plant_img1)
					.into(holder.plantview);
		} else {
			// Without a path the bundled drawable still goes through Picasso, so a request left
			// over from an earlier binding of this recycled ImageView is replaced.
			Picasso.with(context)
					.load(R.drawable.plant_img1)
					.tag(path)
					.into(holder.plantview);
		}

		// Only status codes 0, 1, 4 and 7 set an icon; any other code leaves whatever icon a
		// recycled row last had.
		if (data.get(position).getStatus() == 0) {
			// 正常
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.normal_plant));
		} else if (data.get(position).getStatus() == 1) {
			// 离线
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.offline_plant));
		} else if (data.get(position).getStatus() == 4) {
			// 异常
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.alarm_plant));
		} else if (data.get(position).getStatus() == 7) {
			// 关注
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.attention_dianzhan));
		}

		return convertView;
	}

	/**
	 * Caches the child views of one row so that they are looked up only once per inflated view.
	 */
	class ViewHolder {
		ImageView plantview;
		ImageView status;
		TextView nametv, daypower, daysy,  simplepower, installtime,
				totalEnergy;
	}

}
