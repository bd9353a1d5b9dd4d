/*
 * Shows tariff packages as selectable cards with a sell price and a month count, one of them
 * highlighted. currentPosition holds the highlighted index. clickItem changes it and calls
 * notifyDataSetChanged, so every visible row is bound again. getView then paints the matching row
 * with the pressed background and highlight color, and paints each other row with the unpressed
 * background and the normal text color. As an int field, currentPosition starts at 0, so the first
 * package is highlighted before any click.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.GPRSTariffPackageBean;

import java.util.List;

public class TariffPackageAdapter extends BaseAdapter {
    private Context context;
    private List<GPRSTariffPackageBean> datas;
    /**
     * Highlighted index; it is not checked against the list size, so a value past the end
     * highlights nothing.
     */
    private int currentPosition;

    public TariffPackageAdapter(Context context, List<GPRSTariffPackageBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * The redraw triggered here is what moves the highlight to the passed position.
     */
    public void clickItem(int position) {
        currentPosition = position;
        notifyDataSetChanged();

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
        ViewHolder viewHolder;

        // Row views are inflated only when none is recycled; the holder in the tag then carries
        // the three text views.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_tariff, null);
            convertView.setTag(viewHolder);
            viewHolder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.monthTv = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.moneyTitleTv = (TextView) convertView.findViewById(R.id.tv_money_title);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GPRSTariffPackageBean gprsTariffPackageBean = datas.get(position);

        // Appending "" makes setText receive the price as text.
        viewHolder.moneyTv.setText(gprsTariffPackageBean.sellPrice + "");
        // For example, months 6 shows "6 " followed by the mounth string.
        viewHolder.monthTv.setText(gprsTariffPackageBean.months + " " + context.getString(R.string.mounth));

        // Both branches set the background and all three colors, because a recycled view keeps the
        // styling of the position it showed before.
        if (currentPosition == position) {

            convertView.setBackgroundResource(R.drawable.bg_btn_tariff_pressed);
            // The highlight color comes from the com.calmeto.wificonfig R class, not this app's R.
            viewHolder.moneyTv.setTextColor(context.getResources().getColor(com.calmeto.wificonfig.R.color.lightblue));
            viewHolder.monthTv.setTextColor(context.getResources().getColor(com.calmeto.wificonfig.R.color.lightblue));
            viewHolder.moneyTitleTv.setTextColor(context.getResources().getColor(com.calmeto.wificonfig.R.color.lightblue));

        } else {
            convertView.setBackgroundResource(R.drawable.bg_btn_tariff_unpressed);
            viewHolder.moneyTv.setTextColor(context.getResources().getColor(R.color.text_color));
            viewHolder.monthTv.setTextColor(context.getResources().getColor(R.color.text_color));
            viewHolder.moneyTitleTv.setTextColor(context.getResources().getColor(R.color.text_color));

        }

        return convertView;
    }

    /**
     * Caches one row's three text views.
     */
    private class ViewHolder {
        public TextView moneyTv;
        public TextView monthTv;
        public TextView moneyTitleTv;

    }

}
