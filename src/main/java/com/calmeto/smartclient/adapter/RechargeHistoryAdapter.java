/*
 * Binds a list of recharge orders to list rows, one row per order. getView inflates
 * item_recharge_history only when no recycled view is passed in, keeps its seven text views in a
 * ViewHolder stored as the row's tag, and refills them from the order at that position on every
 * call. The status label is chosen by using the order's numeric status as an index into the
 * recharge_status string array.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.RechargeOrderBean;

import java.util.List;

public class RechargeHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeOrderBean> datas;

    public RechargeHistoryAdapter(Context context, List<RechargeOrderBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView do not check for null themselves.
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
        ViewHolder holder = null;
        // A new row view is inflated and its children looked up once; a recycled view skips this
        // and takes the cached holder from its tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_recharge_history, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.orderTimeTv = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.orderNumTv = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.rechargeStatusTv = (TextView) convertView.findViewById(R.id.tv_recharge_status);
            holder.monthTv = (TextView) convertView.findViewById(R.id.tv_recharge_month);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_recharge_money);
            holder.pnTv = (TextView) convertView.findViewById(R.id.tv_recharge_pn);
            holder.ccidTv = (TextView) convertView.findViewById(R.id.tv_recharge_ccid);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeOrderBean rechargeOrderBean = datas.get(position);

        String rechargeTime = rechargeOrderBean.gts;
        String orderNum = rechargeOrderBean.orderno;
        // status must lie in the bounds of recharge_status: status 1 picks the array's second
        // entry, and a value at or past the array length throws ArrayIndexOutOfBoundsException.
        String rechargeStatus = context.getResources().getStringArray(R.array.recharge_status)[rechargeOrderBean.status];
        // Converting to a String makes setText show the number as text; an int passed directly
        // would be read as a resource id.
        String month = rechargeOrderBean.months + "";
        String money = rechargeOrderBean.amount;
        String pn = rechargeOrderBean.pn;
        String ccid = rechargeOrderBean.ccid;

        holder.orderTimeTv.setText(rechargeTime);
        // The order number is shown after the order_no label, joined with no separator.
        holder.orderNumTv.setText(context.getString(R.string.order_no) + orderNum);
        holder.rechargeStatusTv.setText(rechargeStatus);
        holder.monthTv.setText(month);
        holder.moneyTv.setText(money);
        holder.pnTv.setText(pn);
        holder.ccidTv.setText(ccid);

        return convertView;
    }

    /**
     * Static holder for one row's text views, so rebinding a recycled row needs no findViewById
     * calls.
     */
    private static class ViewHolder {
        private TextView orderTimeTv;// 订单时间
        private TextView orderNumTv;//  订单号
        private TextView rechargeStatusTv;// 充值状态
        private TextView monthTv;// 订购月数
        private TextView moneyTv;// 充值金额
        private TextView pnTv;// 设备
        private TextView ccidTv;
    }
}
