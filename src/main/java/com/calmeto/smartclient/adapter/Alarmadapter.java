/*
 * Feeds a list of Alarmbean records into a ListView, one alarm_item row per record. getView
 * inflates a row only when no recycled view is passed in, and keeps the row's child views in a
 * ViewHloder stored as its tag so later binds skip the lookups. Each bind copies the record's text
 * fields, then picks the status label, its colour and an icon from two integer flags.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Alarmbean;

import java.util.List;

public class Alarmadapter extends BaseAdapter {

    /**
     * Kept by reference and read on every call, so the caller's list must stay non-null and
     * indexable by position.
     */
    private List<Alarmbean> data;
    private Context context;


    public Alarmadapter(List<Alarmbean> list, Context context) {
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
        // The row position is used as the id, so ids follow list order rather than the record
        // itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHloder viewHloder=null;
        if(convertView==null)
        {
            viewHloder=new ViewHloder();
            // Inflated with a null parent, so the row is not attached here; the ListView attaches
            // the returned view.
            convertView = LayoutInflater.from(context).inflate(R.layout.alarm_item,null);
            viewHloder.name =(TextView) convertView.findViewById(R.id.name);
            viewHloder.time=(TextView)convertView.findViewById(R.id.starttime_tv);
            viewHloder.pn=(TextView)convertView.findViewById(R.id.pn_tv);
            viewHloder.device=(TextView)convertView.findViewById(R.id.devcice_typletv);
            viewHloder.info=(TextView)convertView.findViewById(R.id.info_tv);
            viewHloder.code=(TextView)convertView.findViewById(R.id.code);
            viewHloder.status=(TextView)convertView.findViewById(R.id.status);
            viewHloder.typle=(ImageView) convertView.findViewById(R.id.typle);
            // The tag ties the row to its holder so the else branch can reuse the views found
            // above.
            convertView.setTag(viewHloder);


        }else{
            viewHloder=(ViewHloder) convertView.getTag();
        }
        // Applied on every bind, new or recycled, so each row keeps the same selector background.
        convertView.setBackgroundResource(R.drawable.adapter_selector_default);

        viewHloder.name.setText(data.get(position).getName());
        viewHloder.time.setText(data.get(position).getTime());
        viewHloder.pn.setText(data.get(position).getPN());
        viewHloder.info.setText(data.get(position).getInfo());
        viewHloder.code.setText(data.get(position).getCode());
        viewHloder.device.setText(data.get(position).getDevice());
        // Status 0 shows the unclear text and colour; every other value, not only 1, shows
        // cleared. Both text and colour are set in each branch, so a recycled row never keeps the
        // other state's colour.
        if(data.get(position).getStatus()==0)
        {
          viewHloder.status.setText(context.getResources().getString(R.string.unclear));
            viewHloder.status.setTextColor(context.getResources().getColor(R.color.unclear));
        }else{
            viewHloder.status.setText(context.getResources().getString(R.string.cleared));
            viewHloder.status.setTextColor(context.getResources().getColor(R.color.cleared));
        }

        // Type 0 gets the gaojing_imv background and any other value gets guzhang_imv.
        if(data.get(position).getTyple()==0)
        {
            viewHloder.typle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gaojing_imv));
        }else {
            viewHloder.typle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guzhang_imv));
        }

        return convertView;
    }


    class ViewHloder
    {
        TextView name;
        TextView time;
        ImageView typle;
        TextView info;
        TextView code;
        TextView pn;
        TextView device;
        TextView status;
    }
}
