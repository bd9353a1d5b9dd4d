/*
 * Shows the root entries of a Protocol as key and value rows, with the key in the device's
 * language. By default each row shows the entry's subtitle; passing false for isShowValue shows
 * "N/A" instead and makes the row's next arrow visible. A new row view is inflated for every
 * position.
 */
package com.calmeto.smartclient.link.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.bean.ProRoot;
import com.calmeto.smartclient.link.bean.ProTitle;
import com.calmeto.smartclient.link.bean.Protocol;
import com.calmeto.smartclient.utils.Utils;

public class ProAdapter extends BaseAdapter {

    private Context context;
    private Protocol protocol;
    private boolean isShowValue = true;

    public ProAdapter(Context context, Protocol protocol) {
        this.context = context;
        this.protocol = protocol;
    }

    public ProAdapter(Context context, Protocol protocol, boolean isShowValue) {
        this.context = context;
        this.protocol = protocol;
        this.isShowValue = isShowValue;
    }

    @Override
    public int getCount() {
        // A null protocol counts as empty; a non-null protocol must return a non-null root list.
        return protocol == null ? 0 : protocol.getRoot().size();
    }

    @Override
    public Object getItem(int position) {
        return protocol == null ? null : protocol.getRoot().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.device_info_list_item, null);
        holder.title = (TextView) convertView.findViewById(R.id.device_info_list_item_key);
        holder.value = (TextView) convertView.findViewById(R.id.device_info_list_item_value);
        holder.nextIv = (ImageView) convertView.findViewById(R.id.iv_listview_next);

        // Each root element is cast to ProRoot, so an element of any other type throws
        // ClassCastException here.
        ProRoot root = (ProRoot) protocol.getRoot().get(position);
        ProTitle title = root.getTitle();
        String name;
        if (Utils.isZh(context)) {
            // When Utils.isZh is true the zh_cn text is used, else en_us; an empty or null
            // localized text falls back to the base title.
            name = TextUtils.isEmpty(title.getZh_cn()) ? title.getBase() : title.getZh_cn();
        } else {
            name = TextUtils.isEmpty(title.getEn_us()) ? title.getBase() : title.getEn_us();
        }

        if (!isShowValue) {
            // Only the hidden-value mode touches the arrow; otherwise it keeps the layout's own
            // visibility, and since the row is freshly inflated nothing carries over from an
            // earlier row.
            holder.nextIv.setVisibility(View.VISIBLE);
        }

        holder.title.setText(name);
        String unit = isShowValue ? root.getSubTitle() : "N/A";
        holder.value.setText(unit);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView value;
        ImageView nextIv;
    }
}
