/*
 * Binds device-warning beans to the rows of an alarm detail list. Each row shows the same fields
 * as the alarm list plus station name, device code and level as text. The device-type label is
 * chosen from the device code, with chargers also recognised. Status text and colour come from the
 * handled flag, and the icon from the level. Rows are reused through the ViewHloder tag. A null
 * bean returns the row without binding anything.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.DeviceWarningBean;
import com.calmeto.smartclient.utils.Utils;

import java.util.List;

/**
 * @function:业主账户告警详情adapter;
 */

public class OwnerAlarmDetailAdapter extends BaseAdapter {
	/**
	 * Indexed directly by getCount and getView, so the list must not be null.
	 */
	private List<DeviceWarningBean> data;
	private Context context;
	public OwnerAlarmDetailAdapter(List<DeviceWarningBean> data, Context context) {

		this.context = context;
		this.data = data;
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
		ViewHloder viewHloder;
		// Only newly inflated rows look up their views; reused rows take the holder from the tag.
		if (convertView == null) {
			viewHloder = new ViewHloder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.alarm_detail_layout, null);
			viewHloder.name = (TextView) convertView.findViewById(R.id.name);
			viewHloder.time = (TextView) convertView
					.findViewById(R.id.starttime_tv);
			viewHloder.pn = (TextView) convertView.findViewById(R.id.pn_tv);
			viewHloder.device = (TextView) convertView
					.findViewById(R.id.devcice_typletv);
			viewHloder.info = (TextView) convertView
					.findViewById(R.id.info_tv);
			viewHloder.code=(TextView) convertView.findViewById(R.id.code);
			viewHloder.status = (TextView) convertView
					.findViewById(R.id.status);
			viewHloder.typle = (ImageView) convertView
					.findViewById(R.id.typle);
			viewHloder.stationName=(TextView) convertView.findViewById(R.id.stationName);
			viewHloder.alarmNum=(TextView) convertView.findViewById(R.id.alarmNum);
			viewHloder.alarmType=(TextView) convertView.findViewById(R.id.alarmType);
			convertView.setTag(viewHloder);
		} else {
			viewHloder = (ViewHloder) convertView.getTag();
		}
		// A null bean skips all binding, so a reused row still shows the item it last held.
		DeviceWarningBean warningBean = data.get(position);
		if (warningBean != null) {
			viewHloder.name.setText(warningBean.sn);
			viewHloder.time.setText(warningBean.gts);
			viewHloder.pn.setText(warningBean.pn);
			viewHloder.info.setText(warningBean.desc);
			viewHloder.code.setText(warningBean.code);
			viewHloder.stationName.setText(warningBean.plant);
			// Device code and level are shown as plain numbers. Concatenating with "" makes them
			// text, because setText given an int would look up a string resource.
			viewHloder.alarmNum.setText(warningBean.devcode+"");
			viewHloder.alarmType.setText(warningBean.level+"");
			
			// The first matching test wins; if none matches, the device text is left as a reused
			// row had it.
			if (Utils.isInverter(warningBean.devcode)||Utils.isSmallInverter(warningBean.devcode)) {
				viewHloder.device.setText(context.getResources().getString(
						R.string.nibianqi));
			} else if (Utils.isCombinerBox(warningBean.devcode)) {
				viewHloder.device.setText(context.getResources().getString(
						R.string.huiliuxiang));
			} else if (Utils.isEnvMonitor(warningBean.devcode)) {
				viewHloder.device.setText(context.getResources().getString(
						R.string.jianceyi));
			}
			else if(Utils.isfanggudao(warningBean.devcode)){
				viewHloder.device.setText(context.getResources().getString(R.string.fanggudao));
			}
		
			else if (Utils.isSupplyMeter(warningBean.devcode)) {
				viewHloder.device.setText(context.getResources().getString(R.string.dianbiao));
			}else if (Utils.isEnergyStorage(warningBean.devcode)) {
				viewHloder.device.setText(context.getString(R.string.device_type_energy_storage));
			}else if(Utils.isCharger(warningBean.devcode)){
				viewHloder.device.setText(context.getResources().getString(R.string.device_charger));
			}
			// The unhandled and handled cases each set both the status text and its colour, so
			// reused rows never mix the two.
			if (warningBean.handle == false) {
				viewHloder.status.setText(context.getResources().getString(
						R.string.unclear));
				viewHloder.status.setTextColor(context.getResources().getColor(
						R.color.unclear));

			} else {
				viewHloder.status.setText(context.getResources()
						.getString(R.string.cleared));
				viewHloder.status.setTextColor(context.getResources().getColor(
						R.color.cleared));
			}
			
			// Level 0 takes the warning image and every other level the fault image; these
			// drawables differ from those of the alarm list.
			if (warningBean.level ==0) {
				viewHloder.typle.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.gaojing_imv));
			} else {
				viewHloder.typle.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.guzhang_imv));
			}
		}
		
		return convertView;
	}

	// 存放控件;
	class ViewHloder {
		TextView name;// 名称;
		TextView time;// 开始时间;
		TextView pn;// 型号;
		TextView device;// 设备类型;
		TextView info;// 信息;
		ImageView typle; // 类型;
		TextView status;
		TextView code;//告警代码;
		TextView stationName;
		TextView alarmNum;
		TextView alarmType;
	}
}
