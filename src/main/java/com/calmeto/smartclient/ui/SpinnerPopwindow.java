/*
 * Shows a list of Popbean entries, each a name plus an optional image, in a focusable wrap-content
 * popup, and passes item taps straight to the caller's OnItemClickListener. Both constructors keep
 * the caller's list object, and the adapter reads from it on every call. Changes made through
 * setData therefore appear once the adapter is notified. The isAddBackground flag decides whether
 * each row's image gets a fixed drawable behind it.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Popbean;

import java.util.List;

public class SpinnerPopwindow extends PopupWindow{
	private Context context;			//上下文
	private ListView mListView  ;		//下拉选项列表
	private List<Popbean> list;
	private LayoutInflater inflater;
	private MyAdapter mAdapter;
	/**
	 * Only the four-argument constructor sets this; the adapter reads it for every row it binds.
	 */
	private boolean isAddBackground=false;

	public SpinnerPopwindow(Context context, List<Popbean> list, AdapterView.OnItemClickListener clickListener) {
		super(context);
		this.context = context;
		inflater=LayoutInflater.from(context);
		this.list = list;
		init(clickListener);
	}

	public SpinnerPopwindow(Context context, List<Popbean> list,boolean isAddBackground, AdapterView.OnItemClickListener clickListener) {
		super(context);
		this.context = context;
		inflater=LayoutInflater.from(context);
		this.list = list;
		this.isAddBackground=isAddBackground;
		init(clickListener);
	}

	private void init(AdapterView.OnItemClickListener clickListener) {
		View view = inflater.inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A fully transparent background, so only the inflated layout is visible around the list.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter= new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(clickListener);
	}

	public void setData(List<Popbean> list){
		// The list is refilled in place rather than replaced, so the list object passed to the
		// constructor is the one that changes; with a null list nothing is copied, but the adapter
		// is still notified.
		if (this.list!=null) {
			this.list.clear();
			this.list.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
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
			// The row position doubles as its id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when convertView is null, otherwise the cached holder is reused.
			if (convertView==null){
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.spiner_item_layout,null);
				viewHolder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.status=(ImageView) convertView.findViewById(R.id.status);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Both branches set the background because a recycled row keeps whatever background
			// the previous item left on it.
			if (isAddBackground) {
				viewHolder.status.setBackground(context.getResources().getDrawable(R.drawable.dev_charger_blue));
			}else{
				viewHolder.status.setBackground(null);
			}
			viewHolder.tvName.setText(list.get(position).getName());
			if (list.get(position).getDrawable()!=null) {
				viewHolder.status.setVisibility(View.VISIBLE);
				viewHolder.status.setImageDrawable(list.get(position).getDrawable());
			}else{
				// INVISIBLE rather than GONE keeps the image's space, so names stay aligned
				// whether or not an item has a drawable.
				viewHolder.status.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
	private class ViewHolder{
		private TextView tvName;
		private ImageView status;
	}
}
