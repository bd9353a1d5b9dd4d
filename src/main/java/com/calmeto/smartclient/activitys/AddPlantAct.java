/*
 * Screen that creates a power plant through a two-step form (coot2, then coot3), or, when started
 * with OP_MODIFY, edits only an existing plant's address on coot1. Click listeners check the
 * input, build an encoded query string and send it through NetWorkUtil to the shared handler. The
 * handler tells the replies apart by the hashCode of the URL field that started each request.
 * Province, city and county popups are filled from city.json, and choosing the +08:00 time zone
 * switches address entry from free text to these pickers. Location and camera permissions, GPS
 * state and an optional uploaded plant photo are handled around the form, and outcomes are
 * reported by toasts, an EventBus message or an activity result.
 */
package com.calmeto.smartclient.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.commonview.TakePhotoSimpleActivityEasy;
import com.calmeto.smartclient.bean.CityBean;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.custom.ChooseCityInterface;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.custom.SpinerPopWindow;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.eneity.UploadImageRsp;
import com.calmeto.smartclient.thirdsdk.broadcastreceiver.LanguageChangeReceiver;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.ChooseCityUtils;
import com.calmeto.smartclient.utils.DateUtils;
import com.calmeto.smartclient.utils.KeyBoardUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.PermissionPageUtils;
import com.calmeto.smartclient.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 创建新的电站
 */
public class AddPlantAct extends BaseActivity {
    /**
     * 添加电站op
     */
    public static final String OP_ADD = "add";
    /**
     * 修改电站op
     */
    public static final String OP_MODIFY = "modify";
    /**
     * 标识电站operation
     */
    public static final String EXTRA_OP_PLANT = "com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_OP_PLANT";
    /**
     * 电站id
     */
    public static final String EXTRA_PID = "com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_PID";
    /**
     * 电站地址
     */
    public static final String EXTRA_ADDRESS = "com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_ADDRESS";
    /**
     * 电站地址经度
     */
    public static final String EXTRA_LO = "com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_LO";
    /**
     * 电站地址纬度
     */
    public static final String EXTRA_LA = "com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_LA";
    /**
     * Intent extra key under which the caller passes the current address in modify mode; in add
     * mode onCreate reads the "address" key instead.
     */
    public static final String ADDRESS_FLAG = "plantAddress";
    /**
     * Expected in onRequestPermissionsResult; checkPermissions passes the literal 0 to
     * requestPermissions, so the two values have to stay equal.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Used when showGpsDialog opens the location settings; onActivityResult re-reads the GPS state
     * for this code whatever the result code is.
     */
    private static final int REQUEST_GPS_CODE = 1210;
    /**
     * Request code of the capture screen; its RESULT_OK reply carries the image path under the
     * "TakePhotoActivity" extra.
     */
    private static final int REQUEST_TAKE_PHOTO_CODE = 105; //相机请求code
    /**
     * Request code passed by checkGPS when it opens the location settings.
     */
    private static int requestCodeGpsPermission = 10010;
    /**
     * Both entries are requested together in requestPermission and checked again on each onResume
     * while isNeedCheck is true.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public LinearLayout webviewLayout;
    /**
     * initview leaves coot1 visible in modify mode and otherwise hides it and shows coot2; next1
     * and back3BtnClick then swap coot2 and coot3.
     */
    private LinearLayout coot1, coot2, coot3;
    private ImageView back1, back2, back3;
    private TextView address_tv;
    private TextView pageTitleTv;
    private TextView addressSureTipTv;
    private Button okbtn, cancelbtn;
    private EditText plantaddress_etv;
    private RelativeLayout back_lay1, back_lay2, back_lay3;
    private EditText room_edt, money_edt, jieyue_edt, co2_edt, so2_edt, company_edt;
    private TextView datetv;
    private TextView next1, finish;
    private EditText plantname_edt, plant_info_edt;
    private ImageView plantimv, selset;
    private TextView moneySelect;
    private TextView powerSelect;
    private WebSettings webSettings;
    /**
     * Progress dialog shown before each request and closed in the finally blocks of handler, so it
     * closes whether or not the reply parses.
     */
    CustomProgressDialog dialog;
    /**
     * lo and la come as strings from the starting intent and are sent unchanged as the lon and lat
     * query parameters; modify mode also parses them to doubles for the result intent.
     */
    String lo;
    String la;
    private ListView mapSearchRusultLv;
    private BaseAdapter mapSearchAdapter;
    private SpinerPopWindow<String> mSpinerPopWindow;
    private String[] moneyDatas;
    private SpinerPopWindow<String> powerPopWindow;
    private String[] powerUnit = null;
    /**
     * Filled once in initData; the popup item listeners index these lists by position, so their
     * order has to match the popups built from them.
     */
    private List<String> powerUnitList = new ArrayList<>();
    private List<String> listMoneySymbol = new ArrayList<>();
    private TextView addressProvice, addressCity, addressCounty;
    /**
     * Cities of the province picked last; searchCountyData walks this list to find the counties of
     * one city.
     */
    List<CityBean.Data.City> cityLists = new ArrayList<>();
    private List<CityBean.Data> lists;
    private SpinerPopWindow provicePopwindow;
    private SpinerPopWindow cityPopwindow;
    private SpinerPopWindow countyPopwindow;
    /**
     * Names shown by the three address popups; cityData and countyData are cleared and refilled by
     * the item listeners when a higher level is picked.
     */
    private List<String> proviceData, cityData, countyData;
    private SpinerPopWindow timezonePopwindow;
    private List<String> timezoneData;
    private TextView timezoneTv;
    /**
     * Position of the time zone last chosen in the popup. It stays 0 until the user picks one,
     * because setTimeZone only sets the label text. createNewPlant reads it when choosing the
     * query format.
     */
    private int timeZoneIndex = 0;
    /**
     * Address passed by the caller; in modify mode it pre-fills plantaddress_etv, and whenever it
     * is present it pre-fills addressEt.
     */
    private String plantAddress = null;
    private CommonDialog gpsDialog;
    CommonDialog commonDialog;
    /**
     * Path of the captured photo; cleared before each capture, set from the capture result, then
     * decoded for the preview after a successful upload.
     */
    private String imageUrl = null;
    private Context context;
    /**
     * Turned off after a denied permission request so onResume stops asking again on every return
     * to the screen.
     */
    private boolean isNeedCheck = true;
    private RxPermissions rxPermissions;//权限请求
    private LanguageChangeReceiver languageChangeReceiver;
    /**
     * Set to true when next1 passes in picker mode, and nothing in this class sets it back to
     * false; createNewPlant then sends the picker fields instead of empty values.
     */
    boolean flagAddress = false;
    /**
     * Holds the URL of the last image upload so handler can match its reply by hashCode.
     */
    private String uploadImgUrl = "";
    /**
     * ListView的OnItemClickListener.
     * 功能描述:对listview中每个选项的点击处理事件类.
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * 功能描述:点击时调用的方法.
         * @param parent 父视图
         * @param view 视图
         * @param position 索引
         * @param id 行id
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            // position indexes listMoneySymbol directly, which holds because the popup was built
            // from that same list.
            moneySelect.setText(listMoneySymbol.get(position));
        }
    };
    /**
     * ListView的OnItemClickListener.
     * 功能描述:对listview中每个选项的点击处理事件类.
     */
    private AdapterView.OnItemClickListener powerItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * 功能描述:点击时调用的方法.
         * @param parent 父视图
         * @param view 视图
         * @param position 索引
         * @param id 行id
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            powerPopWindow.dismiss();
            // Same pattern as the money popup: position indexes powerUnitList, whose order is W,
            // kW, MW, GW.
            powerSelect.setText(powerUnitList.get(position));
        }
    };
    /**
     * Arrow state shared by all popups: 1 after setTextImage showed the up arrow, 0 after it
     * showed the down arrow. Opening and dismissing each call setTextImage once, so the value is
     * back to 0 after every open-and-close pair.
     */
    private int popShowIndex = 0;
    private PopupWindow.OnDismissListener popDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            try {
                // type picks the label whose arrow is reset; it indexes popList, so the values 0
                // to 5 set in initListener must follow the order of the array built in initData.
                setTextImage(popList[type]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set by each label's click listener just before its popup opens, and read when that popup is
     * dismissed.
     */
    private int type = 0;
    private TextView[] popList = null;
    private TextView tvCity; //显示地址文字

    private String plantOp; //是否修改电站地址，对应OP_modify|OP_ADD
    private String pid, province = "", city = "", district = "";
    /**
     * 修改电站地址url.
     */
    private String modifyPlantAddressUrl = "";
    private String getlong = "";
    private boolean isAddressChoose = false;
    /**
     * 创建电站url
     */
    private String url = "";
    /**
     * 电站图片链接
     */
    private String picBig = "", picSmall = "";
    /**
     * Receives the replies of all three requests on the thread that created the activity. msg.what
     * is compared with the hashCode of url, modifyPlantAddressUrl and uploadImgUrl, so each
     * request method must assign its URL field before starting the request; the text of msg.obj is
     * parsed as JSON.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == url.hashCode()) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    // desc carries the status. ERR_NONE posts a plant list refresh event and
                    // closes the screen, ERR_DUPLICATE_OPER and ERR_FORMAT_ERROR each get their
                    // own message, and any other value is turned into text by Utils.getErrMsg.
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(AddPlantAct.this, R.string.finish_plant);
                        // 创建完成电站
                        EventBus.getDefault().post(new MessageEvent("com.calmeto.smartclient.activitys.AddPlantAct.REFERSH_PLANT_LIST"));
                        finish();
                    } else if (obj.optString("desc").equals("ERR_DUPLICATE_OPER")) {
                        CustomToast.longToast(context, R.string.plant_name_repeat);
                    } else if (obj.optString("desc").equals("ERR_FORMAT_ERROR")) {
                        CustomToast.longToast(context, R.string.err_add_plant_address_length);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on an error status and on a parse failure alike, so the
                    // progress dialog never stays up after a reply.
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == modifyPlantAddressUrl.hashCode()) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(AddPlantAct.this, R.string.plant_address_edit_success);
                        try {
                            // A failure to post the refresh event is caught, so the result is
                            // still set and the screen still closes.
                            EventBus.getDefault().post(new MessageEvent("plant_address_refersh_action"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The edited field text, not the URL-encoded value sent in the request,
                        // goes back to the caller under EXTRA_ADDRESS.
                        Intent result = new Intent().putExtra(EXTRA_ADDRESS, plantaddress_etv.getText().toString());
                        try {// 没有坐标时调用方保留原坐标
                            // EXTRA_LA is added before lo is parsed, so when la parses but lo does
                            // not, the result carries EXTRA_LA only.
                            result.putExtra(EXTRA_LA, Double.parseDouble(la)).putExtra(EXTRA_LO, Double.parseDouble(lo));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setResult(RESULT_OK, result);
                        finish();
                    } else {
                        CustomToast.longToast(AddPlantAct.this, Utils.getErrMsg(context, obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == uploadImgUrl.hashCode()) {
                try {
                    // The anonymous TypeToken subclass captures the full generic type
                    // Rsp<UploadImageRsp> for Misc.json2type.
                    Rsp<UploadImageRsp> uploadImgInfo = Misc.json2type(msg.obj.toString(),
                            new TypeToken<Rsp<UploadImageRsp>>() {
                            }.getType());
                    if ("ERR_NONE".equals(uploadImgInfo.desc)) {
                        // Both links are kept for createNewPlant, which sends them as picBig and
                        // picSmall; null links are replaced by empty strings before they are
                        // stored.
                        picBig = uploadImgInfo.dat.picBig;
                        picSmall = uploadImgInfo.dat.picSmall;
                        if (picBig == null) {
                            picBig = "";
                        }
                        if (picSmall == null) {
                            picSmall = "";
                        }
                        // The preview is decoded from the local file, not downloaded; a failed
                        // decode only shows a tip, and the uploaded links are still kept.
                        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
                        if (bitmap != null) {
                            BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
                            if (plantimv != null) {
                                plantimv.setImageDrawable(bmpDraw);
                            }
                        } else {
                            CustomToast.longToast(context, R.string.update_plant_img_set_err_tip);
                        }
                        isUploadImgSuccess = -1;
                        CustomToast.longToast(AddPlantAct.this, R.string.upload_image);
                    } else {
                        CustomToast.longToast(AddPlantAct.this, R.string.plant_pic_set_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            }
        }
    };
    private int isUploadImgSuccess = 0;

    /**
     * 功能描述:判断是否修改地址.
     * @return boolean OP_EDIT=true
     */
    private boolean isModify() {
        // True only when the intent or the saved state gave exactly OP_MODIFY; a missing op means
        // add mode.
        boolean isModify = false;
        if (OP_MODIFY.equals(plantOp)) {
            isModify = true;
        }
        return isModify;
    }


    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从设置界面返回
        if (REQUEST_GPS_CODE == requestCode) {
            if (isGpsOpen()) {
                initLocation();
            } else {
                CustomToast.longToast(context, R.string.permission_map_gps_open_tips);
            }
        }
        if (resultCode == RESULT_OK) {
            File uploadImgFile = null;
            if (requestCode == REQUEST_TAKE_PHOTO_CODE) {//图片请求码
                // A missing path leaves imageUrl null; new File(null) then throws, the exception
                // is caught, and the null file leads to the failure toast below.
                imageUrl = data != null ? data.getStringExtra("TakePhotoActivity") : null;

                // Returns without uploading when Utils.checkAccountNoPermission returns false.
                if (!Utils.checkAccountNoPermission(context)) {
                    return;
                }
                try {
                    uploadImgFile = new File(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uploadImgFile == null || !uploadImgFile.exists()) {
                    CustomToast.longToast(this, R.string.update_image_failed_for_get_file_failed);
                    return;
                }
                uploadImage(uploadImgFile.getAbsolutePath());
            } else if (requestCode == requestSetting) {
                initLocation();
            }
        }
    }

    /**
     * 功能描述:上传电站图片.
     * @param filePath 路径
     */
    private void uploadImage(String filePath) {
        Utils.showDialogSilently(dialog);
        // uploadImgUrl is assigned before uploadFile is called, so the reply's msg.what can be
        // matched against its hashCode; the dialog shown above is closed in handler's upload
        // branch.
        uploadImgUrl = Utils.ownervenderfomaturlFileUpload(this, "&action=uploadImg&thumbnail=true");
        NetWorkUtil.getInstance().uploadFile(this, uploadImgUrl, handler, filePath, false, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addplant_main);
        context = this;
        rxPermissions = new RxPermissions(this);
        // Extras are read first; savedInstanceState is used only when the op is still empty, so an
        // intent value wins over a restored one.
        if (getIntent() != null) {
            plantOp = getIntent().getStringExtra(EXTRA_OP_PLANT);
            pid = getIntent().getStringExtra(EXTRA_PID);
            // 修改地址时为 ADDRESS_FLAG（PlantInformationAct），新建时为 "address"（GMapActivity）
            plantAddress = getIntent().getStringExtra(isModify() ? ADDRESS_FLAG : "address");
            lo = getIntent().getStringExtra("lo");
            la = getIntent().getStringExtra("la");
            L.e("edit plantAddress:" + plantAddress);
        }
        if (savedInstanceState != null) {
            if (TextUtils.isEmpty(plantOp)) {
                plantOp = savedInstanceState.getString(EXTRA_OP_PLANT);
                pid = savedInstanceState.getString(EXTRA_PID);
            }
        }

        //检测权限
        requestPermission();
        // initview must come after the intent is read, because it branches on isModify and
        // pre-fills plantAddress.
        initview();
        // The receiver registered below is unregistered in onDestroy.
        languageChangeReceiver = new LanguageChangeReceiver();
        //Android 13 及以上注册广播需指定导出标志
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(languageChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED),Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(languageChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        }
    }

    /**
     * 功能描述:初始化界面构件.
     */
    private void initview() {
        coot1 = (LinearLayout) findViewById(R.id.coot1);
        coot2 = (LinearLayout) findViewById(R.id.coot2);
        coot3 = (LinearLayout) findViewById(R.id.coot3);

        back1 = (ImageView) findViewById(R.id.back1);

        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);

        // coot1 is hidden while the views are wired and shown again afterwards; in add mode it is
        // swapped for coot2 at the end of this method.
        coot1.setVisibility(View.GONE);

        dialog = new CustomProgressDialog(context, getString(R.string.wanming), R.drawable.frame);

        pageTitleTv = (TextView) findViewById(R.id.tv_page_title);
        addressSureTipTv = (TextView) findViewById(R.id.tv_address_tip);
        plantaddress_etv = (EditText) findViewById(R.id.plantaddress_etv);
        plantaddress_etv.setHint(R.string.enteraddress);
        // Modify mode reuses the address page with its own title, tip and hint, and starts with
        // the caller's address in the field.
        if (isModify()) {//修改
            pageTitleTv.setText(R.string.plant_address_edit);
            addressSureTipTv.setText(R.string.plant_address_sure_tip);
            plantaddress_etv.setHint(R.string.plant_address_enter_tip);
            plantaddress_etv.setText(plantAddress);
        }
        tvCity = plantaddress_etv;//省市县选择结果写入地址
        address_tv = (TextView) findViewById(R.id.address_tv);

        okbtn = (Button) findViewById(R.id.okbtn);
        cancelbtn = (Button) findViewById(R.id.cancelbtn);
        // Focus is put on okbtn at start rather than on the address field.
        okbtn.setFocusable(true);
        okbtn.requestFocus();

        mapSearchRusultLv = (ListView) findViewById(R.id.lv_search_result);
        mapSearchRusultLv.setAdapter(mapSearchAdapter);

        back_lay1 = (RelativeLayout) findViewById(R.id.back_lay1);
        back_lay2 = (RelativeLayout) findViewById(R.id.back_lay2);
        back_lay3 = (RelativeLayout) findViewById(R.id.back_lay3);

        room_edt = (EditText) findViewById(R.id.room_edv);
        money_edt = (EditText) findViewById(R.id.money_edt);
        jieyue_edt = (EditText) findViewById(R.id.jieyue_edt);
        co2_edt = (EditText) findViewById(R.id.co2_edt);
        so2_edt = (EditText) findViewById(R.id.so2_edt);
        company_edt = findViewById(R.id.et_company);
        datetv = (TextView) findViewById(R.id.datetv);
        // Install date defaults to today in yyyy-MM-dd; createNewPlant sends this text as the
        // install parameter.
        String date = Utils.DateFormat("yyyy-MM-dd", Calendar.getInstance().getTime());
        datetv.setText(date);
        back2 = (ImageView) findViewById(R.id.back2);
        next1 = (TextView) findViewById(R.id.next1);
        finish = (TextView) findViewById(R.id.finish);
        back3 = (ImageView) findViewById(R.id.back3);

        plantname_edt = (EditText) findViewById(R.id.plantname_edt);
        plant_info_edt = (EditText) findViewById(R.id.plant_info_edt);
        plantimv = (ImageView) findViewById(R.id.plantimv);
        selset = (ImageView) findViewById(R.id.selset);

        moneySelect = (TextView) findViewById(R.id.tv_money_select);
        powerSelect = (TextView) findViewById(R.id.tv_power_select);

        addressProvice = (TextView) findViewById(R.id.tv_add_provice);
        addressCity = (TextView) findViewById(R.id.tv_add_city);
        addressCounty = (TextView) findViewById(R.id.tv_add_county);
        timezoneTv = (TextView) findViewById(R.id.timezone);
        // The address views are bound here, before initData and setTimeZone, because changeLayout
        // switches their visibility.
        addressEt = (EditText) findViewById(R.id.et_address);
        addressTownLayout = (RelativeLayout) findViewById(R.id.address_town_layout);
        addressVillageLayout = (RelativeLayout) findViewById(R.id.address_village_layout);
        addressTownEt = (EditText) findViewById(R.id.et_address_town);
        addressVillageEt = (EditText) findViewById(R.id.et_address_village);


        if (plantAddress != null) {//修改地址界面打开
            addressEt.setText(plantAddress);
        }

        // initData needs the label views found above, since it builds popList from them, and it
        // must run before the popups below, which take its lists.
        initData();

        coot1.setVisibility(View.VISIBLE);

        L.e("map 初始化");

        inits();

        // timezoneData has to be set before setTimeZone, which searches it for the device zone.
        timezoneData = Arrays.asList(context.getResources().getStringArray(R.array.timezone1));
        provicePopwindow = new SpinerPopWindow(this, proviceData, provicePopItemClickListener);
        cityPopwindow = new SpinerPopWindow(this, cityData, cityPopItemClickListener);
        countyPopwindow = new SpinerPopWindow(this, countyData, countyPopItemClickListener);
        timezonePopwindow = new SpinerPopWindow(this, timezoneData, timezonePopItemClickListener);

        powerPopWindow = new SpinerPopWindow(this, powerUnitList, powerItemClickListener);
        mSpinerPopWindow = new SpinerPopWindow(this, listMoneySymbol, popItemClickListener);
        // Default selections: index 8 of the currency list, so money_array needs at least nine
        // entries, and index 1 of the unit list, which is kW.
        moneySelect.setText(listMoneySymbol.get(8));
        powerSelect.setText(powerUnitList.get(1));

        setTimeZone();

        // Default unit profit and coal, CO2 and SO2 factors; createNewPlant sends these field
        // values as typed.
        money_edt.setText("0.8");
        jieyue_edt.setText("0.400");
        co2_edt.setText("0.997");
        so2_edt.setText("0.030");

        // Listeners are attached last because initListener sets dismiss listeners on the popups
        // created above.
        initListener();

        KeyBoardUtils.closeKeybord(this);//关闭软键盘

        if (!isModify()) {//修改地址只用地址界面 coot1
            coot1.setVisibility(View.INVISIBLE);
            coot2.setVisibility(View.VISIBLE);
        }
    }

    private void setTimeZone() {
        changeLayout(false);//时区不是+8切换为文本输入地址

        //获取当前时区
        String zoneTemp = DateUtils.getCurrentTimeZone();
        try {
            zoneTemp = zoneTemp.substring(zoneTemp.indexOf("T") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("TEST", "setTimeZone: 获取到的时区：" + zoneTemp);
        //获取index
        int size = timezoneData.size();
        for (int i = 0; i < size; i++) {
            if (Objects.equals(dealTimeZone(timezoneData.get(i)), zoneTemp)) {
                timezoneTv.setText(timezoneData.get(i));
                break;
            }
        }
    }

    /**
     * Stores the mode in timezoneFlag for next1. true shows the province, city and county pickers
     * plus the town row and hides the free-text field; false does the reverse. The village row is
     * not touched here.
     */
    private void changeLayout(boolean flag) {
        timezoneFlag = flag;
        if (flag) {
            addressEt.setVisibility(View.GONE);
            addressProvice.setVisibility(View.VISIBLE);
            addressCity.setVisibility(View.VISIBLE);
            addressCounty.setVisibility(View.VISIBLE);
            addressTownLayout.setVisibility(View.VISIBLE);

        } else {
            addressEt.setVisibility(View.VISIBLE);
            addressProvice.setVisibility(View.GONE);
            addressCity.setVisibility(View.GONE);
            addressCounty.setVisibility(View.GONE);
            addressTownLayout.setVisibility(View.GONE);
        }
    }

    private EditText addressTownEt;
    private EditText addressVillageEt;
    private EditText addressEt;
    private RelativeLayout addressTownLayout;
    private RelativeLayout addressVillageLayout;

    private String dealTimeZone(String timeZone) {
        // Empty or null labels give null, which never equals a zone string in the Objects.equals
        // checks.
        if (TextUtils.isEmpty(timeZone)) {
            return null;
        }
        try {
            // This keeps the text between "T " and the first ")", trimmed. The result is compared
            // with the device zone and with "+08:00". If either marker is missing, substring throws
            // and the original label is returned unchanged.
            timeZone = timeZone.substring(timeZone.indexOf("T ") + 1, timeZone.indexOf(")")).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeZone;
    }

    /**
     * Turns a label into hours as text for createNewPlant. For a label like "(GMT +05:30) X", the
     * text between "T " and the last ")" is "+05:30": before is "+05" and after is "30", so the
     * result is 5 + 0.5 = "5.5". "-03:30" gives -3 - 0.5 = "-3.5", and "+08:00" gives "+08". Only
     * a ":30" suffix adds a half hour; other minutes are dropped.
     */
    private String getTimeZone(String timeZone) {
        if (TextUtils.isEmpty(timeZone)) {
            return "";
        }
        String before = "";
        try {
            timeZone = timeZone.substring(timeZone.indexOf("T ") + 1, timeZone.lastIndexOf(")")).trim();
            before = timeZone.substring(0, timeZone.indexOf(":"));
            String after = timeZone.substring(timeZone.indexOf(":") + 1);
            int before_i = Integer.parseInt(before);
            if (after.equals("30")) {
                before = String.valueOf(before.startsWith("-") ? before_i - 0.5 : before_i + 0.5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When parsing stops part way, whatever before holds at that point is returned;
        // createNewPlant falls back to 8 hours if that text does not parse.
        return before;

    }

    private void initData() {
        // city.json is parsed into CityBean. Its top-level entries become the province names, and
        // their cities and counties are read later by the popup listeners.
        com.calmeto.smartclient.bean.CityBean cityBean = new Gson().fromJson(Utils.getJson(context, "city.json"), CityBean.class);//获取assets目录下的json文件数据
        moneyDatas = context.getResources().getStringArray(R.array.money_array);//货币种类数组
        powerUnit = new String[]{"W", "kW", "MW", "GW"};//功率单位数组

        // This order defines the meaning of type: power 0, province 1, city 2, county 3, money 4,
        // time zone 5.
        TextView[] list = {powerSelect, addressProvice, addressCity, addressCounty, moneySelect, timezoneTv};
        popList = list;

        lists = cityBean.getData();
        proviceData = new ArrayList<String>();
        cityData = new ArrayList<String>();
        countyData = new ArrayList<String>();
        for (int i = 0; i < lists.size(); i++) {
            proviceData.add(lists.get(i).getName());
        }
        listMoneySymbol.addAll(Arrays.asList(moneyDatas));
        powerUnitList.addAll(Arrays.asList(powerUnit));
    }

    public void chooseCityDialog(View view) {
        // Opens the ChooseCityUtils dialog with a preset first level and writes the three chosen
        // parts, joined by '-', into tvCity, which initview points at plantaddress_etv; parts A, B
        // and C become "A-B-C".
        new ChooseCityUtils().createDialog(this, new String[]{"北京市", "", ""}, new ChooseCityInterface() {
            @Override
            public void sure(String[] areasData) {
                tvCity.setText(areasData[0] + "-" + areasData[1] + "-" + areasData[2]);
            }
        });
    }

    /**
     * 功能描述:设置图片资源地址.
     * @param textView textview
     */
    private void setTextImage(TextView textView) {
        // Flips popShowIndex and shows the arrow for the new state: the up arrow after a popup
        // opens, the down arrow when it is dismissed. Bounds must be set first because
        // setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing without them.
        if (textView == null) {
            return;
        }
        int resId = R.drawable.icon_down;
        if (popShowIndex == 1) {
            resId = R.drawable.icon_down;
            popShowIndex = 0;
        } else {
            resId = R.drawable.icon_up;
            popShowIndex = 1;
        }
        Drawable rightDrawable = getResources().getDrawable(resId);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, rightDrawable, null);
    }

    /**
     * 功能描述:按钮监听.
     */
    private void initListener() {
        //给弹窗设置消失监听
        powerPopWindow.setOnDismissListener(popDismissListener);
        // All six popups share one dismiss listener, which relies on type, set in each click
        // listener below, to know which label to reset.
        provicePopwindow.setOnDismissListener(popDismissListener);
        cityPopwindow.setOnDismissListener(popDismissListener);
        countyPopwindow.setOnDismissListener(popDismissListener);
        mSpinerPopWindow.setOnDismissListener(popDismissListener);
        timezonePopwindow.setOnDismissListener(popDismissListener);
        // Each label click records its popList index in type, sizes the popup to the label's width
        // and opens it under the label, then flips the arrow.
        addressProvice.setOnClickListener(view -> {
            type = 1;
            provicePopwindow.setWidth(addressProvice.getWidth());
            provicePopwindow.showAsDropDown(addressProvice);
            setTextImage(addressProvice);
        });

        addressCity.setOnClickListener(view -> {
            type = 2;
            cityPopwindow.setWidth(addressCity.getWidth());
            cityPopwindow.showAsDropDown(addressCity);
            setTextImage(addressCity);
        });

        addressCounty.setOnClickListener(view -> {
            type = 3;
            countyPopwindow.setWidth(addressCounty.getWidth());
            countyPopwindow.showAsDropDown(addressCounty);
            setTextImage(addressCounty);
        });
        moneySelect.setOnClickListener(view -> {
            type = 4;
            mSpinerPopWindow.setWidth(moneySelect.getWidth());
            mSpinerPopWindow.showAsDropDown(moneySelect);
            setTextImage(moneySelect);
        });
        timezoneTv.setOnClickListener(view -> {
            type = 5;
            timezonePopwindow.setWidth(timezoneTv.getWidth());
            timezonePopwindow.showAsDropDown(timezoneTv);
            setTextImage(timezoneTv);
        });
        powerSelect.setOnClickListener(view -> {
            type = 0;
            powerPopWindow.setWidth(powerSelect.getWidth());
            powerPopWindow.showAsDropDown(powerSelect);
            setTextImage(powerSelect);
        });

        back_lay1.setOnClickListener(view -> {
            back1BtnClick();
        });

        back_lay2.setOnClickListener(view -> {
            back2BtnClick();
        });

        back_lay3.setOnClickListener(view -> {
            back3BtnClick();
        });

        mapSearchRusultLv.setOnItemClickListener((parent, view, position, id) -> {
        });

        // In modify mode the OK button sends the edited address through modifyPlantAddress.
        okbtn.setOnClickListener(view -> modifyPlantAddress());

        //取消按钮关闭界面
        cancelbtn.setOnClickListener(view -> {
            finish();
        });

        //点击平台界面返回键
        back1.setOnClickListener(view -> {
            back1BtnClick();
        });

        /**
         * 下一步：校验功率与地址
         */
        next1.setOnClickListener((View.OnClickListener) v -> {
            // Step one checks the nominal power first: an empty field shows a prompt, and a
            // non-numeric value clears the field. The address check then depends on timezoneFlag:
            // picker mode needs province, city and county, and text mode needs the free-text
            // address. coot3 replaces coot2 only when every check passes.
            String temp1 = room_edt.getText().toString();
            if (TextUtils.isEmpty(temp1)) {
                Utils.showToast(AddPlantAct.this, R.string.enter_room);
            } else {
                if (!Utils.isNumeric(temp1)) {
                    room_edt.setText("");
                    CustomToast.longToast(context, R.string.power_update);
                    return;
                }
                if (timezoneFlag) {
                    String addressProviceStr = addressProvice.getText().toString().trim();
                    String addressCityStr = addressCity.getText().toString().trim();
                    String addressCountyStr = addressCounty.getText().toString().trim();
                    String addressTownStr = addressTownEt.getText().toString().trim();
                    String addressVillageStr = addressVillageEt.getText().toString().trim();

                    flagAddress = true;//地址是否填写标志
                    if (TextUtils.isEmpty(addressProviceStr) || TextUtils.isEmpty(addressCityStr) || TextUtils.isEmpty(addressCountyStr)) {
                        CustomToast.longToast(context, R.string.add_plant_choose_location);
                        return;
                    }
                } else if (!timezoneFlag) {
                    String temp = addressEt.getText().toString().trim();
                    if (TextUtils.isEmpty(temp)) {
                        CustomToast.longToast(context, R.string.plant_address_empty);
                        return;
                    }
                }

                coot2.setVisibility(View.INVISIBLE);
                coot3.setVisibility(View.VISIBLE);
            }
        });

        //点击起始界面返回键
        back2.setOnClickListener(view -> {
            back2BtnClick();
        });

        //拍摄电站图片
        selset.setOnClickListener(view -> {
            // Both branches clear imageUrl and open the capture screen with
            // REQUEST_TAKE_PHOTO_CODE. When PermissionPageUtils reports the camera permission as
            // lacking, a dialog explains it first, and declining only closes that dialog.
            if (PermissionPageUtils.lacksPermission(context, PERMISSION_CAMERA)) {
                new CommonDialog(context, R.style.CommonDialog, getString(R.string.modify_avatar_permissions), (dialog, confirm) -> {
                    Utils.dismissDialogSilently(dialog);
                    if (confirm) {
                        imageUrl = null;
                        startActivityForResult(new Intent(AddPlantAct.this, TakePhotoSimpleActivityEasy.class), REQUEST_TAKE_PHOTO_CODE);
                    } else {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                imageUrl = null;
                startActivityForResult(new Intent(AddPlantAct.this, TakePhotoSimpleActivityEasy.class), REQUEST_TAKE_PHOTO_CODE);
            }
        });

        //完成电站创建
        finish.setOnClickListener(view -> {
            // The plant name must be non-empty; createNewPlant then checks the power value again
            // before building the request.
            if (TextUtils.isEmpty(plantname_edt.getText().toString())) {
                Utils.showToast(this, R.string.query_plant);
            } else {
                if (!plantname_edt.getText().toString().equals("")) {
                    createNewPlant();
                }
            }
        });

        //结束界面按返回键
        back3.setOnClickListener(view -> {
            back3BtnClick();
        });

        /**
         * 地址输入框键盘动作，切换软键盘.
         */
        plantaddress_etv.setOnEditorActionListener((v, actionId, event) -> {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // Returning true consumes the editor action after the soft keyboard is toggled, so the
            // key's default action does not run.
            String newText = plantaddress_etv.getText().toString().trim();
            L.e("dwb", "kaishi");
            return true;
        });

        // While isAddressChoose is false, text changes only compute the trimmed text.
        plantaddress_etv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isAddressChoose) {
                    String newText = plantaddress_etv.getText().toString().trim();
                    L.e("amap", "搜索。。。。");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isAddressChoose) {
                    String newText = plantaddress_etv.getText().toString().trim();
                }

            }
        });
    }

    /**
     * 功能描述:返回键.
     */
    private void back2BtnClick() {
        finish();
    }

    /**
     * 功能描述:返回键.
     */
    private void back1BtnClick() {
        finish();
    }

    /**
     * Returns when rxPermissions is not set; onCreate sets it before calling this. On M and later,
     * with the app targeting M or later, RxPermissions asks for both location permissions and
     * emits true only when all were granted. GPS state then decides between initLocation and the
     * GPS dialog, and a denial opens the location permission dialog. Older setups go straight to
     * initLocation.
     */
    private void requestPermission() {
        if (rxPermissions == null) {
            return;
        }
        L.e("map  =>  检测GPS权限");
        //获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            rxPermissions.request(needPermissions[0], needPermissions[1])
                    .subscribe(granted -> {
                        if (granted) { // Always true pre-M
                            if (isGpsOpen()) {
                                initLocation();
                            } else {
                                showGpsDialog();
                            }
                        } else {
                            showPermissionDialog();
                        }
                    });
        } else {
            initLocation();
        }
    }

    /**
     * 功能描述:未启动定位权限提示框.
     */
    private void showPermissionDialog() {
        // Confirming opens the location settings without a request code, so returning from them
        // triggers no check; declining only shows a toast.
        commonDialog = new CommonDialog(context, R.style.CommonDialog, getString(R.string.permission_location_no_open_request), (dialog, confirm) -> {
            dialog.dismiss();
            if (confirm) {//打开定位
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } else {
                CustomToast.longToast(context, R.string.permission_location_no_open);
                return;
            }
        });
        commonDialog.show();
    }

    /**
     * 功能描述:未启动GPS权限提示框.
     */
    private void showGpsDialog() {
        // Unlike showPermissionDialog, this opens the settings for a result, so onActivityResult
        // checks GPS again under REQUEST_GPS_CODE.
        gpsDialog = new CommonDialog(context, R.style.CommonDialog, getString(R.string.permission_map_gps_not_open), (dialog, confirm) -> {
            dialog.dismiss();
            if (confirm) {//打开定位
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_CODE);
            } else {
                CustomToast.longToast(context, R.string.permission_map_gps_open_tips);
                return;
            }
        });
        gpsDialog.show();
    }

    /**
     * 功能描述:检测GPS是否打开.
     * @return boolean 是否打开
     */
    private boolean isGpsOpen() {
        // A missing LocationManager counts as GPS off.
        boolean isOpen2 = false;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            isOpen2 = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        L.e("map check GPS is open：" + isOpen2);
        return isOpen2;
    }

    /**
     * 功能描述:初始化定位.
     */
    private void initLocation() {
        L.e("dwb", "开始定位了");

    }

    private void inits() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume until a denial clears isNeedCheck, behind the same version and
        // target checks as requestPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && isNeedCheck) {
            checkPermissions(needPermissions);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        L.e("dwbq", "onPause");
    }

    /**
     * @param outState 保存状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty op and id are saved; onCreate restores them when the intent gave no op.
        if (!TextUtils.isEmpty(plantOp)) {
            outState.putString(EXTRA_OP_PLANT, plantOp);
        }
        if (!TextUtils.isEmpty(pid)) {
            outState.putString(EXTRA_PID, pid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate; skipped when no receiver was created.
        if (languageChangeReceiver != null) unregisterReceiver(languageChangeReceiver);
        destroyLocation();
        L.e("dwbq", "onDestroy");
    }

    //销毁定位
    private void destroyLocation() {
    }

    //停止定位
    private void stopLocation() {
    }

    private void modifyPlantAddress() {
        String addressTemp = "";
        try {
            // isWebMap is never set to true here, so the edited address is the value sent.
            addressTemp = URLEncoder.encode(isWebMap ? plantAddress : plantaddress_etv.getText().toString(), "UTF-8");
        } catch (Exception e) {
            // An encoding failure returns before the URL is built, so no request is sent and no
            // dialog is shown.
            return;
        }
        // PlantInformationAct 不传坐标：只改地址
        modifyPlantAddressUrl = Utils.ownervenderfomaturl(this,
                Misc.printf2Str("&action=editPlant&plantid=%s&plantAddress.plantAddress=%s&plantAddress.lon=%s&plantAddress.lat=%s", pid, addressTemp, lo == null ? "" : lo, la == null ? "" : la));
        // modifyPlantAddressUrl is assigned before the request starts so handler can match the
        // reply; a null lo or la is sent as an empty value.
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, modifyPlantAddressUrl, false, "");
    }

    /**
     * 功能描述:创建电站url.
     */
    private void createNewPlant() {
        // Repeats next1's numeric check on the current value of the power field.
        if (!Utils.isNumeric(room_edt.getText().toString())) {
            CustomToast.longToast(context, R.string.power_update);
            return;
        }
        String companyTemp = company_edt.getText().toString();
        String temp = "";
        String name = "";
        String time = "";
        String provicetemp = "";
        String citytemp = "";
        String countytemp = "";
        String towntemp = "";
        String country = "";
        String address = "";
        String addressTemp = "";
        String room_edttemp = "";
        String money = "";
        // An empty design company falls back to a fixed default name, which is URL-encoded below
        // with the other text fields.
        String designCompany = TextUtils.isEmpty(companyTemp) ? "acmepower" : companyTemp;
        String jieyue_edttemp = "";
        String co2 = "";
        String so2 = "";
        try {
            // The country sent is always a fixed encoded name; temp only holds it briefly.
            temp = URLEncoder.encode("中国", "UTF-8");
            country = temp;
            temp = "";
            name = URLEncoder.encode(plantname_edt.getText().toString().trim(), "UTF-8");
            temp = "";
            time = URLEncoder.encode(datetv.getText().toString().trim(), "UTF-8");
            // flagAddress decides whether the picker values go into the request; otherwise
            // province, city, county and town stay empty strings.
            if (flagAddress) {//使用地址选择
                provicetemp = URLEncoder.encode(addressProvice.getText().toString().trim(), "UTF-8");
                temp = "";
                citytemp = URLEncoder.encode(addressCity.getText().toString().trim(), "UTF-8");
                temp = "";
                countytemp = URLEncoder.encode(addressCounty.getText().toString().trim(), "UTF-8");
                temp = "";
                towntemp = URLEncoder.encode(addressTownEt.getText().toString().trim(), "UTF-8");
                String villagetemp = URLEncoder.encode(addressVillageEt.getText().toString().trim(), "UTF-8");
            } else {
                provicetemp = "";
                citytemp = "";
                countytemp = "";
                towntemp = "";
            }
            // The free-text address is always read and encoded, even in picker mode, and is used
            // by the formats that carry address.address.
            addressTemp = addressEt.getText().toString().trim();//用户修改后的地址
            address = URLEncoder.encode(addressTemp, "UTF-8");
            designCompany = URLEncoder.encode(designCompany, "UTF-8");
            Log.i("103020", "createNewPlant: addressTemp = " + addressTemp + " ------ address = " + address);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure leaves the fields not yet encoded at their empty defaults, and
            // the request is still sent.
            e.printStackTrace();
        }
        String moneysy = getMoneySymbol();
        //时区  格林尼治时间转化为秒
        String trim = getTimeZone(timezoneTv.getText().toString());
        double zoneHours = 8;
        try {
            zoneHours = Double.parseDouble(trim);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int zoneSeconds = (int) (zoneHours * 3600);

        // Utils.dealPowerUnit combines the entered power with the selected unit label; the result
        // is sent as nominalPower.
        room_edttemp = Utils.dealPowerUnit(room_edt.getText().toString(), powerSelect.getText().toString());
        // These four values go into the query exactly as typed, without URL encoding.
        money = money_edt.getText().toString();
        jieyue_edttemp = jieyue_edt.getText().toString();
        co2 = co2_edt.getText().toString();
        so2 = so2_edt.getText().toString();

        // url2 is the full format with province, city, county and town; when Utils.checkLanguage()
        // returns true it is rebuilt with address.address added after the country.
        String url2 = Misc.printf2Str("&action=addPlant&name=%s&address.province=%s&address.city=%s&address.county=%s&address.town=%s&nominalPower=%s&designCompany=%s&address.country=%s&address.timezone=%s&address.lon=%s&address.lat=%s&profit.unitProfit=%s&profit.currency=%s&profit.coal=%s&profit.co2=%s&profit.so2=%s&install=%s&picBig=%s&picSmall=%s",
                name, provicetemp, citytemp, countytemp, towntemp, room_edttemp, designCompany, country, zoneSeconds, lo, la, money, moneysy, jieyue_edttemp, co2, so2, time, picBig, picSmall);
        if (Utils.checkLanguage()) {
            url2 = Misc.printf2Str("&action=addPlant&name=%s&address.province=%s&address.city=%s&address.county=%s&address.town=%s&nominalPower=%s&designCompany=%s&address.country=%s&address.address=%s&address.timezone=%s&address.lon=%s&address.lat=%s&profit.unitProfit=%s&profit.currency=%s&profit.coal=%s&profit.co2=%s&profit.so2=%s&install=%s&picBig=%s&picSmall=%s",
                    name, provicetemp, citytemp, countytemp, towntemp, room_edttemp, designCompany, country, address, zoneSeconds, lo, la, money, moneysy, jieyue_edttemp, co2, so2, time, picBig, picSmall);
        }

        // url2 is used when flagAddress is set or the stored time zone index is 4; any other case
        // uses the shorter format, which drops the province-to-town fields and keeps
        // address.address. The result is stored in url so handler can match the reply.
        url = Utils.ownervenderfomaturl(this,
                flagAddress || timeZoneIndex == 4 ? url2 :
                        Misc.printf2Str("&action=addPlant&name=%s&nominalPower=%s&designCompany=%s&address.country=%s&address.address=%s&address.timezone=%s&address.lon=%s&address.lat=%s&profit.unitProfit=%s&profit.currency=%s&profit.coal=%s&profit.co2=%s&profit.so2=%s&install=%s&picBig=%s&picSmall=%s",
                                name, room_edttemp, designCompany, country, address, zoneSeconds, lo, la, money, moneysy, jieyue_edttemp, co2, so2, time, picBig, picSmall));
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, url, true, "电站创建中。。。");
    }

    /**
     * 功能描述:结束界面按取消键.
     */
    private void back3BtnClick() {
        // Returns from step two to step one without clearing any input.
        coot3.setVisibility(View.INVISIBLE);
        coot2.setVisibility(View.VISIBLE);
    }

    /**
     * 选择县市
     * @param index 索引
     */
    private void searchCountyData(int index) {
        // Rebuilds countyData from the cities of the current province. An index of -1 selects the
        // first city name, which the province listener uses to fill counties for its default city;
        // an index at or past cityData's size adds nothing. When counties are found, the first
        // becomes the label text.
        try {
            // Returns with countyData unchanged when no cities are loaded.
            if (cityData.size() <= 0) {
                return;
            }
            countyData.clear();
            for (int i = 0; i < cityLists.size(); i++) {//遍历城市
                CityBean.Data.City city = cityLists.get(i);//获取城市下面的县
                if (index < cityData.size() && cityData.get(index == -1 ? 0 : index).equals(city.getName())) {
                    countyData.addAll(city.getCounty());
                }
            }
            if (countyData.size() > 0) {
                addressCounty.setText(countyData.get(0));//县初始赋值，第一个
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true while the address uses the province, city and county pickers, false for free text; only
     * changeLayout assigns it.
     */
    private boolean timezoneFlag = false;
    /**
     * ListView的OnItemClickListener.
     * 功能描述:地区选择框ListView监听.
     */
    private AdapterView.OnItemClickListener provicePopItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * 功能描述:点击时调用的方法.
         * @param parent 父视图
         * @param view 视图
         * @param index 索引
         * @param id 行id
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            try {
                provicePopwindow.dismiss();
                // Picking a province replaces cityLists and cityData with that province's cities,
                // rebuilds the city popup over the new list, sets the city label to the first
                // city, then fills counties for it.
                if (index < proviceData.size()) {
                    addressProvice.setText(proviceData.get(index));//省份赋值
                }
                cityData.clear();
                cityLists.clear();
                cityLists.addAll(lists.get(index).getCity());
                CityBean.Data.City city;
                for (int i = 0; i < cityLists.size(); i++) {//赋值城市
                    city = cityLists.get(i);
                    cityData.add(city.getName());
                }
                //市赋值并初始化城市列表
                cityPopwindow = new SpinerPopWindow(AddPlantAct.this, cityData, cityPopItemClickListener);
                addressCity.setText(cityData.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called outside the try, so counties are refreshed even when a step above throws.
            searchCountyData(-1);
        }
    };

    private AdapterView.OnItemClickListener cityPopItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * 功能描述:点击时调用的方法.
         * @param parent 父视图
         * @param view 视图
         * @param index 索引
         * @param id 行id
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            cityPopwindow.dismiss();
            try {
                addressCity.setText(cityData.get(index));
                // searchCountyData refills countyData for this city before the county popup is
                // rebuilt over it; an empty result shows "-" as the county.
                searchCountyData(index);
                countyPopwindow = new SpinerPopWindow(AddPlantAct.this, countyData, countyPopItemClickListener);
                L.e("size>>>>" + countyData.size());
                if (countyData.size() > 0) {
                    addressCounty.setText(countyData.get(0));//县初始赋值，第一个
                } else {
                    addressCounty.setText("-");//没有数据只显示-
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private AdapterView.OnItemClickListener countyPopItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * 功能描述:点击时调用的方法.
         * @param parent 父视图
         * @param view 视图
         * @param index 索引
         * @param id 行id
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            countyPopwindow.dismiss();
            try {
                // A position outside countyData leaves the label unchanged.
                if (index < countyData.size()) {
                    addressCounty.setText(countyData.get(index));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private AdapterView.OnItemClickListener timezonePopItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * 功能描述:点击时调用的方法.
         * @param parent 父视图
         * @param view 视图
         * @param index 索引
         * @param id 行id
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            timezonePopwindow.dismiss();
            // The full label is shown, while the offset extracted by dealTimeZone decides the
            // layout: exactly "+08:00" switches to the pickers, and any other value to free text.
            // The index is kept for createNewPlant.
            String data = timezoneData.get(index);
            timezoneTv.setText(data);
            String timeZone = dealTimeZone(data);
            timeZoneIndex = index;
            //判断是否为+8时区
            if (Objects.equals(timeZone, "+08:00")) {
                changeLayout(true);//切换到省市县地址选择
            } else {
                changeLayout(false);//切换为文本输入地址
            }
            L.e("时区index:" + timeZoneIndex);
        }
    };

    /**
     * 功能描述:获取货币符号.
     * @return String 符号
     */
    private String getMoneySymbol() {
        // Reads the symbol between the first "(" and the first ")" of the currency label; a label
        // like "Dollar($)" gives "$", encoded as %24. With no ")", substring throws and the
        // default symbol stays. A halfwidth yen sign is changed to the fullwidth one before
        // encoding, so both spellings are sent the same way.
        String symbol = "￥";
        try {
            String txt = moneySelect.getText().toString().trim();
            int index0 = txt.indexOf("(");
            int index1 = txt.indexOf(")");
            symbol = txt.substring(index0 + 1, index1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (symbol.equals("¥")) {
            symbol = "￥";
        }
        try {
            symbol = URLEncoder.encode(symbol, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return symbol;
    }

    /**
     * 功能描述:请求权限结果.
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only replies to checkPermissions' code are handled; any refusal shows the settings
        // dialog and stops the checks that onResume would repeat.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }
    }

    /**
     * 功能描述:显示提示信息.
     */
    private void showMissingPermissionDialog() {
        // Confirming opens the app details settings, whose return reaches onActivityResult under
        // requestSetting; declining closes the screen.
        CommonDialog dialog = new CommonDialog(context, R.style.CommonDialog, getString(R.string.notifyMsg), (dialog1, confirm) -> {
            Utils.dimissDialogSilently(dialog1);
            if (confirm) {
                startAppSettings();
            } else {
                finish();
            }
        });
        dialog.setTitle(R.string.tips);
        dialog.show();
    }

    /**
     * 功能描述:检测权限后的结果.
     * @param permissions 权限
     */
    private void checkPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> needRequestPermissonList = findDeniedPermissions(permissions);
                if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
                    String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
                    // requestPermissions is looked up and called by reflection with code 0,
                    // matching PERMISSON_REQUESTCODE; any failure, including a missing method, is
                    // caught, and then nothing is requested.
                    Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
                    method.invoke(this, array, 0);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述:获取权限集合.
     * @param permissions 权限
     * @return List<String> 集合
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                for (String perm : permissions) {
                    Method checkSelfMethod = getClass().getMethod("checkSelfPermission", String.class);
                    Method shouldShowRequestPermissionRationaleMethod = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
                    // A permission is listed when it is not granted or when a rationale should be
                    // shown. The methods are looked up again for each permission, and an exception
                    // stops the loop but keeps what was already collected.
                    if ((Integer) checkSelfMethod.invoke(this, perm) != PackageManager.PERMISSION_GRANTED
                            || (Boolean) shouldShowRequestPermissionRationaleMethod.invoke(this, perm)) {
                        needRequestPermissonList.add(perm);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 功能描述:核查权限.
     * @param grantResults 权限结果数组
     * @return 是否全部授予
     */
    private boolean verifyPermissions(int[] grantResults) {
        // True only when every entry is PERMISSION_GRANTED; an empty array returns true at once.
        int index = 0;
        for (int length = grantResults.length; ; ) {
            if (index >= length) {
                return true;
            }
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            index++;
        }
    }

    /**
     * 功能描述:打开应用设置界面.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, requestSetting);
    }

    /**
     * Request code for the app settings screen; onActivityResult calls initLocation when it
     * returns RESULT_OK.
     */
    private int requestSetting = 1020;
    private String pageName = "AddPlant";

    /**
     * 功能描述:检测GPS.
     */
    public void checkGPS() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            if (!gps) {
                // A new dialog is built only when none exists or the last one is not showing, so
                // repeated calls do not stack dialogs; confirming opens the location settings with
                // requestCodeGpsPermission.
                if (gpsDialog == null || (gpsDialog != null && !gpsDialog.isShowing())) {
                    gpsDialog = new CommonDialog(this, R.style.CommonDialog, getString(R.string.permission_gprs_not_open), (dialog, confirm) -> {
                        if (confirm) {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCodeGpsPermission);
                        }
                        Utils.dimissDialogSilently(dialog);
                    });
                    gpsDialog.show();
                }
            }
        }
    }

    /**
     * Read only by modifyPlantAddress, to pick which address is sent.
     */
    private boolean isWebMap = false;
    private String addressWeb = null;
}
