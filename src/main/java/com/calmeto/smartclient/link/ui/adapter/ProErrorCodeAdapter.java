/*
 * Loads error-code entries once, at construction, through ProtocolUtils.getErrorCode with the
 * given protocol path and error string, and lists them as name and value rows. Names follow the
 * device language with fallback to the base title, and "--" is shown when no name is left. Each
 * row is inflated anew.
 */
package com.calmeto.smartclient.link.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.bean.ProRoot;
import com.calmeto.smartclient.link.bean.ProTitle;
import com.calmeto.smartclient.link.util.ProtocolUtils;
import com.calmeto.smartclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 错误码
 */
public class ProErrorCodeAdapter extends BaseAdapter {

    private Context context;

    /**
     * Created at declaration and filled only in the constructor, so the rows stay fixed for the
     * adapter's life.
     */
    private List<Object> list = new ArrayList<>();

    public ProErrorCodeAdapter(Context context, String protocolPath, String errorStr) {
        this.context = context;
        list.addAll(ProtocolUtils.getErrorCode(context, protocolPath, errorStr));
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
        // ProSettingAdapter uses the same param_list_item layout and hides this view; here it is
        // forced visible.
        holder.paramValue.setVisibility(View.VISIBLE);
        convertView.setTag(holder);

        // Entries from getErrorCode are cast to ProRoot and must be of that type.
        ProRoot root = (ProRoot) list.get(position);
        ProTitle title = root.getTitle();
        String name;
        if (Utils.isZh(context)) {
            name = TextUtils.isEmpty(title.getZh_cn()) ? title.getBase() : title.getZh_cn();
        } else {
            name = TextUtils.isEmpty(title.getEn_us()) ? title.getBase() : title.getEn_us();
        }

        // An empty or null result, for example when both the localized and base titles are empty,
        // shows "--".
        if (!TextUtils.isEmpty(name)) {
            holder.paramName.setText(name);
        } else {
            holder.paramName.setText("--");
        }

        holder.paramValue.setText(root.getSubTitle());
        return convertView;
    }

    class ViewHolder {
        TextView paramName;
        TextView paramValue;
    }
}
