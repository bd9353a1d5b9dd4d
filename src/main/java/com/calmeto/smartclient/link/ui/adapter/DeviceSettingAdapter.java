/*
 * Lists CollectorMsg entries as name and value rows, inflating a new row view on every getView
 * call instead of reusing convertView.
 */
package com.calmeto.smartclient.link.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.bean.CollectorMsg;

import java.util.List;

public class DeviceSettingAdapter extends BaseAdapter {

    private Context context;
    private List<CollectorMsg> list;

    public DeviceSettingAdapter(Context context, List<CollectorMsg> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row then.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Because a new view is inflated each time, no state from an earlier row can carry over.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_device_set_show_layout, null);
        holder.name = (TextView) convertView.findViewById(R.id.tv_msg_name);
        holder.val = (TextView) convertView.findViewById(R.id.tv_msg_value);
        holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
        CollectorMsg msg = list.get(position);
        // The value text is forced visible and the image hidden, so each row shows text only,
        // whatever the layout's defaults are.
        holder.val.setVisibility(View.VISIBLE);
        holder.img.setVisibility(View.GONE);
        // A colon is appended to the name, so a name of "Mode" is shown as "Mode:".
        holder.name.setText(msg.getName() + ":");

        holder.val.setText(msg.getVal());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView val;
        ImageView img;
    }
}
