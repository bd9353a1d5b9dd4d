/*
 * Binds DeviceBean records to device_item rows for the three kinds of device named on the style
 * field, with one style fixed for the whole adapter. Each bind first fills the shared fields
 * (address, the name with a pn fallback, the pn and the status dot). It then resets the title and
 * value pairs to a default, and the style branch shows, relabels and fills them. Rows are inflated
 * once and their main views cached in a ViewHolder tag, while the title and value views are looked
 * up again on each bind.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.DeviceBean;
import com.calmeto.smartclient.utils.Utils;

import java.util.List;

//设备适配器 ListView绑定
public class DeviceAdapter extends BaseAdapter {
    private List<DeviceBean> data;
    private Context context;
    private int style;//style=0 电表，style=1 汇流箱，其他 防孤岛


    public DeviceAdapter(List<DeviceBean> list, Context context, int style) {
        this.context = context;
        this.data = list;
        this.style = style;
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
        ViewHolder hloder = null;
        if (convertView == null) {
            hloder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_item, null);
            hloder.status = (ImageView) convertView.findViewById(R.id.status);
            hloder.name = (TextView) convertView.findViewById(R.id.nametv);
            hloder.pn = (TextView) convertView.findViewById(R.id.pntv);
            hloder.address = (TextView) convertView.findViewById(R.id.addar);
            hloder.imv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(hloder);
        } else {
            hloder = (ViewHolder) convertView.getTag();
        }
        DeviceBean bean = data.get(position);
        // Appending "" turns the address into a String, so setText shows it as text whatever its
        // type.
        hloder.address.setText(bean.getDeaddress() + "");
        // A null or empty name falls back to the pn, which is also shown in its own field below.
        if (bean.getName() != null && !bean.getName().equals("")) {
            hloder.name.setText(bean.getName());
        } else {
            hloder.name.setText(bean.getPn());
        }
        hloder.pn.setText(bean.getPn());

        // These are looked up on every bind rather than only when the row is created; because the
        // lookup runs on the current row, the holder always points at that row's own children.
        hloder.lay1 = (LinearLayout) convertView.findViewById(R.id.lay1);
        hloder.titletv = (TextView) convertView.findViewById(R.id.titletv);
        hloder.sumtv1 = (TextView) convertView.findViewById(R.id.sumtv1);
        hloder.titletv1 = (TextView) convertView.findViewById(R.id.titletv1);
        hloder.sumtv2 = (TextView) convertView.findViewById(R.id.sumtv2);
        hloder.titletv3 = convertView.findViewById(R.id.titletv3);
        hloder.sumtv3 = convertView.findViewById(R.id.sumtv3);

        // Defaults for every style: the first title reads a_v_input and the second title and value
        // pair is hidden. A recycled row therefore starts from the same state before the style
        // branch changes it.
        hloder.titletv.setText(R.string.a_v_input);
        hloder.titletv1.setVisibility(View.GONE);
        hloder.sumtv2.setVisibility(View.GONE);

        // Status 0 to 4 pick the green, grey, red, blue and yellow dots; any other value sets no
        // new background.
        if (bean.getStatus() == 0) {
            hloder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.greenyuandian));
        } else if (bean.getStatus() == 1) {
            hloder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huiseyuandian));
        } else if (bean.getStatus() == 2) {
            hloder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.redyuandian));
        } else if (bean.getStatus() == 3) {
            hloder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_blue));
        } else if (bean.getStatus() == 4) {
            hloder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellowyuandian));
        }

        // Meter: lay3 is shown, the active energy (in outputPower) goes in sumtv1 with unit mode 1,
        // the active power (in energyToday) in sumtv2 with mode 0, and the apparent power with a kVA suffix.
        if (style == 0) {
            // lay3 is found by id here instead of being held in the holder, and only this branch
            // makes it visible.
            convertView.findViewById(R.id.lay3).setVisibility(View.VISIBLE);
            hloder.titletv1.setVisibility(View.VISIBLE);
            hloder.sumtv2.setVisibility(View.VISIBLE);
            hloder.imv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dianbiao_imv));
            hloder.titletv.setText(R.string.meter_param_energy);
            hloder.sumtv1.setText(Utils.unitConversionToStr(bean.getOutputPower(), 1));
            // The second pair is hidden again when the active power is empty, so a blank value never
            // shows under its title.
            if (TextUtils.isEmpty(bean.getEnergyToday())) {
                hloder.sumtv2.setVisibility(View.GONE);
                hloder.titletv1.setVisibility(View.GONE);
            } else {
                hloder.titletv1.setText(R.string.meter_param_active_power);
                hloder.sumtv2.setText(Utils.unitConversionToStr(bean.getEnergyToday(), 0));
            }

            // The third pair carries the apparent power from getEnergyTotal. It is shown or hidden
            // in both branches, because a recycled row may come back with either state.
            if (TextUtils.isEmpty(bean.getEnergyTotal())) {
                hloder.titletv3.setVisibility(View.GONE);
                hloder.sumtv3.setVisibility(View.GONE);
            } else {
                hloder.titletv3.setVisibility(View.VISIBLE);
                hloder.sumtv3.setVisibility(View.VISIBLE);
                hloder.titletv3.setText(R.string.meter_param_apparent_power);
                // decimalDeal formats the number before the kVA unit is appended.
                hloder.sumtv3.setText(Utils.decimalDeal(bean.getEnergyTotal()) + "kVA");
            }

        } else if (style == 1) {
            // Style 1 hides the separate pn field and instead shows PN and SN as the two title and
            // value pairs. It re-shows the views the defaults hid.
            hloder.imv.setImageResource(R.drawable.huiliuxiang_imv);
            hloder.pn.setVisibility(View.GONE);
            hloder.titletv.setVisibility(View.VISIBLE);
            hloder.titletv1.setVisibility(View.VISIBLE);
            hloder.sumtv1.setVisibility(View.VISIBLE);
            hloder.sumtv2.setVisibility(View.VISIBLE);
            hloder.titletv.setText("PN:");
            hloder.titletv1.setText("SN:");
            hloder.sumtv2.setText(bean.getSn());
            hloder.sumtv1.setText(bean.getPn());
        } else {
            // Any other style shows only the first pair, labelled with the kaiguanliang string and
            // filled from getSums1; the second pair stays hidden from the defaults.
            hloder.imv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fanggudao_imv));
            hloder.sumtv1.setText(bean.getSums1());
            hloder.titletv.setText(context.getResources().getString(R.string.kaiguanliang));
        }

        return convertView;
    }

    /**
     * Caches the row's child views. titletv and sumtv1, titletv1 and sumtv2, and titletv3 and
     * sumtv3 are the title and value pairs that the style branches relabel.
     */
    class ViewHolder {
        ImageView status;
        TextView name;
        TextView pn;
        TextView titletv;
        TextView sumtv1;
        TextView titletv1;
        TextView sumtv2;
        ImageView imv;
        TextView address;
        LinearLayout lay1;
        TextView titletv3;
        TextView sumtv3;
    }
}
