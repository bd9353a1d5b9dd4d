/*
 * Binds EnergyStorageBean records to enerage_storage_item rows, showing a name with pn fallback,
 * the sn, the device address and a status dot. Rows are inflated only when no recycled view is
 * passed in, and their views are cached in a Viewholder tag. The power, PV, load and storage views
 * are hidden as part of creating each row. A second constructor also stores a device type, which
 * stays 0 with the two-argument one.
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
import com.calmeto.smartclient.bean.EnergyStorageBean;

import java.util.List;

//储能设备适配器
public class EnerageStorageAdapter extends BaseAdapter {
    private List<EnergyStorageBean> data;
    private Context context;
    private int deviceType = 0;

    public EnerageStorageAdapter(List<EnergyStorageBean> list, Context context) {
        this.context = context;
        this.data = list;
    }

    public EnerageStorageAdapter(List<EnergyStorageBean> list, Context context, int deviceType) {
        this.context = context;
        this.data = list;
        this.deviceType = deviceType;
    }

    @Override
    public int getCount() {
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
        Viewholder viewholder = null;
        if (convertView == null) {
            viewholder = new Viewholder();
            // Inflated with a null parent; the ListView attaches the returned row.
            convertView = LayoutInflater.from(context).inflate(R.layout.enerage_storage_item, null);
            viewholder.nametv = (TextView) convertView.findViewById(R.id.nametv);
            viewholder.sntv = (TextView) convertView.findViewById(R.id.sntv);
            viewholder.elecPowerTv = convertView.findViewById(R.id.elecPowerTv);
            viewholder.elecDevPvTv = convertView.findViewById(R.id.dayfdltv);
            viewholder.elecLoadTv = convertView.findViewById(R.id.elecLoadTv);
            viewholder.status = (ImageView) convertView.findViewById(R.id.status);
            viewholder.addartv = (TextView) convertView.findViewById(R.id.addar);
            viewholder.elecDevPvTv = convertView.findViewById(R.id.elecDevPvTv);
            viewholder.elecEnerageStorage = convertView.findViewById(R.id.tv_enerage_storage_txt);

            // 隐藏
            convertView.findViewById(R.id.tv).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv1).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv2).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv3).setVisibility(View.GONE);

            // Hiding only in the creation branch is enough: getView never makes these views
            // visible again, so reused rows stay the same.
            viewholder.elecPowerTv.setVisibility(View.GONE);
            viewholder.elecLoadTv.setVisibility(View.GONE);
            viewholder.elecDevPvTv.setVisibility(View.GONE);
            viewholder.elecEnerageStorage.setVisibility(View.GONE);
            // The tag lets the else branch skip both the lookups and the hiding above.
            convertView.setTag(viewholder);

        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        EnergyStorageBean bean = data.get(position);
        // Set on every bind, new or recycled, so all rows share the selector background.
        convertView.setBackgroundResource(R.drawable.adapter_selector_default);

        // TextUtils.isEmpty covers null and zero-length names, and both show the pn instead.
        viewholder.nametv.setText(TextUtils.isEmpty(bean.getName()) ? bean.getPn() : bean.getName());
        viewholder.sntv.setText(bean.getSn());
        // Appending "" makes the address a String, so setText shows it as text whatever its type.
        viewholder.addartv.setText(bean.getDeviceAddress() + "");

        // Codes 0 to 4 choose the green, grey, red, blue and yellow dots; other codes leave the
        // dot's current background.
        if (bean.getStatus() == 0) {
            viewholder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.greenyuandian));
        } else if (bean.getStatus() == 1) {
            viewholder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huiseyuandian));
        } else if (bean.getStatus() == 2) {
            viewholder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.redyuandian));
        } else if (bean.getStatus() == 3) {
            viewholder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_blue));
        } else if (bean.getStatus() == 4) {
            viewholder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellowyuandian));
        }
        return convertView;
    }

    /**
     * Caches the row's views. Binding fills only nametv, sntv, addartv and status, and the rest
     * stay hidden.
     */
    class Viewholder {
        TextView nametv;
        TextView sntv;
        TextView elecPowerTv;
        TextView elecDevPvTv;
        TextView elecLoadTv;
        TextView addartv;

        TextView elecEnerageStorage;

        ImageView status;
    }
}
