/*
 * Lists devices in rows showing collector, device name, plant, user, serial, a status dot and a
 * type icon. getView reuses a ViewHolder from the row's tag, resets the background, and fills the
 * texts from the VenderdeviceBean at each position. It picks the dot from status values 0 to 4,
 * and picks the icon by testing getTyple against Utils predicates in order, where the first match
 * wins. All of this binding runs inside one try block that prints any exception and returns the
 * row. An exception partway through therefore leaves the later views showing what they last held.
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
import com.calmeto.smartclient.bean.VenderdeviceBean;
import com.calmeto.smartclient.utils.Utils;

import java.util.List;

/**
 * Description: 工商业设备adapter
 */
public class Venderdeviceadapter extends BaseAdapter {
    private List<VenderdeviceBean> data;
    private Context context;

    public Venderdeviceadapter(Context context, List<VenderdeviceBean> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public int getCount() {
        // The list must not be null; there is no null check here.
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.venderdevice_item, null);
            holder.collector = (TextView) convertView.findViewById(R.id.collect);
            // Field names and view ids are crossed here: yonghu holds the view with id plant, and
            // plant holds the view with id yonghu; the setText calls below go by field name.
            holder.yonghu = (TextView) convertView.findViewById(R.id.plant);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.sn = (TextView) convertView.findViewById(R.id.sn);
            holder.plant = (TextView) convertView.findViewById(R.id.yonghu);
            holder.status = (ImageView) convertView.findViewById(R.id.status);
            holder.imav = (ImageView) convertView.findViewById(R.id.imav);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The background is reset on each bind, so a recycled row starts from the default
        // selector.
        convertView.setBackgroundResource(R.drawable.adapter_selector_default);
        VenderdeviceBean venderdeviceBean = data.get(position);
        // Every setter below shares this try, so a failure in one getter or resource lookup skips
        // the rest of the row instead of breaking the list.
        try {
            holder.collector.setText(venderdeviceBean.getCollector());//采集器
            holder.name.setText(venderdeviceBean.getName());//名称 指代设备名
            holder.plant.setText(venderdeviceBean.getPlant());//电站名
            holder.yonghu.setText(venderdeviceBean.getYonghu());//用户
            holder.sn.setText(venderdeviceBean.getSn());//采集器pn
            // Status 0 to 4 each map to a dot drawable; any other value leaves the previous dot in
            // place.
            if (venderdeviceBean.getStatus() == 0){
                holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.greenyuandian));
            }else if (venderdeviceBean.getStatus() == 1){
                holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huiseyuandian));
            }else if (venderdeviceBean.getStatus() == 2){
                holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.redyuandian));
            }else if (venderdeviceBean.getStatus() == 3){
                holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_blue));
            }else if (venderdeviceBean.getStatus() == 4){
                holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellowyuandian));
            }
            // Both inverter kinds share the nibainqi icon; a type matching no predicate keeps
            // whatever image the recycled row already had.
            if (Utils.isInverter(venderdeviceBean.getTyple()) || Utils.isSmallInverter(venderdeviceBean.getTyple())) {
                holder.imav.setImageDrawable(context.getResources().getDrawable(R.drawable.nibainqi));
            } else if (Utils.isCombinerBox(venderdeviceBean.getTyple())) {
                holder.imav.setImageDrawable(context.getResources().getDrawable(R.drawable.huiliuxiang_imv));
            } else if (Utils.isEnvMonitor(venderdeviceBean.getTyple())) {
                holder.imav.setImageDrawable(context.getResources().getDrawable(R.drawable.huanjing_imv));
            } else if (Utils.isfanggudao(venderdeviceBean.getTyple())) {
                holder.imav.setImageDrawable(context.getResources().getDrawable(R.drawable.fanggudao_imv));
            } else if (Utils.isSupplyMeter(venderdeviceBean.getTyple())) {
                holder.imav.setImageDrawable(context.getResources().getDrawable(R.drawable.dianbiao_imv));
            } else if (Utils.isEnergyStorage(venderdeviceBean.getTyple())) {
                // Energy storage devices use their own icon, as in the device-type filter.
                holder.imav.setImageDrawable(context.getResources().getDrawable(R.drawable.energy_storage));
            } else if (Utils.isCharger(venderdeviceBean.getTyple())) {
                holder.imav.setImageDrawable(context.getResources().getDrawable(R.drawable.dev_charger));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches one row's views, which are looked up once when the row is inflated.
     */
    class ViewHolder {
        TextView collector;
        TextView yonghu;
        TextView name;
        TextView plant;
        TextView sn;
        ImageView status;
        TextView running;
        ImageView imav;
    }
}
