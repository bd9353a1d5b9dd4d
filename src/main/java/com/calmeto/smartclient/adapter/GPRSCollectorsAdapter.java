/*
 * Binds GPRS collector beans to rows showing a picture and category label derived from the pn, the
 * card number, two date fields, a status text and the load, plus a recharge button per row. Rows
 * whose bean is in the shared selected list get a disabled button with no listener. The other rows
 * carry their position as the button's tag, which OnRechargeBtnClickListener reads back to report
 * which row was clicked. Both lists are kept by reference, so the caller changes the selection by
 * editing selectedDatas and refreshing the list.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.GPRSCollectorBean;
import com.calmeto.smartclient.utils.Utils;

import java.util.List;

public class GPRSCollectorsAdapter extends BaseAdapter {
    private List<GPRSCollectorBean> datas;
    private List<GPRSCollectorBean> selectedDatas;
    private Context context;
    private OnRechargeBtnClickListener listener;

    public GPRSCollectorsAdapter(Context context, List<GPRSCollectorBean> datas, List<GPRSCollectorBean> selectedDatas, OnRechargeBtnClickListener listener) {
        this.datas = datas;
        this.context = context;
        this.listener = listener;
        this.selectedDatas = selectedDatas;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        if (datas == null)
            return 0;
        return datas.size();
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

        // A holder is created only for a freshly inflated row and kept in the view tag. Recycled
        // rows reuse it, so every field below must be set on each call to overwrite the previous
        // item.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gprs_collector, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.collectorIv = (ImageView) convertView.findViewById(R.id.iv_collector);
            holder.collectorCategoryTv = (TextView) convertView.findViewById(R.id.tv_collector_category);

            holder.pnTv = (TextView) convertView.findViewById(R.id.tv_pn);
            holder.adateTv = (TextView) convertView.findViewById(R.id.tv_adate);
            holder.edateTv = (TextView) convertView.findViewById(R.id.tv_edate);
            holder.ccidTv = (TextView) convertView.findViewById(R.id.tv_ccid);
            holder.loadTv = (TextView) convertView.findViewById(R.id.tv_load);
            holder.statusTv = (TextView) convertView.findViewById(R.id.tv_status);
            holder.rechargeTv = (TextView) convertView.findViewById(R.id.tv_recharge);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //处理数据

        GPRSCollectorBean bean = datas.get(position);
        holder.collectorIv.setImageResource(Utils.pn2CollectorPic(bean.pn, false));
        holder.collectorCategoryTv.setText("GPRS " + Utils.pn2name(bean.pn));
        // Concatenating with "" turns any value, including null, into a String before display.
        holder.ccidTv.setText("" + bean.ccid);
        holder.pnTv.setText(bean.pn);
        holder.adateTv.setText(bean.adate == null ? "--" : bean.adate);
        holder.edateTv.setText(bean.edate == null ? "--" : bean.edate);
        // Status text comes from the gprs_card_status array indexed by gprsStatus. An index
        // outside the array throws and is caught, and entry 4 is shown instead: if the array had
        // five entries, a status of 9 would show the fifth one.
        String[] stringArray = context.getResources().getStringArray(R.array.gprs_card_status);
        try {
            holder.statusTv.setText("" + stringArray[bean.gprsStatus]);
        } catch (Exception e) {
            holder.statusTv.setText("" + stringArray[4]);
        }
        holder.loadTv.setText("" + bean.load);

        // contains uses the bean's equals, so selection matches by equality, not by position. Both
        // branches set the enabled state and the listener because the view may be recycled from a
        // row in the other state.
        if (selectedDatas.contains(bean)){
            holder.rechargeTv.setEnabled(false);
            holder.rechargeTv.setOnClickListener(null);
        }else{
            holder.rechargeTv.setEnabled(true);
            holder.rechargeTv.setTag(position);
            holder.rechargeTv.setOnClickListener(listener);
        }

        return convertView;
    }

    private static class ViewHolder {
        public ImageView collectorIv;
        public TextView collectorCategoryTv;

        public TextView pnTv;
        public TextView adateTv;
        public TextView edateTv;
        public TextView ccidTv;
        public TextView loadTv;
        public TextView statusTv;
        public TextView rechargeTv;

    }

    public static abstract class OnRechargeBtnClickListener implements View.OnClickListener {

        public abstract void onRechargeBtnClick(int position, View rechargeBtnView);

        @Override
        public void onClick(View view) {
            // The tag must be the Integer position set in getView; the cast fails on any other
            // tag.
            onRechargeBtnClick((Integer) view.getTag(), view);
        }
    }


}
