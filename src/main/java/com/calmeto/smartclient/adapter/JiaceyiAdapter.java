/*
 * Binds Jianceyibean items to rows showing a name (or the pn when no name is set), a serial, an
 * address, four readings with unit suffixes and a status dot. Rows are recycled through a holder
 * kept in the view tag, so each call rewrites every text field for the current item.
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
import com.calmeto.smartclient.bean.Jianceyibean;
import com.calmeto.smartclient.utils.Utils;

import java.util.List;

public class JiaceyiAdapter extends BaseAdapter {
	
	private Context context;
	private List<Jianceyibean> data;
	
	public JiaceyiAdapter(List<Jianceyibean> data,Context context){
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must not be null; it is read directly for the count.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder =null;
		if(convertView==null){
			viewholder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jianceyiitem, null);
			viewholder.imv = (ImageView) convertView.findViewById(R.id.status);
			viewholder.name = (TextView) convertView.findViewById(R.id.nametv);
			viewholder.sn   = (TextView) convertView.findViewById(R.id.pntv);
			viewholder.fengsu = (TextView) convertView.findViewById(R.id.fengsu);
			viewholder.rizhao = (TextView) convertView.findViewById(R.id.rizhao);
			viewholder.huanjing = (TextView) convertView.findViewById(R.id.huangjin);
			viewholder.beiban = (TextView) convertView.findViewById(R.id.beiban);
			viewholder.addar = (TextView) convertView.findViewById(R.id.addar);
			convertView.setTag(viewholder);
		}else{
			viewholder = (Viewholder) convertView.getTag();
		}
		Jianceyibean jianceyibean = data.get(position);
		
		// isEmpty covers both null and an empty string, so either case shows the pn in the name
		// field.
		if(TextUtils.isEmpty(jianceyibean.getName())){
			viewholder.name.setText(jianceyibean.getPn());
		}else{
			viewholder.name.setText(jianceyibean.getName());
		}
		// Each reading goes through Utils.decimalDeal before its unit is appended, for example
		// fengsu in m/s and rizhao in W/m². The beiban field takes getBanben and shows it in ℃.
		viewholder.fengsu.setText(Utils.decimalDeal(jianceyibean.getFengsu())+"m/s");
		viewholder.beiban.setText(Utils.decimalDeal(jianceyibean.getBanben())+"℃");
		viewholder.rizhao.setText(Utils.decimalDeal(jianceyibean.getRizhao())+"W/m²");
		viewholder.huanjing.setText(Utils.decimalDeal(jianceyibean.getHuanjin())+"℃");
		viewholder.sn.setText(jianceyibean.getSn());
		// Appending "" converts the address value to a String before it is shown.
		viewholder.addar.setText(jianceyibean.getDeviceaddr()+"");
		// Status values 0 to 4 select greenyuandian, huiseyuandian, redyuandian, point_blue and
		// yellowyuandian, in that order. Any other value sets no background, so a recycled row
		// keeps the dot it showed before.
		if(jianceyibean.getStatus()==0){
			viewholder.imv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.greenyuandian));
		}else if(jianceyibean.getStatus()==1){
			viewholder.imv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huiseyuandian));
		}else if(jianceyibean.getStatus()==2){
			viewholder.imv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.redyuandian));
		}else if(jianceyibean.getStatus()==3){
			viewholder.imv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_blue));
		}else if(jianceyibean.getStatus()==4){
			viewholder.imv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellowyuandian));
		}
		return convertView;
	}
	class Viewholder{
		TextView name;
		TextView sn;
		ImageView imv;
		TextView fengsu;
		TextView rizhao;
		TextView huanjing;
		TextView beiban;
		TextView addar;
	}

}
