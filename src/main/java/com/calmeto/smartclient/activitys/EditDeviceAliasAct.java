/*
 * Edits either a device's alias or its rated power, chosen by whether the launching intent carries
 * an "updatePower" extra. onCreate reads the device identifiers (pn, devcode, devaddr, sn) from
 * the intent or from saved state and shows one of two layouts. A click on the matching button
 * builds a request query from those identifiers plus the entered value in newAlias and starts it
 * through NetWorkUtil. The request URL is kept in a field so the shared handler can tell which
 * reply arrived by comparing msg.what with that URL's hashCode. On success the handler returns the
 * new value to the caller and finishes.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;

import org.json.JSONObject;

public class EditDeviceAliasAct extends BaseActivity implements View.OnClickListener {

    String extraValue = null;
    public static String EXTRA_VALUE = "extra_value";

    private View backView;
    private TextView titleView;
    private Context context;
    private EditText aliasEt, editPower;
    private Button confirmBtn, save;
    /**
     * newAlias carries the value being sent in either mode: the URL-encoded alias after a confirm
     * click, or the rated-power text after a save click. The query builders read it from here
     * rather than from their parameter.
     */
    private String newAlias = "", pn, devcode, devaddr, sn, power, updatePower;
    private Intent intent;
    /**
     * Holds the last power-edit URL. The handler matches replies against its hashCode, so it must
     * be assigned before the request starts.
     */
    private String editPowerUrl = "";
    CustomProgressDialog dialog;
    private LinearLayout editPowerLayout;
    private RelativeLayout editDeviceAlias;
    public static final String EXTRA_PN = "com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_PN";
    public static final String EXTRA_DEVICE_ADDR = "com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_ADDR";
    public static final String EXTRA_DEVICE_SN = "com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_SN";
    public static final String EXTRA_DEVICE_CODE = "com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_CODE";
    public static final String EXTRA_ALIAS = "com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_ALIAS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edplantinfo_main);

        context = this;
        intent = getIntent();
        if (intent != null) {
            pn = intent.getStringExtra(EXTRA_PN);
            L.e("debug   update power:pn:" + pn);
            devcode = intent.getStringExtra(EXTRA_DEVICE_CODE);
            devaddr = intent.getStringExtra(EXTRA_DEVICE_ADDR);
            sn = intent.getStringExtra(EXTRA_DEVICE_SN);
            // Trimmed so stray whitespace around the serial number does not reach the request
            // query. A missing extra stays null.
            sn = sn == null ? null : sn.trim();
            updatePower = intent.getStringExtra("updatePower");
            power = intent.getStringExtra("power");
            extraValue = intent.getStringExtra(EXTRA_VALUE);
        }
        // Saved state is read only when at least one identifier is missing from the intent, and
        // only the four identifiers are restored. updatePower, power and extraValue come from the
        // intent alone.
        if (savedInstanceState != null && (pn == null || devcode == null || devaddr == null || sn == null)) {
            pn = savedInstanceState.getString(EXTRA_PN);
            devcode = savedInstanceState.getString(EXTRA_DEVICE_CODE);
            devaddr = savedInstanceState.getString(EXTRA_DEVICE_ADDR);
            sn = savedInstanceState.getString(EXTRA_DEVICE_SN);
        }

        initViews();

        // Any non-null "updatePower" extra, whatever its text, selects power-editing mode.
        // Otherwise the alias layout is shown.
        if (updatePower != null) {

            editPowerLayout.setVisibility(View.VISIBLE);
            editDeviceAlias.setVisibility(View.GONE);
            String editText = "";
            if (power.length() > 0) {
                // A value containing "kW" or "kw" loses its last two characters, so "5.5kW"
                // becomes "5.5" in the edit box. Other text is shown unchanged.
                if (power.contains("kW") || power.contains("kw")) {
                    power = power.substring(0, power.length() - 2);
                    editText = power;
                } else {
                    editText = power;
                }
            }

            editPower.setText(editText);
            if (editText.length() > 0) {
                // Places the cursor after the pre-filled text so typing appends to it.
                editPower.setSelection(editText.length());
            }

            save.setVisibility(View.VISIBLE);
            titleView.setText(R.string.update_power);
        } else {
            if (extraValue != null) {
                aliasEt.setText(extraValue);
                if (extraValue.length() > 0) {
                    aliasEt.setSelection(extraValue.length());
                }
            }

            editPowerLayout.setVisibility(View.GONE);
            editDeviceAlias.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
        }

        // Created before the click listeners are attached, so the dialog exists by the time any
        // click calls showDialogSilently.
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
        confirmBtn.setOnClickListener(this);
        save.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pn != null) {
            outState.putString(EXTRA_PN, pn);
        }
        if (devcode != null) {
            outState.putString(EXTRA_DEVICE_CODE, devcode);
        }
        if (devaddr != null) {
            outState.putString(EXTRA_DEVICE_ADDR, devaddr);
        }
        if (sn != null) {
            outState.putString(EXTRA_DEVICE_SN, sn);
        }

    }

    private void initViews() {

        backView = findViewById(R.id.backlay);
        titleView = (TextView) findViewById(R.id.title);
        aliasEt = findViewById(R.id.edtext);
        confirmBtn = findViewById(R.id.surebtn);
        editPowerLayout = findViewById(R.id.edit_power_layout);
        editDeviceAlias = findViewById(R.id.edit_device_alias_layout);
        save = findViewById(R.id.edit_save);
        editPower = findViewById(R.id.edit_power);
    }

    @Override
    public void onClick(View v) {
        // There is no return after finish(), so the checks below still run, but a view can match
        // only one of them.
        if (v == backView)
            finish();
        if (v == confirmBtn) {
            newAlias = aliasEt.getText().toString().trim();
            if (TextUtils.isEmpty(newAlias)) {
                newAlias = "";
            }

            // Demo plants cannot be renamed. When the stored "isDemoPlant" flag parses as true, a
            // toast is shown and nothing is sent.
            String isDemoPlant = SharedPreferencesUtils.get(context, "isDemoPlant");
            if (!TextUtils.isEmpty(isDemoPlant) && Boolean.parseBoolean(isDemoPlant)) {
                CustomToast.longToast(context, R.string.update_pwd_no_permision_tips);
                return;
            }

            // Encoding happens after the demo check and before the query is built, so characters
            // such as spaces become URL-safe ("Roof A" turns into "Roof+A"). If encoding throws,
            // the raw text is sent.
            try {
                newAlias = URLEncoder.encode(newAlias, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            editCollectorRequest(newAlias);
        }
        if (v == save) {
            newAlias = editPower.getText().toString().trim();
            // Input that fails Utils.isStrNotEmptyWithNumber stops here with a toast and no
            // request.
            boolean r = Utils.isStrNotEmptyWithNumber(newAlias);
            if (!r) {
                CustomToast.longToast(context, R.string.power_update);
                return;
            }
            // An empty value is sent as "0.0".
            if (TextUtils.isEmpty(newAlias)) {
                newAlias = "0.0";
            }
            editPower(newAlias);
        }
    }

    /**
     * Puts the identifiers and the power text into the editDeviceRatingPower query. The power text
     * is read from newAlias, which onClick sets just before calling editPower.
     */
    private String editPowerUrl() {
        return Misc.printf2Str(
                "&action=editDeviceRatingPower&pn=%s&devcode=%s&devaddr=%s&sn=%s&rating_power=%s", pn
                , devcode, devaddr, sn, newAlias);
    }

    private void editPower(String power) {
        // Assigned before the request so the handler can match the reply by this URL's hashCode.
        // The progress dialog stays up until the handler dismisses it.
        editPowerUrl = Utils.ownervenderfomaturl(this, editPowerUrl());
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(EditDeviceAliasAct.this, handler, editPowerUrl, false, "");

    }

    /**
     * 设置采集器
     */
    private String pubSetCollectorCmd() {
        // Without a device code, only pn and the alias are sent. With one, devcode, devaddr and sn
        // are included as well.
        if (devcode == null) {
            return Misc.printf2Str("&action=editDeviceInfo&pn=%s&alias=%s", pn, newAlias);
        }
        return Misc.printf2Str(
                "&action=editDeviceInfo&pn=%s&devcode=%s&devaddr=%s&sn=%s&alias=%s", pn
                , devcode, devaddr, sn, newAlias);
    }

    private void editCollectorRequest(String pramStr) {
        // Stored in the field the handler reads, since replies are matched by the hashCode of this
        // exact string.
        editDeviceInfoUrl = Utils.ownervenderfomaturl(this, pubSetCollectorCmd());
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(EditDeviceAliasAct.this, handler, editDeviceInfoUrl, false, "");

    }

    private String editDeviceInfoUrl = "";
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Replies are told apart by comparing msg.what with the hashCode of each stored
            // request URL.
            if (msg.what == editDeviceInfoUrl.hashCode()) {
                try {
                    Rsp rsp = (Rsp) Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<String>>() {
                    }.getType());
                    // Success is signalled by desc equal to "ERR_NONE". Any other desc shows the
                    // server's error text and keeps the screen open.
                    if ("ERR_NONE".equals(rsp.desc)) {
                        Utils.showToast(EditDeviceAliasAct.this, R.string.alias_set_success);
                        Intent intent = new Intent();
                        // Returns the trimmed text from the edit box rather than newAlias, so the
                        // caller gets the readable alias instead of the URL-encoded one.
                        intent.putExtra(EXTRA_ALIAS, aliasEt.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        CustomToast.shortToast(context, Utils.getErrMsg(context, rsp));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == editPowerUrl.hashCode()) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String err = jsonObject.optString("desc");
                    if (err.equals("ERR_NONE")) {
                        // Result code 3 carries the entered power text and a fixed "kW" unit back
                        // to the caller.
                        Intent intent = new Intent(EditDeviceAliasAct.this, NibianqiinfoAct.class);
                        CustomToast.longToast(context, R.string.success);
                        intent.putExtra("powerData", editPower.getText().toString().trim());
                        intent.putExtra("powerDataUnit", "kW");
                        setResult(3, intent);
                        finish();
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(EditDeviceAliasAct.this, jsonObject));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Runs for every message, matched or not, so the progress dialog closes on any reply,
            // including one that failed to parse.
            Utils.dimissDialogSilently(dialog);
            return false;
        }
    });
}
