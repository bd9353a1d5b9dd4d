/*
 * Lists the controllable fields of a device in a ListView, one label per row built from the
 * field's name and optional unit. Rows are recycled, but there is no ViewHolder, so the TextView
 * is looked up again on every bind.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.DeviceCtrlFieldBean;

import java.util.List;

/**
 * 设备可控字段列表：字段名（单位），点击进入单字段设置
 */
public class DeviceCtrlFieldAdapter extends BaseAdapter {
    private List<DeviceCtrlFieldBean> datas;
    private Context context;

    public DeviceCtrlFieldAdapter(List<DeviceCtrlFieldBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_device_ctrl_field, null);
        }
        DeviceCtrlFieldBean bean = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name))
                .setText(TextUtils.isEmpty(bean.unit) ? bean.name : bean.name + " (" + bean.unit + ")");
        return convertView;
    }
}
