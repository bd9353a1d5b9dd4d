/*
 * Shows a list of groups to choose from, with a radio button on each row. Only the row whose
 * position equals checkedPostion is checked. The selection lives in that public field, not in the
 * radio buttons, so the caller sets the field and calls notifyDataSetChanged to move the check. A
 * value of -1, or any position outside the list, leaves every row unchecked.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.GroupBean;

import java.util.List;

/**
 * 选择分组列表，选中的一行打勾
 */
public class GroupAdapter extends BaseAdapter {
    private List<GroupBean> datas;
    private Context context;
    /** 选中的位置，-1 为未选 */
    public int checkedPostion = -1;

    public GroupAdapter(Context context, List<GroupBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.groupNametv);
            holder.selectRb = (RadioButton) convertView.findViewById(R.id.rb_select_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(datas.get(position).name);
        // Set on every bind, checked or not, because a recycled row may still carry the check from
        // its earlier position.
        holder.selectRb.setChecked(position == checkedPostion);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv;
        RadioButton selectRb;
    }
}
