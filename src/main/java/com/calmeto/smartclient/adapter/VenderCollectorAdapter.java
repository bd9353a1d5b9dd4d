/*
 * Shows data collectors as list rows with owner, plant, name, serial number, load count and a
 * status dot. getView reuses row views through a ViewHolder kept in the view's tag and fills them
 * from the CollectorListBean at each position. The owner text falls back from dist to usr, the
 * name falls back from alias to pn, and the dot drawable is picked from the numeric status.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.CollectorList;

import java.util.List;

public class VenderCollectorAdapter extends BaseAdapter {
    private Context context;
    private List<CollectorList.CollectorListBean> list;

    public VenderCollectorAdapter(Context context, List<CollectorList.CollectorListBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // The list must not be null; there is no null check, so a null list throws
        // NullPointerException on the first count query.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The views are inflated and looked up only for a new row; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vender_collector_item, null);
            holder.belongPlant = (TextView) convertView.findViewById(R.id.plant);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.pn = (TextView) convertView.findViewById(R.id.sn);
            holder.img = (ImageView) convertView.findViewById(R.id.imav);
            holder.imgStatus = (ImageView) convertView.findViewById(R.id.status);
            holder.loadCount = (TextView) convertView.findViewById(R.id.load);
            holder.belongAdmin = (TextView) convertView.findViewById(R.id.belong_admin_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectorList.CollectorListBean collectorListBean = list.get(position);
        // Prefixing "" turns the load value into text for setText.
        holder.loadCount.setText("" + collectorListBean.getLoad());
        String belongAdmin = collectorListBean.getDist();
        // If dist is null or empty, the owner column shows usr instead.
        if (TextUtils.isEmpty(belongAdmin)) {
            belongAdmin = collectorListBean.getUsr();
        }
        holder.belongAdmin.setText(belongAdmin);
        holder.belongPlant.setText(collectorListBean.getPlant());
        // Only a null alias falls back to pn; an empty alias is shown as it is, so the name stays
        // blank.
        holder.name.setText(collectorListBean.getAlias() == null ? collectorListBean.getPn() : collectorListBean.getAlias());
        holder.pn.setText(collectorListBean.getPn());
        // Status 0 to 4 each select a dot drawable; any other value leaves the dot's background as
        // it was.
        if (collectorListBean.getStatus() == 0) {
            holder.imgStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.greenyuandian));

        } else if (collectorListBean.getStatus() == 1) {
            holder.imgStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huiseyuandian));

        } else if (collectorListBean.getStatus() == 2) {
            holder.imgStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.redyuandian));

        } else if (collectorListBean.getStatus() == 3) {
            holder.imgStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_blue));

        } else if (collectorListBean.getStatus() == 4) {
            holder.imgStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellowyuandian));
        }
        return convertView;
    }

    /**
     * Caches the row's child views, which are looked up once at inflation.
     */
    class ViewHolder {
        TextView belongPlant;
        TextView belongAdmin;
        TextView name;
        TextView pn;
        ImageView img;
        ImageView imgStatus;
        TextView loadCount;
    }
}
