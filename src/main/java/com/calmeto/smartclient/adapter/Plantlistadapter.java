/*
 * Binds plant beans to plant-list rows. Each row shows name, today's energy, current power,
 * today's income with a currency symbol, total energy, a photo loaded by Picasso and a status
 * icon. Empty values are replaced with fixed zero text so no field is left blank. Rows are reused
 * through the ViewHolder tag, with views looked up only when a row is first inflated.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Plantlistbean;
import com.calmeto.smartclient.constant.ConstantPlant;
import com.calmeto.smartclient.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * @function:电站适配器;
 * 
 */
public class Plantlistadapter extends BaseAdapter {
	/**
	 * Indexed directly on every getCount and getView call, so the list must not be null.
	 */
	List<Plantlistbean> data;
	private Context context;
	private ListAdapter adapter;

	public Plantlistadapter(List<Plantlistbean> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public Plantlistadapter(List<Plantlistbean> data, Context context,
			ListAdapter adapter) {
		this.data = data;
		this.context = context;
		this.adapter = adapter;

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
		ViewHolder viewHolder;

		// Inflation and view lookup happen only for new rows; reused rows read their holder from
		// the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 加载视图 convertView
			convertView = LayoutInflater.from(context).inflate(
					R.layout.plantlistview_item, null);
			viewHolder.plantiv = (ImageView) convertView
					.findViewById(R.id.plantiv);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.status);
			viewHolder.plantname = (TextView) convertView
					.findViewById(R.id.plantname);
			viewHolder.day_sum = (TextView) convertView
					.findViewById(R.id.day_sum);
			viewHolder.simple_gl = (TextView) convertView
					.findViewById(R.id.simplegv_sum);
			viewHolder.leiji = (TextView) convertView
					.findViewById(R.id.leiji_sum);
			viewHolder.totalPowerGeneration = (TextView) convertView
					.findViewById(R.id.power_generation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.adapter_selector_default);
		Plantlistbean bea = data.get(position);
		viewHolder.plantname.setText(bea.getName());
		
		// Empty or null energy text shows the fixed "0.0kWh" instead of going through Utils
		// formatting.
		if(!TextUtils.isEmpty(bea.getDaycount())){
			viewHolder.day_sum.setText(Utils.unitConversionToStrDay(bea.getDaycount(),
					1));
		}else{
			viewHolder.day_sum.setText("0.0kWh");
		}
	
		if(!TextUtils.isEmpty(bea.getSimplegl())){
			viewHolder.simple_gl.setText(Utils.unitConversionToStr(bea.getSimplegl(), 0));
		}else{
			viewHolder.simple_gl.setText("0.0kW");
		}
		//货币为空或为全角人民币符号时显示¥;
		String currency = bea.getCurrency();
		if(TextUtils.isEmpty(currency)||"￥".equals(currency)){
			currency = "¥";
		}
		// Income is the currency prefix plus the raw string, unformatted. For example, "¥" and
		// "12.5" give "¥12.5", and an empty value gives "¥0.0".
		if(!TextUtils.isEmpty(bea.getTodayshouyi())){
			viewHolder.leiji.setText(currency+ bea.getTodayshouyi());
		}else{
			viewHolder.leiji.setText(currency+"0.0");
		}
		String totalPowerGeneration = bea.getTotalPowerGeneration();
		if(!TextUtils.isEmpty(totalPowerGeneration)){
			// The total is passed through decimalDeal first, and the result is then formatted with
			// unitConversionToStr.
			viewHolder.totalPowerGeneration.setText(Utils.unitConversionToStr(Utils.decimalDeal(totalPowerGeneration), 1));
		}else{
			viewHolder.totalPowerGeneration.setText("0.0kWh");
		}

		String path = bea.getImageviewpath();
		// fit() scales the image to the view's size. The placeholder shows while loading and the
		// same drawable shows if loading fails. Loading into a reused ImageView replaces any
		// earlier request for that view.
		if (!TextUtils.isEmpty(path)) {
			Picasso.with(context).load(path).fit()
					.placeholder(R.drawable.plant_img1).tag(path)
					.error(R.drawable.plant_img1)
					.into(viewHolder.plantiv);
		} else {
			// With no path, the bundled plant image is loaded through Picasso too, so it also
			// replaces a pending remote request on a reused view.
			Picasso.with(context).load(R.drawable.plant_img1).tag(path)
					.into(viewHolder.plantiv);
		}
		// Each of the four status constants sets its own icon; any other status sets none, and a
		// reused row keeps its earlier icon.
		if (bea.getStatus() == ConstantPlant.PLANT_STATUS_ONLINE) {
			viewHolder.iv.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.normal_plant));
		}else if(bea.getStatus()==ConstantPlant.PLANT_STATUS_WARNING){
			viewHolder.iv.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.alarm_plant));
		}else if(bea.getStatus()==ConstantPlant.PLANT_STATUS_OFFLINE) {
			viewHolder.iv.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.offline_plant));
		}else if(bea.getStatus()==ConstantPlant.PLANT_STATUS_ATTENTION){
			viewHolder.iv.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.attention_dianzhan));
		}
		
		return convertView;
	}

	/**
	 * Holds one row's views. leiji shows today's income and totalPowerGeneration the total energy.
	 */
	class ViewHolder {
		ImageView plantiv;// 电站图片;
		ImageView iv;// 状态;
		TextView plantname;// 电站名;
		TextView day_sum;// 今日发电量;
		TextView simple_gl;// 功率;
		TextView leiji;// 电站累积收益；
		TextView totalPowerGeneration;
	}
}
