/*
 * Shows one device's recorded data for a chosen day, one record at a time, and offers actions on
 * that device. initv reads the device identifiers from the launching Intent, binds the views and
 * requests today's first record. The seek bar, the previous and next arrows and the day arrows
 * change the shared page index progress and the date held in calendar and timetv, then call
 * getdata, which builds a paged query URL and sends it. Every reply comes back on handler, which
 * tells replies apart by matching msg.what against the hash code of each stored request URL and
 * refills the list through shujumx and adapter. A settings popup leads to renaming, removal after
 * confirmation, a data-debug screen and, after a password check, a control screen.
 */
package com.calmeto.smartclient.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.ui.adapter.Dataadapter;
import com.calmeto.smartclient.bean.Databean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FanggudaoAct extends BaseActivity {

	/**
	 * Request code for the alias editor; onActivityResult reads a result only when it carries this
	 * code together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_EDIT_ALIAS = 2;
	private Context context;
	private Dataadapter adapter;
	/**
	 * Backing list of the adapter; it is changed only in handler, which clears it, refills it and
	 * then notifies the adapter.
	 */
	private List<Databean> shujumx = new ArrayList<Databean>();
	private SeekBar seekbar;
	private ImageView last, next;
	private EditText name_edt;
	/**
	 * Day being viewed; getTime moves it and writes its formatted date into timetv, which
	 * getTime(8) later reads back.
	 */
	private Calendar calendar = null;
	private int index = 0;
	/**
	 * Index of the record shown, sent as the page parameter with a page size of 1; total is the
	 * record count from the last reply and is also the seek bar maximum.
	 */
	int progress = 0;
	int total = 0;
	private RelativeLayout set_lay, back_lay;
	private ImageView iv_setting, left, right;
	private TextView sure_tv, time, timetv, nibainqinametv, pn, no_data, updateTime, edpower_tv, datatimetv,dataParamTv;
	private ListView lv;
	CustomProgressDialog dialog;
	/**
	 * Device identifiers that go into every request URL; getStringExtra returns null for a missing
	 * extra, which replaces these empty defaults.
	 */
	private String devicesn = "";
	private String devicepn = "";
	private String devicecode = "";
	private String devicename = "";
	private String deviceaddr = "";
	private LinearLayout dataLayout, chartLayout;
	private LinearLayout dataTypeLayout;
	private LinearLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianbiao_main);
		initv();
	}
	/**
	 * 初始化控件和设备参数
	 */
	private void initv(){
		context = this;
		calendar = Calendar.getInstance();
		Intent intent = getIntent();
		if(intent != null){
			devicesn = intent.getStringExtra("devicesn");
			devicepn = intent.getStringExtra("devicepn");
			devicecode = intent.getStringExtra("devicecode");
			devicename = intent.getStringExtra("devicename");
			deviceaddr = intent.getStringExtra("deviceaddr");
		}
		set_lay = (RelativeLayout) findViewById(R.id.set_lay);
		seekbar = (SeekBar) findViewById(R.id.seekbar_def);
		last = (ImageView) findViewById(R.id.last);
		next = (ImageView) findViewById(R.id.next);
		name_edt = (EditText) findViewById(R.id.name_edt);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		sure_tv = (TextView) findViewById(R.id.sure_tv);
		set_lay = (RelativeLayout) findViewById(R.id.set_lay);
		// Progress dialog shown by getdata and dismissed by handler.
		dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.drawable.frame);
		updateTime = (TextView) findViewById(R.id.udata_time);
		time = (TextView) findViewById(R.id.time);
		index = SharedPreferencesUtils.getsum(context, "deviceindex");
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		no_data = (TextView) findViewById(R.id.nodata);
		nibainqinametv = (TextView) findViewById(R.id.nibainqinametv);
		pn = (TextView) findViewById(R.id.pn);
		edpower_tv = (TextView) findViewById(R.id.edpower_tv);
		timetv = (TextView) findViewById(R.id.timetv);
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new Dataadapter(shujumx, context);
		datatimetv = (TextView) findViewById(R.id.datatimetv);
		dataLayout = (LinearLayout) findViewById(R.id.right_lay);
		chartLayout = (LinearLayout) findViewById(R.id.left_layout);
		titleLayout = (LinearLayout) findViewById(R.id.layout_view_line);
		dataTypeLayout = (LinearLayout) findViewById(R.id.layout_type_change);

		dataParamTv = findViewById(R.id.tv_data_param);

		// Only the data list is shown; the chart, title line, type switch and parameter label stay
		// hidden.
		dataParamTv.setVisibility(View.GONE);

		dataTypeLayout.setVisibility(View.GONE);
		titleLayout.setVisibility(View.GONE);
		dataLayout.setVisibility(View.VISIBLE);
		chartLayout.setVisibility(View.GONE);
		lv.setAdapter(adapter);
		// Both dates come from the same calendar instant, so the header date and the update time
		// agree.
		String time1 = Utils.DateFormat("yyyy-MM-dd",calendar.getTime());

		updateTime.setText(Utils.DateFormat("yyyy-MM-dd HH:mm:ss",calendar.getTime()));
		time.setText(time1);
		timetv.setText(time1);
		// Falls back to the serial number when the name is null or empty.
		nibainqinametv.setText(TextUtils.isEmpty(devicename)?devicesn:devicename);
		name_edt.setText(devicename);
		pn.setText(devicepn);
		edpower_tv.setText("" + deviceaddr);
		initListener();
		// First load: getdata(0) resets calendar to now and requests page progress, which is still
		// 0.
		getdata(0);
	}

	/**
	 * 初始化事件
	 */
	private void initListener(){
		back_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0){
				finish();
			}
		});
		set_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				showPopupWindow(v);
			}
		});
		sure_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				EdDevicename();
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){
				// The request is made only on release, so dragging does not send one per step; the
				// value is capped at max minus one, e.g. total 5 gives max 5, a release at 5
				// becomes progress 4, shows "5/5" and requests page 4.
				progress = seekBar.getProgress();
				if(progress == seekBar.getMax()){
					progress--;
				}
				datatimetv.setText((progress + 1) + "/" + total);
				getdata(8);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar){
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
				
			}
		});
		last.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
					// Previous record; at the first record the bar is only reset and no request is
					// sent.
					if(progress > 0){
						progress--;
						seekbar.setProgress(progress);
						datatimetv.setText((progress + 1) + "/" + total);
						getdata(8);
					}else{
						seekbar.setProgress(0);
					}
			}
		});
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				// Moves on while progress is below max minus one; e.g. with total 3, progress
				// stops at 2 and a further tap only pushes the thumb to the end without changing
				// progress.
				if(progress < seekbar.getMax() - 1){
					progress++;
					seekbar.setProgress(progress);
					datatimetv.setText(progress + 1 + "/" + total);
					getdata(8);
				}else{
					seekbar.setProgress(seekbar.getMax());
				}
			}
		});
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				// Previous day restarts at the first record; getdata(-1) moves calendar back one
				// day.
				progress = 0;
				seekbar.setProgress(progress);
				getdata(-1);
			}
		});
		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				// Next day is ignored while the shown date is today, so this button never moves
				// calendar past the current day.
				if(Utils.isToday(timetv.getText().toString())){
					return;
				}
				progress = 0;
				seekbar.setProgress(progress);
				getdata(1);
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getdata(int isadd){
		// getTime must run before the URL is built because it shifts calendar for -1 and 1 and
		// writes the date into timetv; if encoding fails the raw date is kept.
		String times = getTime(isadd);
		try{
			times = URLEncoder.encode(times, "UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		language = Utils.getLanguage(context);
			// Asks for one day of device data with one row per page; the placeholders are filled
			// in order with pn, devcode, sn, devaddr, date, i18n, page (progress) and pagesize
			// (1).
			String urlset = "&action=queryDeviceDataOneDayPaging&pn=%s&devcode=%s&sn=%s&devaddr=%s&date=%s&i18n=%s&page=%s&pagesize=%s";
			String action = Misc.printf2Str(urlset, devicepn, devicecode,devicesn, deviceaddr,times,language,progress,1);
			// Stored so handler can recognise the reply by the URL's hash code; each new request
			// overwrites it.
			dataurl = Utils.ownervenderfomaturl(context,action);
			// Shown here and dismissed by handler when a reply arrives.
			Utils.showDialogSilently(dialog);
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, dataurl, false, "数据加载中...");
	}

	/**
	 * 获取时间
	 * 
	 * @param isadd 0 今天，-1 前一天，1 后一天，8 保持当前显示的日期
	 * @return 日期字符串 yyyy-MM-dd
	 */
	private String getTime(int isadd){
		// isadd 0 re-reads the current time, -1 and 1 shift calendar by one day, and 8 or any
		// other value leaves it alone; for 8 the date is taken from timetv, which always holds the
		// last date this method produced.
		if(isadd == 0){
			calendar = Calendar.getInstance();
		}else{
			if(isadd == -1){
				calendar.add(Calendar.DAY_OF_MONTH, -1);

			}else if(isadd == 1){
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		String timestr = "";
		if(isadd == 8){
			timestr = timetv.getText().toString();
		}else{
			timestr = Utils.DateFormat("yyyy-MM-dd",calendar.getTime());
		}
		L.e("time:" + timestr);
		timetv.setText(timestr);
		return timestr;
	}

	/**
	 * 数据处理
	 */
	
	String dataurl ="";
	/**
	 * msg.what is compared with the hash codes of dataurl, eddeviceurl and deleturl in that order,
	 * so a reply is routed by the URL it answers; a data reply counts only if it matches the most
	 * recent dataurl.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			if(msg.what == dataurl.hashCode()){
				// The list is emptied and redrawn before parsing, so an error reply or a malformed
				// reply leaves an empty list rather than the previous record.
				shujumx.clear();
				adapter.notifyDataSetChanged();
				try{
					JSONObject resultobj = new JSONObject(msg.obj.toString());
					String errcode = resultobj.optString("desc");
					if(errcode.equals("ERR_NONE")){
						JSONObject dat = resultobj.optJSONObject("dat");
						JSONArray titlearratobj = dat.optJSONArray("title");
						String totaldata = dat.optString("total");
						// A non-numeric total throws, which the catch below absorbs, leaving the
						// list empty.
						total = Integer.parseInt(totaldata);
						seekbar.setMax(total);
						JSONArray rowarratobj = dat.optJSONArray("row");
						// Only the first row is read, since each page holds a single record.
						JSONObject fieobj = rowarratobj.optJSONObject(0);
						JSONArray fieldarretobj = fieobj.optJSONArray("field");
						seekbar.setMax(total);
						datatimetv.setText(progress+1+ "/" + total);
						// Starts at 1, so column 0 of both title and field is skipped; title entry
						// i labels field value i.
						for(int i = 1;i<titlearratobj.length();i++){
							JSONObject titleobj = titlearratobj.getJSONObject(i);
							Databean databean = new Databean();
							
							int unitType = 0;
							// kWh 与 kW 都需要换算单位
							boolean needConversion = false;

							// "kWh" (type 1) and "kW" (type 0) go through Utils.unitConversion,
							// whose element 0 becomes the value and element 1 the unit in the
							// title; any other non-empty unit is appended as is, e.g. title
							// "Voltage" with unit "V" gives "Voltage(V)".
							if ("kWh".equals(titleobj.optString("unit"))){
								unitType = 1;
								needConversion = true;
							}
							if ("kW".equals(titleobj.optString("unit"))){
								unitType = 0;
								needConversion = true;
							}
							String unitStr = titleobj.optString("unit");
							String valueStr = fieldarretobj.getString(i);
							if (needConversion){
								String[] conversionData = Utils.unitConversion(fieldarretobj.optString(i), unitType);
								valueStr = conversionData[0];
								databean.setTitle(titleobj.optString("title") + "(" +conversionData[1] + ")");
							}else if (!TextUtils.isEmpty(unitStr)){
								databean.setTitle(titleobj.optString("title") + "(" +unitStr + ")");
							}else{
								databean.setTitle(titleobj.optString("title"));
							}

							databean.setMessage(valueStr);
							shujumx.add(databean);
						}
						adapter.notifyDataSetChanged();
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// Dismisses the dialog even when parsing fails.
					Utils.dimissDialogSilently(dialog);
				}
				
			}else if(msg.what == eddeviceurl.hashCode()){
				try{
					JSONObject resultobj = new JSONObject(msg.obj.toString());
					String errcode = resultobj.optString("desc");
					// After a successful rename the edit field and confirm button are hidden and
					// the typed name is shown in the label along with the settings icon.
					if(errcode.equals("ERR_NONE")){
						sure_tv.setVisibility(View.GONE);
						nibainqinametv.setText(name_edt.getText().toString());
						nibainqinametv.setVisibility(View.VISIBLE);
						iv_setting.setVisibility(View.VISIBLE);
						name_edt.setVisibility(View.GONE);

					}
				}catch(Exception e){
					e.printStackTrace();
				}

			}else if(msg.what == deleturl.hashCode()){
				try{
					JSONObject resultobj = new JSONObject(msg.obj.toString());
					String errcode = resultobj.optString("desc");
					// Shows a success toast, or the server's error text as built by
					// Utils.getErrMsg.
					if(errcode.equals("ERR_NONE")){
						CustomToast.longToast(context, R.string.success);
					}else{
						String errmsg = Utils.getErrMsg(context, resultobj);
						CustomToast.longToast(context, errmsg);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Runs for every message, including ones that match none of the three URLs.
			Utils.dimissDialogSilently(dialog);
		}
	};

	/**
	 * 修改设备名称
	 */
	String eddeviceurl = "";

	/**
	 * Sends the URL-encoded text of name_edt as the new alias; the local devicename shadows the
	 * field, so the field keeps the old name.
	 */
	private void EdDevicename(){
		String devicename = name_edt.getText().toString();
		try{
			devicename = URLEncoder.encode(devicename, "UTF-8");
		}catch(UnsupportedEncodingException e1){
			e1.printStackTrace();
		}

			String urlset = "&action=editDeviceInfo&pn=%s&devcode=%s&devaddr=%s&sn=%s&alias=%s";
			String action = Misc.printf2Str(urlset, devicepn, devicecode, deviceaddr, devicesn,devicename);
			eddeviceurl = Utils.ownervenderfomaturl(context,action);
			NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, eddeviceurl, false, "数据加载中...");
	}
	String deleturl = "";
	/**
	 * Removes the device from its plant; it is reached only through the confirmation dialog, and
	 * the reply is routed by deleturl.
	 */
	private void deletdeice(){
		String urlset = "&action=delDeviceFromPlant&pn=%s&devcode=%s&sn=%s&devaddr=%s";
		String action = Misc.printf2Str(urlset, devicepn, devicecode, devicesn, deviceaddr);
		deleturl = Utils.ownervenderfomaturl(context,action);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, deleturl, false, "数据加载中...");
	}
	/**
	 * 设置弹出框
	 */
	private void showPopupWindow(View view){

		// Settings popup, shown below the tapped view.
		View contentView = LayoutInflater.from(context).inflate(R.layout.setting_lay, null);
		// 创建PopupWindow对象
		final PopupWindow pop = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		LinearLayout xiugaimingzi_lay = (LinearLayout) contentView.findViewById(R.id.xiugaimingzi_lay);
		LinearLayout shanchushebei_lay = (LinearLayout) contentView.findViewById(R.id.delet_lay);
		LinearLayout shujutiaoshi_lay = (LinearLayout) contentView.findViewById(R.id.shujutiaoshi_lay);
		LinearLayout shujukongzhi_lay = contentView.findViewById(R.id.shujukongzhi_lay);

		xiugaimingzi_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v){
				pop.dismiss();
				// Renaming is done by EditDeviceAliasAct with the current text and the device
				// identifiers; its result returns under REQUEST_CODE_EDIT_ALIAS.
				Intent intent = new Intent(FanggudaoAct.this, EditDeviceAliasAct.class);
				intent.putExtra(EditDeviceAliasAct.EXTRA_VALUE, name_edt.getText().toString());
				intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_PN", devicepn);
				intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_CODE", devicecode);
				intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_ADDR", deviceaddr);
				intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_SN", devicesn);
				startActivityForResult(intent, REQUEST_CODE_EDIT_ALIAS);
			}
		});
		shanchushebei_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				pop.dismiss();

				// Confirmation before deletion; tapping outside the dialog cancels it.
				final Dialog dlg = new Dialog(context);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setCanceledOnTouchOutside(true);
				View mView = View.inflate(context,R.layout.makesure, null);
				Button surebtn = (Button) mView.findViewById(R.id.surebtn);
				Button cancelbtn = (Button) mView.findViewById(R.id.cancelbtn);
				surebtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v){
						Utils.dimissDialogSilently(dlg);
						deletdeice();
					}
				});
				cancelbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v){
						Utils.dimissDialogSilently(dlg);
					}
				});
				dlg.setContentView(mView);
				dlg.show();
			}
		});

		shujutiaoshi_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pop.dismiss();

				// The debug screen receives the identifiers joined with "%" as pn%addr%code under
				// the key "message".
				String params = "";

				params += devicepn + "%";
				params += deviceaddr + "%";
				params += devicecode;

				Bundle b=new Bundle();
				b.putString("message",  params);

				Intent intent = new Intent(context, DatatiaoshiAct.class );
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		shujukongzhi_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pop.dismiss();

				showConfirmDialog();
			}
		});
		// The popup is created focusable (last constructor argument true); the interceptor returns
		// false so touches reach the popup and a tap outside dismisses it, which needs the
		// background drawable set below.
		pop.setTouchable(true);

		pop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss

				return false;
			}
		});
		// 设置背景才能正常显示
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_bg));
		pop.showAsDropDown(view);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// Only an OK result from the alias editor is used; a null alias is shown as an empty name.
		if(requestCode == REQUEST_CODE_EDIT_ALIAS && resultCode == Activity.RESULT_OK){
			if(data!= null){
				String alias = data.getStringExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_ALIAS");
				if(alias == null){
					alias = "";
				}
				nibainqinametv.setText(alias);
			}
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Drops pending replies so handler does not update views after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Password dialog: an empty entry shows a toast, an entry equal to the fixed string opens
	 * DeviceCtrlAct and closes the dialog, and anything else shows a wrong-password toast and
	 * leaves the dialog open.
	 */
	private void showConfirmDialog(){

		View contentView = LayoutInflater.from(this).inflate(R.layout.input_dialog_layout, null);
		Button btn_cancle = (Button)contentView.findViewById(R.id.cancle_btn);
		Button btn_confirm = (Button)contentView.findViewById(R.id.confirm_btn);
		EditText et_password = (EditText)contentView.findViewById(R.id.password_et);

		AlertDialog inputDialog = new AlertDialog.Builder(this).create();

		inputDialog.setView(contentView,0,0,0,0);


		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				inputDialog.dismiss();
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String passwordStr = et_password.getText().toString();

				if (TextUtils.isEmpty(passwordStr)){

					String txStr = getResources().getString(R.string.passwork_can_not_null);

					Toast.makeText(context,txStr,Toast.LENGTH_SHORT).show();

					return;
				}

				if (passwordStr.equals("CTRL_PASSWORD_PLACEHOLDER")){

					Intent intent = new Intent(context, DeviceCtrlAct.class);

					// Joined as pn%code%addr%sn, an order that differs from the debug screen's
					// pn%addr%code.
					String paramss = "";

					paramss += devicepn + "%";

					paramss += devicecode + "%";

					paramss += deviceaddr + "%";
					paramss += devicesn;

					intent.putExtra("com.calmeto.smartclient.activitys.DeviceCtrlAct.EXTRA_CTRL_PARAMS",paramss);

					startActivity(intent);

					inputDialog.dismiss();
				}else {

					String txStr = getResources().getString(R.string.wrong_password);

					Toast.makeText(context,txStr,Toast.LENGTH_SHORT).show();
				}
			}
		});

		inputDialog.show();
	}
}
