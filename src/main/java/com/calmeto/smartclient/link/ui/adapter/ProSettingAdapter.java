/*
 * Lists SystemVC entries by their localized title on the param_list_item row with the value column
 * hidden, so each row shows a name only. A new row is inflated for each position, and a null list
 * counts as empty.
 */
package com.calmeto.smartclient.link.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.bean.ProTitle;
import com.calmeto.smartclient.link.bean.SystemVC;
import com.calmeto.smartclient.utils.Utils;

import java.util.List;

/**
 * @Description 系统设置
 */
public class ProSettingAdapter extends BaseAdapter {

    private Context context;
    private List<SystemVC> list;

    public ProSettingAdapter(Context context, List<SystemVC> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        convertView = LayoutInflater.from(context).inflate(R.layout.param_list_item, null);
        holder.paramName = (TextView) convertView.findViewById(R.id.param_list_item_textview_paramname);
        holder.paramValue = (TextView) convertView.findViewById(R.id.param_list_item_textview_paramvalue);
        holder.layout = (LinearLayout) convertView.findViewById(R.id.param_list_item_linearlayout);
        convertView.setTag(holder);

        // getTitle must return non-null, since its getters are called directly.
        SystemVC vc = list.get(position);
        ProTitle title = vc.getTitle();
        String name;
        if (Utils.isZh(context)) {
            // When Utils.isZh is true the zh_cn text is read, otherwise en_us, each falling back
            // to the base title when empty or null.
            name = TextUtils.isEmpty(title.getZh_cn()) ? title.getBase() : title.getZh_cn();
        } else {
            name = TextUtils.isEmpty(title.getEn_us()) ? title.getBase() : title.getEn_us();
        }

        if (!TextUtils.isEmpty(name)) {
            holder.paramName.setText(name);
        } else {
            // If even the base title is empty, the row shows "--" instead of a blank name.
            holder.paramName.setText("--");
        }
        // INVISIBLE hides the value text while still reserving its space in the layout, which GONE
        // would not.
        holder.paramValue.setVisibility(View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout;
        TextView paramName;
        TextView paramValue;
    }
}
