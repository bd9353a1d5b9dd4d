/*
 * Shows a list of CameraTemp entries, one row per camera, with its name, sn and pn as text. Rows
 * are inflated from video_list_item_layout on first use and then reused through a ViewHolder kept
 * in the view's tag. The list passed to the constructor replaces the empty default list and is
 * read directly on every call.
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
import com.calmeto.smartclient.bean.CameraTemp;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	private Context context;
	private List<CameraTemp> list = new ArrayList<CameraTemp>();

	public VideoListAdapter(Context context, List<CameraTemp> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.video_list_item_layout, null);

			// deviceIv is looked up, but getView sets nothing on it, so it keeps whatever the
			// layout defines.
			holder.deviceIv = (ImageView) convertView
					.findViewById(R.id.device_iv);
			holder.deviceName = (TextView) convertView
					.findViewById(R.id.device_name);
			holder.deviceSn = (TextView) convertView.findViewById(R.id.device_sn);
			holder.devicePn = (TextView) convertView.findViewById(R.id.device_pn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, so a recycled row never keeps the previous
		// camera's values.
		CameraTemp bean = list.get(position);
		holder.deviceName.setText(bean.getName());
		holder.deviceSn.setText(bean.getSn());
		holder.devicePn.setText(bean.getPn());
		return convertView;
	}

	class ViewHolder {
		ImageView deviceIv;
		TextView deviceName, deviceSn, devicePn;
	}
}
