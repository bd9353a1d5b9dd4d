/*
 * Shows a vendor's plants as a paged, pull-to-refresh list below a summary of plant counts,
 * percentages and a pie chart. Popup pickers set a status filter and a sort order, and a toggled
 * box sets a name search. Two server requests feed it: queryPlantEventCount fetches the counts,
 * and Queryplantinfobyindex fetches one page of ten plants. Both hand their replies to the shared
 * handler, which tells them apart by comparing msg.what with the hash code of the URL each request
 * last stored. Paths that start a fresh list set page back to 0, so the reply replaces the rows
 * rather than extending them.
 */
package com.calmeto.smartclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.PlantInformationAct;
import com.calmeto.smartclient.adapter.VenderplantsAdapter;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.bean.VenderplantBean;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.PieChart;
import com.calmeto.smartclient.ui.SpinnerPopwindow;
import com.calmeto.smartclient.utils.Comparatosdr;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.xlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Venderplantfag extends Fragment implements XListView.IXListViewListener {
	private TextView stationName;
	private XListView lv;
	public EditText etSearchName;
	public RelativeLayout rlSearchBtn;
	private VenderplantsAdapter adapter;
	Comparatosdr comparator;
	private List<VenderplantBean> data = new ArrayList<VenderplantBean>();
	private CustomProgressDialog dialog;
	private PieChart piechar;
	private TextView zcplant, gzplant, allplant, lxplant, attentionPlant, allPlantPercentView, zcPlantPercentView,
			gjPlantPercentView, lxPlantPercentView, attentionPlantPercentView;
	/**
	 * These counts come from the last successful count reply and start at 0, so the pie chart
	 * first draws empty. typle records which picker was opened last, 0 for status and 1 for sort,
	 * and decides both what a pick changes and which arrow rotates.
	 */
	private int zcplantcount = 0, lxplantcount = 0, gzplantcount = 0, attentionPlantCount = 0,
			allplantcount = 0, typle = 0;
	/**
	 * Rows handed to the adapter; they are cleared and refilled in place, followed by
	 * notifyDataSetChanged.
	 */
	private List<VenderplantBean> plantdata = new ArrayList<VenderplantBean>();
	private RelativeLayout leftview;
	private TextView statustv, paixutv;
	private LinearLayout status_lay, paixu_lay;
	private List<Popbean> satatus = new ArrayList<Popbean>();
	private List<Popbean> paixu = new ArrayList<Popbean>();
	/**
	 * status is the server value sent as the status filter, taken from statusIndex, and -1 means
	 * no filter. orderBy is a position in both sortTypeList and the sort popup list.
	 */
	private int status = -1, orderBy = 0;
	private SpinnerPopwindow mSpinerPopWindow;
	private Context context;
	private String pid = "";
	private ImageView statusIv, sortIv;
	/**
	 * One flag serves both arrow icons: it holds whether the last rotation went to 180 degrees, so
	 * opening and dismissing a popup flip it back and forth.
	 */
	private boolean isChange = false;
	private boolean searchFlag = false; //是否在搜索状态

	private String searchStr = null;

	/**
	 * Parallel arrays filled in initdata: statusTxt, statusImg and statusIndex share positions,
	 * and sortTxt and sortImg share positions with sortTypeList.
	 */
	private int statusTxt[] = null;
	private int statusImg[] = null;
	private int statusIndex[] = null;
	private int sortTxt[] = null;
	private int sortImg[] = null;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// initdata needs context, which onAttach set; the fragment lifecycle runs that before
		// onCreateView.
		View view = inflater.inflate(R.layout.vender_plants, container, false);
		initdata();
		etSearchName = view.findViewById(R.id.et_search_plant);
		rlSearchBtn = view.findViewById(R.id.rightview);
		rlSearchBtn.setOnClickListener(v -> searchPlant());
		lv = (XListView) view.findViewById(R.id.listview);
		// The empty-result layout is added to the list's parent so setEmptyView can show it in the
		// list's place when there are no rows.
		RelativeLayout emptyView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.resultempty, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) (lv.getParent())).addView(emptyView);
		lv.setEmptyView(emptyView);
		adapter = new VenderplantsAdapter(plantdata, context);
		comparator = new Comparatosdr();
		lv.setAdapter(adapter);
		// Both pull gestures start enabled; the list reply later turns load-more off once the last
		// page has arrived.
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		lv.setRefreshTime(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
		lv.setXListViewListener(this);
		dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming),
				R.drawable.frame);
		statustv = view.findViewById(R.id.statustv);
		piechar = view.findViewById(R.id.piechart);
		allplant = view.findViewById(R.id.allplantsums);
		zcplant = view.findViewById(R.id.zcplantsums);
		gzplant = view.findViewById(R.id.gzplantsums);
		lxplant = view.findViewById(R.id.lxplantsums);
		stationName = view.findViewById(R.id.station_name);
		String userName = SharedPreferencesUtils.get(context, "userNameVender");
		stationName.setText(TextUtils.isEmpty(userName) ?
				getResources().getString(R.string.dianzhanguanli) : userName);
		attentionPlant = view.findViewById(R.id.attention_plant_sum);
		allPlantPercentView = view.findViewById(R.id.all_plant_percent);
		zcPlantPercentView = view.findViewById(R.id.zc_plant_percent);
		gjPlantPercentView = view.findViewById(R.id.gj_plant_percent);
		lxPlantPercentView = view.findViewById(R.id.lx_plant_percent);
		attentionPlantPercentView = view.findViewById(R.id.attention_plant_percent);
		leftview = view.findViewById(R.id.leftview);
		status_lay = (LinearLayout) view.findViewById(R.id.status_lay);
		paixu_lay = (LinearLayout) view.findViewById(R.id.paixu_lay);
		paixutv = (TextView) view.findViewById(R.id.paixutv);
		statusIv = view.findViewById(R.id.status_iv);
		sortIv = view.findViewById(R.id.sort_iv);

		// Draws the chart from the initial zero counts until the first count reply calls initview
		// again.
		piechar.initview(new int[] { zcplantcount, gzplantcount, attentionPlantCount, lxplantcount }, false);
		initListener();
		return view;
	}

	/**
	 * Reloads the counts and the list with sort index 0 and no name filter, at whatever page
	 * currently holds.
	 */
	public void dataInit() {
		if (plantdata != null && data.size() > 0)
			plantdata.clear();
		queryPlantEventCount();
		L.e("电站状态》》》》》》》》：" + status);
		Queryplantinfobyindex(0, status, null);
	}


	/**
	 * The search button toggles between the station name and the search box. The first tap only
	 * reveals the box. The second tap hides it and, if the trimmed text is not empty, fetches page
	 * 0 of matching plants with the current filter and sort. Empty text just closes the box
	 * without a request.
	 */
	public void searchPlant() {
		if (!searchFlag) {   // 处于非搜索状态
			searchFlag = true;
			stationName.setVisibility(View.GONE);
			etSearchName.setVisibility(View.VISIBLE);
		} else {
			searchFlag = false;
			etSearchName.setVisibility(View.INVISIBLE);
			stationName.setVisibility(View.VISIBLE);
			searchStr = etSearchName.getText().toString().trim();
			if (!TextUtils.isEmpty(searchStr)) {
				// Page 0 makes the handler clear the old rows before adding the matches.
				page = 0;
				Queryplantinfobyindex(orderBy,status, searchStr);
			}
		}
	}

	/**
	 * Rotates the arrow of the picker named by typle over 500 ms, between 0 and 180 degrees:
	 * sortIv when typle is 1, statusIv otherwise. It runs when a popup opens and again from
	 * dismissListener, so the arrow turns back when the popup closes.
	 */
	private void setAnimationRote() {
		ImageView iv = statusIv;
		if (typle == 1)
			iv = sortIv;
		if (isChange) {
			isChange = false;
			iv.animate().setDuration(500).rotation(0).start();
		} else {
			isChange = true;
			iv.animate().setDuration(500).rotation(180).start();
		}
	}

	private void initListener() {
		// Each tap builds a new popup over its item list. typle is set before any pick can arrive,
		// so itemClickListener knows which list the picked position belongs to.
		status_lay.setOnClickListener(v -> {
			mSpinerPopWindow = new SpinnerPopwindow(context, satatus, itemClickListener);
			mSpinerPopWindow.setOnDismissListener(dismissListener);
			mSpinerPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mSpinerPopWindow.showAsDropDown(status_lay);
			typle = 0;
			setAnimationRote();
		});
		paixu_lay.setOnClickListener(v -> {
			mSpinerPopWindow = new SpinnerPopwindow(context, paixu, itemClickListener);
			mSpinerPopWindow.setOnDismissListener(dismissListener);
			mSpinerPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mSpinerPopWindow.showAsDropDown(status_lay);
			typle = 1;
			setAnimationRote();
		});

		lv.setOnItemClickListener((parent, v, position, id) -> {
			// the first row is the list header
			if (position == 0) {
				return;
			}

			// Positions are offset by one because of the header. The row's status goes to
			// SharedPreferences under "status", and its pid and uid go to PlantInformationAct as
			// the "qid" and "uid" extras.
			SharedPreferencesUtils.setsum(context, "status", plantdata.get(position - 1).getStatus());
			pid = plantdata.get(position - 1).getPid();

			int uid = plantdata.get(position - 1).getUid();
			Intent intent = new Intent();
			intent.putExtra("qid", pid);
			intent.putExtra("uid", uid);
			intent.setClass(context, PlantInformationAct.class);
			context.startActivity(intent);

		});
	}

	/**
	 * Gives a as a percentage of b, formatted by Utils.decimalDeal with "%" appended; b of 0
	 * returns "0.0%" instead of dividing. For example, 3 of 12 gives 25.0 before formatting.
	 */
	public static String myPercent(int a, int b) {
		if (b == 0) {
			return "0.0%";
		}
		double num = a * 1.0 / (b * 1.0) * 100;
		String value = Utils.decimalDeal(num + "");
		return value + "%";
	}

	/**
	 * Runs when either popup closes, including after a pick, turning the arrow back.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			setAnimationRote();
		}
	};


	/**
	 * Keeps the activity as the context for resources, popups and requests.
	 */
	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Builds the two popup item lists from the resource arrays, pairing each name string with its
	 * icon.
	 */
	private void initdata() {
		sortTxt = new int[]{R.string.souzimuaz, R.string.souzimuza,
				R.string.timese, R.string.timees,
				R.string.admin_order_by_power, R.string.admin_order_by_power_desc};

		sortImg = new int[]{R.drawable.shouzimuz, R.drawable.shouzimu, R.drawable.gonglv,
				R.drawable.gonglvg, R.drawable.sort_normal_power_down, R.drawable.sort_normal_power_up};
		statusTxt = new int[] {R.string.allplant, R.string.zcplant, R.string.ycplant,
				R.string.attention_plant, R.string.lxplant};
		statusImg = new int[] {R.drawable.all, R.drawable.greenyuandian, R.drawable.redyuandian,
				R.drawable.yellowyuandian, R.drawable.huiseyuandian};
		// The server status value for each status popup position; -1 at the first position leaves
		// the status parameter out of the request.
		statusIndex = new int[] {-1, 0, 4, 7, 1};
		for(int i=0;i<sortTxt.length;i++) {
			Popbean bean = new Popbean();

			bean.setName(context.getResources().getString(sortTxt[i]));
			bean.setDrawable(getResources().getDrawable(sortImg[i]));
			paixu.add(bean);
		}
		for (int i = 0; i < statusTxt.length; i++) {
			Popbean bean = new Popbean();
			bean.setName(context.getResources().getString(statusTxt[i]));
			bean.setDrawable(getResources().getDrawable(statusImg[i]));
			satatus.add(bean);
		}


	}

	/**
	 * Handles a pick in either popup. It refreshes the counts, stores the picked status or sort
	 * index depending on typle, empties the list and restarts at page 0 with the current search
	 * text. For example, picking the second sort item sets orderBy to 1, so the request sends
	 * sortTypeList[1].
	 */
	private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
		mSpinerPopWindow.dismiss();
		queryPlantEventCount();
		if (typle == 0) {
			statustv.setText(satatus.get(position).getName());
			status = statusIndex[position];
		} else if (typle == 1) {
			paixutv.setText(paixu.get(position).getName());
			orderBy = position;
		}
		plantdata.clear();
		adapter.notifyDataSetChanged();
		plantindex = 0;
		page = 0;
		dialog.show();
		// Untrimmed text is used here; empty text becomes null so no plantName parameter is added.
		searchStr = etSearchName.getText().toString();
		// Load-more stays off until the reply decides whether another page exists.
		lv.setPullLoadEnable(false);
		if (TextUtils.isEmpty(searchStr)) {
			searchStr = null;
		}
		Queryplantinfobyindex(orderBy, status,searchStr);
		L.e("order 》》》》》status:" + status + "----orderby:" + this.sortTypeList[orderBy]);
	};

	/**
	 * The last count URL built; the handler matches the reply by its hash code.
	 */
	String queryPlantEventCountUrl = "";

	/**
	 * Shows the progress dialog and asks for the plant counts; the reply arrives in handler.
	 */
	private void queryPlantEventCount() {
		Utils.showDialogSilently(dialog);
		String urlstr = Misc.printf2Str("&action=webQueryPlantsCountView");
		queryPlantEventCountUrl = Utils.venderfomaturl(context, urlstr);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryPlantEventCountUrl,
				false, "电站数据加载中...");
	}

	/**
	 * page is zero-based with ten plants per page; plantall is the total the server last reported.
	 */
	private int page = 0;
	String Queryplantinfobyindexurl = "";

	/**
	 * Sends the request for one page of plants. index must be 0 to 5 because it selects from
	 * sortTypeList, and status -1 leaves out the status parameter. The status parameter hides the
	 * field of the same name, while page is read from the field. A non-null searchStr is
	 * URL-encoded as UTF-8 into plantName.
	 */
	private void Queryplantinfobyindex(int index, int status, String searchStr) {
		Utils.showDialogSilently(dialog);
		String urlstr = "";
		if (status == -1) {

			urlstr = Misc.printf2Str("&action=webQueryPlants&orderBy=%s&page=%s&pagesize=10",
					sortTypeList[index], page);
		} else {
			urlstr = Misc.printf2Str("&action=webQueryPlants&status=%s&orderBy=%s&page=%s&pagesize=10",
					status, sortTypeList[index], page);
		}


		if (searchStr != null) {
			try {
				urlstr += "&plantName=" + URLEncoder.encode(searchStr, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// The handler's hash check compares against this stored URL, so it is set before the
		// request goes out.
		Queryplantinfobyindexurl = Utils.venderfomaturl(context, urlstr);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, Queryplantinfobyindexurl,
				false, "电站数据加载中...");
	};

	/**
	 * Sort keys sent as orderBy, in the same order as the sort popup items.
	 */
	private String[] sortTypeList = {"ascPlantName", "descPlantName", "ascInstall", "descInstall", "ascNominalPower", "descNominalPower"};

	/**
	 * Processes request replies; a message whose what matches neither stored URL hash only
	 * dismisses the dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			if (msg.what == queryPlantEventCountUrl.hashCode()) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					String result = jsonObject.optString("desc");
					// Counts are replaced only on "ERR_NONE". Otherwise the previous counts stay
					// on screen and only the total percentage reads "0.0%".
					if (result.equals("ERR_NONE")) {
						JSONObject object = jsonObject.optJSONObject("dat");
						allplantcount = getCount(object.optString("total"));
						allPlantPercentView.setText("100.0%");
						lxplantcount = getCount(object.optString("offCount"));
						zcplantcount = getCount(object.optString("normalCount"));
						gzplantcount = getCount(object.optString("warningCount"));
						attentionPlantCount = getCount(object.optString("attention"));
					} else {
						allPlantPercentView.setText("0.0%");
					}
					// Every percentage is taken against allplantcount, so a total of 0 makes each
					// one read "0.0%" through myPercent.
					allplant.setText("" + allplantcount);
					lxPlantPercentView.setText("" + myPercent(lxplantcount, allplantcount));
					lxplant.setText("" + lxplantcount);
					zcPlantPercentView.setText("" + myPercent(zcplantcount, allplantcount));
					zcplant.setText("" + zcplantcount);
					gjPlantPercentView.setText("" + myPercent(gzplantcount, allplantcount));
					gzplant.setText("" + gzplantcount);

					attentionPlantPercentView.setText("" + myPercent(attentionPlantCount, allplantcount));
					attentionPlant.setText("" + attentionPlantCount);

					// Slice values follow the order zcplantcount, gzplantcount,
					// attentionPlantCount, lxplantcount, the same order used when the chart was
					// first drawn.
					int svale[] = new int[] { zcplantcount, gzplantcount, attentionPlantCount, lxplantcount };
					piechar.setDrawSliceText(false);
					piechar.initview(svale, false);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismissing in finally hides the dialog even when parsing throws.
					Utils.dimissDialogSilently(dialog);
				}
			} else if (msg.what == Queryplantinfobyindexurl.hashCode()) {
				try {
					JSONObject jb = new JSONObject(msg.obj.toString());
					String resval = jb.optString("desc");
					// On success, page 0 clears the old rows and stamps the refresh time, and the
					// reported total decides whether load-more stays on.
					if (resval.equals("ERR_NONE")) {
						JSONObject o1 = jb.optJSONObject("dat");
						plantall = o1.optInt("total");
						if (page == 0) {
							plantdata.clear();
							adapter.notifyDataSetChanged();
							lv.setRefreshTime(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
						}
						lv.setPullRefreshEnable(true);
						// Example: a total of 25 on page 2 covers rows up to 30, so 25 <= 30 turns
						// load-more off; on page 1, 25 > 20 keeps it on.
						if (plantall <= (page + 1) * 10) {
							lv.setPullLoadEnable(false);
						} else {
							lv.setPullLoadEnable(true);
						}

						JSONArray array = o1.optJSONArray("plant");

						for (int i = 0; i < array.length(); i++) {
							// Each row is parsed in its own try, so one bad row is skipped and the
							// rest are still added.
							try {
							VenderplantBean b = new VenderplantBean();
							JSONObject object = array.optJSONObject(i);
							b.setPid(object.optInt("pid") + "");
							b.setUid(object.optInt("uid"));
							b.setName(object.optString("name"));
							b.setStatus(object.optInt("status"));
							b.setEnergyTotal(object.optString("energyTotal"));
							// Falls back to the large picture when the small one is empty.
							String _path = object.optString("picSmall");
							if (TextUtils.isEmpty(_path)) {

								_path = object.optString("picBig");

							}

							b.setPath(_path);

							String time = object.optString("install");
							// An install time whose first character is "0" has that character
							// replaced by "2", e.g. "018-05-01" becomes "2018-05-01". An empty
							// string makes substring throw, and that row is skipped.
							String time1 = time.substring(0, 1);
							if (time1.equals("0")) {
								b.setInstalltime("2" + time.substring(1, time.length()));
							} else {
								b.setInstalltime(time);
							}
							String energy = object.optString("energy");
							// Keeps the text up to one digit past the decimal point, e.g. "12.345"
							// becomes "12.3". Text without a dot is kept whole. Text that ends at
							// the dot throws.
							b.setTodaypower(energy.indexOf(".") < 0 ? energy : energy.substring(0, energy.indexOf(".") + 2));
							String Capacity = object.optString("outputPower");
							b.setSimplepower(Capacity.indexOf(".") < 0 ? Capacity : Capacity.substring(0, Capacity.indexOf(".") + 2));
							/* 地址解析 */
							String address[] = new String[]{"province", "city",
									"county", "town", "address"};
							JSONObject addressObj = object.optJSONObject("address");
							String abc = "";
							// Joins the non-empty parts in the order province, city, county, town,
							// address with no separator.
							if (addressObj != null) {
								for (int k = 0; k < address.length; k++) {
									String val = addressObj.optString(address[k]);
									if (!TextUtils.isEmpty(val))
										abc = abc + val;
								}
							}

							JSONObject profit = object.optJSONObject("profit");
							b.setCurrency(profit.optString("currency", "¥"));//设置币种
							b.setUnitProfit(profit.optString("unitProfit"));
							// Today's income is unit profit times today's energy, e.g. 0.5 ×
							// 12.345 = 6.1725, shown as "6.1". A missing profit object throws,
							// and that row is skipped; non-numeric text leaves the income unset
							// for this row only.
							try {
								float a = Float.parseFloat(b.getUnitProfit());
								float c = a * Float.parseFloat(energy);
								String r = c + "";
								b.setTodaysy(r.substring(0, r.indexOf(".") + 2));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

							plantdata.add(b);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (jb.optInt("err") == 260&&page==0) {
					  // Error 260 on the first page empties the list, and the notify below then
					  // shows the empty view.
					  plantdata.clear();
					}
					// Runs after success and error replies alike, so the list always reflects
					// plantdata.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Ends the refresh and load-more animations whatever the reply held.
					if (lv != null) {
						lv.stopLoadMore();
						lv.stopRefresh();
					}
				}
			}
			// Hides the dialog after list replies and unmatched messages too; returning false lets
			// the Handler's own handleMessage run as well.
			Utils.dimissDialogSilently(dialog);
			return false;
		}
	});

	/**
	 * Parses a count string; empty or non-numeric text gives 0.
	 */
	private int getCount(String str) {
		if (TextUtils.isEmpty(str))
			return 0;
		int a = 0;
		try {
			a = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return a;
	}

	private int plantindex = 0;
	private int plantall;

	/**
	 * Pull-down reload goes back to page 0 with the total unknown. Load-more is switched off until
	 * the list reply sets it, and the counts and the first page are requested again.
	 */
	@Override
	public void onRefresh() {
		page = 0;
		plantall = 0;
		lv.stopLoadMore();
		lv.setPullLoadEnable(false);
		queryPlantEventCount();
		getPlantList();

	}

	/**
	 * page advances before the check. Example: with 25 plants, page 1 starts at row 10 < 25 and
	 * loads, page 2 at 20 loads, and page 3 at 30 stops and disables load-more.
	 */
	@Override
	public void onLoadMore() {
		page += 1;
		if (page * 10 < plantall) {
			getPlantList();
		} else {
			lv.stopLoadMore();
			lv.setPullLoadEnable(false);
		}
	}

	/**
	 * Sends the current filter and sort with the trimmed search text, or with no name filter when
	 * the box is empty or not yet created.
	 */
	private void getPlantList() {
		String searchStr = etSearchName == null ? null : etSearchName.getText().toString().trim();
		if (!TextUtils.isEmpty(searchStr)) {
			Queryplantinfobyindex(orderBy, status, searchStr);
		} else {
			Queryplantinfobyindex(orderBy, status, null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private boolean ignorestatus;

	/**
	 * Each return to the fragment reloads the counts and the first page with the current filter,
	 * sort and search text. Exceptions are only printed, and super.onResume still runs.
	 */
	@Override
	public void onResume() {

		try {
			if (plantdata != null && data.size() > 0)
				plantdata.clear();
			page = 0;
			queryPlantEventCount();
			L.e("电站状态》》》》》》》》：" + status);
			getPlantList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

}
