/*
 * Binds a list of sub-administrators to list rows, showing each one's user name, mobile and email.
 * A ViewHolder is kept in each row's tag so that recycled rows skip the view lookups.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Admininfobean;

import java.util.List;

/**
 * 子管理员列表：用户名、手机、邮箱
 */
public class AdminAdapter extends BaseAdapter {
    private List<Admininfobean> datas;
    private Context context;

    public AdminAdapter(List<Admininfobean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items have no id of their own, so the position is returned as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. A reused view carries its
        // ViewHolder in the tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_admin, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mobileTv = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.emailTv = (TextView) convertView.findViewById(R.id.tv_email);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind overwrites all three texts, so a recycled row never keeps values from its
        // previous item.
        Admininfobean bean = datas.get(position);
        holder.nameTv.setText(bean.getUser());
        holder.mobileTv.setText(bean.getMobile());
        holder.emailTv.setText(bean.getEmail());
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv;
        TextView mobileTv;
        TextView emailTv;
    }
}
