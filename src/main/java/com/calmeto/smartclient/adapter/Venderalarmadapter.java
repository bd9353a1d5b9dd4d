/*
 * Shows device warning records as list rows: serial, code, description, pn, start time, user,
 * plant, cleared state, device type and a level icon. getView reuses a ViewHolder from the row's
 * tag and resets the background to the default selector on each bind. It then derives several
 * labels from the record. The handle flag sets the cleared text and its color. devcode is checked
 * against a fixed order of Utils predicates to get the device type name. level selects the icon.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.DeviceWarningBean;
import com.calmeto.smartclient.utils.Utils;

import java.util.List;

public class Venderalarmadapter extends BaseAdapter {
    private List<DeviceWarningBean> data;
    private Context context;

    public Venderalarmadapter(List<DeviceWarningBean> data,Context context) {
        this.data = data;
        this.context=context;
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
        Viewholder viewholder=null;
        // The layout is inflated and all eleven views are looked up only for a new row; a recycled
        // row reuses the holder from its tag.
        if (convertView==null){
            viewholder=new Viewholder();
            convertView= LayoutInflater.from(context).inflate(R.layout.venderalarm_item, null);
            viewholder.nametv=(TextView)convertView.findViewById(R.id.nameiv);
            viewholder.starttime=(TextView)convertView.findViewById(R.id.time);
            viewholder.pn=(TextView)convertView.findViewById(R.id.pn);
            viewholder.devicetyle=(TextView)convertView.findViewById(R.id.typle);
            viewholder.clearstatus=(TextView)convertView.findViewById(R.id.clearstatus);
            viewholder.message=(TextView)convertView.findViewById(R.id.message);
            viewholder.code=(TextView)convertView.findViewById(R.id.codetv);
            viewholder.level=(ImageView)convertView.findViewById(R.id.status);
            viewholder.levelimv = (RelativeLayout) convertView.findViewById(R.id.statusiv);
            viewholder.usr = (TextView) convertView.findViewById(R.id.tv_vender_usr);
            viewholder.plant = (TextView) convertView.findViewById(R.id.tv_vender_station);
            convertView.setTag(viewholder);
        }else {
            viewholder=(Viewholder)convertView.getTag();
        }
        // The background is set on every bind, so a recycled row starts from the default selector.
        convertView.setBackgroundResource(R.drawable.adapter_selector_default);
        DeviceWarningBean deviceWarningBean =data.get(position);
        viewholder.nametv.setText(deviceWarningBean.sn);
        String code = deviceWarningBean.code;
        // A null or empty code shows as "-", so the line reads as the code label followed by "-".
        if (TextUtils.isEmpty(code)) {
            code = "-";
        }
        viewholder.code.setText(context.getResources().getString(R.string.code)+code);
        viewholder.message.setText(deviceWarningBean.desc);
        viewholder.pn.setText(deviceWarningBean.pn);
        viewholder.starttime.setText(deviceWarningBean.gts);

        viewholder.usr.setText(deviceWarningBean.getUsr());
        viewholder.plant.setText(deviceWarningBean.getPlant());

        //是否清除
        if (deviceWarningBean.handle) {
            // Both branches set the text and the color: green for cleared, red for not cleared.
            viewholder.clearstatus.setText(context.getString(R.string.cleared));
            viewholder.clearstatus.setTextColor(context.getResources().getColor(R.color.green));
        }else {
            viewholder.clearstatus.setText(context.getString(R.string.unclear));
            viewholder.clearstatus.setTextColor(context.getResources().getColor(R.color.red));
        }
        // The predicates are tried in order and the first match picks the label, so both kinds of
        // inverter get the nibianqi label; a devcode matching none leaves the previous text in
        // place.
        if (Utils.isInverter(deviceWarningBean.devcode) || Utils.isSmallInverter(deviceWarningBean.devcode)) {
            viewholder.devicetyle.setText(context.getResources().getString(R.string.nibianqi));
        } else if (Utils.isCombinerBox(deviceWarningBean.devcode)) {
            viewholder.devicetyle.setText(context.getResources().getString(R.string.huiliuxiang));
        } else if (Utils.isEnvMonitor(deviceWarningBean.devcode)) {
            viewholder.devicetyle.setText(context.getResources().getString(R.string.jianceyi));
        } else if (Utils.isfanggudao(deviceWarningBean.devcode)) {
            viewholder.devicetyle.setText(context.getResources().getString(R.string.fanggudao));
        } else if (Utils.isSupplyMeter(deviceWarningBean.devcode)) {
            viewholder.devicetyle.setText(context.getResources().getString(R.string.dianbiao));
        } else if (Utils.isEnergyStorage(deviceWarningBean.devcode)) {
            viewholder.devicetyle.setText(context.getString(R.string.device_type_energy_storage));
        } else if (Utils.isSmallInverter(deviceWarningBean.devcode)) {
            viewholder.devicetyle.setText(context.getString(R.string.component_small_interver));
        }
        // Level 0 shows the warning icon and level 2 the fault icon; any other level leaves the
        // image as it was.
        if (deviceWarningBean.level == 0) {
            viewholder.level.setImageResource(R.drawable.jinggao);
        }else if (deviceWarningBean.level == 2) {
            viewholder.level.setImageResource(R.drawable.guzhang);
        }
        return convertView;
    }

    /**
     * Caches one row's views, which are looked up once at inflation.
     */
    class Viewholder{
        TextView nametv;
        TextView starttime;
        TextView pn;
        TextView devicetyle;
        TextView clearstatus;
        TextView message;
        TextView code;
        ImageView level;
        RelativeLayout levelimv;

        TextView usr, plant;
    }
}
