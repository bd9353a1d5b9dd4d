/*
 * Binds a list of Databean items to rows that show each item's title and message, reusing recycled
 * row views through a ViewHolder kept as the view's tag.
 */
package com.calmeto.smartclient.link.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Databean;

import java.util.List;

public class Dataadapter extends BaseAdapter {

    private List<Databean> data;
    private Context context;

    public Dataadapter(List<Databean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is used as given, so it must be non-null here.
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
        ViewHolder holder = null;
        // A fresh row is inflated and its two TextViews are looked up once; a recycled row brings
        // its holder back through getTag, which saves the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.data_item,
                    null);
            holder.titlle = (TextView) convertView.findViewById(R.id.title);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every call, including for recycled rows, so no earlier item's text
        // is left behind.
        holder.titlle.setText(data.get(position).getTitle());
        holder.message.setText(data.get(position).getMessage());
        return convertView;
    }

    class ViewHolder {
        TextView titlle;
        TextView message;
    }
}
