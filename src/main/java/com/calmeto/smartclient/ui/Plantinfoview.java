/*
 * A LinearLayout panel that shows one plant's details, fetched from the server by plant id, and
 * lets the user edit fields, pick a currency and replace the plant photo. initview must run first:
 * it binds the views, builds the currency list, creates the progress dialog and sends the info
 * request. Replies arrive on handler, which tells them apart by comparing msg.what with the
 * hashCode of the URL field stored just before each request. A photo change is a chain: uploadImg
 * sends the file, the upload reply's image URLs go to changeimage's editPlant request, and that
 * reply shows the local file. Row taps open an editor screen with the row's current text.
 */
package com.calmeto.smartclient.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.EdplantinfoAct;
import com.calmeto.smartclient.activitys.GMapActivity;
import com.calmeto.smartclient.activitys.VideoListActivity;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.bean.Plant;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.custom.SpinerPopWindow;
import com.calmeto.smartclient.utils.ImageUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the shared click listener for all sixteen editable rows wired in initview; onClick maps
 * the tapped row to an edit code.
 */
public class Plantinfoview extends LinearLayout implements View.OnClickListener {
    Activity activity;
    private EditText room_edt;
    private RelativeLayout back_lay, video_lay, re1, re2, re3, re4, re6, re7, re8, re10, re11, re12, re13, re14, re15, re16, re17, re18;

    private ImageView weatheriv, topleftview;
    private TextView temp_tv, shenfen, timezone, time, city, address, moneyshouyi, jieyuemei, co2, so2, country, zhuangjirl, maker, plantname, quyu, addressTown, addressVillage;
    private EditText plantname_edt, maker_edt, time_edt, counter_edt, shenfen_edt,
            city_edt, timezone_edt, address_edt, moneyshouyi_edt, jieyuemei_edt, co2_edt, so2_edt;
    private ImageView plantiv;
    private String getweatherurl = "http://wthrcdn.etouch.cn/weather_mini?citykey=";
    /**
     * Edit code sent to EdplantinfoAct as "typle"; onClick sets it per row, and 7 also selects the
     * map screen.
     */
    private int typle = 0;
    private Context context;
    CustomProgressDialog dialog;
    /**
     * Plant id, set in initview and used in every request and in the intents opened from this
     * view.
     */
    String qid = "";
    Plant plant = new Plant();
    private String plantPhotoUrl = null; //电站大图url
    private String plantPhotoSmallUrl = null;//电站小图url

    //适用地区
    private TextView addressArea;
    private TextView moneyIncomeTv;
    private TextView powerInstallTv;
    //货币选择
    private TextView moneySelect;

    /**
     * Currency entries as shown to the user; moneySymbol holds the text inside each entry's
     * parentheses at the same index.
     */
    private List<String> listMoneySymbol = new ArrayList<>();
    /**
     * 上次选择的货币位置
     */
    private int moneyIndex = 0;
    private List<String> moneySymbol = new ArrayList<>();
    private String[] moneyDatas;
    private SpinerPopWindow<String> mSpinerPopWindow;
    /**
     * Closes the currency popup, records the picked position and shows that entry's full text.
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            mSpinerPopWindow.dismiss();
            moneyIndex = i;
            moneySelect.setText(listMoneySymbol.get(i));
        }
    };
    private ArrayAdapter<String> moneySymbolAdapter;


    String getinfoplanturl = "";
    String uploadimg = "";
    /**
     * Local path of the photo being uploaded, kept so the editPlant reply can decode and show it
     * without downloading.
     */
    String updateImgPatch = null;

    @SuppressLint("HandlerLeak")
    Handler serverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                //解析天气接口返回的json
                if (json.optString("desc").equals("OK")) {
                    JSONObject dataJson = json.getJSONObject("data");
                    JSONArray forecast = dataJson.optJSONArray("forecast");
                    JSONObject dayWeather = forecast.optJSONObject(0);
                    String guoleTime = dayWeather.getString("high");
                    String guoleTime1 = dayWeather.getString("low");
                    // Keeps the token after the first space, so a value "x 30" becomes "30"; a
                    // value with no space throws and falls into the catch.
                    guoleTime = guoleTime.split(" ")[1];
                    guoleTime1 = guoleTime1.split(" ")[1];
                    String type = dayWeather.getString("type");
                    temp_tv.setText(String.format("%s~%s", guoleTime1, guoleTime));
                    setWeatheriv(type);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not parsing succeeded, so the dialog never stays up after a weather
            // reply.
            Utils.dimissDialogSilently(dialog);
        }
    };

    String url = "";
    String upimageurl = "";
    /**
     * Each branch handles one request kind; a reply whose what matches none of the four URL hashes
     * is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == url.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(context, R.string.success);
                        getinplantinfo(context);
                    } else {
                        CustomToast.longToast(context, R.string.defailt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == upimageurl.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        // Records in shared preferences that the plant photo was changed, before
                        // the image is shown.
                        SharedPreferencesUtils.setData(context, "updatePlantPhoto", "plantImage");
                        CustomToast.longToast(context, R.string.success);
                        // Shows the file from the device rather than the uploaded URL; if decoding
                        // returns null only a tip toast appears.
                        Bitmap pic = BitmapFactory.decodeFile(updateImgPatch);
                        if (pic != null) {
                            Drawable drawable = new BitmapDrawable(pic);
                            setimagev(drawable);
                        } else {
                            CustomToast.longToast(context, R.string.update_plant_img_set_err_tip);
                        }

                    }else{
                        CustomToast.longToast(context, Utils.getErrMsg(context, json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }

            } else if (msg.what == uploadimg.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        //上传图片成功，修改方案图片
                        JSONObject dat = json.optJSONObject("dat");
                        // getString throws if either URL is missing, which skips changeimage and
                        // lands in the catch.
                        plantPhotoUrl = dat.getString("picBig");
                        plantPhotoSmallUrl = dat.getString("picSmall");
                        changeimage(plantPhotoUrl, plantPhotoSmallUrl);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == getinfoplanturl.hashCode()) {
                try {
                    // Fills the info rows from the reply's dat, address and profit objects; a
                    // missing address or profit object makes optJSONObject return null and the
                    // next call throws, leaving later rows unset.
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        Utils.dimissDialogSilently(dialog);
                        JSONObject dat = json.optJSONObject("dat");
                        String namestr = dat.optString("name");
                        String roomstr = dat.optString("nominalPower");
                        String marker = dat.optString("designCompany");
                        String timestr = dat.optString("install");
                        JSONObject address = dat.optJSONObject("address");
                        String countryName = address.optString("country");
                        String shengfen = address.optString("province");
                        String citystr = address.optString("city");
                        String counntry = address.optString("county");
                        String town = address.optString("town"); //乡/镇
                        String village = address.optString("village");  //村
                        //时区
                        double timezonef = address.optDouble("timezone");
                        String addressstr = address.optString("address");
                        JSONObject profit = dat.optJSONObject("profit");
                        String moneyType = profit.optString("currency");
                        String money = profit.optString("unitProfit");
                        String jieyuemeistr = profit.optString("coal");
                        String co2str = profit.optString("co2");
                        String so2str = profit.optString("so2");
                        String picSmall = dat.optString("picSmall");
                        String pichBig = dat.optString("picBig"); //大图
                        plantname.setText(namestr);

                        // An empty installed power is passed to decimalDeal as "--" instead of an
                        // empty string.
                        String rom = roomstr;
                        if (TextUtils.isEmpty(roomstr)) {
                            rom = "--";
                        }
                        zhuangjirl.setText(Utils.decimalDeal(rom));
                        maker.setText(marker);
                        if (!TextUtils.isEmpty(timestr)) {
                            // Keeps only the text before the first space, dropping any time part
                            // of the install value.
                            time.setText(timestr.split(" ")[0]);
                        }

                        //时区为东八区时显示乡镇和村
                        if (Utils.compileDouble(timezonef, 0) && Utils.compileDouble((timezonef / 3600), 8)) {
                            addressVillage.setVisibility(View.VISIBLE);
                            re17.setVisibility(View.VISIBLE);
                            addressTown.setText(town);
                            addressVillage.setText(village);
                        } else {
                            re17.setVisibility(View.GONE);
                        }
                        addressArea.setText(counntry);
                        country.setText(countryName);
                        city.setText(citystr);
                        shenfen.setText(shengfen);
                        // This GMT text is replaced right after by setTimeZone's result; with a
                        // NaN timezone setTimeZone throws and every field after it stays unset.
                        if (timezonef < 0) {
                            timezone.setText("GMT" + timezonef / 3600);
                        } else {
                            timezone.setText("GMT+" + timezonef / 3600);
                        }
                        //时区写法，如GMT +8     GMT -7:30
                        timezone.setText(setTimeZone(timezonef));

                        // The local JSONObject named address hides the TextView field here, so the
                        // outer instance is named explicitly.
                        Plantinfoview.this.address.setText(addressstr);
                        SharedPreferencesUtils.setData(context, "CURRENCY", moneyType);
                        moneyIncomeTv.setText(Utils.getMoneySymbol(context, R.string.money_shouyi));
                        moneyshouyi.setText(money);
                        jieyuemei.setText(jieyuemeistr);
                        co2.setText(co2str);
                        so2.setText(so2str);
                        // optString never returns null, so the null test is extra; the small
                        // picture is used only when picBig is empty.
                        String urlImg = pichBig;
                        if ((pichBig == null) || (TextUtils.isEmpty(pichBig))) {
                            urlImg = picSmall;
                        }
                        loadImage(urlImg);

                        // Picks the list entry whose text in parentheses equals the reply's
                        // currency. Either form of the yen sign selects entry 0, the yuan, and the
                        // loop stops at the first match.
                        if (!TextUtils.isEmpty(moneyType) && listMoneySymbol.size() >= 1) {
                            //按照获取信息中货币设置货币选择
                            for (int i = 0; i < listMoneySymbol.size(); i++) {
                                // An entry without both parentheses makes substring throw; the
                                // outer catch then skips only the currency selection, since every
                                // other field is already set.
                                String tempMoney = listMoneySymbol.get(i);
                                String moneySymbol = tempMoney.substring(tempMoney.indexOf("(") + 1, tempMoney.indexOf(")"));
                                L.e("moneySymbol>>>>" + moneySymbol);
                                if (moneySymbol.equals(moneyType) || "￥".equals(moneyType)) {
                                    if (!TextUtils.equals("¥", moneyType) && !"￥".equals(moneyType)) {
                                        moneySelect.setText(listMoneySymbol.get(i));
                                    } else {
                                        moneySelect.setText(listMoneySymbol.get(0));
                                    }
                                    break;
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Also runs when desc is not ERR_NONE, which shows nothing and only closes the
                // dialog.
                Utils.dimissDialogSilently(dialog);
            }
        }

    };
    String textParam = "";
    String addressParam = "";

    /**
     * Both constructors only inflate the layout; the child views stay unbound until initview is
     * called.
     */
    public Plantinfoview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
    }

    public Plantinfoview(Context context) {
        super(context);
        setContentView();
    }

    void setContentView() {
        View.inflate(getContext(), R.layout.plantinfoact_main, this);
    }

    /**
     * plantiv is null until initview runs, so an early call does nothing instead of failing.
     */
    public void setimagev(Drawable drawable) {
        if (plantiv != null) {
            plantiv.setImageDrawable(drawable);
        }
    }

    /**
     * 检查文件是否存在后上传电站图片
     */
    public void uploadImg(String filePath) {
        // 上传图片
        File f = null;
        // new File(null) throws, which is caught and reported with the same toast as a missing
        // file.
        try {
            f = new File(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            f = null;
        }

        if (f != null) {
            if (f.exists()) {
                //修改方案图片
                updateImgPatch = filePath;
                uploadimg = Utils.ownervenderfomaturlFileUpload(context, "&action=uploadImg&thumbnail=true");
                //发送信息要求关闭添加图片弹窗
                EventBus.getDefault().post(new MessageEvent("add_pic_close_dialog"));
                // The dialog is shown here and closed by the uploadimg branch of handler;
                // uploadimg is set first so that branch can match the reply.
                Utils.showDialogSilently(dialog);
                NetWorkUtil.getInstance().uploadFile(context, uploadimg, handler, filePath, true, "");
            } else {
                CustomToast.longToast(context, R.string.update_image_failed_for_get_file_failed);
            }
        } else {
            CustomToast.longToast(context, R.string.update_image_failed_for_get_file_failed);
        }
    }


    /**
     * Must be called before any other method: it sets the context and qid and binds every view the
     * handlers and listeners use.
     */
    public void initview(String qid, Context context) {
        this.context = context;
        back_lay = (RelativeLayout) findViewById(R.id.back_lay);
        video_lay = (RelativeLayout) findViewById(R.id.video_lay);
        plantiv = (ImageView) findViewById(R.id.plantiv);
        weatheriv = (ImageView) findViewById(R.id.weather_iv);
        temp_tv = (TextView) findViewById(R.id.temptv);
        plantname = (TextView) findViewById(R.id.plant_nametv);
        zhuangjirl = (TextView) findViewById(R.id.roomtv);
        maker = (TextView) findViewById(R.id.maker_tv);
        time = (TextView) findViewById(R.id.timetv);
        country = (TextView) findViewById(R.id.counter_tv);
        shenfen = (TextView) findViewById(R.id.shenfentv);
        city = (TextView) findViewById(R.id.citytv);
        timezone = (TextView) findViewById(R.id.timezonetv);
        address = (TextView) findViewById(R.id.addresstv);
        moneyshouyi = (TextView) findViewById(R.id.moneyshouyitv);
        jieyuemei = (TextView) findViewById(R.id.jieyuemeitv);
        co2 = (TextView) findViewById(R.id.co2tv);
        so2 = (TextView) findViewById(R.id.so2tv);
        topleftview = (ImageView) findViewById(R.id.back);
        //edittext控件
        plantname_edt = (EditText) findViewById(R.id.plantname_edt);
        room_edt = (EditText) findViewById(R.id.room_edt);
        maker_edt = (EditText) findViewById(R.id.maker_edt);
        time_edt = (EditText) findViewById(R.id.time_edt);
        counter_edt = (EditText) findViewById(R.id.counter_edt);
        shenfen_edt = (EditText) findViewById(R.id.shenfen_edt);
        city_edt = (EditText) findViewById(R.id.city_edt);
        timezone_edt = (EditText) findViewById(R.id.timezone_edt);
        address_edt = (EditText) findViewById(R.id.address_edt);
        moneyshouyi_edt = (EditText) findViewById(R.id.moneyshouyi_edt);
        jieyuemei_edt = (EditText) findViewById(R.id.jieyuemei_edt);
        co2_edt = (EditText) findViewById(R.id.co2_edt);
        so2_edt = (EditText) findViewById(R.id.so2_edt);
        //edittext控件
        this.qid = qid;
        addressArea = findViewById(R.id.address_country);
        moneyIncomeTv = findViewById(R.id.money_income_tv);
        powerInstallTv = findViewById(R.id.power_install_tv);
        addressTown = findViewById(R.id.towntv);
        addressVillage = findViewById(R.id.villagetv);
        re1 = (RelativeLayout) findViewById(R.id.linlay1);
        re2 = (RelativeLayout) findViewById(R.id.linlay2);
        re3 = (RelativeLayout) findViewById(R.id.linlay3);
        re4 = (RelativeLayout) findViewById(R.id.linlay4);
        re6 = (RelativeLayout) findViewById(R.id.linlay6);
        re7 = (RelativeLayout) findViewById(R.id.linlay7);
        re8 = (RelativeLayout) findViewById(R.id.linlay8);
        re10 = (RelativeLayout) findViewById(R.id.linlay10);
        re11 = (RelativeLayout) findViewById(R.id.linlay11);
        re12 = (RelativeLayout) findViewById(R.id.linlay12);
        re13 = (RelativeLayout) findViewById(R.id.linlay13);
        re14 = (RelativeLayout) findViewById(R.id.linlay14);
        re15 = (RelativeLayout) findViewById(R.id.linlay15);
        re16 = (RelativeLayout) findViewById(R.id.linlay16);
        re17 = (RelativeLayout) findViewById(R.id.linlay17);
        re18 = (RelativeLayout) findViewById(R.id.linlay18);
        moneySelect = (TextView) findViewById(R.id.tv_money_select);
        // Each string is expected to carry its currency sign in parentheses, which moneyDataDeal
        // and the reply handler extract.
        moneyDatas = new String[]{context.getString(R.string.zh), context.getString(R.string.us),
                context.getString(R.string.eur), context.getString(R.string.aud),
                context.getString(R.string.uk), context.getString(R.string.hk), context.getString(R.string.sv),
                context.getString(R.string.hi), context.getString(R.string.real)
        };
        // initview runs on every show of the info tab, so the lists are rebuilt, not appended to
        listMoneySymbol.clear();
        moneySymbol.clear();
        for (int i = 0; i < moneyDatas.length; i++) {
            String temp = moneyDatas[i];
            listMoneySymbol.add(temp);
            moneySymbol.add(moneyDataDeal(temp));
        }
        // Created before initListener, which attaches a dismiss listener to it.
        mSpinerPopWindow = new SpinerPopWindow<>(context, listMoneySymbol, popItemClickListener);

        re1.setOnClickListener(this);
        re2.setOnClickListener(this);
        re3.setOnClickListener(this);
        re4.setOnClickListener(this);
        re6.setOnClickListener(this);
        re7.setOnClickListener(this);
        re8.setOnClickListener(this);
        re10.setOnClickListener(this);
        re11.setOnClickListener(this);
        re12.setOnClickListener(this);
        re13.setOnClickListener(this);
        re14.setOnClickListener(this);
        re15.setOnClickListener(this);
        re16.setOnClickListener(this);
        re17.setOnClickListener(this);
        re18.setOnClickListener(this);
        // The area row is shown only when Utils.isCh reports true; otherwise it keeps its layout
        // visibility.
        if (Utils.isCh(context)) {
            re16.setVisibility(View.VISIBLE);
        }
        // Created before getinplantinfo, which shows it while the request runs.
        dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.drawable.frame);
        initListener();
        initCalFormula();
        getinplantinfo(context);
    }

    /**
     * 设定货币类型文字取得货币类型
     */
    private String moneyDataDeal(String data) {
        // Returns the text between the first "(" and the first ")", e.g. "Name(X)" gives "X";
        // without both, substring throws and "" is returned.
        String rst = "";
        try {
            rst = data.substring(data.indexOf("(") + 1, data.indexOf(")"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }


    /**
     * Re-requests plant info with the context saved by initview, so it must not run before
     * initview.
     */
    public void refereshData() {
        getinplantinfo(context);
    }

    private void initListener() {
        // The arrow flips down when the popup closes by any route, including a pick or an outside
        // tap.
        mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTextImage(R.drawable.icon_down);
            }
        });
        moneySelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the popup width to the currency field before anchoring it below that
                // field.
                mSpinerPopWindow.setWidth(moneySelect.getWidth());
                mSpinerPopWindow.showAsDropDown(moneySelect);
                setTextImage(R.drawable.icon_up);
            }
        });
        // Opens the video list for this plant, passing qid as "pid".
        video_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pid", qid);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        back_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                topLeftViewClick(context);
            }
        });
        topleftview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                topLeftViewClick(context);
            }
        });
        // Only posts an event; the picture is chosen elsewhere and comes back through uploadImg.
        plantiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //拍照或者从相册获取内容
                EventBus.getDefault().post(new MessageEvent("EXTRA_RENOVIGI_GET_PHOTO"));

            }
        });
    }


    /**
     * 初始化计算公式
     */
    private void initCalFormula() {
        // Seeds the four edit fields with fixed starting values; the shown code never reads them
        // back.
        moneyshouyi_edt.setText("0.8");
        jieyuemei_edt.setText("0.400");
        co2_edt.setText("0.997");
        so2_edt.setText("0.030");
    }

    /**
     * Order matters: the thunderstorm test comes before the broader contains-rain test; a type
     * matching no branch leaves the previous icon.
     */
    public void setWeatheriv(String weather) {
        if (weather.equals("晴")) {
            weatheriv.setImageResource(R.drawable.weathy_01);
        } else if (weather.equals("晴转多云") || weather.equals("多云转晴")) {
            weatheriv.setImageResource(R.drawable.weathy_04);
        } else if (weather.equals("多云")) {
            weatheriv.setImageResource(R.drawable.weathy_04);
        } else if (weather.equals("雷阵雨")) {
            weatheriv.setImageResource(R.drawable.weathy_10);
        } else if (weather.contains("雨")) {
            weatheriv.setImageResource(R.drawable.weathy_08);
        } else if (weather.equals("雨夹雪") || weather.equals("雨加雪")) {
            weatheriv.setImageResource(R.drawable.weathy_15);
        } else if (weather.contains("雪")) {
            weatheriv.setImageResource(R.drawable.weathy_16);
        } else if (weather.equals("阴")) {
            weatheriv.setImageResource(R.drawable.weathy_06);
        } else if (weather.contains("风")) {
            weatheriv.setImageResource(R.drawable.weathy_24);
        }
    }

    /**
     * Stores the request URL in upimageurl before sending, so the reply reaches handler's
     * editPlant branch.
     */
    private void changeimage(String pichBig, String picSmall) {
        String url = Misc.printf2Str("&action=editPlant&plantid=%s&picBig=%s&picSmall=%s",
                qid, pichBig, picSmall);
        upimageurl = Utils.ownervenderfomaturl(context, url);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, upimageurl, false, "数据加载中...");
    }

    /**
     * Formats a UTC offset in seconds as a GMT label, e.g. 28800 gives "GMT +8", 19800 gives "GMT
     * +5:30", -27000 gives "GMT -7:30".
     */
    private String setTimeZone(double timezone) {
        String result = "GMT ";
        // Tests the sign bit, so -0.0 also takes this branch; negative numbers carry their own
        // minus sign.
        if (Double.doubleToLongBits(timezone) < 0) {
            result = "GMT ";
        } else {
            result = "GMT +";
        }
        double tempGmt = timezone / 3600;
        String tempStr = String.valueOf(tempGmt);
        // String.valueOf on a finite double always contains ".", so this branch is the one taken;
        // NaN has no "." and parseInt then throws.
        if (tempStr.length() > 1) {
            String tempStr1 = tempStr.substring(tempStr.indexOf(".") + 1);
            int tempInt = Integer.parseInt(tempStr1);
            String tempS = tempStr.substring(0, tempStr.indexOf("."));
            // Only a fraction of exactly .5 adds ":30"; any other fraction is dropped, so 20700
            // (5.75 hours) gives "GMT +5".
            if (tempInt == 5) {
                result = result + tempS + ":30";
            } else {
                result = result + tempS;
            }
        } else {
            result = result + tempGmt;
        }
        return result;
    }


    /**
     * An empty path keeps the current picture; otherwise plant_img1 serves as placeholder while
     * loading.
     */
    private void loadImage(String iconPath) {
        if(TextUtils.isEmpty(iconPath)){
            return;
        }
        L.e("debug", "loadImage图片路径：--" + iconPath);
        ImageUtils.loadImage(context, iconPath, R.drawable.plant_img1, plantiv);
    }


    /**
     * A view that matches no row keeps the previous typle and textParam, since both are fields.
     */
    @Override
    public void onClick(View view) {
        Class cls = EdplantinfoAct.class;
        int vId = view.getId();
        if (vId == R.id.linlay1) {
            typle = 0;
            textParam = plantname.getText().toString();
        } else if (vId == R.id.linlay2) {
            typle = 1;
            textParam = zhuangjirl.getText().toString();
        } else if (vId == R.id.linlay3) {
            typle = 2;
            textParam = maker.getText().toString();
        } else if (vId == R.id.linlay4) {
            typle = 3;
            textParam = time.getText().toString();
        } else if (vId == R.id.linlay6) {
            typle = 4;
            textParam = country.getText().toString();
        } else if (vId == R.id.linlay7) {
            typle = 5;
            textParam = shenfen.getText().toString();
        } else if (vId == R.id.linlay8) {
            typle = 6;
            textParam = city.getText().toString();
        } else if (vId == R.id.linlay10) {
            // The timezone row uses code 15, out of order with the other rows.
            typle = 15;
            textParam = timezone.getText().toString();
        } else if (vId == R.id.linlay11) {
            typle = 7;
            textParam = address.getText().toString();
            // The address row opens the map screen instead. It is given the plant id, rather than
            // the typle/qid/data bundle.
            cls = GMapActivity.class;
        } else if (vId == R.id.linlay12) {
            typle = 8;
            // Sent as "amount#symbol", with the symbol from moneySymbolDeal.
            textParam = moneyshouyi.getText().toString().trim() + "#" + moneySymbolDeal();
        } else if (vId == R.id.linlay13) {
            typle = 9;
            textParam = jieyuemei.getText().toString();
        } else if (vId == R.id.linlay14) {
            typle = 10;
            textParam = co2.getText().toString();
        } else if (vId == R.id.linlay15) {
            typle = 11;
            textParam = so2.getText().toString();
        } else if (vId == R.id.linlay16) {
            typle = 12;
            textParam = addressArea.getText().toString();
        } else if (vId == R.id.linlay17) {
            typle = 13;
            textParam = addressTown.getText().toString();
        } else if (vId == R.id.linlay18) {
            typle = 14;
            textParam = addressVillage.getText().toString();
        }
        // All rows but the address row pass typle, qid and the row text in a bundle.
        Intent intent = new Intent(context, cls);
        if (typle == 7) {
            intent.putExtra(GMapActivity.EXTRA_PID, qid);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("typle", typle);
            bundle.putString("qid", qid);
            bundle.putString("data", textParam);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Stores the request URL in getinfoplanturl before sending so handler can match the reply; the
     * dialog is closed by that branch.
     */
    public void getinplantinfo(Context context) {

        String u = Misc.printf2Str("&action=queryPlantInfo&plantid=%s", qid);
        getinfoplanturl = Utils.ownervenderfomaturl(context, u);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, getinfoplanturl, false, "数据加载中...");
    }


    /**
     * Both back controls send the same broadcast with action "ACTION"; this view does not close
     * anything itself.
     */
    private void topLeftViewClick(Context context) {
        Intent updataintent = new Intent("ACTION");
        updataintent.putExtra("message", "message");
        context.sendBroadcast(updataintent);
    }

    private void setTextImage(int resId) {
        Drawable nav_up = getResources().getDrawable(resId);
        // setCompoundDrawables uses the drawable's bounds, so without setBounds the arrow would
        // not be drawn.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        moneySelect.setCompoundDrawables(null, null, nav_up, null);
    }

    /**
     * Falls back to "￥" when the field holds two characters or fewer, or when its text lacks
     * parentheses, since substring throws before rst is replaced.
     */
    private String moneySymbolDeal() {
        String rst = "￥";
        String moneyStr = moneySelect.getText().toString().trim();
        if (!TextUtils.isEmpty(moneyStr) && moneyStr.length() > 2) {
            try {
                rst = moneyStr.substring(moneyStr.indexOf("(") + 1, moneyStr.indexOf(")"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

}
