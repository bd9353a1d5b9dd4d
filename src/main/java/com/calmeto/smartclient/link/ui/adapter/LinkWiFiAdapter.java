/*
 * Turns a list of scan-result maps into Wi-Fi rows showing the "SSID" and "SEC" values, a signal
 * icon and a radio button. Rows are recycled through a ViewHolder tag, and every bind resets the
 * radio button to unchecked and the child widgets to non-clickable. The icon's state set depends
 * on whether Utils.getSecurityId maps the "SEC" text to 0, and its level comes from "LEVEL". The
 * list is held by reference, so refilling it and calling notifyDataSetChanged updates the rows.
 */
package com.calmeto.smartclient.link.ui.adapter;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.util.PublicClass;
import com.calmeto.smartclient.link.util.Utils;

import java.util.HashMap;
import java.util.List;

public class LinkWiFiAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<HashMap<String, String>> mTotalWiFiList;

    public LinkWiFiAdapter(Context context, List<HashMap<String, String>> totalWiFiList) {
        mInflater = LayoutInflater.from(context);
        mTotalWiFiList = totalWiFiList;
    }

    @Override
    public int getCount() {
        return mTotalWiFiList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the map; the map is reached through the list by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, String> wifiInfo = mTotalWiFiList.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_link_wifi_list, null);
            holder = new ViewHolder();
            holder.sSSIDText = (TextView) convertView.findViewById(R.id.SSID_Text);
            holder.sSecurityText = (TextView) convertView.findViewById(R.id.Sec_Text);
            holder.sSignalLevelImage = (ImageView) convertView.findViewById(R.id.Signal_Image);
            holder.sCheckedButton = (RadioButton) convertView.findViewById(R.id.Select_Button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With the children non-clickable, taps reach the ListView's item click listener instead
        // of being consumed by a child widget.
        holder.sSignalLevelImage.setClickable(false);
        holder.sSSIDText.setClickable(false);
        holder.sSecurityText.setClickable(false);
        holder.sCheckedButton.setClickable(false);
        holder.sCheckedButton.setChecked(false);

        holder.sSSIDText.setText(wifiInfo.get("SSID"));
        holder.sSecurityText.setText(wifiInfo.get("SEC"));

        holder.sSignalLevelImage.setImageResource(R.drawable.link_wifi_signal);
        if (Utils.getSecurityId(wifiInfo.get("SEC")) == 0)
            holder.sSignalLevelImage.setImageState(PublicClass.STATE_NONE, true);
        else
            holder.sSignalLevelImage.setImageState(PublicClass.STATE_SECURED, true);
        // Integer.parseInt throws NumberFormatException if "LEVEL" is missing or not a whole
        // number.
        holder.sSignalLevelImage.setImageLevel(Integer.parseInt(wifiInfo.get("LEVEL")));

        return convertView;
    }

    private class ViewHolder {
        TextView sSSIDText;
        TextView sSecurityText;
        ImageView sSignalLevelImage;
        RadioButton sCheckedButton;
    }

    // 0 = none, 1 = WEP, 2 = PSK, 3 = EAP
    public int getSecurityId(WifiConfiguration config) {
        // PSK is tested first, so a configuration allowing both WPA_PSK and WPA_EAP gives 2; with
        // none of the three key management bits set, a non-null first WEP key gives 1, otherwise
        // 0.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 2;
        }
        else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 3;
        }
        return (config.wepKeys[0] != null) ? 1 : 0;
    }
}
