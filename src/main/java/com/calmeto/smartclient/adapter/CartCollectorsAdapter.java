/*
 * Feeds a list of GPRS collectors to a ListView, one row per collector showing its pn with a
 * delete button. getView stores the row position in the delete button's tag and attaches the one
 * shared listener. OnDeleteBtnClickListener.onClick reads that tag back and passes the position to
 * onDeleteBtnClick, so the caller can remove that item from the list it passed in and then refresh
 * the adapter.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.GPRSCollectorBean;

import java.util.List;

/**
 * 购物车中的GPRS采集器，每行可删除
 */
public class CartCollectorsAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<GPRSCollectorBean> datas;
    private Context context;
    private OnDeleteBtnClickListener listener;

    public CartCollectorsAdapter(Context context, List<GPRSCollectorBean> datas, OnDeleteBtnClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than causing an error.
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
        // Only a new row is inflated and has its two views cached; a recycled row brings its
        // ViewHolder back in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cart_collector, null);
            holder = new ViewHolder();
            holder.pnTv = (TextView) convertView.findViewById(R.id.tv_pn);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.pnTv.setText(datas.get(position).pn);
        // 删除按钮的 tag 存位置，由监听取回
        holder.deleteTv.setTag(position);
        // The tag is rewritten on every bind because recycled rows move between positions; a stale
        // tag would report the wrong row.
        holder.deleteTv.setOnClickListener(listener);
        return convertView;
    }

    private static class ViewHolder {
        TextView pnTv;
        TextView deleteTv;
    }

    /**
     * 删除按钮点击，回调行位置（按钮 tag 中的 Integer）
     */
    public static abstract class OnDeleteBtnClickListener implements View.OnClickListener {

        public abstract void onDeleteBtnClick(int pos, View view);

        @Override
        public void onClick(View view) {
            // Reads back the position that getView wrote into the clicked button's tag and unboxes
            // it.
            onDeleteBtnClick((Integer) view.getTag(), view);
        }
    }
}
