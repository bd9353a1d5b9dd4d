/*
 * Binds CaijiqiBean records to caijiqi_item rows of a ListView, reusing recycled rows through a
 * ViewHolder kept in the view tag. For each row it picks a picture from the first character of the
 * pn, falls back to the pn when the name is empty, and fills the online, offline and total counts.
 * A status code read from the record then decides whether a coloured dot is shown and which colour
 * it has.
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
import com.calmeto.smartclient.bean.CaijiqiBean;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Utils;

import java.util.List;

public class CaijiqiAdapter extends BaseAdapter {
    private List<CaijiqiBean> data;
    private Context context;


    public CaijiqiAdapter(List<CaijiqiBean> list, Context context) {
        this.context = context;
        this.data = list;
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

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.caijiqi_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.caijiqi_name);
            viewHolder.pn = (TextView) convertView.findViewById(R.id.pn);
            viewHolder.online = (TextView) convertView.findViewById(R.id.ilinetv);
            viewHolder.unline = (TextView) convertView.findViewById(R.id.unlinetv);
            viewHolder.total = (TextView) convertView.findViewById(R.id.totaltv);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            // No cast is needed: the generic findViewById takes its type from the ImageView field
            // it is assigned to.
            viewHolder.status = convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        convertView.setBackgroundResource(R.drawable.adapter_selector_default);
        String pn = data.get(position).getPn();
        // Only the first character of the pn goes to pn2CollectorPic, with false as its second
        // argument, so the pn must be at least one character long.
        String st = pn.substring(0,1);
        viewHolder.iv.setImageResource(Utils.pn2CollectorPic(st,false));
        // TextUtils.isEmpty treats null and zero-length names alike, and both show the pn in the
        // name field.
        if(!TextUtils.isEmpty(data.get(position).getName())) {
            viewHolder.name.setText(data.get(position).getName());
        } else {
            viewHolder.name.setText(data.get(position).getPn());
        }
        viewHolder.pn.setText(data.get(position).getPn());

        viewHolder.online.setText(data.get(position).getInline());
        viewHolder.unline.setText(data.get(position).getUnline());
        viewHolder.total.setText(data.get(position).getTotal());

        // -1 stands for an unknown state. If reading the status throws, state keeps -1 and the dot
        // is hidden with GONE.
        int state = -1 ;
        try {
            state = data.get(position).getStatus();
        }catch (Exception e){
            e.printStackTrace();
        }
        L.e("设备状态》》》:" + state);
        // Visibility is set on every bind, so a recycled row that hid the dot shows it again for a
        // known state.
        viewHolder.status.setVisibility(state==-1? View.GONE : View.VISIBLE);
        // 0 is green, 1 grey, 2 red and 4 yellow. Any other known value keeps the dot visible
        // without setting a new background here.
        if(state == 0){
            viewHolder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.greenyuandian));
        } else if(state == 1){
            viewHolder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huiseyuandian));
        } else if(state ==2 ){
            viewHolder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.redyuandian));
        } else if(state == 4){
            viewHolder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellowyuandian));
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;//设备名称
        TextView pn;
        TextView online;//  在线
        TextView unline; //离线
        TextView total; //设备总数
        ImageView iv;//设备图片
        ImageView status;
    }
}
