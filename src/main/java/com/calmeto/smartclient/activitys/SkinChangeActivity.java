/*
 * Lets the user pick one of four app skins from a grid. The saved grid position is read from
 * shared preferences under a key chosen by the stored account type, and the cell at that position
 * is highlighted. A tap saves the new position under the same key, moves the red border to the
 * tapped cell, broadcasts the choice and applies the skin through SkinManager.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;

/**
 * 备注：SharedPreferencesUtils.get(context, "type");返回值0是电站业主用户，否则是管理员用户
 */

public class SkinChangeActivity extends BaseActivity {


    private SkinChangeAdapter adapter;
    private GridView skinChange;
    private ImageView btnBack;

    /**
     * skinImg, skinText and skinName are parallel arrays: index i gives the picture, the label and
     * the SkinManager name for grid cell i, so all three must keep the same length and order.
     */
    private int[] skinImg = new int[]{R.drawable.skin_lightblue,R.drawable.skin_orangered,
                                      R.drawable.skin_green, R.drawable.skin_tibetanblue
    };
    /**
     * Chinese labels; initView swaps in English ones when Utils.isZh is false, and it does so
     * before getData copies the labels into the beans.
     */
    private String[] skinText = new String[]{"普通", "橘红", "翠绿", "藏蓝"};

    private String[] skinName = new String[]{"default", "orangered", "green", "tibetanblue"};

    /**
     * Position of the highlighted cell. It is set from the saved preference in initView and by
     * setSelected on each tap, and getView reads it.
     */
    private int skinIndex =0;
    private ArrayList<SkinBean> list = new ArrayList<SkinBean>();
    private Context context;
    /**
     * Saved position as text, e.g. "2". It stays empty when no account type is stored, which gives
     * skinIndex 0.
     */
    private String skin="";
    //"0"是电站业主用户，其他是管理员用户
    private String tyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_change);

        initView();
        initListener();
    }

    private void initView() {
        context = this;

        if(!Utils.isZh(this)){
            skinText = new String[]{"Ordinary", "Orange", "Green" , "Tibetan"};
        }

        tyle = SharedPreferencesUtils.get(context, "type");
        L.e("TAG","帐号类别："+tyle+"---"+(tyle.equals("0")?"电站业主":"管理员"));
        // Owners (type "0") and administrators keep separate saved skins, so each kind of account
        // restores its own choice.
        if (!TextUtils.isEmpty(tyle)){
            if ("0".equals(tyle)){
                skin = SharedPreferencesUtils.get(context,"skinData");
                L.e("skin","获取上次保存皮肤skinData:"+skin);
            }else{
                skin = SharedPreferencesUtils.get(context,"venderSkinData");
                L.e("skin","获取上次保存皮肤skinVenderData:"+skin);
            }
        }

        // An empty value means nothing was saved, so the first (default) cell is highlighted.
        // Otherwise the text is the position saved by the click listener, e.g. "3" highlights the
        // tibetanblue cell.
        skinIndex = TextUtils.isEmpty(skin) ? 0 : Integer.parseInt(skin);

        skinChange = (GridView) findViewById(R.id.skin_gridview);
        btnBack = (ImageView) findViewById(R.id.back);

        // getData must run before the adapter is attached, so that getCount already sees all four
        // beans.
        getData();
        adapter = new SkinChangeAdapter();
        skinChange.setAdapter(adapter);
    }

    //添加加载数据
    private void getData() {
        // Loops over skinName's length and reads skinImg and skinText at the same index, which is
        // why the arrays must stay aligned.
        for (int i = 0; i < skinName.length; i++) {
            SkinBean bean = new SkinBean();
            bean.setSkinPhoto(skinImg[i]);
            bean.setSkinTitle(skinText[i]);
            list.add(bean);
        }
    }

    private void initListener() {
        skinChange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the new position before notifyDataSetChanged, so the redraw moves the
                // red border to the tapped cell.
                adapter.setSelected(position);

                // The position is stored under the same key initView reads for this account type,
                // so the choice is restored next time. With no type stored, nothing is saved.
                if (!TextUtils.isEmpty(tyle)){
                    if ("0".equals(tyle)){
                        L.e("skin","保存本次换肤skinData:"+position);
                        SharedPreferencesUtils.setData(context, "skinData", position+"");
                    }else{
                        L.e("skin","保存本次换肤venderSkinData:"+position);
                        SharedPreferencesUtils.setData(context, "venderSkinData", position+"");
                    }
                }

                adapter.notifyDataSetChanged();

                Intent intent = new Intent("com.calmeto.skinChange");
                // The extra is the position followed by "#0", e.g. tapping the third cell sends
                // "2#0" to receivers of com.calmeto.skinChange.
                intent.putExtra("skinName", position+"#"+0);
                sendBroadcast(intent);

                // Applies the skin whose name sits at the tapped position, e.g. position 1 gives
                // "orangered".
                SkinManager.getInstance().changeSkin(skinName[position]);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //自定义适配器
    private class SkinChangeAdapter extends BaseAdapter {
        //选中
        public void setSelected(int pos) {
            skinIndex = pos;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell and fills it; convertView is not read, and the holder
            // is only attached as a tag.
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.skin_gridview_layout, null);
            holder.skinChange = (LinearLayout) view.findViewById(R.id.skin_change_layout);
            holder.skinPhoto = (ImageView) view.findViewById(R.id.skin_img);
            holder.skinTitle = (TextView) view.findViewById(R.id.skin_name);
            view.setTag(holder);//绑定ViewHolder对象

            SkinBean bean = list.get(position);
            // Only the cell at skinIndex gets the red border and every other cell gets the plain
            // one, so exactly one cell is marked.
            if (skinIndex == position){
                holder.skinChange.setBackgroundResource(R.drawable.skin_layout_border_red);
            }else{
                holder.skinChange.setBackgroundResource(R.drawable.skin_layout_border);
            }
            if (bean!=null) {
                holder.skinPhoto.setImageResource(bean.getSkinPhoto());
                holder.skinTitle.setText(bean.getSkinTitle());
            }
            return view;
        }

        //添加保存类
        class ViewHolder {
            LinearLayout skinChange;
            ImageView skinPhoto;
            TextView skinTitle;
        }
    }

    public class SkinBean {
        int skinPhoto;
        String skinTitle;
        int skinStatus;

        public int getSkinPhoto() {
            return skinPhoto;
        }

        public void setSkinPhoto(int skinPhoto) {
            this.skinPhoto = skinPhoto;
        }

        public String getSkinTitle() {
            return skinTitle;
        }

        public void setSkinTitle(String skinTitle) {
            this.skinTitle = skinTitle;
        }

        public int getSkinStatus() {
            return skinStatus;
        }

        public void setSkinStatus(int skinStatus) {
            this.skinStatus = skinStatus;
        }
    }

}
