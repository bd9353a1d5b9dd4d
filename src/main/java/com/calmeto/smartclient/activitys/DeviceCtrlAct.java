/*
 * Lists the control fields a device offers and opens a per-field screen when one is tapped.
 * onCreate splits EXTRA_CTRL_PARAMS into pn, devcode, devaddr and sn. queryDeviceCtrlField then
 * shows the progress dialog and requests the field list with a language tag. handler parses the
 * reply into Rsp<DeviceCtrlFieldsRsp>, refills datas (shared with the adapter), switches between
 * the list and the no-record view, and dismisses the dialog. A tap forwards the chosen field and
 * the raw params string to DeviceCtrlSingleFieldAct.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.DeviceCtrlFieldAdapter;
import com.calmeto.smartclient.bean.DeviceCtrlFieldBean;
import com.calmeto.smartclient.eneity.DeviceCtrlFieldsRsp;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备控制首页
 */
public class DeviceCtrlAct extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "DeviceCtrlAct";

    /**
     * The value is expected as "pn%devcode%devaddr%sn".
     */
    public static final String EXTRA_CTRL_PARAMS = "com.calmeto.smartclient.activitys.DeviceCtrlAct.EXTRA_CTRL_PARAMS";

    private String pn;
    private String devcode;
    private String devaddr;
    private String sn;
    /**
     * Kept unsplit so onItemClick can pass it on to the single-field screen as it was received.
     */
    private String params;

    private RelativeLayout backView;
    private ListView deviceCtrlFieldsLv;
    private TextView noRecordTv;

    /**
     * The adapter holds this same list, so the handler changes it in place and then notifies
     * rather than replacing it.
     */
    private List<DeviceCtrlFieldBean> datas = new ArrayList<>();
    private DeviceCtrlFieldAdapter adapter;

    private CustomProgressDialog dialog;
    private Context context;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            try {
                String json = m.obj.toString();
                // The cast is unchecked; a reply of another shape fails later, when rsp or its
                // fields are used, and the catch handles it.
                Rsp<DeviceCtrlFieldsRsp> rsp = (Rsp<DeviceCtrlFieldsRsp>) Misc.json2type(json,
                      new TypeToken<Rsp<DeviceCtrlFieldsRsp>>() {
                      }.getType());
                final String desc = rsp.desc;
                // Any desc other than ERR_NONE shows the no-record view instead of the list.
                if ("ERR_NONE".equals(desc)) {
                    deviceCtrlFieldsLv.setVisibility(View.VISIBLE);
                    noRecordTv.setVisibility(View.GONE);

                    DeviceCtrlFieldsRsp dcfRsp = rsp.dat;
                    List<DeviceCtrlFieldBean> field = dcfRsp.field;
                    // Clearing first makes each response replace the list rather than append to
                    // it.
                    datas.clear();
                    // A null field list throws here; the catch then dismisses the dialog.
                    datas.addAll(field);
                    adapter.notifyDataSetChanged();
                } else {
                    deviceCtrlFieldsLv.setVisibility(View.GONE);
                    noRecordTv.setVisibility(View.VISIBLE);
                }
                // Reached only when parsing succeeded; a thrown exception is handled in the catch
                // below.
                Utils.dimissDialogSilently(dialog);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as bad JSON or a null rsp or dat, ends in the no-record view
                // with the dialog closed.
                deviceCtrlFieldsLv.setVisibility(View.GONE);
                noRecordTv.setVisibility(View.VISIBLE);
                Utils.dimissDialogSilently(dialog);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datacontrol);
        initView();
        // When params is empty or has fewer than four parts, onCreate returns before querying: no
        // request is made, the dialog is never shown and the list stays visible but empty.
        if (null != getIntent()) {
            params = getIntent().getStringExtra(EXTRA_CTRL_PARAMS);
            L.e(TAG, String.format("params=%s;", params));
            if (TextUtils.isEmpty(params)) {
                return;
            }
            try {
                // Example: "P1%D2%3%S4" gives pn P1, devcode D2, devaddr 3 and sn S4; "P1%D2"
                // throws at s[2], and the catch returns.
                final String[] s = params.split("%");
                pn = s[0];
                devcode = s[1];
                devaddr = s[2];
                sn = s[3];
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        L.e(TAG, String.format("pn=%s;devcode=%s;devaddr=%s;sn=%s", pn, devcode, devaddr, sn));
        queryDeviceCtrlField();
    }

    private void initView() {
        context = this;
        // Created here, shown by queryDeviceCtrlField and dismissed by handler on every path.
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
        backView = (RelativeLayout) findViewById(R.id.back_lay);
        noRecordTv = (TextView) findViewById(R.id.tv_no_record);
        noRecordTv.setVisibility(View.GONE);
        deviceCtrlFieldsLv = (ListView) findViewById(R.id.lv_device_ctrl_field);
        deviceCtrlFieldsLv.setVisibility(View.VISIBLE);
        adapter = new DeviceCtrlFieldAdapter(datas,context);
        deviceCtrlFieldsLv.setAdapter(adapter);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceCtrlFieldsLv.setOnItemClickListener(this);
    }

    /**
     * 查询设备控制字段列表
     */
    private void queryDeviceCtrlField() {
        String lang;
        // Any default language other than "zh" asks for English; for example, "de" sends en_US.
        if (!Locale.getDefault().getLanguage().equals("zh")) {
            lang = "en_US";
        } else {
            lang = "zh_CN";
        }
        Utils.showDialogSilently(dialog);
        String api = Misc.printf2Str("&action=queryDeviceCtrlField&pn=%s&devcode=%s&devaddr=%s&sn=%s&i18n=%s",pn,
              devcode, devaddr, sn, lang);
        String url = Utils.ownervenderfomaturl(this, api);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, url, false, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued for handler when the activity is destroyed, so they never
        // reach its views.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes datas directly because the adapter shows exactly that list.
        DeviceCtrlFieldBean deviceCtrlFieldBean = datas.get(position);
        final Intent intent = new Intent(this, DeviceCtrlSingleFieldAct.class);
        // The field bean travels as a Parcelable extra; the target reads it with
        // getParcelableExtra.
        intent.putExtra(DeviceCtrlSingleFieldAct.EXTRA_FIELD, deviceCtrlFieldBean);
        intent.putExtra(DeviceCtrlSingleFieldAct.EXTRA_CTRL_PARAMS, params);
        startActivity(intent);
    }
}
