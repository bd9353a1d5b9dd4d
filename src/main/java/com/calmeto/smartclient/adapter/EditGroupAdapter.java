/*
 * Shows groups in a ListView, with each row's name and member count and two buttons, edit and
 * delete, that share one listener. getView writes the row position into the tags of both buttons.
 * OnItemBtnClickListener turns a click back into that position plus the clicked view, whose id
 * tells the callback which button was pressed.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.GroupBean;

import java.util.List;

/**
 * 分组管理列表：分组名（成员数），每行有编辑、删除按钮
 */
public class EditGroupAdapter extends BaseAdapter {
    private List<GroupBean> datas;
    private Context context;
    private OnItemBtnClickListener listener;

    public EditGroupAdapter(Context context, List<GroupBean> datas, OnItemBtnClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        // A new row inflates its three views and caches them in a ViewHolder; a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_edit_group, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.groupNametv);
            holder.editTv = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupBean bean = datas.get(position);
        // A group named Home with 3 members is labelled "Home (3)".
        holder.nameTv.setText(bean.name + " (" + bean.memberCount + ")");
        // 按钮 tag 存位置，由监听取回
        holder.editTv.setTag(position);
        // Both tags are rewritten on every bind, so a recycled row never reports its earlier
        // position.
        holder.deleteTv.setTag(position);
        holder.editTv.setOnClickListener(listener);
        holder.deleteTv.setOnClickListener(listener);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv;
        TextView editTv;
        TextView deleteTv;
    }

    /**
     * 行内按钮点击，回调行位置和被点的按钮（R.id.tv_edit / R.id.tv_delete）
     */
    public static abstract class OnItemBtnClickListener implements View.OnClickListener {

        public abstract void onItemBtnClick(int position, View view);

        @Override
        public void onClick(View view) {
            // Unboxes the Integer stored by getView and passes the view on, so the callback can
            // check its id.
            onItemBtnClick((Integer) view.getTag(), view);
        }
    }
}
