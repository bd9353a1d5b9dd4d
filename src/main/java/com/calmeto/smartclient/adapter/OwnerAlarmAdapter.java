/*
 * Binds device-warning beans to alarm rows. Each row shows serial, start time, model, description
 * and code, plus a device-type label chosen from the device code. It also shows a cleared or
 * uncleared status with its colour, and a warning or fault icon chosen from the level. The
 * isHaveBelongTo value, fixed at construction, decides for every row whether the owning-plant line
 * is shown. Rows are reused through the ViewHloder tag, and views are looked up only when a row is
 * first inflated.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.DeviceWarningBean;
import com.calmeto.smartclient.utils.Utils;

import java.util.List;

/**
 * @function:业主账户告警adapter;
 */

public class OwnerAlarmAdapter extends BaseAdapter {
	/**
	 * Read by reference on every getCount and getView call, so the list must not be null.
	 */
	private List<DeviceWarningBean> data;
	private Context context;
	//所属电站是否无用的标识;值为-1的时候表示有用，要显示，反之不显示;
	private int isHaveBelongTo=-1;

	/**
	 * This constructor leaves isHaveBelongTo at -1, so rows show the owning plant.
	 */
	public OwnerAlarmAdapter(List<DeviceWarningBean> data, Context context) {

		this.context = context;
		this.data = data;
	}
	/**
	 * @param data
	 * @param context
	 * @param isHaveBelongTo
	 * @function:带有另外一个参数的告警适配器
	 */
	public OwnerAlarmAdapter(List<DeviceWarningBean> data, Context context,int isHaveBelongTo) {

		this.context = context;
		this.data = data;
		// Any value other than -1 hides the plant line for every row of this adapter.
		this.isHaveBelongTo=isHaveBelongTo;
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
		if (convertView == null) {
			viewHloder = new ViewHloder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.alarm_item, null);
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
			viewHloder.belongTo=(TextView) convertView.findViewById(R.id.belong_plant_tv);
			viewHloder.lay5=(LinearLayout) convertView.findViewById(R.id.lay5);
			
			convertView.setTag(viewHloder);
		} else {
			viewHloder = (ViewHloder) convertView.getTag();
		}
		// The background is reset on each bind so a reused row does not keep a state from its
		// earlier item.
		convertView.setBackgroundResource(R.drawable.adapter_selector_default);
		DeviceWarningBean warningBean = data.get(position);
		viewHloder.name.setText(warningBean.sn);
		viewHloder.time.setText(warningBean.gts);
		viewHloder.pn.setText(warningBean.pn);
		viewHloder.info.setText(warningBean.desc);
		viewHloder.code.setText(warningBean.code);
		//值为-1时显示所属电站;
		if(isHaveBelongTo==-1){
			viewHloder.lay5.setVisibility(View.VISIBLE);
			viewHloder.belongTo.setText(warningBean.plant);
		}else{
			viewHloder.lay5.setVisibility(View.GONE);
		}
		// The first matching device test wins. When no test matches, the device text is not set,
		// so a reused row keeps its earlier label.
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
		} else if (Utils.isSmallInverter(warningBean.devcode)) {
			viewHloder.device.setText(context.getString(R.string.component_small_interver));
		}
		// An unhandled alarm shows the "unclear" text and colour; a handled one shows "cleared".
		// Both views are set on every bind.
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
		// Level 0 gets the warning icon; any other level, including negative ones, gets the fault
		// icon.
		if (warningBean.level ==0) {
			viewHloder.typle.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.jinggao));
		} else {
			viewHloder.typle.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.guzhang));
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
		TextView belongTo;//告警所属电站;
		LinearLayout lay5;
	}
}
