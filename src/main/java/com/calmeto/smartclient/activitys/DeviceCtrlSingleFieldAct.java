/*
 * Edits one device control field and sends its new value. onCreate reads the field bean and the
 * same '%'-separated params as the list screen. If either is missing or malformed, it stops before
 * any view is wired. initData shows either a single-choice list built from bean.item or a
 * free-text input. The set button picks the value, shows the dialog and calls ctrlDevice, which
 * clears old tips and sends a ctrlDevice request. handler shows the reply in the tips area or as a
 * toast, and always dismisses the dialog.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.DeviceCtrlFieldBean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发送设备控制单个字段命令
 */
public class DeviceCtrlSingleFieldAct extends BaseActivity implements View.OnClickListener {
    /**
     * Extra holding the Parcelable DeviceCtrlFieldBean to edit.
     */
    public static final String EXTRA_FIELD = "com.calmeto.DeviceCtrlSingleFieldAct.EXTRA_FIELD";
    /**
     * Extra holding "pn%devcode%devaddr%sn", forwarded unchanged from DeviceCtrlAct.
     */
    public static final String EXTRA_CTRL_PARAMS = "com.calmeto.smartclient.activitys.DeviceCtrlSingleFieldAct.EXTRA_CTRL_PARAMS";

    private TextView titleTv, unitTv, tipsTv, tipsTag;
    private EditText inputFieldEt;
    private View setView;
    private View backView;
    private ListView enumFieldValsLv;

    private DeviceCtrlFieldBean bean;
    private Context context;

    /**
     * keys and vals are parallel by index: vals are shown in the list and keys are sent. Example:
     * an item {key "1", val "On"} shows "On" and sends "1".
     */
    private List<String> keys = new ArrayList<>();
    private List<String> vals = new ArrayList<>();

    /**
     * The value chosen or typed on the last set click; ctrlDevice reads it.
     */
    private String val = "";
    private String pn;
    private String devcode;
    private String devaddr;
    private String sn;

    private CustomProgressDialog dialog;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                String desc = object.optString("desc");
                // Success shows the reply text, or a placeholder when it is empty, in the tips
                // area; the two offline codes and any other desc show toasts instead.
                if (desc.equals("ERR_NONE")) {
                    JSONObject datObject = object.optJSONObject("dat");
                    String message = datObject.optString("dat");
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.cmd_ret_null);
                    }
                    tipsTv.setText(message);
                    tipsTag.setVisibility(View.VISIBLE);
                    tipsTv.setVisibility(View.VISIBLE);
                } else if (desc.equals("ERR_DEVICE_OFFLINE")) {
                    CustomToast.longToast(context, R.string.dev_offline);
                } else if (desc.equals("ERR_COLLECTOR_OFFLINE")) {
                    CustomToast.longToast(context, R.string.collector_offline);
                } else {
                    CustomToast.longToast(context, R.string.cmd_set_failed);
                }
            } catch (Exception e) {
                // Bad JSON or a missing "dat" object both end up here and show the generic failure
                // toast.
                e.printStackTrace();
                CustomToast.longToast(context, R.string.cmd_set_failed);
            } finally {
                // The progress dialog is dismissed whether or not parsing succeeded.
                Utils.dimissDialogSilently(dialog);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ctrl_single_field);
        context = this;

        // Each early return below skips initView and initData, so the screen's set and back views
        // get no click listeners.
        Intent intent = getIntent();
        if (null != intent) {
            bean = intent.getParcelableExtra(EXTRA_FIELD);
            if (null == bean) {
                return;
            }
            String params = getIntent().getStringExtra(EXTRA_CTRL_PARAMS);
            if (TextUtils.isEmpty(params)) {
                return;
            }
            try {
                String[] s = params.split("%");
                pn = s[0];
                devcode = s[1];
                devaddr = s[2];
                sn = s[3];
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        initView();
        initData();
    }

    private void initView() {
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
        enumFieldValsLv = (ListView) findViewById(R.id.lv_enum_field_vals);
        inputFieldEt = (EditText) findViewById(R.id.et_field_value);
        unitTv = (TextView) findViewById(R.id.tv_field_unit);
        titleTv = (TextView) findViewById(R.id.tv_field_name);
        setView = findViewById(R.id.tv_set);
        backView = findViewById(R.id.rl_back);
        tipsTv = (TextView) findViewById(R.id.tv_tips);
        tipsTag = (TextView) findViewById(R.id.tv_tips_tag);
    }

    private void initData() {
        setView.setOnClickListener(this);
        backView.setOnClickListener(this);

        titleTv.setText(bean.name);
        // Whether bean.item is non-null, even when it is empty, decides between the list and the
        // text input.
        enumFieldValsLv.setVisibility(null != bean.item ? View.VISIBLE : View.GONE);
        inputFieldEt.setVisibility(null != bean.item ? View.GONE : View.VISIBLE);
        // The unit label is hidden when bean.unit is empty.
        if (TextUtils.isEmpty(bean.unit)) {
            unitTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.hint)) {
            inputFieldEt.setHint(bean.hint);
        }

        if (null != bean.item) {
            for (DeviceCtrlFieldBean.KV i : bean.item) {
                String key = i.key;
                String val = i.val;
                keys.add(key);
                vals.add(val);
            }
            // The list shows vals; onClick maps the checked position back into keys.
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_single_choice_list, vals);
            enumFieldValsLv.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == setView) {
            if (!Utils.checkAccountNoPermission(context)) {
                CustomToast.shortToast(context, R.string.account_no_permission);
                return;
            }
            if (null != bean.item) {
                // -1 means no entry is checked; the click then does nothing and no request is
                // sent.
                int position = enumFieldValsLv.getCheckedItemPosition();
                if (position == -1) {
                    return;
                }
                val = keys.get(position);
            } else {
                // Input is trimmed, so input of only spaces counts as empty and sends nothing.
                val = inputFieldEt.getText().toString().trim();
                if (TextUtils.isEmpty(val)) {
                    return;
                }
            }
            // Shown before the request; handler's finally block is what dismisses it.
            Utils.showDialogSilently(dialog);
            ctrlDevice();
        } else if (v == backView) {
            finish();
        }
    }

    private void ctrlDevice() {
        // Clears and hides the previous reply so the tips show only the current response.
        tipsTv.setText("");
        tipsTv.setVisibility(View.GONE);
        tipsTag.setVisibility(View.GONE);

        // val is URL-encoded, so '&', '=' or spaces in it stay part of the value.
        String api = Misc.printf2Str("&action=ctrlDevice&pn=%s&devcode=%s&devaddr=%s&sn=%s&id=%s&val=%s",
              pn, devcode, devaddr, sn, bean.id, Uri.encode(val));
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
}
