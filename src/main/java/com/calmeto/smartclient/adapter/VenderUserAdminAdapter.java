/*
 * Lists distributor users with an enabled-state icon, name, user type, group name and a selection
 * checkbox. The checked state of each row lives in the static isSelected map, keyed by list
 * position. The constructor replaces that map with an empty one, and getView only reads from it.
 * Any selection must therefore be written into this map, and the rows bound again, for the
 * checkbox to show it.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Jingxiaoshangbean;

import java.util.List;

public class VenderUserAdminAdapter extends BaseAdapter {
    private List<Jingxiaoshangbean> userDatas;

    private Context context;
    /**
     * Being static, one map is shared by every instance, and constructing a new adapter clears the
     * selections for all of them.
     */
    public static SparseBooleanArray isSelected;

    public VenderUserAdminAdapter(List<Jingxiaoshangbean> userDatas, Context context) {
        this.userDatas = userDatas;
        this.context = context;
        // A new, empty map means no row starts checked.
        isSelected = new SparseBooleanArray();

    }

    @Override
    public int getCount() {
        return userDatas == null ? 0 : userDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return userDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();    //构建容器
            convertView = View.inflate(context, R.layout.item_vender_owner_admin, null); //注意这里是用View.inflate

            holder.photoIv = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.statusIv = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
            holder.selectCb = (CheckBox) convertView.findViewById(R.id.cb_select_status);
            holder.groupNameTv = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Jingxiaoshangbean jingxiaoshangbean = userDatas.get(position);

        String name = jingxiaoshangbean.getUser();
        String type = jingxiaoshangbean.getTyple();
        String groupName = jingxiaoshangbean.getGroupName();
        // An enabled user gets the jingxiaoshang_status icon, and a disabled one gets
        // jingxiaoshang_statusf.
        holder.statusIv.setImageResource(jingxiaoshangbean.isEnable() ? R.drawable.jingxiaoshang_status : R.drawable.jingxiaoshang_statusf);
        holder.nameTv.setText(name);
        holder.typeTv.setText(type);
        // get returns false for positions never stored; setting the checkbox on every bind stops a
        // recycled row from showing another row's state.
        holder.selectCb.setChecked(isSelected.get(position));
        // The unclassified label is set first and is replaced only by a non-empty group name, so a
        // recycled row never keeps an old group name.
        holder.groupNameTv.setText(context.getString(R.string.unclassified_group));
        if (!TextUtils.isEmpty(groupName)) {
            holder.groupNameTv.setText(groupName);
        }

        return convertView;
    }

    /**
     * Holds one row's views.
     */
    public final class ViewHolder {
        public ImageView photoIv;//头像
        public ImageView statusIv;//在线状态
        public TextView nameTv;//姓名
        public TextView typeTv;//用户类型
        public CheckBox selectCb;
        public TextView groupNameTv;
    }
}
