/*
 * Dropdown-style popup listing the items of a caller-supplied list through an inner adapter, and
 * forwarding item taps to the caller's listener. By default each row shows the item's toString().
 * With flag set, each item is cast to Popbean and its name is shown instead. Both constructors
 * store the list and call init, which inflates the layout and binds the adapter.
 */
package com.calmeto.smartclient.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Popbean;

import java.util.List;

public class SpinerPopWindow<T> extends PopupWindow{

	private ListView mListView;
	/**
	 * Stored by reference and read on every adapter call, so it must not be null; getCount calls
	 * size() on it.
	 */
	private List<T> list = null;
	private MyAdapter mAdapter;
	private LayoutInflater inflater;
	/**
	 * False unless the four-argument constructor sets it; chooses Popbean-name rows over toString
	 * rows.
	 */
	private boolean flag;

	public SpinerPopWindow(Context context , List<T> list ,AdapterView.OnItemClickListener clickListener) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.list = list;
		init(clickListener);
	}

	/**
	 * flag为true时，列表项按Popbean显示名称
	 * @param context
	 * @param list
	 * @param clickListener
	 * @param flag
	 */
	public SpinerPopWindow(Context context , List<T> list ,AdapterView.OnItemClickListener clickListener, boolean flag) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.flag = flag;
		init(clickListener);
	}



	private void init(AdapterView.OnItemClickListener clickListener){
		View view = inflater.inflate(R.layout.spiner_window_layout2, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The literal 00000000 is octal zero, so this is a fully transparent color drawable.
		ColorDrawable dw = new ColorDrawable(00000000);
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(clickListener);
	}

	private class MyAdapter extends BaseAdapter{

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
			// Row ids are just positions, so the listener's id argument equals its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses its ViewHolder from the tag and skips inflating and looking up
			// the TextView again.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.spiner_item_layout2, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}


			if(flag){
				// A failed cast or null name is caught and only printed, so that row keeps
				// whatever text its recycled view already had.
				try {
					Popbean popbean=(Popbean)getItem(position);
					holder.tvName.setText(popbean.getName());
				}catch (Exception e){
					e.printStackTrace();
				}

			}
			else
				holder.tvName.setText(getItem(position).toString());

			return convertView;
		}

	}
	private class ViewHolder{
		private TextView tvName;
	}
}
