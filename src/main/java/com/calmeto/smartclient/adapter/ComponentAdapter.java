/*
 * Shows ComponentBean values in a RecyclerView, one recycler_view_item per bean. Binding formats
 * the value with Utils.decimalDeal, tints the text cell from that number through
 * setBackgroundColor, and adds a blue border when the bean asks for a changed background. The view
 * holder finds the text view and the layout once, when it is created, so binds only update them.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.eneity.ComponentBean;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.Utils;

import java.util.List;

//组件数值的RecyclerView适配器（adapter）
public class ComponentAdapter extends RecyclerView.Adapter<ComponentAdapter.ComponentViewHolder> {
    private List<ComponentBean> list;
    private Context context;

    public ComponentAdapter(Context context, List<ComponentBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row is not attached here; RecyclerView attaches the
        // holder's view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_item,null);
        //创建ComponentViewHolder的下面有定义
        return new ComponentViewHolder(view);
    }

     //根据不同的位置显示数据
    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position) {
        // The whole bind is wrapped, so any exception while binding prints a stack trace instead
        // of reaching RecyclerView, and the row may be left partly bound.
        try {
            ComponentBean componentBean = list.get(position);
            if(componentBean != null){
                holder.dataTv.setText(Utils.decimalDeal(componentBean.getVal()));
                setBackgroundColor(holder.dataTv,componentBean.getVal());
            }
            if(componentBean != null && componentBean.isChangeBg()){
                holder.layout.setBackground(context.getDrawable(R.drawable.component_border_blue));
            } else {
                // Clearing is needed because holders are recycled: without it, a row bound after a
                // highlighted one would keep the blue border.
                holder.layout.setBackground(null);
            }
            L.e(Misc.printf2Str("position:%s,val:%s", position, componentBean.getVal()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 数值越大颜色越亮，各分量上限为255
    private void setBackgroundColor(final TextView dataTv, String val) {
        // Starting every channel at 0 means a null or unparsable value falls through to
        // Color.rgb(0, 0, 0), which is black.
        int tmpR = 0, tmpG = 0, tmpB = 0;
        if (val != null) {
            try {
                float data = Float.parseFloat(val);
                if(data == 0) {
                    tmpR = 20;
                    tmpG = 36;
                    tmpB = 48;
                } else {
                    // Each channel grows linearly from the zero colour. For val "100": R = 20 + 20
                    // = 40, G = 36 + 37 = 73, B = 48 + 50 = 98. B hits the 255 cap at a value of
                    // 414, G at 592 and R only at 1175.
                    tmpR = (int) (20 + data * 0.2);
                    tmpG = (int) ( 36 + data * 0.37);
                    tmpB = (int) (48 + data * 0.5);
                    tmpR = tmpR >255?255:tmpR;
                    tmpG = tmpG >255?255:tmpG;
                    tmpB = tmpB >255?255:tmpB;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        dataTv.setBackgroundColor(Color.rgb(tmpR, tmpG, tmpB));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ComponentViewHolder extends RecyclerView.ViewHolder {
        TextView dataTv;
        RelativeLayout layout;
        final View mView;
        ComponentViewHolder(View mView) {
            super(mView);
            this.mView = mView;
            // 数值
            dataTv = (TextView) mView.findViewById(R.id.item_text_tv);
            layout = mView.findViewById(R.id.recycler_component_layout);
        }
    }
}
