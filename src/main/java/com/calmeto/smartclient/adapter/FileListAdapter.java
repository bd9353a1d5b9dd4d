/*
 * Supplies list rows built from a list of FileBean items, each row showing the item's file name,
 * its time text and its bitmap as the image background.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.FileBean;

import java.util.List;

public class FileListAdapter extends BaseAdapter{
	private Context context;
	private List<FileBean> list;
	/**
	 * The list is kept by reference, not copied, so the count and rows follow later changes made
	 * to it.
	 */
	public FileListAdapter(Context context,List<FileBean> list ){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		vh = new ViewHolder();
		// A new row is inflated on every call and the passed convertView is replaced, so the
		// holder stored with setTag is never read back.
		convertView = LayoutInflater.from(context).inflate(R.layout.file_list_item_layout, null);
		vh.img  = (ImageView) convertView.findViewById(R.id.list_img);
		vh.name = (TextView) convertView.findViewById(R.id.list_name);
		vh.time = (TextView) convertView.findViewById(R.id.list_time);
		convertView.setTag(vh);
		vh.name.setText(list.get(position).getFileName());
		vh.time.setText(list.get(position).getFileTime());
		// Any exception while wrapping the bitmap is only printed; name and time are already set,
		// so the row is still returned and shown.
		try{
			vh.img.setBackgroundDrawable(new BitmapDrawable(list.get(position).getBitmap()));
		}catch(Exception e){
			e.printStackTrace();
		}
			
		return convertView;
	}
	
	class ViewHolder{
        TextView name;
        TextView fileUrl;
        TextView time;
        ImageView img;
}

}
