/*
 * Shows a device's protocol parameters as list rows and lets the user read and change them through
 * a bound Modbus TCP service. Segments passed in the intent select the rows, and once the service
 * connects each segment is read with one request. Each response is decoded into the row subtitles
 * before the next segment is requested, so only one batch read is pending at a time. Tapping a row
 * reads that single value, opens a select or input dialog, and encodes the confirmed value into a
 * write frame. The fields segmentIndex, settingType, actionType, bean and isUpdate are shared
 * between the click handlers and the response handler and decide how each response is treated.
 */
package com.calmeto.smartclient.link.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.link.bean.Configuration;
import com.calmeto.smartclient.link.bean.EnumerationString;
import com.calmeto.smartclient.link.bean.OtherCodes;
import com.calmeto.smartclient.link.bean.ProRoot;
import com.calmeto.smartclient.link.bean.ProTitle;
import com.calmeto.smartclient.link.bean.Protocol;
import com.calmeto.smartclient.link.bean.RangeEnumerationStrings;
import com.calmeto.smartclient.link.bean.Segment;
import com.calmeto.smartclient.link.bean.StepEnumernation;
import com.calmeto.smartclient.link.collector.DefaultResponseHandler;
import com.calmeto.smartclient.link.misc.Net;
import com.calmeto.smartclient.link.modbus.Forward2DeviceRsp;
import com.calmeto.smartclient.link.modbus.wrapper.LinkForward2DeviceReq;
import com.calmeto.smartclient.link.service.ModbusTCPService;
import com.calmeto.smartclient.link.ui.adapter.ProAdapter;
import com.calmeto.smartclient.link.ui.view.InputDialog;
import com.calmeto.smartclient.link.ui.view.SelectDialog;
import com.calmeto.smartclient.link.util.ProtocolUtils;
import com.calmeto.smartclient.link.util.WiFiAdmin;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.AppUtil;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.xlistview.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The list view, both dialog types and the pull-to-refresh callbacks all report back to this
 * activity, so one instance drives reading, editing and writing.
 */
public class LinkDeviceSettingActivity extends AnimateBaseActivity implements AdapterView.OnItemClickListener, SelectDialog.SelectDialogListener, InputDialog.InputDialogListener, XListView.IXListViewListener {
	/**
	 * Message what value the response handler receives when a request fails; msg.arg1 then selects
	 * the error text.
	 */
	private static final int RESULT_FAILED = 2;
	private Context context;
	private ModbusTCPService mModbusTCPService;
	private Configuration config;

	// 控件
	private XListView listView;
	private ImageView backIv;
	private TextView nextTv;

	private Protocol protocol = null;
	private ProAdapter adapter = null;
	private List<ProRoot> list = null;
	private OtherCodes OtherCodes = null;
	private String protocolName = null;
	private List<Segment> segmentList = new ArrayList<Segment>();
	private List<ProRoot> adapterList = new ArrayList<ProRoot>();

	private int listIndex = 0;
	/**
	 * Message what value for a successful device response, used for reads and writes alike;
	 * actionType tells the two apart.
	 */
	private int RESULT_QUERY_COLLECTOR_MSG = 1011;
	/**
	 * Holds the enumeration of the row being edited, as key to label; labels fill the select
	 * dialog and getKey maps the chosen label back to the key that is written.
	 */
	private Map<String, String> map = null;
	List<StepEnumernation> dialogList = null;
	/**
	 * True when select-dialog choices come from map and must be turned back into keys; false for
	 * step enumerations, whose chosen text is written as is.
	 */
	private boolean isDialogDataFromeMap = true;
	private String valueShow = "";
	/**
	 * Index into segmentList of the segment whose batch read is pending; the handler advances it
	 * after each decoded response.
	 */
	private int segmentIndex = 0;
	/**
	 * False while a read is pending and true while a write is pending, so the handler either
	 * decodes the payload or only reports the write result.
	 */
	private boolean actionType = false;
	private int requestCount = 0;
	private long refershTime = 20000;
	/**
	 * -1 means the initial batch read is still running and responses go to setData; after a row
	 * click it is 0 or 1 and responses go to setSingleData.
	 */
	private int settingType = -1;// 0：选择框设置，1：编辑框设置
	SelectDialog selectDialog = null;
	InputDialog inputDialog = null;
	/**
	 * Function code of the segment that holds the clicked row, reused by getSingleParamMsg for the
	 * single read.
	 */
	private String funcNumber = "";
	private WiFiAdmin mWifiAdmin;
	/**
	 * Network name recorded when the service first connects while the activity is resumed;
	 * onWifiChange compares later networks against it.
	 */
	private String mCurrentSSID;
	private Dialog updateDialog = null;
	private String paramTitle = null;
	private XListView lv;
	private TextView title;

	/**
	 * Called once the service is bound; with no current Wi-Fi info nothing is read, otherwise the
	 * network name is kept and the batch read of all segments starts at segmentIndex.
	 */
	public void initService(ModbusTCPService mService) {
		WifiInfo currentInfo = mWifiAdmin.getCurrentInfo();
		if (currentInfo == null) {
			L.d("current no wifi connected");
		} else {
			String mInternalIP = Net.ip2StrReverseOrder(currentInfo.getIpAddress());
			String mServerIP = Net.ip2StrReverseOrder(mWifiAdmin.getServerIpAddress());

			String ssidTemp = currentInfo.getSSID();
			// isResumed is set in setContentView and cleared in onPause and onDestroy, so a
			// connection that arrives after the activity was paused does not start reading.
			if (isResumed) {
				mCurrentSSID = ssidTemp;
				// 读取各段的当前值，从第一段开始
				getParamMsg();
			}
		}
	}

	/**
	 * Takes the service instance from the local binder; onServiceDisconnected leaves
	 * mModbusTCPService as it was.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mModbusTCPService = ((ModbusTCPService.LocalBinder) service).getService();
			if (mModbusTCPService != null) {
				initService(mModbusTCPService);
			}

		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};

	/**
	 * Reads the segment list and title from the intent, then wires an empty row list into Protocol
	 * and ProAdapter so that initData can fill it later. Pull-to-refresh and load-more are turned
	 * off.
	 */
	protected void initViews(Bundle savedInstanceState) {

		// May be null when the intent has no "param" extra; initData checks for that.
		segmentList = getIntent().getParcelableArrayListExtra("param");
		paramTitle = getIntent().getStringExtra("link_title");
		listView = (XListView) findViewById(R.id.listview);
		backIv = (ImageView) findViewById(R.id.iv_back);

		nextTv = (TextView) findViewById(R.id.tv_action);
		nextTv.setVisibility(View.GONE);
		backIv.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.tv_main_title);
		if (!TextUtils.isEmpty(paramTitle)) {
			title.setText(paramTitle);
		} else {
			title.setText(R.string.system_setting_title);
		}
		list = new ArrayList<ProRoot>();
		// The list is created again here so that the Protocol and adapter built below share the
		// same instance that initData and setData change.
		adapterList = new ArrayList<ProRoot>();
		OtherCodes = new OtherCodes();
		protocol = new Protocol(adapterList, OtherCodes);

		adapter = new ProAdapter(context, protocol, false);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(LinkDeviceSettingActivity.this);
		listView.setRefreshTime(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
		listView.setOnItemClickListener(this);
		// Protocol name and configuration come from ProtocolUtils state; config supplies the
		// device address, address offset and write function codes for every frame.
		protocolName = ProtocolUtils.protocolName;
		config = ProtocolUtils.getProConfiguration(context, protocolName);

		dialog = new CustomProgressDialog(this, this.getResources().getString(R.string.wanming), R.drawable.frame);
	}

	protected void initListeners() {
		backIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the visible rows. For each segment it finds the protocol row at the segment's start
	 * address and takes getLength() consecutive rows from there, so a segment's length counts
	 * rows, not registers. The register lengths of those rows are summed into totalLenth, which
	 * later becomes the read quantity. Example: rows of 1, 2 and 1 registers give totalLenth 4.
	 * Rows are appended in segment order, so adapterList is the segments laid end to end.
	 */
	protected void initData() {
		list = ProtocolUtils.getProtocol(context, protocolName);
		if (segmentList != null && segmentList.size() > 0) {
			if (list != null) {
				List<ProRoot> tempList = new ArrayList<ProRoot>();
				for (int i = 0; i < segmentList.size(); i++) {
					int startAddress = segmentList.get(i).getStartAddress();
					int startIndex = 0;
					// Stops at the first row whose address matches; with no match startIndex stays
					// 0 and the slice starts at the top of the protocol list.
					SET:
					for (int j = 0; j < list.size(); j++) {
						if (startAddress == (int) list.get(j).getAddress()) {
							startIndex = j;
							break SET;
						}

					}
					int totalLength = 0;
					for (int k = 0; k < segmentList.get(i).getLength(); k++) {
						ProRoot proRoot = list.get(k + startIndex);
						int length = proRoot.getLength();
						totalLength += length;
						tempList.add(proRoot);
					}
					segmentList.get(i).setTotalLenth(totalLength);
				}
				adapterList.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds an 8-byte read frame for the current segment: device address, the segment's function
	 * code, big-endian start address, big-endian register count, then two CRC bytes. Example:
	 * address 1, function 3, offset 0x0064, count 4 gives 01 03 00 64 00 04 followed by the CRC.
	 * Any exception is printed and no request is sent.
	 */
	private void getParamMsg() {
		if (mModbusTCPService != null) {
			actionType = false;

			try {
				Segment segment = segmentList.get(segmentIndex);
				// Every request uses the first entry of the configured device address list.
				int devAddr = Integer.parseInt(config.getDevAddrs()[0]);
				byte send[] = new byte[8];
				int addressOffset = ProtocolUtils.addressOffset(segment.getStartAddress(), config.getAddressOffset());
				int xr = segment.getTotalLenth();
				send[0] = (byte) devAddr;
				send[1] = (byte) Integer.parseInt(segment.getFunNumber());
				send[2] = (byte) (addressOffset >> 8);
				send[3] = (byte) addressOffset;
				send[4] = (byte) (xr >> 8);
				send[5] = (byte) xr;
				// The CRC covers the first six bytes, and its high byte is stored first.
				short crcCode = ProtocolUtils.getCrc16(send, 0, 6);
				send[6] = (byte) (crcCode >> 8);
				send[7] = (byte) crcCode;

				// The progress dialog is dismissed by the handler on whichever message comes back,
				// success or failure.
				Utils.showDialogSilently(dialog);

				LinkForward2DeviceReq req = new LinkForward2DeviceReq(send, (byte) devAddr, send.length);
				L.i("getMsg>>>funcNum:" + segment.getFunNumber() + ",address:" + addressOffset + ",length:" + xr + "--Msg：" + req + "---Staraddr" + segment.getStartAddress() + ">>>length:" + xr);
				// The DefaultResponseHandler routes the result to handler as
				// RESULT_QUERY_COLLECTOR_MSG or RESULT_FAILED.
				boolean resut = mModbusTCPService.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler));
				L.e("获取设置项值funcNum,返回结果:" + resut);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same frame layout as getParamMsg, but for the clicked row only: it uses bean's address and
	 * register count and the funcNumber found in onItemClick. It needs bean to be set, otherwise
	 * the exception is printed and nothing is sent.
	 */
	private void getSingleParamMsg() {
		if (mModbusTCPService != null) {
			actionType = false;

			try {
				int devAddr = Integer.parseInt(config.getDevAddrs()[0]);
				byte send[] = new byte[8];
				int addressOffset = ProtocolUtils.addressOffset(bean.getAddress(), config.getAddressOffset());
				int xr = (int) bean.getLength();
				send[0] = (byte) devAddr;
				send[1] = (byte) Integer.parseInt(funcNumber);
				send[2] = (byte) (addressOffset >> 8);
				send[3] = (byte) addressOffset;
				send[4] = (byte) (xr >> 8);
				send[5] = (byte) xr;
				short crcCode = ProtocolUtils.getCrc16(send, 0, 6);
				send[6] = (byte) (crcCode >> 8);
				send[7] = (byte) crcCode;

				Utils.showDialogSilently(dialog);

				LinkForward2DeviceReq req = new LinkForward2DeviceReq(send, (byte) devAddr, send.length);
				L.i("value result getMsg>>>funcNum:" + funcNumber + ",address:" + addressOffset + ",length:" + xr + "--Msg：" + req + "---Staraddr" + addressOffset + ">>>length:" + xr);
				mModbusTCPService.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes one batch response into the subtitles of the current segment's rows. The payload is
	 * cut into consecutive slices of two bytes per register, one slice per row in order. Each
	 * slice is decoded by the first matching rule: range enumeration, sub-models, enumeration
	 * object, named enumeration, and otherwise the row's valueType.
	 */
	private void setData(byte[] dat) throws Exception {
		byte[] dataBytes = ProtocolUtils.getByteDataDeal(dat);
		Segment segment = null;
		// An index outside segmentList leaves segment null and the response is ignored.
		if (segmentIndex >= 0 && segmentIndex < segmentList.size()) {
			try {
				segment = segmentList.get(segmentIndex);
			} catch (Exception e) {
				e.printStackTrace();
				segment = null;
			}
		}
		if (segment == null) {
			return;
		}
		int startIndex = 0;
		// No break, so when several rows share the start address the last one wins.
		for (int i = 0; i < adapterList.size(); i++) {
			if (adapterList.get(i).getAddress() == segment.getStartAddress()) {
				startIndex = i;
			}
		}
		boolean showValue = true;
		String value = "N/A";
		int subModelIndex = -1;
		List<ProRoot> subModelList = null;
		int byteIndex = 0;
		for (int index = startIndex; index < segment.getLength() + startIndex; index++) {
			String subTitle = "";
			showValue = true;
			ProRoot root = adapterList.get(index);
			// Register count times two; the slice is copied from byteIndex, which advances by the
			// same amount so the next row reads the following bytes.
			int byteLength = root.getLength() * 2;
			byte[] itemBytes = new byte[byteLength];
			System.arraycopy(dataBytes, byteIndex, itemBytes, 0, byteLength);
			byteIndex += byteLength;
			int byteSort = root.getByteSort();
			// swap the two bytes of every register
			if (byteSort == 1) {
				for (int j = 0; j < byteLength - 1; j += 2) {
					int next = j + 1;
					try {
						byte temp = itemBytes[next];
						itemBytes[next] = itemBytes[j];
						itemBytes[j] = temp;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The declared decoders are checked in a fixed order, and a row with a range
			// enumeration never reaches its valueType.
			RangeEnumerationStrings rangeEnumerationStrings = root.getRangeEnumerationStrings();
			String subModels = root.getSubModels();
			EnumerationString enumerationStrings = root.getEnumerationStrings();
			String enumerationStr = root.getEnumerationStr();
			String spaceMark = root.getSpaceMark();
			if (rangeEnumerationStrings != null) {
				value = ProtocolUtils.getRangValue(rangeEnumerationStrings, itemBytes);
			} else if (!TextUtils.isEmpty(subModels)) {
				// A row with sub-models gets an empty subtitle; showValue is set again for the
				// next row.
				showValue = false;
				try {
					subModelList = ProtocolUtils.getSubmodel(context, protocolName, subModels, itemBytes, byteSort);
					subModelIndex = index;
					value = "";
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (enumerationStrings != null) {
				value = ProtocolUtils.getEnumerationStrings(context, protocolName, enumerationStrings, itemBytes);
			} else if (!TextUtils.isEmpty(enumerationStr)) {
				value = ProtocolUtils.getEnumerationStrings(context, protocolName, itemBytes, enumerationStr);
			} else {
				int valueType = root.getValueType();
				// Types 0 and 1 multiply the raw integer by scale when scale is non-zero. Example:
				// raw 250 with scale 0.5 gives "125.0", which decimalDeal trims to digits places
				// before the unit is appended.
				if (valueType == 0 || valueType == 1) {
					double scale = root.getScale();
					int digits = root.getDigits();
					long rawValue = ProtocolUtils.byte2Int(itemBytes);
					String unit = root.getUnits();
					String scaledValue;
					try {
						scaledValue = scale != 0.0 ? String.valueOf(rawValue * scale) : "" + rawValue;
					} catch (Exception e) {
						e.printStackTrace();
						scaledValue = "";
					}
					value = ProtocolUtils.decimalDeal(scaledValue, digits) + unit;
				} else if (valueType == 2) {
					value = ProtocolUtils.bytetoString(itemBytes);
				} else if (valueType == 3) {
					// Here bcdType -1 with a separator shows the first two bytes as signed ints
					// joined by it. Example: bytes 12 and 30 with ":" give "12:30". Without a
					// separator the BCD digits are shown.
					if (root.getBcdType() == -1) {
						if (spaceMark != null && spaceMark.length() > 0) {
							if (byteLength >= 2) {
								value = (int) itemBytes[0] + spaceMark + (int) itemBytes[1];
							}
						} else {
							value = ProtocolUtils.bcd2Str(itemBytes);
						}
					} else if (spaceMark != null && spaceMark.length() > 0) {
						String bcdStr = ProtocolUtils.bcd2Str(itemBytes);
						if (bcdStr.length() == 3) {
							bcdStr = "0" + bcdStr;
						}
						value = bcdStr.substring(0, 2) + spaceMark + bcdStr.substring(2, 4);
					} else {
						// Parsing as an int drops leading zeros ("0042" becomes "42"); if parsing
						// fails the raw BCD text is kept.
						try {
							value = String.valueOf(Integer.parseInt(ProtocolUtils.bcd2Str(itemBytes)));
						} catch (Exception e) {
							e.printStackTrace();
							value = ProtocolUtils.bcd2Str(itemBytes);
						}
					}
				} else if (valueType == 4) {
					value = ProtocolUtils.bytes2Hex(itemBytes);
				} else if (valueType == 5) {
					// Type 5 shows the hex digits with a point before the last one. Example:
					// "0123" becomes "012.3".
					value = ProtocolUtils.bytes2Hex(itemBytes);
					if (!TextUtils.isEmpty(value) && value.length() >= 2) {
						value = value.substring(0, value.length() - 1) + "." + value.substring(value.length() - 1);
					}
				} else if (valueType == 7) {
					value = ProtocolUtils.MKByteToTime(itemBytes, spaceMark);
				} else {
					value = "N/A";
				}
			}
			L.e("value>>>>:" + value);
			if (showValue) {
				subTitle = value;
			}
			root.setSubTitle(subTitle);
		}
		// Sub-model rows are inserted only after the loop, so the indices used while walking the
		// segment stay valid. Only the list from the last sub-model row in the segment is
		// inserted, directly below that row.
		if (subModelIndex != -1 && subModelList != null && subModelList.size() > 0) {
			adapterList.addAll(subModelIndex + 1, subModelList);
		}
		// value and showValue still hold the last decoded row here, which is what a dialog of the
		// matching settingType receives.
		if (settingType == 0) {
			selectDialog.setmParamValueList(showValue ? value : "");
		} else if (settingType == 1) {
			inputDialog.setParamValue(showValue ? value : "");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Decodes a single-row response for the clicked bean, starting at the first payload byte, and
	 * pushes the text to the row and to the open dialog. The rules mirror setData with two
	 * changes: type 0 reads the first two bytes through Net.byte2short, and type 1 applies the
	 * row's offset before scaling.
	 */
	private void setSingleData(byte[] dat) throws Exception {
		byte[] dataBytes = ProtocolUtils.getByteDataDeal(dat);
		boolean showValue = true;
		// The copy needs at least two bytes per register in the payload; a shorter payload throws
		// and the handler prints it.
		int byteLength = bean.getLength() * 2;
		byte[] itemBytes = new byte[byteLength];
		System.arraycopy(dataBytes, 0, itemBytes, 0, byteLength);
		// swap the two bytes of every register
		if (bean.getByteSort() == 1) {
			for (int j = 0; j < byteLength - 1; j += 2) {
				int next = j + 1;
				try {
					byte temp = itemBytes[next];
					itemBytes[next] = itemBytes[j];
					itemBytes[j] = temp;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		RangeEnumerationStrings rangeEnumerationStrings = bean.getRangeEnumerationStrings();
		String subModels = bean.getSubModels();
		EnumerationString enumerationStrings = bean.getEnumerationStrings();
		String enumerationStr = bean.getEnumerationStr();
		String spaceMark = bean.getSpaceMark();
		String emptyValue = "";
		String value;
		if (rangeEnumerationStrings != null) {
			value = ProtocolUtils.getRangValue(rangeEnumerationStrings, itemBytes);
		} else if (!TextUtils.isEmpty(subModels)) {
			showValue = false;
			value = "N/A";
		} else if (enumerationStrings != null) {
			value = ProtocolUtils.getEnumerationStrings(context, protocolName, enumerationStrings, itemBytes);
		} else if (!TextUtils.isEmpty(enumerationStr)) {
			value = ProtocolUtils.getEnumerationStrings(context, protocolName, itemBytes, enumerationStr);
		} else {
			int valueType = bean.getValueType();
			if (valueType == 0) {
				double scale = bean.getScale();
				int digits = bean.getDigits();
				String unit = bean.getUnits();
				try {
					double rawValue = Net.byte2short(itemBytes, 0);
					value = ProtocolUtils.decimalDeal(String.valueOf(scale != 0.0 ? rawValue * scale : rawValue), digits) + unit;
				} catch (Exception e) {
					e.printStackTrace();
					value = "N/A";
				}
			} else if (valueType == 1) {
				double scale = bean.getScale();
				int digits = bean.getDigits();
				long rawValue = ProtocolUtils.byte2Int(itemBytes);
				String unit = bean.getUnits();
				try {
					int offset = bean.getOffset();
					if (offset != 0) {
						rawValue += (long) offset;
					}
					if (!ProtocolUtils.compileDouble(scale, 1.0)) {
						value = ProtocolUtils.decimalDeal(scale != 0.0 ? String.valueOf(rawValue * scale) : "" + rawValue, digits) + unit;
					} else {
						value = new BigDecimal(rawValue).toString() + unit;
					}
				} catch (Exception e) {
					e.printStackTrace();
					value = "N/A";
				}
			} else if (valueType == 2) {
				value = ProtocolUtils.bytetoString(itemBytes);
			} else if (valueType == 3) {
				if (bean.getBcdType() != -1) {
					if (spaceMark != null && spaceMark.length() > 0) {
						String bcdStr = ProtocolUtils.bcd2Str(itemBytes);
						if (bcdStr.length() == 3) {
							bcdStr = "0" + bcdStr;
						}
						value = bcdStr.substring(0, 2) + spaceMark + bcdStr.substring(2, 4);
					} else {
						try {
							value = String.valueOf(Integer.parseInt(ProtocolUtils.bcd2Str(itemBytes)));
						} catch (Exception e) {
							e.printStackTrace();
							value = ProtocolUtils.bcd2Str(itemBytes);
						}
					}
				} else if (spaceMark == null || spaceMark.length() <= 0) {
					value = ProtocolUtils.bcd2Str(itemBytes);
				} else if (byteLength >= 2) {
					value = (int) itemBytes[0] + spaceMark + (int) itemBytes[1];
				} else {
					value = "N/A";
				}
			} else if (valueType == 4) {
				value = ProtocolUtils.bytes2Hex(itemBytes);
			} else if (valueType == 5) {
				value = ProtocolUtils.bytes2Hex(itemBytes);
				if (!TextUtils.isEmpty(value) && value.length() >= 2) {
					value = value.substring(0, value.length() - 1) + "." + value.substring(value.length() - 1);
				}
			} else if (valueType == 7) {
				value = ProtocolUtils.MKByteToTime(itemBytes, bean.getSpaceMark());
			} else {
				value = "N/A";
			}
		}
		// Sub-model rows get an empty subtitle here, because they have no single value to edit.
		bean.setSubTitle(showValue ? value : "");
		// The dialog is only updated while it is still showing, so a late response after it closes
		// changes just the row.
		if (settingType == 0) {
			if (selectDialog != null && selectDialog.isShowing()) {
				selectDialog.setmParamValueList(showValue ? value : emptyValue);
			}
		} else if (settingType == 1) {
			if (inputDialog != null && inputDialog.isShowing()) {
				L.e("value result >>>>>>>>>>>>>>>>>>" + value + ",byte[]:" + Arrays.toString(dat));
				inputDialog.setParamValue(showValue ? value : emptyValue);
			}
		}
	}

	/**
	 * When true, failure messages no longer show a toast. It is static, so the value is shared by
	 * every instance of this activity.
	 */
	private static boolean isRefresh = false;

	/**
	 * Progress indicator shown before each request and dismissed at the top of handleMessage.
	 */
	CustomProgressDialog dialog;
	/**
	 * Created on the main thread, so responses are processed one at a time on the UI thread. It
	 * always returns false.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			Utils.dimissDialogSilently(dialog);
			if (what == RESULT_QUERY_COLLECTOR_MSG) {
				Forward2DeviceRsp rsp = (Forward2DeviceRsp) msg.obj;
				byte[] dat;
				// A success message with no response object is only logged; nothing is decoded or
				// shown.
				if (rsp != null) {
					dat = rsp.dat;
				} else {
					L.e("debug", msg.toString());
					return false;
				}
				// Write result: a payload longer than five bytes counts as accepted, anything
				// shorter is reported as a time-out.
				if (actionType) {
					if (dat.length > 5) {
						CustomToast.shortToast(context, R.string.local_send_success);
					} else {
						CustomToast.shortToast(context, R.string.connection_time_out);
					}
					// After a write triggered by a dialog, the row is read again, so the row and
					// dialog show the device's stored value. getSingleParamMsg clears actionType,
					// so that reply is decoded.
					if(isUpdate)
					{
						isUpdate=false;
						getSingleParamMsg();
					}
				} else {

					try {
						// Batch mode. Each decoded segment requests the next one, so segments are
						// read strictly in order and stop after the last.
						if (settingType == -1) {
							setData(dat);
							// 下一段
							if (segmentIndex < segmentList.size() - 1) {
								segmentIndex++;
								getParamMsg();
							}
						} else {
							setSingleData(dat);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else if (what == RESULT_FAILED) {
				String result = "";
				if (isRefresh) {
					return false;
				}
				// arg1 1, 2 and 3 map to time-out, error status and busy; any other code shows an
				// empty toast text.
				switch (msg.arg1) {
					case 1: {
						result = getString(R.string.collector_get_data_timeout);
					}
					break;

					case 2: {
						result = getString(R.string.collector_result_tip_error_status);
					}
					break;

					case 3: {
						result = getString(R.string.collector_result_tip_busy);
					}
					break;
				}
				CustomToast.shortToast(context, result);
			}
			return false;
		}
	});

	/**
	 * Only sets isRefresh, which then hides failure toasts from the handler.
	 */
	Runnable dataRresh = new Runnable() {
		@Override
		public void run() {
			isRefresh = true;
		}
	};

	/**
	 * Clearing isResumed makes a later service connection skip the batch read and the network name
	 * capture.
	 */
	protected void onPause() {
		super.onPause();
		isResumed=false;
	}
	/**
	 * Removes the pending refresh callback so it cannot run after the activity is stopped.
	 */
	protected void onStop() {
		super.onStop();
		if (handler != null && dataRresh != null) {
			handler.removeCallbacks(dataRresh);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Unbinds and also stops ModbusTCPService, so the connection used by this screen ends with it.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null && dataRresh != null) {
			handler.removeCallbacks(dataRresh);
		}
		isResumed = false;
		unbindService(mServiceConnection);
		stopService(new Intent(this, ModbusTCPService.class));
	}
	/**
	 * Row chosen in onItemClick; settingData, getSingleParamMsg and setSingleData all read from it
	 * until the next click.
	 */
	private ProRoot bean;
	/**
	 * Opens an editor for the tapped row unless a dialog is already showing. It first requests the
	 * row's current value, then builds the dialog; the reply reaches the handler only after this
	 * method returns, so the dialog exists when setSingleData runs. Rows without any enumeration
	 * get an input dialog, the rest a select dialog.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		bean=null;
		this.map=null;
		this.dialogList=null;
		if (selectDialog != null && selectDialog.isShowing()) {
			return;
		}
		if (inputDialog != null && inputDialog.isShowing()) {
			return;
		}
		// The XListView adds one leading header row, so list positions are one ahead of adapter
		// positions.
		int pos = position - 1;
		bean = (ProRoot) adapter.getItem(pos);
		if (bean == null) {
			return;
		}

		// 行所在的段决定功能码：各段的行依次排在列表里
		int seg = 0;
		// Subtracts each segment's row count until the index falls inside a segment; the last
		// segment takes any overflow. Example: segments of 3 and 4 rows with pos 5 give n 2 in
		// segment 1.
		for (int n = pos; seg < segmentList.size() - 1 && n >= segmentList.get(seg).getLength(); seg++) {
			n -= segmentList.get(seg).getLength();
		}
		funcNumber = segmentList.get(seg).getFunNumber();

		EnumerationString enumerationStrings = bean.getEnumerationStrings();
		ProTitle title = bean.getTitle();
		Integer valueType = bean.getValueType();

		String enumerationStr = bean.getEnumerationStr();
		String stepEnumeration = bean.getStepEnumeration();
		valueShow = bean.getSubTitle();
		// 0 selects the zh_cn title and 1 the en_us title; either falls back to base when empty,
		// and any other value uses base.
		int language = AppUtil.isZh(context);
		String toTile = "";
		if (language == 0) {
			if (TextUtils.isEmpty(title.getZh_cn())) {
				toTile = title.getBase();
			} else {
				toTile = title.getZh_cn();
			}
		} else if (language == 1) {
			if (TextUtils.isEmpty(title.getEn_us())) {
				toTile = title.getBase();
			} else {
				toTile = title.getEn_us();
			}
		} else {
			toTile = title.getBase();
		}
		// Editing with free text is used only when the row has no enumeration object, no named
		// enumeration and no step enumeration.
		if (enumerationStrings == null && TextUtils.isEmpty(enumerationStr) && TextUtils.isEmpty(stepEnumeration)) {
			settingType = 1;
			getSingleParamMsg();
			inputDialog = new InputDialog(context, toTile, valueShow, valueType, this);

			inputDialog.show();
		} else {
			settingType = 0;
			selectDialog = null;
			isDialogDataFromeMap = true;
			getSingleParamMsg();
			try {
				if (enumerationStrings != null) {
					if (language == 0) {
						// The language-specific enumeration falls back to base when it is null.
						this.map = enumerationStrings.getZh_cn() == null ? enumerationStrings.getBase() : enumerationStrings.getZh_cn();
					} else if (language == 1) {
						this.map = enumerationStrings.getEn_us() == null ? enumerationStrings.getBase() : enumerationStrings.getEn_us();
					} else {
						this.map = enumerationStrings.getBase();
					}
				} else if (!TextUtils.isEmpty(enumerationStr)) {
					this.map = ProtocolUtils.getEnumerationList(context, protocolName, enumerationStr);
				} else if (!TextUtils.isEmpty(stepEnumeration)) {
					// Step enumerations supply a list instead of a map, so the chosen text is sent
					// without a key lookup.
					isDialogDataFromeMap = false;
					dialogList = ProtocolUtils.getStepEmumerationList(context, protocolName, stepEnumeration);
				}

				// Options are the map's values in the map's iteration order.
				if (map != null) {
					String[] paramStr = new String[map.size()];
					map.values().toArray(paramStr);
					selectDialog = new SelectDialog(context, toTile, valueShow, paramStr, this);
				} else if (dialogList != null) {
					if (!TextUtils.isEmpty(stepEnumeration)) {
						selectDialog = new SelectDialog(context, toTile, valueShow, dialogList, true, this);
					}
				}
				selectDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Asks for confirmation with a non-cancelable dialog. On OK it turns the selection into a
	 * value, where map-based choices go through getKey and step choices are used as text. It
	 * builds the frame with settingData and sends it as a write. isUpdate is set only once a frame
	 * exists, so the handler re-reads the row after the reply.
	 */
	public void onDialogPositiveClick(final SelectDialog d) {
		updateDialog = new Dialog(context, R.style.MessageDialog);
		View dialogView = View.inflate(context, R.layout.dialog_setting_sure, null);

		TextView title = (TextView) dialogView.findViewById(R.id.tv1);
		TextView message = (TextView) dialogView.findViewById(R.id.tv2);
		Button okBtn = (Button) dialogView.findViewById(R.id.okbtn);
		Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_btn);
		message.setText(R.string.local_setting_update_tips);
		title.setText(R.string.alarm_detail_alarm_level_text);
		updateDialog.setContentView(dialogView);
		updateDialog.setCancelable(false);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showDialogSilently(d);
				updateDialog.dismiss();
				actionType = true;
				try {
					String value = null;
					if (isDialogDataFromeMap) {
						value = getKey(map, d.getParamNewValue());
					} else {
						value = d.getParamNewValue();
					}
					byte[] send = settingData(value);

					if (send == null || send.length <= 0) {
						L.e("Is send a empty data array>>>>>>>");
						return;
					}
					isUpdate=true;
					LinkForward2DeviceReq req = new LinkForward2DeviceReq(send, (byte) Integer.parseInt(config.getDevAddrs()[0]), send.length);
					L.i("数据区》》》：" + ProtocolUtils.getStr(send));
					mModbusTCPService.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		try {
			updateDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDialogNegativeClick(SelectDialog d) {
	}



	/**
	 * Free-text write. Blank input only shows a hint; otherwise the trimmed text is encoded by
	 * settingData and sent with isUpdate set, so the reply triggers a fresh read of the row.
	 */
	public void onDialogPositiveClick(InputDialog d) {
		String value = d.getParamNewValue().trim();
		if (TextUtils.isEmpty(value)) {
			CustomToast.shortToast(context, R.string.link_setting_no_input_data);
			return;
		}
		isUpdate=true;
		Utils.showDialogSilently(d);
		byte[] send = settingData(value);
		if(send==null||send.length<=0)
		{
			L.e("Is send a empty data array>>>>>>>");
			return;
		}
		actionType = true;
		L.i("value result数据区》》》：" + Arrays.toString(send));
		// Writes go to the same device address as reads.
		int devAddr = Integer.parseInt(config.getDevAddrs()[0]);
		LinkForward2DeviceReq req = new LinkForward2DeviceReq(send, (byte) devAddr, send.length);

		L.i("value result 设置>>>:--Msg" + req + "---Staraddr" + bean.getAddress());
		mModbusTCPService.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler));
	}

	/**
	 * Encodes text for the clicked row into a complete write frame, or returns null when config or
	 * bean is missing or the text cannot be encoded. The separator and unit are stripped first,
	 * then the value is encoded for the valueType. One register uses the write-one function code
	 * and several registers use the write-multiple code.
	 */
	private byte[] settingData(String value) {
		actionType = true;
		byte[] send = null;
		if (config == null || bean == null) {
			return send;
		}

		int addressOffset = ProtocolUtils.addressOffset((int) bean.getAddress(), config.getAddressOffset());
		int length = (int) bean.getLength();
		double scale = (double) bean.getScale();
		String separator = bean.getSpaceMark();
		int offset = (int) bean.getOffset();
		String unit = bean.getUnits();

		// When the row has a separator the input must contain it; for example a time item with ":"
		// rejects "1230".
		if (separator != null&&!value.contains(separator)) {
			CustomToast.longToast(context, R.string.link_error_format);
			return send;
		}
		if (separator != null)
			value = value.replace(separator, "");
		if (!TextUtils.isEmpty(unit))
			value = value.replace(unit, "");
		// Zero-filled buffer of two bytes per register; value types without an encoder below are
		// sent as these zeros.
		byte[] bytes = new byte[length * 2];
		int valueType = (int) bean.getValueType();
		if (valueType == 0 || valueType == 1) {
			// Reverses the read-side offset in register units: a value is read as (raw + offset) *
			// scale. Example: input 25 with offset 5 and scale 0.1 writes 245. Non-numeric input
			// keeps its original text.
			if (offset != 0) {
				try {
					value = String.valueOf(Double.parseDouble(value) - (scale != 0 ? offset * scale : offset));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		}
		switch (valueType) {
			case 0: {
				bytes = dealByteArray(length, bytes, value, scale);
			}
			break;
			case 1: {
				bytes = dealByteArray(length, bytes, value, scale);
			}
			break;
			case 2: {
				bytes = strDealByteArray(length, bytes, value);
			}
			break;
			case 3: {
				bytes = bcdDealByteAray(length, (int) bean.getBcdType(), bytes, value);
			}
			break;
			case 7: {
				//时分秒byte
				bytes = dealMKByteArray(length, bytes, value);
			}
			break;
			default: {

			}
			break;
		}
		int devAddr = Integer.parseInt(config.getDevAddrs()[0]);
		// Each encoder returns null on bad input, and a null here stops the write with a format
		// message.
		if (bytes == null) {
			L.e("数据区数据异常》》》》》》");
			CustomToast.longToast(context, R.string.link_error_format);
			return send;
		}
		// 将数组合并
		if (length > 1) {
			// Write-multiple frame: address, function, start address, register count, byte count,
			// data and CRC, for 2 * length + 9 bytes in all. Example: two registers give a 13-byte
			// frame. The byte count occupies a single byte.
			byte datTemp[] = new byte[length * 2 + 9];
			datTemp[0] = (byte) devAddr;
			datTemp[1] = (byte) config.getWriteMoreFunCode();
			datTemp[2] = (byte) (addressOffset >> 8);
			datTemp[3] = (byte) addressOffset;
			datTemp[4] = (byte) (length >> 8);
			datTemp[5] = (byte) length;
			datTemp[6] = (byte) (length * 2);
			System.arraycopy(bytes, 0, datTemp, 7, bytes.length);
			L.e(">>>>>result  datTemp>>>" + ProtocolUtils.getStr(datTemp));
			// The CRC covers everything before it, 2 * length + 7 bytes, and is stored high byte
			// first.
			short crcCode = ProtocolUtils.getCrc16(datTemp, 0, length * 2 + 7);
			datTemp[length * 2 + 7] = (byte) (crcCode >> 8);
			datTemp[length * 2 + 8] = (byte) crcCode;
			send = datTemp;
		} else {
			int sendByte = 0;
			double temp = 0;
			// A single register uses the write-one function with the value scaled back and rounded.
			// Example: 23.5 with scale 0.1 sends 235, i.e. 00 EB. String, BCD and time items skip
			// the number and send their encoded bytes.
			boolean encoded = valueType == 2 || valueType == 3 || valueType == 7;
			try {
				temp = encoded ? 0 : Double.parseDouble(value);
			} catch (NumberFormatException e) {
				CustomToast.longToast(context, R.string.link_error_format);
				return send;
			}
			if (scale != 0) {
				temp = temp / scale;
			}
			sendByte = (int) Math.round(temp);
			// For numeric items the two data bytes come from the rounded sendByte, not from the
			// encoder's buffer.
			send = new byte[8];

			send[0] = (byte) devAddr;
			send[1] = (byte) config.getWriteOneFunCode();
			send[2] = (byte) (addressOffset >> 8);
			send[3] = (byte) addressOffset;

			// BCD, string and time items send their encoded bytes unchanged instead of the scaled
			// number.
			if (encoded) {
				//bcd码
				send[4] = bytes[0];
				send[5] = bytes[1];
			} else {
				send[4] = (byte) (sendByte >> 8);
				send[5] = (byte) sendByte;
			}
			short crcCode = ProtocolUtils.getCrc16(send, 0, 6);
			send[6] = (byte) (crcCode >> 8);
			send[7] = (byte) crcCode;
		}
		return send;
	}

	/**
	 * Encodes a time such as "12:30" by removing colons and treating the digits as an integer,
	 * 1230, filled into length * 2 bytes. A shorter integer encoding is written big-endian, ending
	 * at the last byte. An equal one is copied, and a longer one keeps its last length * 2 bytes
	 * in order. Non-numeric text returns null.
	 */
	private static byte[] dealMKByteArray(int length, byte[] bytes, String value) {
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		if (value.contains(":")) {
			value = value.replace(":", "");
		}
		try {
			int number = 0;

			number = Integer.parseInt(value);
			byte[] toBytes = ProtocolUtils.intToByte(number);
			if (toBytes.length < length * 2) {
				int shift = 0;
				// Each pass writes the next higher byte of number, counting back from the end; the
				// shift count is multiplied by 8 before shifting. Example: 1230 in 6 bytes gives
				// 00 00 00 00 04 CE.
				for (int i = bytes.length - 1; i >= 0; i--) {
					if (i == bytes.length - 1) {
						bytes[i] = (byte) number;
					}
					bytes[i] = (byte) ((long) number >> shift * 8);
					shift++;
				}
			} else if (toBytes.length == length * 2) {
				System.arraycopy(toBytes, 0, bytes, 0, toBytes.length);
			} else {
				toBytes = Net.reversal(toBytes);
				System.arraycopy(toBytes, 0, bytes, 0, length * 2);
				bytes = Net.reversal(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bytes;
	}

	/**
	 * Parses a decimal, divides it by scale and rounds when scale is non-zero, then writes the
	 * integer into the register buffer. Example: 23.5 with scale 0.1 gives 235, stored in two
	 * bytes as 00 EB. Parse failures return null.
	 */
	private static byte[] dealByteArray(int length, byte[] bytes, String value, double scale) {
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		try {
			double number = 0;

			number = Double.parseDouble(value);

			if (scale != 0) {
				number = Math.round(number / scale);
			}

			byte[] toBytes = ProtocolUtils.intToByte((int) number);
			// Same big-endian fill as the time encoder, applied after dividing by the scale and
			// rounding to the nearest unit.
			if (toBytes.length < length * 2) {
				int shift = 0;
				for (int i = bytes.length - 1; i >= 0; i--) {
					if (i == bytes.length - 1) {
						bytes[i] = (byte) number;
					}
					bytes[i] = (byte) ((long) number >> shift * 8);
					shift++;
				}
			} else if (toBytes.length == length * 2) {
				System.arraycopy(toBytes, 0, bytes, 0, toBytes.length);
			} else {
				// Reverses toBytes, copies length bytes from it and reverses the buffer back.
				// Example: one register with a four-byte toBytes [b0 b1 b2 b3] ends as [0, b3].
				toBytes = Net.reversal(toBytes);
				System.arraycopy(toBytes, 0, bytes, 0, length);
				bytes = Net.reversal(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bytes;
	}

	/**
	 * Converts text to ASCII bytes in a field of length * 2 bytes. A failed conversion is printed,
	 * and the buffer is returned as far as it was filled.
	 */
	private static byte[] strDealByteArray(int length, byte[] bytes, String value) {
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		int valuelength = value.length();
		try {
			// Short text is padded on the left with spaces to fill length * 2 ASCII bytes, longer
			// text is cut to the field. Example: "AB" in 2 registers becomes "  AB".
			if (valuelength < length * 2) {
				// 左侧补空格
				byte[] toBytes = ProtocolUtils.str2Ascii(insertSpace(value, length * 2 - valuelength));
				System.arraycopy(toBytes, 0, bytes, 0, toBytes.length);
			} else if (valuelength > length * 2) {
				System.arraycopy(ProtocolUtils.str2Ascii(value), 0, bytes, 0, length * 2);
			} else {
				byte[] toBytes = ProtocolUtils.str2Ascii(value);
				System.arraycopy(toBytes, 0, bytes, 0, valuelength);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Builds BCD bytes for a register item; empty text returns null. Types -1 and 0 use str2Bcd,
	 * type 1 zeroes the second byte of the hex form, and other types zero the first. The result is
	 * copied only when its size matches the field exactly; otherwise the zero-filled buffer is
	 * returned.
	 */
	private static byte[] bcdDealByteAray(int length, int bcdType, byte[] bytes, String value) {
		if (value == null || value.length() <= 0) {
			return null;
		}
		byte[] str2Bcd = toBytes(ProtocolUtils.str2HexStr(value));
		if (bcdType == -1 || bcdType == 0) {
			str2Bcd = ProtocolUtils.str2Bcd(value);
		} else if (bcdType == 1) {
			str2Bcd[1] = 0;
		} else {
			str2Bcd[0] = 0;
		}
		if (length * 2 == str2Bcd.length) {
			System.arraycopy(str2Bcd, 0, bytes, 0, length * 2);
		}
		return bytes;
	}

	/**
	 * Parses pairs of hex digits into bytes, e.g. "0A1F" gives {0x0A, 0x1F}. An odd last digit is
	 * dropped, null or blank text gives an empty array, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] toBytes(String hexStr) {
		if (hexStr == null || hexStr.trim().equals("")) {
			return new byte[0];
		}

		byte[] bytes = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			String subStr = hexStr.substring(i * 2, i * 2 + 2);
			bytes[i] = (byte) Integer.parseInt(subStr, 16);
		}

		return bytes;
	}

	/**
	 * A count of zero or less adds no spaces.
	 */
	private static String insertSpace(String val, int count) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < count; i++) {
			result.append(" ");
		}
		return result + val;
	}

	/**
	 * Reverse lookup from label to key. With repeated labels the last matching entry wins, an
	 * unknown label yields "N/A", and a null map or empty label yields null.
	 */
	private static String getKey(Map<String, String> map, String value) {

		if (map == null || TextUtils.isEmpty(value)) {
			return null;
		}

		String reKey = "N/A";
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (value.equals(entry.getValue())) {
				reKey = entry.getKey();
			}
		}
		return reKey;
	}

	public void onDialogNegativeClick(InputDialog d) {
	}

	@Override
	public void onRefresh() {
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	/**
	 * Set in setContentView and cleared in onPause and onDestroy; initService reads it to decide
	 * whether to start the batch read.
	 */
	protected boolean isResumed;
	/**
	 * Marks that the pending write came from a dialog, so its reply triggers a single re-read; the
	 * handler clears it.
	 */
	private boolean isUpdate=false;
	@Override
	public void onLoadMore() {
	}

	/**
	 * Sets the layout and context, then starts and binds ModbusTCPService. The bind callback
	 * starts the first read, so context and mWifiAdmin are assigned before binding. From Android
	 * 8.0 the service is started with startForegroundService, which expects the service to call
	 * startForeground shortly afterwards.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_link_param_msg);
		context = this;
		Intent intent = new Intent(context, ModbusTCPService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(intent);
		} else {
			startService(intent);
		}
		isResumed = true;
		mWifiAdmin = new WiFiAdmin(this, "WIFI");
		mWifiAdmin.openNetCard();

		Intent serviceIntent = new Intent(this, ModbusTCPService.class);
		bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	public void onWifiChange(String newSSID) {
		// Without the collector's network name, network changes are ignored.
		if (TextUtils.isEmpty(mCurrentSSID)) {
			L.e("get current ssid failed");
			return;
		}
		// Returning to the recorded network closes the reconnect dialog; any other network opens
		// it.
		if (mCurrentSSID.equals(newSSID)) {
			if (mConnectDialog != null && mConnectDialog.isShowing()) {
				mConnectDialog.dismiss();
			}
		} else {
			L.e("onWifiChange: the old ssid is:" + mCurrentSSID + ",current ssid :" + newSSID);
			// 显示窗口
			initConnectDialog(context);
		}
	}
}
